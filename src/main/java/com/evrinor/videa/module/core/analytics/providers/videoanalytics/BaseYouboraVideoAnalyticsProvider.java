/*
 * Reads a Youbora analytics provider's settings from a JSON config once, at construction, into
 * final fields that subclasses read through final getters while building their trackers. The
 * constructor requires accountCode and device.deviceId and treats user, transactionCode,
 * media.title, extraParams and systemEvents as optional. Any config or runtime failure becomes a
 * single InvalidConfigurationException. Entries in systemEvents.videoPlayback become
 * VideoPlaybackEvent objects keyed by id, and a VideoPlaybackEvent can travel through a Parcel
 * using a fixed field order.
 */
package com.evrinor.videa.module.core.analytics.providers.videoanalytics;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.analytics.video.VideoAnalyticsProvider;
import com.evrinor.videa.module.core.analytics.video.VideoAnalyticsTracker;
import com.evrinor.videa.module.core.config.ConfigReader;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.videoplayers.VideoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class that provides common Youbora attributes/information.
 */
public abstract class BaseYouboraVideoAnalyticsProvider extends VideoAnalyticsProvider
{
    @NonNull
    private static final String logTag = Logger.getTag(BaseYouboraVideoAnalyticsProvider.class);

    @NonNull
    private final String accountCode;

    /**
     * Filled only in the constructor, with one string per member of the config's extraParams
     * object; getExtraParams hands out this same map.
     */
    @NonNull
    private final Map<String, String> extraParams = new HashMap<>();

    @Nullable
    private final String user;

    @Nullable
    private final String mediaTitle;

    @Nullable
    private final String deviceId;

    @Nullable
    private final String transactionCode;

    /**
     * Set in the constructor and never null: an unmodifiable map from event id to event, or an
     * empty map when systemEvents is absent or has no members.
     */
    @NonNull
    private final Map<String, VideoPlaybackEvent> videoPlaybackEvents;

    @WorkerThread
    public BaseYouboraVideoAnalyticsProvider(@NonNull final Application application, @NonNull final JsonObject config) throws InvalidConfigurationException {
        super(application, config);

        try
        {
            this.accountCode = ConfigReader.getRequiredString(config, "accountCode");
            this.user = JsonUtils.getString(config, "user");
            this.transactionCode = JsonUtils.getString(config, "transactionCode");
            this.mediaTitle = JsonUtils.getString(JsonUtils.getJsonObject(config, "media"), "title");

            final JsonObject device = JsonUtils.getJsonObject(config, "device");
            // The device id goes through the default DataBinder before it is stored, so the field
            // holds the bound result rather than the raw config text.
            this.deviceId = DataBinder.getDefault().bind(ConfigReader.getRequiredString(device, "deviceId"));

            final JsonObject jsonExtraParams = JsonUtils.getJsonObject(config, "extraParams");
            final int extraParamCount = jsonExtraParams != null ? jsonExtraParams.size() : 0;
            Map.Entry<String, JsonElement> entry;

            if(jsonExtraParams != null)
            {
                for(int i = 0; i < extraParamCount; i++)
                {
                    // Entries are taken by position from a fresh array on each pass. getAsString
                    // throws on a nested object or array value, and the catch below turns that
                    // into an InvalidConfigurationException.
                    entry = (Map.Entry<String, JsonElement>)jsonExtraParams.entrySet().toArray()[i];
                    extraParams.put(entry.getKey(), entry.getValue().getAsString());
                }
            }

            final Map<String, VideoPlaybackEvent> videoPlaybackEvents;
            final JsonObject systemEvents = JsonUtils.getJsonObject(config, "systemEvents");

            // A systemEvents object with no members is treated the same as a missing one.
            if(systemEvents != null && systemEvents.size() > 0)
            {
                final Map<String, VideoPlaybackEvent> events = new HashMap<>();

                VideoPlaybackEvent event;
                final JsonArray playbackEvents = JsonUtils.getJsonArray(systemEvents, "videoPlayback");
                int eventCount = playbackEvents != null ? playbackEvents.size() : 0;
                for(int i = 0; i < eventCount; i++)
                {
                    // getAsJsonObject throws on an entry that is not an object, and the
                    // VideoPlaybackEvent constructor throws when the id is missing; either one
                    // aborts the whole provider constructor.
                    event = new VideoPlaybackEvent(playbackEvents.get(i).getAsJsonObject());

                    final String id = event.getId();
                    // The first entry wins: for ids a, b, a the second a is logged and dropped,
                    // leaving two events.
                    if(events.containsKey(id))
                    {
                        Logger.e(logTag, "Found duplicate system event for event id " + id);
                        continue;
                    }

                    events.put(id, event);
                }

                videoPlaybackEvents = Collections.unmodifiableMap(events);
            }
            else
            {
                videoPlaybackEvents = Collections.emptyMap();
            }

            this.videoPlaybackEvents = videoPlaybackEvents;
        }
        catch(InvalidConfigurationException | RuntimeException e)
        {
            // Config errors that are already typed are wrapped too, so callers always see one
            // exception type, with the original failure as its cause.
            throw new InvalidConfigurationException(e);
        }
    }

    @NonNull
    public final String getAccountCode()
    {
        return this.accountCode;
    }

    @NonNull
    public final Map<String, String> getExtraParams()
    {
        return this.extraParams;
    }

    @AnyThread
    @Nullable
    public final String getMediaTitle() {
        return mediaTitle;
    }

    @AnyThread
    @Nullable
    public final String getDeviceId() { return deviceId; }

    @AnyThread
    @Nullable
    public final String getUser() { return user; }

    @Nullable
    public final String getTransactionCode() { return transactionCode; }

    @UiThread
    @Nullable
    @Override
    protected abstract VideoAnalyticsTracker createTracker(@NonNull final VideoPlayer player);

    /**
     * A small container for content-driven events.
     */
    protected static final class VideoPlaybackEvent implements Parcelable
    {
        /**
         * Lets Android rebuild events from a Parcel through the private Parcel constructor.
         */
        @NonNull
        public static final Creator<VideoPlaybackEvent> CREATOR = new Creator<VideoPlaybackEvent>()
        {
            @Override
            @NonNull
            public VideoPlaybackEvent createFromParcel(@NonNull final Parcel source)
            {
                return new VideoPlaybackEvent(source);
            }

            @Override
            @NonNull
            public VideoPlaybackEvent[] newArray(@IntRange(from = 0) final int size)
            {
                return new VideoPlaybackEvent[size];
            }
        };

        @NonNull
        private final String id;

        @Nullable
        private final String type;

        @Nullable
        private final String category;

        @Nullable
        private final String action;

        @Nullable
        private final String label;

        @Nullable
        private final String value;

        /**
         * Only id is required, and getRequiredString throws InvalidConfigurationException without
         * it; the other fields stay null when absent.
         */
        private VideoPlaybackEvent(@NonNull final JsonObject data) throws InvalidConfigurationException {
            this.id = ConfigReader.getRequiredString(data, "id");
            this.type = JsonUtils.getString(data, "type");
            this.category = JsonUtils.getString(data, "category");
            this.action = JsonUtils.getString(data, "action");
            this.label = JsonUtils.getString(data, "label");
            this.value = JsonUtils.getString(data, "value");
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them (type, id, action,
         * category, label, value); changing only one of the two orders scrambles the fields.
         */
        private VideoPlaybackEvent(@NonNull final Parcel in)
        {
            this.type = in.readString();
            this.id = in.readString();
            this.action = in.readString();
            this.category = in.readString();
            this.label = in.readString();
            this.value = in.readString();
        }

        @NonNull
        public final String getId()
        {
            return this.id;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            dest.writeString(this.type);
            dest.writeString(this.id);
            dest.writeString(this.action);
            dest.writeString(this.category);
            dest.writeString(this.label);
            dest.writeString(this.value);
        }
    }
}
