/*
 * Rebuilds an AdBreakClip from a SafeParcel stream. It reads fields until the object's end
 * position, keeping field 2 as a WebImage list, field 3 as a Bundle and field 4 as an int, and
 * passes them to the constructor in that order.
 */
package app.cast.media;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

import safeparcel.SafeParcelReader;

public final class MediaImageResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList imagesList = null;
        Bundle bundle = null;
        // Fields absent from the parcel keep these defaults: a null list, a null bundle and 0.
        int type = 0;

        while (parcel.dataPosition() < endPosition) {
            int position = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(position)) {
            case 2:
                imagesList = SafeParcelReader.createTypedList(parcel, position, WebImage.CREATOR);
                break;
            case 3:
                bundle = SafeParcelReader.createBundle(parcel, position);
                break;
            case 4:
                type = SafeParcelReader.readInt(parcel, position);
                break;
            default:
                // Unknown ids are skipped rather than rejected, so extra fields do not stop
                // parsing.
                SafeParcelReader.skipUnknownField(parcel, position);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        return new AdBreakClip(imagesList, bundle, type);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdBreakClip[size];
    }
}
