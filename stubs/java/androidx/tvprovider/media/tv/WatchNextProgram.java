/*
 * Stand-in for androidx.tvprovider:tvprovider (not served here): the members of
 * androidx.tvprovider.media.tv.WatchNextProgram that the app calls. Like the real class it keeps
 * its fields in ContentValues under the column names of the Android TV provider's Watch Next
 * table, so rows read with fromCursor and written with toContentValues match the provider.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class WatchNextProgram {
    private static final String ID = "_id";
    private static final String TITLE = "title";
    private static final String SHORT_DESCRIPTION = "short_description";
    private static final String TYPE = "type";
    private static final String WATCH_NEXT_TYPE = "watch_next_type";
    private static final String CONTENT_ID = "content_id";
    private static final String POSTER_ART_URI = "poster_art_uri";
    private static final String POSTER_ART_ASPECT_RATIO = "poster_art_aspect_ratio";
    private static final String RELEASE_DATE = "release_date";
    private static final String DURATION_MILLIS = "duration_millis";
    private static final String LAST_PLAYBACK_POSITION_MILLIS = "last_playback_position_millis";
    private static final String EPISODE_DISPLAY_NUMBER = "episode_display_number";
    private static final String SEASON_DISPLAY_NUMBER = "season_display_number";
    private static final String SEASON_TITLE = "season_title";
    private static final String LAST_ENGAGEMENT_TIME_UTC_MILLIS = "last_engagement_time_utc_millis";
    private static final String INTERNAL_PROVIDER_FLAG1 = "internal_provider_flag1";
    private static final String INTERNAL_PROVIDER_DATA = "internal_provider_data";
    private static final String INTENT_URI = "intent_uri";

    public static final String[] PROJECTION = {
        ID, TITLE, SHORT_DESCRIPTION, TYPE, WATCH_NEXT_TYPE, CONTENT_ID, POSTER_ART_URI,
        POSTER_ART_ASPECT_RATIO, RELEASE_DATE, DURATION_MILLIS, LAST_PLAYBACK_POSITION_MILLIS,
        EPISODE_DISPLAY_NUMBER, SEASON_DISPLAY_NUMBER, SEASON_TITLE, LAST_ENGAGEMENT_TIME_UTC_MILLIS,
        INTERNAL_PROVIDER_FLAG1, INTERNAL_PROVIDER_DATA, INTENT_URI
    };

    private final ContentValues values;

    WatchNextProgram(Builder builder) {
        this.values = new ContentValues(builder.values);
    }

    public static WatchNextProgram fromCursor(Cursor cursor) {
        Builder builder = new Builder();
        ContentValues v = builder.values;
        for (String column : PROJECTION) {
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) continue;
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_INTEGER: v.put(column, cursor.getLong(index)); break;
                case Cursor.FIELD_TYPE_FLOAT: v.put(column, cursor.getDouble(index)); break;
                case Cursor.FIELD_TYPE_BLOB: v.put(column, cursor.getBlob(index)); break;
                default: v.put(column, cursor.getString(index)); break;
            }
        }
        return builder.build();
    }

    public long getId() {
        Long id = values.getAsLong(ID);
        return id == null ? -1L : id;
    }

    public String getContentId() {
        return values.getAsString(CONTENT_ID);
    }

    public String getTitle() {
        return values.getAsString(TITLE);
    }

    public int getDurationMillis() {
        // Gives 0 when the duration column is unset, unlike the library, which gives -1.
        Integer v = values.getAsInteger(DURATION_MILLIS);
        return v == null ? 0 : v;
    }

    public int getLastPlaybackPositionMillis() {
        // As with the duration, an unset position gives 0 here and -1 in the library.
        Integer v = values.getAsInteger(LAST_PLAYBACK_POSITION_MILLIS);
        return v == null ? 0 : v;
    }

    public byte[] getInternalProviderDataByteArray() {
        return values.getAsByteArray(INTERNAL_PROVIDER_DATA);
    }

    /** The values to insert or update; the row id is left out, as the provider assigns it. */
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues(values);
        result.remove(ID);
        return result;
    }

    @Override
    public String toString() {
        return "WatchNextProgram{" + values + "}";
    }

    public static final class Builder {
        final ContentValues values;

        public Builder() {
            values = new ContentValues();
            // In this stub a new Builder starts with watch_next_type set to
            // WATCH_NEXT_TYPE_CONTINUE; the library's Builder starts empty, so a program it builds
            // carries no type until one is set.
            values.put(WATCH_NEXT_TYPE, TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE);
        }

        public Builder(WatchNextProgram other) {
            values = new ContentValues(other.values);
        }

        public Builder setContentId(String contentId) { values.put(CONTENT_ID, contentId); return this; }
        public Builder setType(int type) { values.put(TYPE, type); return this; }
        public Builder setTitle(String title) { values.put(TITLE, title); return this; }
        public Builder setDescription(String description) { values.put(SHORT_DESCRIPTION, description); return this; }
        public Builder setPosterArtUri(Uri uri) { values.put(POSTER_ART_URI, uri == null ? null : uri.toString()); return this; }
        public Builder setPosterArtAspectRatio(int ratio) { values.put(POSTER_ART_ASPECT_RATIO, ratio); return this; }
        public Builder setReleaseDate(String releaseDate) { values.put(RELEASE_DATE, releaseDate); return this; }
        public Builder setDurationMillis(int durationMillis) { values.put(DURATION_MILLIS, durationMillis); return this; }
        public Builder setLastPlaybackPositionMillis(int position) { values.put(LAST_PLAYBACK_POSITION_MILLIS, position); return this; }
        public Builder setEpisodeNumber(int episodeNumber) { values.put(EPISODE_DISPLAY_NUMBER, Integer.toString(episodeNumber)); return this; }
        public Builder setSeasonNumber(int seasonNumber) { values.put(SEASON_DISPLAY_NUMBER, Integer.toString(seasonNumber)); return this; }
        public Builder setSeasonTitle(String seasonTitle) { values.put(SEASON_TITLE, seasonTitle); return this; }
        public Builder setLastEngagementTimeUtcMillis(long time) { values.put(LAST_ENGAGEMENT_TIME_UTC_MILLIS, time); return this; }
        public Builder setInternalProviderFlag1(long flag) { values.put(INTERNAL_PROVIDER_FLAG1, flag); return this; }
        public Builder setInternalProviderData(byte[] data) { values.put(INTERNAL_PROVIDER_DATA, data); return this; }
        public Builder setIntentUri(Uri intentUri) { values.put(INTENT_URI, intentUri == null ? null : intentUri.toString()); return this; }

        public WatchNextProgram build() {
            return new WatchNextProgram(this);
        }
    }
}
