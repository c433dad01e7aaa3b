/*
 * Holds a non-empty modal id and a threshold duration, read from a JSON config and passed between
 * Android components as a Parcelable. The JSON constructor reads "modalId" and "threshold.value",
 * treats the value as seconds and stores it as milliseconds, and reports any parse failure as
 * InvalidConfigurationException. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.evrinor.videa.module.core.videoplayers.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

public final class DalveNoParameterData implements Parcelable
{
    @NonNull
    private final String modalId;
    @IntRange(from=0)
    private final long thresholdMillis;
    
    public DalveNoParameterData(@NonNull final JsonObject json) throws InvalidConfigurationException
    {
        try
        {
            // A missing "modalId" key makes json.get return null, so getAsString throws
            // NullPointerException, which the catch below reports as a configuration error.
            this.modalId = json.get("modalId").getAsString();
            if(TextUtils.isEmpty(this.modalId)) { throw new IllegalStateException("Modal Id can not be empty"); }
    
            final JsonObject threshold = json.get("threshold").getAsJsonObject();
            final long thresholdValue = threshold.get("value").getAsLong();
            // The value is in seconds; for example 90 is stored as 90000.
            this.thresholdMillis = TimeUnit.MILLISECONDS.convert(thresholdValue, TimeUnit.SECONDS);
        }
        catch(final RuntimeException x)
        {
            // Every RuntimeException, including the IllegalStateException for an empty id, reaches
            // callers only as InvalidConfigurationException.
            throw new InvalidConfigurationException(x);
        }
    }
    
    public final @NonNull String getModalId() {
        return this.modalId;
    }
    
    public final @IntRange(from=0) long getThreshold(final @NonNull TimeUnit unit) {
        // TimeUnit.convert truncates, so a stored 90000 read in MINUTES gives 1.
        return unit.convert(this.thresholdMillis, TimeUnit.MILLISECONDS);
    }
    
    // Parcelation
    
    private DalveNoParameterData(final @NonNull Parcel in)
    {
        // Reads must follow writeToParcel's order: the string first, then the long.
        this.modalId = in.readString();
        this.thresholdMillis = in.readLong();
    }
    
    @Override
    public final void writeToParcel(final @NonNull Parcel dest, final int flags)
    {
        dest.writeString(this.modalId);
        dest.writeLong(this.thresholdMillis);
    }
    
    @Override
    public final int describeContents()
    {
        return 0;
    }
    
    public final static @NonNull Creator<DalveNoParameterData> CREATOR = new Creator<DalveNoParameterData>()
    {
        @Override
        public @NonNull DalveNoParameterData createFromParcel(final @NonNull Parcel in)
        {
            return new DalveNoParameterData(in);
        }
        
        @Override
        public @NonNull DalveNoParameterData[] newArray(final @IntRange(from=0) int size)
        {
            return new DalveNoParameterData[size];
        }
    };
}
