/*
 * Stand-in for androidx.tvprovider:tvprovider (not served here): the members of
 * androidx.tvprovider.media.tv.TvContractCompat that the app calls (the Watch Next table of the
 * Android TV provider, authority "android.media.tv"), with the values of the real library.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.net.Uri;

public final class TvContractCompat {
    public static final String AUTHORITY = "android.media.tv";

    private TvContractCompat() {
    }

    /** The URI of the Watch Next program row with the given id. */
    public static Uri buildWatchNextProgramUri(long watchNextProgramId) {
        return ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, watchNextProgramId);
    }

    public static final class PreviewProgramColumns {
        public static final int TYPE_MOVIE = 0;
        public static final int TYPE_TV_SERIES = 1;
        public static final int TYPE_TV_SEASON = 2;
        public static final int TYPE_TV_EPISODE = 3;
        public static final int TYPE_CLIP = 4;
        public static final int TYPE_EVENT = 5;
        public static final int TYPE_CHANNEL = 6;
        public static final int ASPECT_RATIO_16_9 = 0;

        private PreviewProgramColumns() {
        }
    }

    public static final class WatchNextPrograms {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/watch_next_program");
        public static final int WATCH_NEXT_TYPE_CONTINUE = 0;

        private WatchNextPrograms() {
        }
    }
}
