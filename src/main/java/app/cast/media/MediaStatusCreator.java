/*
 * Rebuilds a MediaStatus2 from a Parcel. createFromParcel reads headers until the data position
 * reaches the end value taken at the start, and each switch value from 2 to 11 fills one typed
 * local. The ten locals are then passed to the MediaStatus2 constructor in id order. A nested
 * MediaInfo2 and a list of MediaQueueItem are rebuilt through their own CREATOR objects.
 */
package app.cast.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MediaStatusCreator implements Parcelable.Creator {
    public MediaStatusCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = bc.b_2.i0(parcel);
        String stringField2 = null;
        String stringField3 = null;
        String stringField5 = null;
        MediaInfo2 mediaInfo = null;
        ArrayList items = null;
        // The locals are declared out of id order, but the constructor call below passes them in
        // id order 2 through 11. Keep that order if a field is added.
        boolean booleanField11 = false;
        long longField10 = 0L;
        int intField4 = 0;
        int intField7 = 0;
        int intField9 = 0;
        // For example, a parcel that holds only ids 4 and 10 yields null strings, a null media
        // info and a null item list, false for id 11, and 0 for ids 7 and 9.
        while(parcel.dataPosition() < end) {
            int header = bc.b_2.X(parcel);
            switch(bc.b_2.O(header)) {
                case 2: {
                    stringField2 = bc.b_2.G(parcel, header);
                    break;
                }
                case 3: {
                    stringField3 = bc.b_2.G(parcel, header);
                    break;
                }
                case 4: {
                    intField4 = bc.b_2.Z(parcel, header);
                    break;
                }
                case 5: {
                    stringField5 = bc.b_2.G(parcel, header);
                    break;
                }
                case 6: {
                    // Id 6 is a single nested object read with MediaInfo2.CREATOR, and it stays
                    // null when absent.
                    mediaInfo = bc.b_2.C(parcel, header, MediaInfo2.CREATOR);
                    break;
                }
                case 7: {
                    intField7 = bc.b_2.Z(parcel, header);
                    break;
                }
                case 8: {
                    items = bc.b_2.L(parcel, header, MediaQueueItem.CREATOR);
                    break;
                }
                case 9: {
                    intField9 = bc.b_2.Z(parcel, header);
                    break;
                }
                case 10: {
                    longField10 = bc.b_2.c0(parcel, header);
                    break;
                }
                case 11: {
                    booleanField11 = bc.b_2.P(parcel, header);
                    break;
                }
                default: {
                    // Any id outside 2 to 11 comes here and changes no local.
                    bc.b_2.h0(parcel, header);
                }
            }
        }
        bc.b_2.N(parcel, end);
        return new MediaStatus2(stringField2, stringField3, intField4, stringField5, mediaInfo, intField7, items, intField9, longField10, booleanField11);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaStatus2[size];
    }
}
