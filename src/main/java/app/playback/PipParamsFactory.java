/*
 * Returns a new, unconfigured picture-in-picture parameters builder on every call.
 */
package app.playback;

import android.app.PictureInPictureParams;

public final class PipParamsFactory {
    public static PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
