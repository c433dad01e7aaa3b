/*
 * Stand-in for com.npaw.core.util.StringUtil of the NPAW (Youbora) Android SDK 7, which is not
 * served here. Only the members the vendored adapters call.
 */
package com.npaw.core.util;

import java.util.Locale;
import java.util.Map;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * The rendition string NPAW reports: "1280x720@2.5Mbps", "640x360@800Kbps"; parts that are
     * unknown (zero or negative) are left out, and null when nothing is known.
     */
    public static String rendition(int height, int width, int bitrate) {
        StringBuilder out = new StringBuilder();
        if (width > 0 && height > 0) {
            out.append(width).append('x').append(height);
        }
        if (bitrate > 0) {
            if (out.length() > 0) out.append('@');
            if (bitrate < 1_000) {
                out.append(bitrate).append("bps");
            } else if (bitrate < 1_000_000) {
                out.append(Math.round(bitrate / 1_000.0)).append("Kbps");
            } else {
                out.append(String.format(Locale.US, "%.2f", bitrate / 1_000_000.0).replaceAll("\\.?0+$", "")).append("Mbps");
            }
        }
        return out.length() == 0 ? null : out.toString();
    }

    /** "{a=1, b=2}" for a map, "null" for null. */
    public static String toString(Map<?, ?> map) {
        return String.valueOf(map);
    }
}
