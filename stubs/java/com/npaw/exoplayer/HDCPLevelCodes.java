/*
 * Stand-in for com.npaw.exoplayer.HDCPLevelCodes of the NPAW (Youbora) ExoPlayer adapter, which
 * is not served here. The HDCP levels of android.media.MediaDrm (HDCP_*), by name and value, for
 * error reports.
 */
package com.npaw.exoplayer;

public enum HDCPLevelCodes {
    HDCP_LEVEL_UNKNOWN(0),
    HDCP_NONE(1),
    HDCP_V1(2),
    HDCP_V2(3),
    HDCP_V2_1(4),
    HDCP_V2_2(5),
    HDCP_V2_3(6),
    HDCP_NO_DIGITAL_OUTPUT(Integer.MAX_VALUE);

    private final int level;

    HDCPLevelCodes(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
