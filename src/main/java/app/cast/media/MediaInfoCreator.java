/*
 * Rebuilds a MediaInfo2 from a Parcel. createFromParcel takes an end value at the start, then
 * reads one header at a time until the data position reaches that end. It routes each header by
 * its switch value into one of five locals and passes all five to the MediaInfo2 constructor.
 * newArray supplies typed arrays.
 */
package app.cast.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MediaInfoCreator implements Parcelable.Creator {
    public MediaInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = bc.b_2.i0(parcel);
        int intField2 = 0;
        String stringField3 = null;
        ArrayList listField4 = null;
        ArrayList listField5 = null;
        double doubleField6 = 0.0;
        // Fields may arrive in any order, and an id that never appears keeps its default of 0,
        // null, null or 0.0. If an id repeats, the later value overwrites the earlier one.
        while(parcel.dataPosition() < end) {
            int header = bc.b_2.X(parcel);
            switch(bc.b_2.O(header)) {
                case 2: {
                    intField2 = bc.b_2.Z(parcel, header);
                    break;
                }
                case 3: {
                    stringField3 = bc.b_2.G(parcel, header);
                    break;
                }
                case 4: {
                    // Ids 4 and 5 hold lists, and each element is rebuilt by the CREATOR of
                    // AdBreakClip or of the images class.
                    listField4 = bc.b_2.L(parcel, header, AdBreakClip.CREATOR);
                    break;
                }
                case 5: {
                    listField5 = bc.b_2.L(parcel, header, com.google.android.gms.common.images.b_2.CREATOR);
                    break;
                }
                case 6: {
                    doubleField6 = bc.b_2.T(parcel, header);
                    break;
                }
                default: {
                    // Any id outside 2 to 6 comes here and sets no local.
                    bc.b_2.h0(parcel, header);
                }
            }
        }
        bc.b_2.N(parcel, end);
        return new MediaInfo2(intField2, stringField3, listField4, listField5, doubleField6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaInfo2[size];
    }
}
