/*
 * Turns an action's JSON, optionally merged with a named set of shared player defaults, into a
 * fixed playback description, and later expands that description into a chain of PlayableAssetInfo
 * objects for a player. The constructors read every field once. buildPlayableAssetInfo binds those
 * strings and conditional bindings against a component and a CMS asset to fill a builder.
 * resolvePlayableAssetInfo calls it for the starting asset and, when a collection is configured,
 * for every asset a PlaylistBindableLoader returns, linking them into a playlist that ends in the
 * fallback action. The calling thread blocks on a latch while the playlist is built elsewhere, and
 * both the action and its Defaults travel through Parcels whose write and read orders must match.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.evrinor.commonutilities.DeviceUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.async.futures.OnFutureCompleteListener;
import com.evrinor.commonutilities.holders.ResultHolder;
import com.evrinor.videa.module.core.cms.models.BindableJson;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.cms.models.contents.NotPlayableException;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.ConfigReader;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableResolver;
import com.evrinor.videa.module.core.databinding.bindables.generation.PlaylistBindableLoader;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBinding;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBindingEvaluationException;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBindingParserException;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;
import com.evrinor.videa.module.core.videoplayers.data.DalveNoParameterData;
import com.evrinor.videa.module.core.videoplayers.StreamingType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * <p>A specialized {@link Action} that is designed to communicate information about a playback event that is
 * to be performed.</p>
 *
 * <p>This action can be constructed directly from its <code>rawData</code> value, or through assistance from an
 * external set of {@link Defaults}.</p>
 *
 */
public final class PlaybackAction extends Action
{
    // region Constants
    /**
     * The TAG to utilize for logging from within this class.
     */
    @NonNull
    private static final String LOG_TAG = Logger.getTag(PlaybackAction.class);
    // endregion

    // region Defaults
    /**
     * A helper object that represents a set of default values to utilize for an {@link PlaybackAction}.
     */
    public static final class Defaults implements Parcelable
    {
        /**
         * The id of this set of defaults.
         */
        @NonNull
        private final String id;

        /**
         * The defaults settings themselves.
         */
        @NonNull
        private final JsonObject settings;

        /**
         * The original JSON representation of this defaults object.
         */
        @NonNull
        private final JsonObject json;

        /**
         * Constructor.
         *
         * @param json The configuration "playerConfig" JSON to parse for properties.
         *
         * @throws InvalidConfigurationException Thrown if an error occurs during parsing.
         */
        public Defaults(@NonNull final JsonObject json) throws InvalidConfigurationException
        {
            // Keeps the untouched object, id included, because toString and writeToParcel emit it
            // and the Parcel constructor feeds it back through this same constructor.
            this.json = json;
            // A missing id makes ConfigReader fail here, so every Defaults instance has an id
            // before its settings copy is made.
            this.id = ConfigReader.getRequiredString(json, "id");
            // The deep copy lets the id be removed below without changing json, so the settings
            // merged into actions never carry the id while json still does.
            this.settings = json.deepCopy();
            this.settings.remove("id"); // the id is not part of the settings
        }

        // region Getters
        /**
         * Fetch the settings.
         *
         * @return A non-null {@link JsonObject}.
         */
        @AnyThread
        @NonNull
        public final JsonObject getSettings()
        {
            // Returns the stored object itself, not a copy, so any change made through it would
            // affect every later merge of these defaults.
            return this.settings;
        }

        /**
         * Interrogate this defaults object for its id.
         *
         * @return The id.
         */
        @AnyThread
        @NonNull
        public final String getId()
        {
            return this.id;
        }
        // endregion

        // region Overrides
        @Override
        @AnyThread
        @NonNull
        public final String toString()
        {
            // Prints the full JSON including the id, not the stripped settings.
            return this.json.toString();
        }

        @Override
        public final int describeContents()
        {
            // Zero declares that the parcelled form holds no special objects such as file
            // descriptors.
            return 0;
        }

        @SuppressWarnings(""
                + "unused")
        private Defaults(@NonNull final Parcel source) throws InvalidConfigurationException
        {
            // Rebuilds from the JSON text written by writeToParcel, so the id check and the
            // settings copy run again on the receiving side.
            this(new JsonParser().parse(source.readString()).getAsJsonObject());
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            // Only the full JSON is written; id and settings are derived again when it is read
            // back.
            dest.writeString(this.json.toString());
        }

        /**
         * Android's Parcel machinery looks up this public static CREATOR field to recreate
         * Defaults instances.
         */
        @SuppressWarnings("HardCodedStringLiteral")
        @SuppressLint("ParcelClassLoader")
        @NonNull
        public static final Parcelable.Creator<Defaults> CREATOR = new Parcelable.Creator<Defaults>()
        {
            @Override
            @NonNull
            public final Defaults createFromParcel(@NonNull final Parcel in)
            {
                Defaults output = null;
                try
                {
                    output = new Defaults(in);
                }
                catch (InvalidConfigurationException e)
                {
                    // Parcelable.Creator methods cannot throw checked exceptions, so a failing
                    // parse, such as parcelled JSON without an id, surfaces as an unchecked
                    // RuntimeException.
                    throw new RuntimeException(e);
                }
                return output;
            }

            @Override
            @NonNull
            public final Defaults[] newArray(@IntRange(from = 0L) final int size)
            {
                // Used by Android to allocate arrays when reading parcelled arrays of Defaults.
                return new Defaults[size];
            }
        };
        // endregion
    }
    // endregion

    // region Fields
    /**
     * An {@link PlaybackAction} to fallback to if this playback action cannot be fully translated into playback information.
     */
    @Nullable
    private final PlaybackAction fallbackAction;

    /**
     * A reference model to utilize to fetch a source and format when directly accessing cms asset data cannot be done.
     */
    @Nullable
    private final String model;

    /**
     * Source information and format from the action itself.
     */
    @NonNull
    private final String source, format;

    /**
     * Metadata.
     */
    @Nullable
    private final String title, subTitle, description, duration, startTime;

    /**
     * The {@link Bindable} provided in the "custom" object for this action.
     */
    @Nullable
    private final Bindable custom;

    /**
     * A map of images.
     */
    @NonNull
    private final Map<String, String> images;

    /**
     * The unit that the duration represents.  Nanoseconds, microseconds, milliseconds, seconds, minutes, hours, and days are accepted.
     */
    @NonNull
    private final TimeUnit durationUnit;

    /**
     * The type of player to utilize with this playback action.
     */
    @NonNull
    private final String player;

    /**
     * An optional screen id to navigate to when playback ends.
     */
    @Nullable
    private final String screenIdToNavigateOnEnd;

    /**
     * An optional {@link ConditionalBinding} value that is used to determine if the action should report itself as "live".
     */
    @NonNull
    private final ConditionalBinding live;

    /**
     * An optional {@link ConditionalBinding} value that is used to determine if the action should report itself as allowing
     * play / pause functionality.
     */
    @NonNull
    private final ConditionalBinding allowPlayPause;

    /**
     * An optional {@link ConditionalBinding} value that is used to determine if the action should report itself as allowing
     * change of progress functionality. If this isn't provided, the result of the {@link #live} property negated will be used instead.
     */
    @NonNull
    private final ConditionalBinding allowSeeking;

    /**
     * An optional {@link ConditionalBinding} value that is used to determine if the action should report itself as allowing
     * its progress to be saved/tracked.
     */
    @NonNull
    private final ConditionalBinding trackProgress;

    /**
     * An optional {@link ConditionalBinding} value that is used to determine if ads should be enabled by default
     * if ads are provided as part of the CMS data.
     */
    @NonNull
    private final ConditionalBinding adsEnabled;

    /**
     * An optional {@link ConditionalBinding} value that is used to determine if the asset
     * should use watch authorization or not.
     */
    @NonNull
    private final ConditionalBinding enforceAuthorizationCheck;

    /**
     * An optional collection used to generate a playlist of assets that follow the initial one.
     */
    @Nullable
    private final BindableResolver collection;

    /**
     * Any {@link DalveNoParameterData} to be provided in order to put up a "Are you still there?" dialog
     * after a certain amount of time.
     */
    @Nullable
    private final DalveNoParameterData dalveNo;

    /**
     * The orientation the player should use.
     */
    @NonNull
    private final PlayerOrientation playerOrientation;

    /**
     * The optional provider id related to video ads.
     */
    @Nullable
    private final String videoAdsProviderId;
    // endregion

    // region Constructors
    /**
     * Constructor.
     *
     * @param json A non-null JSON representation of a {@link PlaybackAction}, parsed from the rawData of
     *             a similar {@link com.evrinor.videa.module.core.components.listeners.ActionEvent}.
     *
     * @throws InvalidConfigurationException Thrown if an error occurs during parsing.
     */
    @WorkerThread
    public PlaybackAction(@NonNull final JsonObject json) throws InvalidConfigurationException
    {
        // The defaults are fetched from the ConfigManager singleton by the action's playerConfigId
        // string, and construction continues with no fallback action.
        this(json, ConfigManager.getInstance().getPlaybackDefaults(JsonUtils.getString(json, "playerConfigId")));
    }

    /**
     * Constructor.
     *
     * @param json            A non-null JSON representation of a {@link PlaybackAction}, parsed from the rawData of
     *                        a similar {@link com.evrinor.videa.module.core.components.listeners.ActionEvent}.
     * @param fallbackAction  An optional {@link PlaybackAction} to utilize if this action cannot be fully resolved into a playable state.
     *
     * @throws InvalidConfigurationException Thrown if an error occurs during parsing.
     */
    @WorkerThread
    public PlaybackAction(@NonNull final JsonObject json, @Nullable final PlaybackAction fallbackAction) throws InvalidConfigurationException
    {
        // Same defaults lookup as the single-argument constructor, but the given fallback action
        // is kept as the continuation after this action's asset or playlist.
        this(json, ConfigManager.getInstance().getPlaybackDefaults(JsonUtils.getString(json, "playerConfigId")), fallbackAction);
    }

    /**
     * Constructor.
     *
     * @param json     A non-null JSON representation of a {@link PlaybackAction}, parsed from the rawData of
     *                 a similar {@link com.evrinor.videa.module.core.components.listeners.ActionEvent}.
     * @param defaults A nullable, corresponding {@link Defaults} object.  If not specified, only the values provided in the original <code>rawData</code>
     *                 will be used (including "source" and "format")
     *
     * @throws InvalidConfigurationException Thrown if an error occurs during parsing.
     */
    @WorkerThread
    public PlaybackAction(@NonNull final JsonObject json, @Nullable final Defaults defaults) throws InvalidConfigurationException
    {
        // Without a fallback action, resolved playback ends after this action's asset or playlist.
        this(json, defaults, null);
    }

    /**
     * Constructor.
     *
     * @param json           A non-null JSON representation of a {@link PlaybackAction}, parsed from the rawData of
     *                       a similar {@link com.evrinor.videa.module.core.components.listeners.ActionEvent}.
     * @param defaults       A nullable, corresponding {@link Defaults} object.  If not specified, only the values provided in the original <code>rawData</code>
     *                       will be used (including "source" and "format")
     * @param fallbackAction An optional {@link PlaybackAction} to utilize if this action cannot be fully resolved into a playable state.
     *
     * @throws InvalidConfigurationException Thrown if an error occurs during parsing.
     */
    @WorkerThread
    public PlaybackAction(@NonNull final JsonObject json, @Nullable final Defaults defaults, @Nullable final PlaybackAction fallbackAction) throws InvalidConfigurationException
    {
        // The base Action receives the action's own JSON, not the merged copy, so it sees only
        // what the action itself declared.
        super(json);

        this.fallbackAction = fallbackAction;

        // Every field below reads from this effective object, so a value missing from the action
        // can come from the defaults' settings; without defaults the action's JSON is read alone.
        final JsonObject effectiveJson = (defaults == null ? json : JsonUtils.merge(2, json, defaults.getSettings()));

        try
        {
            // An empty source is tolerated at construction; buildPlayableAssetInfo then takes the
            // URI from the asset's own playback information when that exists.
            this.source = ConfigReader.getString(effectiveJson, "source", null, null, true);
            if (TextUtils.isEmpty(this.source))
            {
                Logger.warn(LOG_TAG, "Empty \"source\"field found in PlaybackAction; this needs to be resolved before being passed into a player.");
            }

            // Like source, an empty format only warns here; the asset's own streaming type can
            // fill it in when a builder is made.
            this.format = ConfigReader.getString(effectiveJson, "format", null, null, true);
            if (TextUtils.isEmpty(this.format))
            {
                Logger.warn(LOG_TAG, "Empty \"format\" field found in PlaybackAction; this needs to be resolved before being passed into a player.");
            }

            // When set, model is bound as an expression at resolution time to choose the CMSAsset
            // used as binding context, through resolveAssetReference.
            this.model = JsonUtils.getString(effectiveJson, "model");

            // Metadata values are kept as raw strings and only bound through a DataBinder in
            // buildPlayableAssetInfo, so they can refer to whichever asset is being played.
            this.title = JsonUtils.getString(effectiveJson, "title");
            this.subTitle = JsonUtils.getString(effectiveJson, "subTitle");
            this.description = JsonUtils.getString(effectiveJson, "description");
            // duration and startTime also stay strings; they are bound, parsed as decimal numbers
            // and truncated to whole values only when a builder is made.
            this.duration = JsonUtils.getString(effectiveJson, "duration");
            this.startTime = JsonUtils.getString(effectiveJson, "startTime");

            this.screenIdToNavigateOnEnd = JsonUtils.getString(effectiveJson, "screenIdToNavigateOnEnd");

            // Each flag is parsed once into a ConditionalBinding and evaluated against the
            // component and asset every time a builder is made; a parse error becomes
            // InvalidConfigurationException through the catch below.
            this.live = ConditionalBinding.parse(JsonUtils.getString(effectiveJson, "live"), false);
            this.allowPlayPause = ConditionalBinding.parse(JsonUtils.getString(effectiveJson, "allowPlayPause"), true);
            // With null as the default, temp is null when no allowSeeking binding is produced, and
            // seeking then follows the negation of live: a live action disallows seeking and a
            // non-live one allows it.
            ConditionalBinding temp = ConditionalBinding.parseOrDefault(JsonUtils.getString(effectiveJson, "allowSeeking"), null);
            this.allowSeeking = (temp == null ? this.live.negate() : temp);
            this.trackProgress = ConditionalBinding.parse(JsonUtils.getString(effectiveJson, "trackProgress"), true);
            this.adsEnabled = ConditionalBinding.parse(JsonUtils.getString(effectiveJson, "adsEnabled"), true);
            this.enforceAuthorizationCheck = ConditionalBinding.parse(JsonUtils.getString(effectiveJson, "enforceAuthorizationCheck"), true);
            final JsonObject customRaw = JsonUtils.getJsonObject(effectiveJson, "custom");
            // custom is wrapped as a BindableJson; buildPlayableAssetInfo hands it to the builder
            // only when the asset does not supply its own custom bindable.
            this.custom = (customRaw == null ? null : new BindableJson(customRaw));

            final JsonObject collectionJson = JsonUtils.getJsonObject(effectiveJson, "collection");
            // The collection becomes a BindableResolver from the BindableProvider singleton; its
            // presence is what makes resolvePlayableAssetInfo build a playlist and what
            // hasPlaylist looks for along the fallback chain.
            this.collection = (collectionJson == null ? null : BindableProvider.getInstance().createBindableResolver(collectionJson));

            String playerName = JsonUtils.getString(effectiveJson, "player");
            // A missing or empty player name becomes "Default", so getPlayer and setTargetPlayer
            // never see an empty name.
            if (TextUtils.isEmpty(playerName))
            {
                playerName = "Default";
            }
            this.player = playerName;

            // Each image value must be a gson element readable as a string; an object or null
            // value makes getAsString throw, which the catch below reports as
            // InvalidConfigurationException. applyImages later reads only thumbnail,
            // posterPortrait and posterLandscape.
            this.images = new ArrayMap<>();
            final JsonObject imagesJson = JsonUtils.getJsonObject(effectiveJson, "images");
            if (imagesJson != null)
            {
                for (Map.Entry<String, JsonElement> entry : imagesJson.entrySet())
                {
                    this.images.put(entry.getKey(), entry.getValue().getAsString());
                }
            }

            // An absent durationUnit reads as "ms", and unknown spellings also end up as
            // milliseconds inside parseTimeUnit, so this step never fails.
            this.durationUnit = parseTimeUnit(JsonUtils.getStringOrDefault(effectiveJson, "durationUnit", "ms"));

            final JsonObject dalveNoJson = JsonUtils.getJsonObject(effectiveJson, "dalveNo");
            // dalveNo is optional and is passed to every builder unchanged.
            this.dalveNo = (dalveNoJson == null ? null : new DalveNoParameterData(dalveNoJson));
            // Orientation parsing also consults the device type, so the same JSON can yield
            // different orientations on different devices; see PlayerOrientation.parseWithDefault.
            this.playerOrientation = PlayerOrientation.parse(JsonUtils.getString(effectiveJson, "playerOrientation"));

            this.videoAdsProviderId = JsonUtils.getString(effectiveJson, "videoAdsProviderId");
        }
        catch (RuntimeException | ConditionalBindingParserException e)
        {
            // Any unchecked failure while reading, such as a JSON value of the wrong type, and any
            // conditional binding parse error surface as one checked configuration error.
            throw new InvalidConfigurationException(e);
        }
    }
    // endregion

    // region Public Functionality
    /**
     * Fetch the player name that has been provided; "Default" if none was specified.
     *
     * @return A non-null {@link String}.
     */
    @NonNull
    public final String getPlayer()
    {
        // Never empty: the constructor substitutes "Default", and parcelled copies carry the same
        // value.
        return this.player;
    }

    @AnyThread
    public final boolean hasPlaylist()
    {
        // Walks this action and then each fallback in turn, so a collection anywhere in the chain
        // counts. Example: this action has no collection but its fallback has one, so the second
        // pass returns true; a chain without any collection ends when fallbackAction is null and
        // returns false.
        PlaybackAction action = this;
        do
        {
            if (action.collection != null)
            {
                return true;
            }
            action = action.fallbackAction;
        }
        while (action != null);
        return false;
    }

    /**
     * Based off of the bindable's current location within a data chain and its associated conditional bindings, resolve the parameter to use
     * for re-creating the playback information for this playback action.
     *
     * @param context        The current android context.
     * @param parentBinding  The component that directly contains this instance.
     * @param assetToConvert An optional fallback CMSAsset to utilize to deconstruct into playback information from (can be null).
     * @param truncatePlaylist If true, and the assetToConvert was part of a collection, remove references to previous items in the generated playlist.
     *
     * @return A non-null {@link PlayableAssetInfo}.
     *
     * @throws IllegalStateException Thrown if neither the initial playback information nor a playlist could be resolved.
     */
    @WorkerThread
    @NonNull
    public final PlayableAssetInfo resolvePlayableAssetInfo(@NonNull final Context context, @Nullable final Component parentBinding, @Nullable final CMSAsset assetToConvert, boolean truncatePlaylist)
    {
        PlayableAssetInfo.PlayableAssetInfoBuilder builder = null;
        try
        {
            // The starting asset is built with the resume check enabled, so startTime applies to
            // it, unlike the playlist entries built below.
            builder = buildPlayableAssetInfo(parentBinding, assetToConvert, false);
        }
        catch (IllegalArgumentException | NotPlayableException e)
        {
            Logger.warn(LOG_TAG, "Failed to resolve initial playback information.");
            // ok if builder is null
        }

        // A failed initial build is fatal only without a collection; with one, the playlist may
        // still supply something to play.
        if (builder == null && this.collection == null)
        {
            throw new IllegalStateException("Could not generate playback information");
        }

        // builder is non-null from here on without a collection, because the case with neither
        // builder nor collection has already thrown.
        if (this.collection == null)
        {
            // no collection -- a single item that continues with the fallback action
            return builder.setNextPlaybackAction(this.fallbackAction, assetToConvert).buildValidated();
        }

        // generate a playlist from the collection
        Logger.info(LOG_TAG, "Attempting to resolve playlist for asset");
        // The holder and latch carry the result from the loader's callback back to this thread;
        // actions before countDown happen-before the return of await, so the value set in the
        // holder is visible here.
        final ResultHolder<PlayableAssetInfo> playlistHolder = new ResultHolder<>();
        final CountDownLatch playlistLatch = new CountDownLatch(1);
        // Captures this for the nested anonymous classes, which call buildPlayableAssetInfo and
        // read fallbackAction of this action.
        final PlaybackAction dereferenceHelper = this;
        // The loader resolves the collection with the context, component and asset as binding
        // context and reports its list of bindables through the listener.
        final PlaylistBindableLoader collectionLoader = new PlaylistBindableLoader(this.collection, context, parentBinding, assetToConvert, new OnFutureCompleteListener<List<Bindable>>()
        {
            @AnyThread
            @Override
            public final void onComplete(@NonNull final Future<List<Bindable>> result)
            {
                // The completion handler only posts a runnable through HandlerHelper; the list is
                // read and the builders are made inside it, in code marked for a worker thread.
                HandlerHelper.execute(new Runnable()
                {
                    @WorkerThread
                    @Override
                    public final void run()
                    {
                        Throwable throwable = null;
                        List<Bindable> resolution = null;
                        try
                        {
                            // The future has already completed, so get returns at once; an
                            // ExecutionException is unwrapped so the log shows the underlying
                            // cause.
                            resolution = result.get();
                        }
                        catch (InterruptedException | CancellationException e)
                        {
                            throwable = e;
                        }
                        catch (ExecutionException e)
                        {
                            throwable = e.getCause();
                        }

                        // On failure or an empty list the holder is left unset, so the code after
                        // await falls back to the initial resolution.
                        if (throwable != null)
                        {
                            Logger.error(LOG_TAG, "Failed to resolve playlist collection", throwable);
                        }
                        else if (resolution != null && resolution.size() > 0)
                        {
                            // A deque lets the builders be added in list order and taken back from
                            // the tail when linking.
                            final Deque<PlayableAssetInfo.PlayableAssetInfoBuilder> tempBuilders = new LinkedList<>();
                            for (Bindable bindable : resolution)
                            {
                                // Entries that are not CMSAssets or that fail to build are skipped
                                // with a log, so the playlist can be shorter than the resolved
                                // list or even empty.
                                if (bindable instanceof CMSAsset)
                                {
                                    try
                                    {
                                        // Playlist entries are built with the resume check
                                        // disabled, so the action's startTime applies only to the
                                        // starting asset.
                                        tempBuilders.add(dereferenceHelper.buildPlayableAssetInfo(parentBinding, (CMSAsset)bindable, true));
                                    }
                                    catch (IllegalArgumentException | NotPlayableException e)
                                    {
                                        Logger.error(LOG_TAG, "Failed to create PlayableAssetInfo from CMSAsset: " + bindable, e);
                                    }
                                }
                                else
                                {
                                    Logger.warn(LOG_TAG, "Bindable is not an instance of CMSAsset, cannot resolve PlayableAssetInfo");
                                }
                            }

                            try
                            {
                                // link the builders from the tail to the head
                                PlayableAssetInfo.PlayableAssetInfoBuilder lastBuilder = null;
                                // Taking builders from the tail lets each entry link to an already
                                // finished next entry. Example with entries A, B, C: C comes first and
                                // gets the fallback action, then B gets C built as its next asset,
                                // then A gets B, and A, the head, ends in lastBuilder.
                                while (true)
                                {
                                    final PlayableAssetInfo.PlayableAssetInfoBuilder currentBuilder = tempBuilders.pollLast();
                                    if (currentBuilder == null)
                                    {
                                        break;
                                    }

                                    if (lastBuilder != null)
                                    {
                                        // Building lastBuilder freezes that entry and everything after
                                        // it, so each link must be set before its entry is built,
                                        // which the tail-first order ensures.
                                        currentBuilder.setNextAsset(lastBuilder.buildValidated());
                                    }
                                    else
                                    {
                                        // is at the tail - leverage the fallback playback action
                                        currentBuilder.setNextPlaybackAction(dereferenceHelper.fallbackAction, assetToConvert);
                                    }

                                    lastBuilder = currentBuilder;
                                }
                                // If every entry was skipped, lastBuilder stays null and the holder
                                // gets null, the same outcome as having no playlist.
                                playlistHolder.set(lastBuilder == null ? null : lastBuilder.buildValidated());
                            }
                            catch (RuntimeException e)
                            {
                                Logger.error(LOG_TAG, "Failed to link playlist entries", e);
                            }
                        }
                        // Reached after the failure branch, the empty-list branch and the success
                        // branch alike, so the waiting thread is released in each of these cases.
                        playlistLatch.countDown();
                    }
                });
            }
        });
        // Starts the load; the listener may fire on any thread, so the holder is read only after
        // the blocking wait below.
        collectionLoader.run();

        try
        {
            // wait until the playlist resolution has finished.
            playlistLatch.await();
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early; the holder is then read as it stands, and an unset
            // holder falls back to the initial resolution.
            Logger.error(LOG_TAG, "Resolution of playlist collection interrupted", e);
            Thread.currentThread().interrupt();
        }

        // A built playlist takes precedence over the initial resolution, even when the initial
        // build succeeded.
        PlayableAssetInfo resolution = playlistHolder.get();
        // Built even when a playlist exists, because truncation below needs the initial asset's
        // UID.
        final PlayableAssetInfo initialResolution = (builder == null ? null : builder.buildValidated());

        if (resolution == null)
        {
            Logger.info(LOG_TAG, "No playlist could be generated");
            resolution = initialResolution;
        }

        // Reached with null only when both the initial build and the playlist produced nothing.
        if (resolution == null)
        {
            throw new IllegalStateException("Could not resolve initial playback information and no playlist could be resolved");
        }

        // Truncation needs the initial builder, so it is skipped when the initial build failed;
        // initialResolution is non-null whenever builder is.
        if(truncatePlaylist && builder != null)
        {
            // Playlist entries are matched to the initial asset by UID; without an asset or a UID
            // nothing can be matched, and the whole playlist is returned.
            final CMSAsset initialAsset = initialResolution.getAsset();
            if(initialAsset == null)
            {
                Logger.warn(LOG_TAG, "Initial playable asset has no CMSAsset associated with it; cannot truncate playlist");
                return resolution;
            }

            final String initialUID = initialAsset.getUID();
            if(TextUtils.isEmpty(initialUID))
            {
                Logger.warn(LOG_TAG, "Initial playable asset has no UID associated with it; cannot truncate playlist");
                return resolution;
            }

            // find the last playlist entry after the head that matches the initial asset
            int count = 0;
            // The head itself is never compared; the walk starts at its next entry and keeps the
            // last matching entry, not the first. Example: playlist X, A, Y, A, Z with initial UID
            // A visits A, Y, A and Z, ends with truncatedPlayable on the second A and count at 4,
            // so playback starts there and continues with Z.
            PlayableAssetInfo truncatedPlayable = resolution;
            PlayableAssetInfo advancingPlayable = resolution.getNextAsset();
            while (advancingPlayable != null)
            {
                final CMSAsset currentAsset = advancingPlayable.getAsset();
                if(currentAsset != null && TextUtils.equals(initialUID, currentAsset.getUID()))
                {
                    truncatedPlayable = advancingPlayable;
                }

                count++;
                advancingPlayable = advancingPlayable.getNextAsset();
            }

            // With no match, truncatedPlayable is still the head and nothing is logged.
            if(truncatedPlayable != resolution)
            {
                Logger.warn(LOG_TAG, "Truncating " + count + " assets from generated playlist");
            }

            // The chosen entry is rebuilt from a builder seeded with it, taking the head's start
            // position; the entries linked after it stay as they are.
            return new PlayableAssetInfo.PlayableAssetInfoBuilder(truncatedPlayable)
                    .setStartPositionMillis(resolution.getStartPositionMillis())
                    .buildValidated();
        }
        // Without truncation, the playlist head, or the initial resolution when no playlist was
        // built, is returned as is.
        return resolution;
    }

    /**
     * Create a partially populated builder object that can be utilized to generate a {@link PlayableAssetInfo}, with any populated {@link Bindable} values
     * being based off of data bindings that involve the provided {@link Component} and/or {@link CMSAsset}.
     *
     * @param parentBinding  The component that directly contains this instance.
     * @param assetToConvert An optional fallback CMSAsset to utilize to deconstruct into playback information from (can be null).
     * @param disableResumePositionCheck If true, the "startTime" property is not applied.
     *
     * @return A non-null {@link com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo.PlayableAssetInfoBuilder} object.
     *
     * @throws IllegalArgumentException Thrown if any any of the values obtained when building the resulting object are invalid.
     * @throws NotPlayableException     Thrown if a conditional binding fails to resolve, indicating that an action that is not permitted tried to take place.
     */
    @WorkerThread
    @NonNull
    public final PlayableAssetInfo.PlayableAssetInfoBuilder buildPlayableAssetInfo(@Nullable final Component parentBinding, @Nullable final CMSAsset assetToConvert, boolean disableResumePositionCheck) throws NotPlayableException
    {
        // start from the asset's own playback information, if it has any.
        PlayableAssetInfo assetInfo = null;
        // A null asset, or one whose getPlayableInfo throws NotPlayableException, leaves assetInfo
        // null, and the action's own fields then supply all playback information.
        if(assetToConvert != null)
        {
            try
            {
                assetInfo = assetToConvert.getPlayableInfo();
            }
            catch (NotPlayableException e)
            {
                Logger.warn(LOG_TAG, "Could not determine initial playback information", e);
            }
        }

        // Seeding the builder from the asset's info keeps every value that info holds unless a
        // step below overwrites it.
        final PlayableAssetInfo.PlayableAssetInfoBuilder output = (assetInfo == null ? new PlayableAssetInfo.PlayableAssetInfoBuilder() : new PlayableAssetInfo.PlayableAssetInfoBuilder(assetInfo));

        // With a model, the asset is whatever the model binds to, with assetToConvert as context
        // and as fallback; without one it is assetToConvert itself.
        final CMSAsset realAsset = (TextUtils.isEmpty(this.model) ? assetToConvert : resolveAsset(parentBinding, assetToConvert));
        output.setAsset(realAsset);

        // track leading conditions that may determine approach
        final boolean assetIsPlayable = assetInfo != null && realAsset != null && realAsset.isPlayable();

        // data binder used to resolve the action's bound properties
        final DataBinder dataBinder = new DataBinder.DataBinderBuilder().withAction(parentBinding).withBindableHolder(realAsset).build();

        // only set metadata that the playable asset does not already provide
        if (!assetIsPlayable || TextUtils.isEmpty(assetInfo.getTitle()))
        {
            // The short circuit on assetIsPlayable guards the assetInfo calls, since
            // assetIsPlayable being true implies assetInfo is non-null. An empty action title
            // stores null; otherwise the title is bound against the component and the resolved
            // asset.
            output.setMetadata("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_TITLE", TextUtils.isEmpty(this.title) ? null : dataBinder.bind(this.title));
        }

        if (!assetIsPlayable || TextUtils.isEmpty(assetInfo.getSubTitle()))
        {
            output.setMetadata("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_SUB_TITLE", TextUtils.isEmpty(this.subTitle) ? null : dataBinder.bind(this.subTitle));
        }

        if (!assetIsPlayable || TextUtils.isEmpty(assetInfo.getDescription()))
        {
            output.setMetadata("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_DESCRIPTION", TextUtils.isEmpty(this.description) ? null : dataBinder.bind(this.description));
        }

        // set up base playback info
        final PlayableAssetInfo.PlayableAssetLocationAndFormat originalLocationAndFormat = (assetInfo == null ? null : assetInfo.getLocationAndFormat());

        // The action's source and format are used only when the asset is not playable or lacks a
        // location; a playable asset with its own location keeps it untouched.
        if (!assetIsPlayable || originalLocationAndFormat == null)
        {
            // Source and format are each taken from the action, bound, when set, else from the
            // asset's own location, so the two can mix. Example: an action that sets only format,
            // with an asset whose info has a URI, yields that URI with the action's format.
            Uri sourceUrl = null;
            if (!TextUtils.isEmpty(this.source))
            {
                // attempt to use source property to force data source.
                sourceUrl = Uri.parse(dataBinder.bind(this.source));
            }
            else if (originalLocationAndFormat != null)
            {
                sourceUrl = originalLocationAndFormat.getUri();
            }

            StreamingType format = null;
            if (!TextUtils.isEmpty(this.format))
            {
                // attempt to use format property to force data format.
                format = StreamingType.parse(dataBinder.bind(this.format));
            }
            else if (originalLocationAndFormat != null)
            {
                format = originalLocationAndFormat.getStreamingType();
            }

            // Both parts are needed to set a location; the local flag comes from the asset's own
            // location and is false when it has none. A missing part only logs, and the builder
            // gets no new location.
            if (sourceUrl != null && format != null)
            {
                output.setMetadata("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT", new PlayableAssetInfo.PlayableAssetLocationAndFormat(sourceUrl, format, originalLocationAndFormat != null && originalLocationAndFormat.isLocal()));
            }
            else if (sourceUrl == null && format == null)
            {
                Logger.warn(LOG_TAG, "Missing source URI and video streaming type for playback action; cannot generate " + Logger.getClassName(PlayableAssetInfo.PlayableAssetLocationAndFormat.class, 0));
            }
            else if (sourceUrl == null)
            {
                Logger.warn(LOG_TAG, "Missing source URI for playback action; cannot generate " + Logger.getClassName(PlayableAssetInfo.PlayableAssetLocationAndFormat.class, 0));
            }
            else
            {
                Logger.warn(LOG_TAG, "Missing video streaming type for playback action; cannot generate " + Logger.getClassName(PlayableAssetInfo.PlayableAssetLocationAndFormat.class, 0));
            }
        }

        // only set the custom field if the playable asset does not already provide one
        if (!assetIsPlayable || assetInfo.getCustomBindable() == null)
        {
            // Applied only when the asset is not playable or has no custom bindable; this.custom
            // may itself be null.
            output.setCustomBindable(this.custom);
        }

        // apply the images
        applyImages(output, "thumbnail", "posterPortrait", "posterLandscape");

        // build player state DataBindings
        try
        {
            // Every flag is evaluated against the component and the resolved asset, not
            // assetToConvert; live is held in a local because it also gates the duration.
            final boolean isLive = this.live.evaluate(parentBinding, realAsset);

            output.setLive(isLive)
                    .setAllowPlayPause(this.allowPlayPause.evaluate(parentBinding, realAsset))
                    .setAllowSeeking(this.allowSeeking.evaluate(parentBinding, realAsset))
                    .setEnforceAuthorizationCheck(this.enforceAuthorizationCheck.evaluate(parentBinding, realAsset));

            // Live content gets no duration. The bound text is parsed as a double, truncated
            // toward zero and converted from durationUnit to milliseconds. Example: "90.7" in
            // seconds gives 90, then 90000 ms; TimeUnit.convert saturates at Long.MAX_VALUE or
            // Long.MIN_VALUE instead of overflowing.
            if (!isLive && !TextUtils.isEmpty(this.duration))
            {
                try
                {
                    output.setDurationMillis(TimeUnit.MILLISECONDS.convert((long)Double.parseDouble(dataBinder.bind(this.duration)), this.durationUnit));
                }
                catch (NumberFormatException e)
                {
                    // A non-numeric duration only logs, and the builder keeps whatever duration it
                    // already held.
                    Logger.error(LOG_TAG, "Could not determine asset length", e);
                }
            }

            output.setTrackProgress(this.trackProgress.evaluate(parentBinding, realAsset));
        }
        catch (ConditionalBindingEvaluationException | InterruptedException e)
        {
            // Any evaluation failure, including an interrupt during evaluation, makes the whole
            // asset not playable for this action.
            throw new NotPlayableException("Failed to evaluate conditional bindings for playback state information", e);
        }

        // adsEnabled is handed over as the binding itself rather than an evaluated value, unlike
        // the flags above.
        output.setAdsEnabled(this.adsEnabled);

        // try to apply a restore position, if one should be applied.
        if (!disableResumePositionCheck && !TextUtils.isEmpty(this.startTime))
        {
            try
            {
                // startTime is not scaled by durationUnit; its bound value is truncated and used
                // directly as milliseconds. Example: "12345.9" gives 12345.
                output.setStartPositionMillis((long)Double.parseDouble(dataBinder.bind(this.startTime)));
            }
            catch (NumberFormatException e)
            {
                Logger.error(LOG_TAG, "Could not determine initial playback position", e);
            }
        }

        // forward "screenIdToNavigateOnEnd" if necessary.
        if(!TextUtils.isEmpty(this.screenIdToNavigateOnEnd))
        {
            // Only a non-empty screen id is forwarded, so an empty value never overwrites what the
            // builder holds.
            output.setScreenIdToNavigateOnEnd(this.screenIdToNavigateOnEnd);
        }

        // populate ads provider, still watching, player orientation and target player options
        return output.setVideoAdsProviderId(this.videoAdsProviderId)
                .setDalveNoData(this.dalveNo)
                .setPlayerOrientation(this.playerOrientation)
                .setTargetPlayer(this.player);
    }
    // endregion

    // region Helper Functionality
    /**
     * Based off of the bindable's current location within a data chain, determine the {@link CMSAsset} to utilized in order to determine the {@link #model}.
     *
     * <p>If the <code>model</code> field is not populated, the <code>candidateAsset</code> will be utilized instead.</p>
     *
     * @param parentBinding    The {@link Component} that directly contains this instance.
     * @param candidateAsset the asset to pass into the model to be parsed into a CMSAsset.
     *
     * @return A {@link CMSAsset} parsed from the model, or the candidateAsset if the model cannot be resolved.  May return null if no asset can be determined.
     */
    @AnyThread
    @Nullable
    public final CMSAsset resolveAsset(@Nullable final Component parentBinding, @Nullable final CMSAsset candidateAsset)
    {
        // Uses the candidate as both binding context and fallback, so the result is the candidate
        // whenever the model is empty or does not bind to a CMSAsset.
        return resolveAssetReference(parentBinding, candidateAsset, candidateAsset);
    }

    /**
     * Based off of the bindable's current location within a data chain, determine the {@link CMSAsset} to utilized in order to determine the {@link #model}
     * property reference.
     *
     * @param parentBinding   The {@link Component} that directly contains this instance.
     * @param candidateAsset  the asset to pass into the model in order to be parsed into a CMSAsset.
     * @param fallbackAsset   the fallbackAsset to utilize if the provided model reference cannot be resolved; in most use cases, <code>candidateAsset</code> should be utilized.
     *
     * @return A {@link CMSAsset} parsed from the model reference, or the fallbackAsset if the model can not be determined.  May return null if no asset can be
     * determined.
     */
    @AnyThread
    @Nullable
    public final CMSAsset resolveAssetReference(@Nullable final Component parentBinding, @Nullable final CMSAsset candidateAsset, @Nullable final CMSAsset fallbackAsset)
    {
        if (TextUtils.isEmpty(this.model))
        {
            return fallbackAsset;
        }

        // The model is bound as an object expression with the component and candidate as context;
        // only a CMSAsset result is accepted, and any other result, null included, falls back.
        final DataBinder binder = new DataBinder.DataBinderBuilder().withAction(parentBinding).withBindableHolder(candidateAsset).build();
        final Object modelObject = binder.bindObject(this.model);
        if (modelObject instanceof CMSAsset)
        {
            return (CMSAsset)modelObject;
        }
        else if(fallbackAsset != null)
        {
            // The error is logged only when a fallback exists; with a null fallback, null is
            // returned without a log.
            Logger.error(LOG_TAG, "Failed to resolve CMSAsset from reference (using provided asset instead): " + this.model);
        }

        return fallbackAsset;
    }

    /**
     * Apply the images of the given types to the given builder.  Types without an image are skipped.
     *
     * @param builder The {@link com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo.PlayableAssetInfoBuilder} to apply the images to.
     * @param types   A non-null array of string image types to apply.
     */
    private void applyImages(@NonNull final PlayableAssetInfo.PlayableAssetInfoBuilder builder, @NonNull final String... types)
    {
        // Each requested type is looked up in the images map, and missing or empty URLs are
        // skipped, so only configured images reach the builder.
        for (final String type : types)
        {
            final String url = this.images.get(type);
            if (!TextUtils.isEmpty(url))
            {
                int typeInt;
                // The key is mapped to an image index: thumbnail to 0, posterPortrait to 1,
                // posterLandscape to 2, and any other key to -1, which only logs a warning.
                switch (type)
                {
                    default:
                        typeInt = -1;
                        break;
                    case "thumbnail":
                        typeInt = 0;
                        break;
                    case "posterPortrait":
                        typeInt = 1;
                        break;
                    case "posterLandscape":
                        typeInt = 2;
                        break;
                }
                switch (typeInt)
                {
                    case 0:
                        builder.setImage(0, url);
                        break;
                    case 1:
                        builder.setImage(1, url);
                        break;
                    case 2:
                        builder.setImage(2, url);
                        break;
                    default:
                        Logger.warn(LOG_TAG, "Found an image at key \"" + type + "\" that cannot be mapped to any known PlayableAssetImageType");
                        break;
                }
            }
        }
    }
    // endregion

    // region Private Functionality
    /**
     * Parse the duration unit.
     *
     * @param input The string to parse.
     *
     * @return {@link TimeUnit#MILLISECONDS} or the resulting parsed result.
     */
    @NonNull
    private static TimeUnit parseTimeUnit(@Nullable String input)
    {
        // Null or empty input is treated as "ms".
        if (TextUtils.isEmpty(input))
        {
            input = "ms";
        }

        TimeUnit durationUnit;
        switch (input)
        {
            // default shares the milliseconds branch, so an unrecognised unit such as "weeks"
            // means milliseconds rather than failing.
            default:
            case "ms":
            case "millis":
            case "milliseconds":
                durationUnit = TimeUnit.MILLISECONDS;
                break;
            case "ns":
            case "nano":
            case "nanoseconds":
                durationUnit = TimeUnit.NANOSECONDS;
                break;
            case "\u03bcs":
            case "microseconds":
                durationUnit = TimeUnit.MICROSECONDS;
                break;
            case "s":
            case "sec":
            case "seconds":
                durationUnit = TimeUnit.SECONDS;
                break;
            case "min":
            case "minute":
            case "minutes":
                durationUnit = TimeUnit.MINUTES;
                break;
            case "h":
            case "hour":
            case "hours":
                durationUnit = TimeUnit.HOURS;
                break;
            case "d":
            case "day":
            case "days":
                durationUnit = TimeUnit.DAYS;
                break;
        }

        return durationUnit;
    }
    // endregion

    // region Overrides
    @SuppressWarnings("unused")
    private PlaybackAction(@NonNull final Parcel in)
    {
        // The reads below must follow exactly the order of writeToParcel, after the base Action's
        // own data; changing one side without the other misaligns every later field.
        super(in);

        // The fallback chain is parcelled recursively, each fallback going through this same
        // constructor.
        this.fallbackAction = in.readParcelable(PlaybackAction.class.getClassLoader());

        this.model = in.readString();

        this.title = in.readString();
        this.subTitle = in.readString();
        this.description = in.readString();
        // durationUnit travels as a Serializable enum value rather than as its text.
        this.durationUnit = (TimeUnit)in.readSerializable();
        this.duration = in.readString();

        this.source = in.readString();
        this.format = in.readString();
        this.startTime = in.readString();

        this.images = new HashMap<>();
        // readMap fills the map created just above with the entries writeMap wrote.
        in.readMap(this.images, String.class.getClassLoader());

        this.player = in.readString();

        this.screenIdToNavigateOnEnd = in.readString();

        this.live = in.readParcelable(ConditionalBinding.class.getClassLoader());
        this.allowPlayPause = in.readParcelable(ConditionalBinding.class.getClassLoader());
        this.allowSeeking = in.readParcelable(ConditionalBinding.class.getClassLoader());
        this.trackProgress = in.readParcelable(ConditionalBinding.class.getClassLoader());
        this.adsEnabled = in.readParcelable(ConditionalBinding.class.getClassLoader());
        this.enforceAuthorizationCheck = in.readParcelable(ConditionalBinding.class.getClassLoader());
        // collection, dalveNo, custom and the fallback may be null; Parcel's writeParcelable
        // and readParcelable both handle a null value.
        this.collection = in.readParcelable(BindableResolver.class.getClassLoader());
        this.dalveNo = in.readParcelable(DalveNoParameterData.class.getClassLoader());

        this.custom = (Bindable)in.readParcelable(BindableJson.class.getClassLoader());

        // Orientation is restored by ordinal, so writer and reader must share the same order of
        // enum constants.
        this.playerOrientation = PlayerOrientation.values()[in.readInt()];

        this.videoAdsProviderId = in.readString();
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // The base class writes first, matching the super(in) call that reads first in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.fallbackAction, flags);

        dest.writeString(this.model);

        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.description);
        dest.writeSerializable(this.durationUnit);
        dest.writeString(this.duration);

        dest.writeString(this.source);
        dest.writeString(this.format);
        dest.writeString(this.startTime);

        dest.writeMap(this.images);

        dest.writeString(this.player);

        dest.writeString(this.screenIdToNavigateOnEnd);

        dest.writeParcelable(this.live, flags);
        dest.writeParcelable(this.allowPlayPause, flags);
        dest.writeParcelable(this.allowSeeking, flags);
        dest.writeParcelable(this.trackProgress, flags);
        dest.writeParcelable(this.adsEnabled, flags);
        dest.writeParcelable(this.enforceAuthorizationCheck, flags);
        dest.writeParcelable(this.collection, flags);
        dest.writeParcelable(this.dalveNo, flags);

        dest.writeParcelable(this.custom, flags);

        dest.writeInt(this.playerOrientation.ordinal());

        dest.writeString(this.videoAdsProviderId);
    }

    /**
     * Android's Parcel machinery looks up this public static CREATOR field to recreate
     * PlaybackAction instances.
     */
    @SuppressWarnings({
            "unused",
            "HardCodedStringLiteral"
        })
    @NonNull
    public static final Parcelable.Creator<PlaybackAction> CREATOR = new Parcelable.Creator<PlaybackAction>()
    {

        @Override
        @NonNull
        public final PlaybackAction createFromParcel(@NonNull final Parcel source)
        {
            // Routes through the private Parcel constructor.
            return new PlaybackAction(source);
        }

        @Override
        @NonNull
        public final PlaybackAction[] newArray(@IntRange(from = 0L) final int size)
        {
            return new PlaybackAction[size];
        }
    };

    @AnyThread
    @Override
    public final int getActionKind()
    {
        // A fixed kind value returned by every PlaybackAction.
        return 2;
    }
    // endregion

    // region Statics

    public enum PlayerOrientation
    {
        /**
         * Each constant carries the int exposed by getValue, and its toString gives the text that
         * parse maps back to the same constant.
         */
        SCREEN_ORIENTATION_SENSOR(4), SCREEN_ORIENTATION_SENSOR_LANDSCAPE(6), SCREEN_ORIENTATION_SENSOR_PORTRAIT(7);

        @AnyThread
        public final int getValue()
        {
            return value;
        }

        private final int value;

        PlayerOrientation(int value)
        {
            this.value = value;
        }

        @NonNull
        static PlayerOrientation parse(@Nullable String value)
        {
            // Absent or unrecognised text, and unsupported device types, all yield landscape.
            return parseWithDefault(value, SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @SuppressLint("SwitchIntDef")
        @NonNull
        private static PlayerOrientation parseWithDefault(@Nullable final String value, @NonNull final PlayerOrientation defaultValue)
        {
            if (TextUtils.isEmpty(value))
            {
                return defaultValue;
            }

            // only device types 0 and 1 honour the requested orientation
            int kind = DeviceUtils.getDeviceType();
            switch (kind)
            {
                case 0:
                case 1:
                    break;
                default:
                    return defaultValue;
            }

            // The value is split on the pipe character. Any two parts give the sensor orientation
            // whatever their text, so "portrait|landscape" and "landscape|portrait" both map to
            // it; a single part is matched exactly against landscape and portrait; three or more
            // parts use only the first.
            final String[] split = value.split("\\|");
            // Java drops trailing empty strings, so an input of only "|" splits into no parts and
            // returns the default.
            if (split.length > 0)
            {
                if (split.length == 2)
                {
                    return SCREEN_ORIENTATION_SENSOR;
                }
                else
                {
                    switch (split[0])
                    {
                        case "landscape":
                            return SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        case "portrait":
                            return SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        default:
                            return defaultValue;
                    }
                }
            }
            return defaultValue;
        }

        @NonNull
        @Override
        public final String toString()
        {
            // Returns the text that parseWithDefault accepts, so toString followed by parse gives
            // back the same constant on device types 0 and 1.
            switch (this)
            {
                default:
                    // The position of default does not affect matching; it is reached only by a
                    // constant without its own case.
                    throw new IllegalStateException("Missing case");
                case SCREEN_ORIENTATION_SENSOR:
                    return "portrait|landscape";
                case SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    return "landscape";
                case SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    return "portrait";
            }
        }
    }
    // endregion
}
