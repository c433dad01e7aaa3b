/*
 * Stand-in for com.npaw.exoplayer.MediaDrmErrorCodes of the NPAW (Youbora) ExoPlayer adapter,
 * which is not served here. The error codes of android.media.MediaCodec.CryptoException
 * (MediaDrm.ErrorCodes), by name and value, for error reports.
 */
package com.npaw.exoplayer;

public enum MediaDrmErrorCodes {
    ERROR_UNKNOWN(0),
    ERROR_NO_KEY(1),
    ERROR_KEY_EXPIRED(2),
    ERROR_RESOURCE_BUSY(3),
    ERROR_INSUFFICIENT_OUTPUT_PROTECTION(4),
    ERROR_SESSION_NOT_OPENED(5),
    ERROR_UNSUPPORTED_OPERATION(6),
    ERROR_INSUFFICIENT_SECURITY(7),
    ERROR_FRAME_TOO_LARGE(8),
    ERROR_LOST_STATE(9);

    private final int errorCode;

    MediaDrmErrorCodes(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
