/*
 * Holds one equalizer band as three immutable floats and writes them as a safe-parcel object. The
 * ids 2, 3 and 4 must match across the field annotations, the constructor parameters and
 * writeToParcel, because the creator named in the class annotation rebuilds instances through that
 * constructor.
 */
package app.cast.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.annotations.Nullable;
import app.safeparcel.AbstractSafeParcelable;
import app.safeparcel.SafeParcelWriter;
import app.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.d0_2;
import com.google.android.gms.common.internal.w_2;

@SafeParcelable.Class(creator = "EqualizerBandSettingsCreator")
@SafeParcelable.g_2(1)
@d0_2
public final class EqualizerBandSettings extends AbstractSafeParcelable {

  public static final Parcelable.Creator<EqualizerBandSettings> CREATOR =
      new EqualizerBandSettingsCreator();

  @SafeParcelable.Field(getter = "getFrequency", id = 2)
  public final float frequency;

  @SafeParcelable.Field(getter = "getQFactor", id = 3)
  public final float qFactor;

  @SafeParcelable.Field(getter = "getGainDb", id = 4)
  public final float gainDb;

  @SafeParcelable.Constructor
  public EqualizerBandSettings(@SafeParcelable.Param(id = 2) float frequency,
                        @SafeParcelable.Param(id = 3) float qFactor,
                        @SafeParcelable.Param(id = 4) float gainDb) {
    this.frequency = frequency;
    this.qFactor = qFactor;
    this.gainDb = gainDb;
  }

  @Override
  public final boolean equals(@Nullable Object other) {
    // This check runs first, so an instance with NaN fields still equals itself even though NaN ==
    // NaN is false in the field comparison below.
    if (this == other) {
      return true;
    }
    if (!(other instanceof EqualizerBandSettings)) {
      return false;
    }
    EqualizerBandSettings testObject = (EqualizerBandSettings) other;
    // Float == treats 0.0f and -0.0f as equal.
    return frequency == testObject.frequency
        && qFactor == testObject.qFactor
        && gainDb == testObject.gainDb;
  }

  @Override
  public final int hashCode() {
    return w_2.c(frequency, qFactor, gainDb);
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // Every field write must sit between this call and finishObjectHeader, which takes the offset
    // returned here.
    int start = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeFloat(out, 2, frequency);
    SafeParcelWriter.writeFloat(out, 3, qFactor);
    SafeParcelWriter.writeFloat(out, 4, gainDb);
    SafeParcelWriter.finishObjectHeader(out, start);
  }

}
