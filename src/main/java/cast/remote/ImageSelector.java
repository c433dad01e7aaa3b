/*
 * Picks an image for an ad break clip. When the clip is non-null and G3() is true, the first
 * element of z3() is returned; otherwise the result is null. The hints variant forwards only the
 * hint's type, which selection does not read. Constructing a selector also creates its
 * DefaultImageLoader.
 */
package cast.remote;

import app.annotations.n0_2;
import app.annotations.p0_2;

public class ImageSelector {

    public static final int UNSET = -1;
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;

    public final ImageLoader loader;

    @Deprecated
    @p0_2
    public com.google.android.gms.common.images.b_2 selectImage(@p0_2 ob.v_2 adBreakClip, int type) {
        if (adBreakClip != null && adBreakClip.G3()) {
            return (com.google.android.gms.common.images.b_2) adBreakClip.z3().get(0);
        }
        return null;
    }

    @p0_2
    public com.google.android.gms.common.images.b_2 selectImageForHints(@p0_2 ob.v_2 adBreakClip, @n0_2 ImageHints imageHints) {
        return selectImage(adBreakClip, imageHints.getType());
    }

    public ImageSelector() {
        loader = new DefaultImageLoader(this, null);
    }

    public final ImageLoader getLoader() {
        return this.loader;
    }
}
