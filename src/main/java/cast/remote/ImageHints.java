/*
 * Parcelable value holding an image type plus a width and height in pixels. writeToParcel stores
 * the three ints under field ids 2, 3 and 4, which match the ids on the constructor parameters and
 * field annotations, so rebuilding an instance maps each stored value back to the right argument.
 */
package cast.remote;

import android.os.Parcel;
import android.os.Parcelable;

import app.annotations.n0_2;

@bc.d_2.a_2(creator = "ImageHintsCreator")
@bc.d_2.g_2(1)
public class ImageHints extends bc.a_2 {

    /**
     * Android's Parcelable factory for rebuilding ImageHints from a Parcel.
     */
    @n0_2
    public static final Parcelable.Creator<ImageHints> CREATOR = new ImageHintsCreator();

    @bc.d_2.b_2
    @com.google.android.gms.common.internal.d0_2
    public ImageHints(@bc.d_2.e_2(id = 2) int type, @bc.d_2.e_2(id = 3) int widthInPixels, @bc.d_2.e_2(id = 4) int heightInPixels) {
        this.type = type;
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;
    }

    @bc.d_2.c_2(getter = "getHeightInPixels", id = 4)
    public final int heightInPixels;

    @bc.d_2.c_2(getter = "getType", id = 2)
    public final int type;

    @bc.d_2.c_2(getter = "getWidthInPixels", id = 3)
    public final int widthInPixels;

    public int getType() {
        return type;
    }

    public int getWidthInPixels() {
        return widthInPixels;
    }

    public int getHeightInPixels() {
        return heightInPixels;
    }

    @Override
    public void writeToParcel(@n0_2 Parcel parcel, int flags) {
        // The value returned by bc.c_2.a is handed back to bc.c_2.b after the three writes, so all
        // three fields sit between those two calls; a new field needs an unused id written in
        // between.
        int start = bc.c_2.a(parcel);
        bc.c_2.F(parcel, 2, getType());
        bc.c_2.F(parcel, 3, getWidthInPixels());
        bc.c_2.F(parcel, 4, getHeightInPixels());
        bc.c_2.b(parcel, start);
    }
}
