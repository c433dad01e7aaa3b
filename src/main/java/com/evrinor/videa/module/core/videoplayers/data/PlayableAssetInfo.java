/*
 * Holds all playback metadata for one item in a single Bundle, keyed by prefixed string constants,
 * so the whole object can be parceled by writing that Bundle. PlayableAssetInfoBuilder collects
 * values into its own bundle, plus a separate image list, caption list and extras bundle that are
 * merged in only when a build method runs. A validated build requires a location and format and a
 * target player. Getters read the bundle with defaults, and some derive values: the start position
 * checks the live flag and the watch history, the resolved uri may go through the asset source's
 * resolver, and seeking defaults from the live flag.
 */
package com.evrinor.videa.module.core.videoplayers.data;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.videa.module.core.cms.sources.AssetUrlResolver;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.components.listeners.actions.PlaybackAction;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBinding;
import com.evrinor.videa.module.core.identity.watchhistory.WatchHistoryProvider;
import com.evrinor.videa.module.core.videoplayers.CaptionsType;
import com.evrinor.videa.module.core.videoplayers.StreamingType;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A basic data wrapper for metadata related to playback of a CMSAsset.
 *
 * Note that there are constant string keys for the metadata fields that may be stored in {@link
 * #bundle}, but that they <b>may or may not truly exist</b>. Therefore, it is important to always
 * manually test for the existence of optional mappings before attempting to access them.
 */
@SuppressWarnings("unused")
public final class PlayableAssetInfo implements Parcelable {
    /**
     * The Bundle containing all of the data that represents this PlayableAssetInfo.
     */
    @NonNull
    private final Bundle bundle;

    /**
     * The key used by {@link #getDalveNoData()} for the data used by the "Still Watching?"
     * screen.
     */
    private static final String PLAYBACK_INFO_STILL_WATCHING =
            "PlayableAssetInfo.PLAYBACK_INFO_STILL_WATCHING";

    /**
     * The value used by {@link #getPlayerOrientation()} to denote the orientation of the player.
     */
    private static final String PLAYBACK_INFO_PLAYER_ORIENTATION =
            "PlayableAssetInfo.PLAYBACK_INFO_PLAYER_ORIENTATION";

    /**
     * The value used by {@link #getTargetPlayer()} to denote the ID of which player this asset
     * should play on. Required for a validated build.
     */
    private static final String PLAYBACK_INFO_TARGET_PLAYER =
            "PlayableAssetInfo.PLAYBACK_INFO_TARGET_PLAYER";

    /**
     * The value used by {@link #getAdsEnabledBinding()} to denote if ads is enabled for this
     * asset.
     */
    private static final String PLAYBACK_INFO_ADS_ENABLED =
            "PlayableAssetInfo.PLAYBACK_INFO_ADS_ENABLED";

    /**
     * The value used by {@link #getVideoAdsProviderId()} to denote the ID of the video ads
     * provider to use for this asset.
     */
    private static final String PLAYBACK_INFO_TARGET_VIDEO_ADS_PROVIDER_ID =
            "PlayableAssetInfo.PLAYBACK_INFO_TARGET_VIDEO_ADS_PROVIDER_ID";

    /**
     * The value used by {@link #getExtras()} for storing a Bundle of extra data for use
     * elsewhere.
     */
    private static final String PLAYBACK_INFO_EXTRAS =
            "PlayableAssetInfo.PLAYBACK_INFO_EXTRAS";

    /**
     * This field is used by {@link #getAsset()} to store the {@link CMSAsset} that this
     * PlayableAssetInfo is associated with, if any.
     */
    private static final String PLAYBACK_INFO_FIELD_ASSET =
            "PlayableAssetInfo.PLAYBACK_INFO_FIELD_ASSET";

    /**
     * This value is used by {@link #getDescription()} for storing an optional description of the
     * metadata. This value may be null.
     */
    private static final String PLAYBACK_METADATA_FIELD_DESCRIPTION =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_DESCRIPTION";

    /**
     * This value is used by {@link #getSubTitle()} for storing an optional secondary title of the
     * metadata. This value may be null.
     */
    private static final String PLAYBACK_METADATA_FIELD_SUB_TITLE =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_SUB_TITLE";

    /**
     * This value is used by {@link #getTitle()} for storing an optional title of the metadata.
     * This value may be null.
     */
    private static final String PLAYBACK_METADATA_FIELD_TITLE =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_TITLE";

    /**
     * This field is used by {@link #getCustomBindable()} to denote the custom object optionally
     * associated with the playable asset
     */
    public static final String PLAYBACK_CUSTOM =
            "PlayableAssetInfo.PLAYBACK_CUSTOM";

    /**
     * This value is used by {@link #getLocationString()}, {@link #getStreamingTypeName()}, and
     * {@link #getLocationAndFormat()} for storing the {@link PlayableAssetLocationAndFormat}, which
     * holds both the PlayableAsset location and its {@link StreamingType}. Required for a
     * validated build.
     */
    private static final String PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT";

    /**
     * This value is used by {@link #getCaptions()} for storing the list of {@link CaptionsData}
     * of this asset, each holding a location and a {@link CaptionsType} format.
     */
    private static final String PLAYBACK_METADATA_FIELD_CAPTIONS =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_CAPTIONS";

    /**
     * This long value is used by {@link #getStartPosition(boolean, TimeUnit)} for storing
     * the start time for this content, in milliseconds.
     * The value stored here should not be manually tested or modified, use the method to get and
     * {@link #isLive()} to determine the usable value.
     */
    private static final String PLAYBACK_METADATA_FIELD_INITIAL_POSITION =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_INITIAL_POSITION";

    /**
     * This long value is used by {@link #getDuration(TimeUnit)} for storing
     * the expected duration of the content, in milliseconds. It does not need to be 100%
     * accurate.
     */
    private static final String PLAYBACK_METADATA_FIELD_DURATION =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_DURATION";

    /**
     * This String value is used by {@link #getNavigateOnEndScreenId()} for storing the id of a screen
     * in the CMS that is to be navigated to when this PlayableAsset ends (or closes).
     */
    public static final String PLAYBACK_SCREEN_ID_TO_NAVIGATE_ON_END =
            "PlayableAssetInfo.PLAYBACK_SCREEN_ID_TO_NAVIGATE_ON_END";

    /**
     * This String value is used by {@link #getOverlayMessage()} for storing an optional message
     * that should be displayed for a period of time overlaying the content.
     */
    private static final String PLAYBACK_METADATA_FIELD_OVERLAY_MESSAGE =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_OVERLAY_MESSAGE";

    /**
     * This long value is used by {@link #getOverlayMessageDurationMillis()} to store an optional
     * duration, in milliseconds, of the optional message that should be displayed for a period of
     * time overlaying the content that is being rendered.
     */
    private static final String PLAYBACK_METADATA_FIELD_OVERLAY_MESSAGE_DURATION =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_OVERLAY_MESSAGE_DURATION";

    /**
     * This field is used by the builder for storing the list of {@link PlayableAssetImage}
     * values, each mapped by its key.
     */
    private static final String PLAYBACK_INFO_FIELD_ASSET_IMAGES =
            "PlayableAssetInfo.PLAYBACK_INFO_FIELD_ASSET_IMAGES";

    /**
     * The Boolean value used by {@link #isAuthCheckEnforced()} to denote if an authentication
     * check is enforced. Defaults to <code>true</code>.
     */
    public static final String PLAYBACK_METADATA_FIELD_ENFORCE_AUTH_CHECK =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_ENFORCE_AUTH_CHECK";

    /**
     * This Boolean value is used by {@link #isLive()} for storing if the PlayableAsset's
     * associated media is to be treated as if it is live, or recorded. If not present, a false
     * value should be assumed.
     */
    private static final String PLAYBACK_METADATA_FIELD_IS_LIVE =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_IS_LIVE";

    /**
     * The Boolean value used by {@link #isPlayPauseAllowed()} to determine if play/pause is
     * allowed for this media. Defaults to <code>true</code>
     */
    private static final String PLAYBACK_METADATA_FIELD_ALLOW_PLAY_PAUSE =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_ALLOW_PLAY_PAUSE";

    /**
     * The Boolean value used by {@link #isSeekingAllowed()} to determine if seeking is allowed for
     * this media. Defaults to <code>true</code> if no data is found, unless the media is live.
     */
    private static final String PLAYBACK_METADATA_FIELD_ALLOW_SEEKING =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_ALLOW_SEEKING";

    /**
     * The Boolean value used by {@link #isWatchHistoryAllowed()} to determine if this media is eligible
     * for automatically updating Watch History. Defaults to <code>true</code> when unset.
     */
    private static final String PLAYBACK_METADATA_FIELD_ALLOW_WATCH_HISTORY =
            "PlayableAssetInfo.PLAYBACK_METADATA_FIELD_ALLOW_WATCH_HISTORY";

    /**
     * This PlayableAssetInfo value is used by {@link #getNextAsset()} for storing the optional data
     * for a PlayableAsset to be played after the current asset has completed.
     */
    public static final String PLAYBACK_NEXT_ASSET =
            "PlayableAssetInfo.PLAYBACK_NEXT_ASSET";

    /**
     * This PlaybackAction value is used by {@link #getNextPlaybackAction()} for storing the optional data
     * for a PlaybackAction to be played after the current asset has completed.
     */
    public static final String PLAYBACK_NEXT_PLAYBACK_ACTION =
            "PlayableAssetInfo.PLAYBACK_NEXT_PLAYBACK_ACTION";

    /**
     * Key under which setNextPlaybackAction stores the CMSAsset passed along with the next
     * playback action. getNextPlaybackActionSourceAsset reads it back.
     */
    public static final String PLAYBACK_NEXT_PLAYBACK_ACTION_SOURCE_ASSET =
            "PlayableAssetInfo.PLAYBACK_NEXT_PLAYBACK_ACTION_SOURCE_ASSET";

    /**
     * Class Constructor. Stores a Bundle directly.
     *
     * @param bundle The pre-built Bundle.
     */
    private PlayableAssetInfo(@NonNull final Bundle bundle, final boolean isValidated) {
        // Stored as given. buildInternal always passes a new Bundle made from its own, so later
        // put calls on the builder do not add top-level keys to this instance.
        this.bundle = bundle;

        // Validation runs after the field is assigned because validate reads this.bundle. A failed
        // check throws IllegalStateException out of buildValidated, and no instance reaches the
        // caller.
        if(isValidated) {
            this.validate();
        }
    }

    /*********************************************************************************************
     * BUILDER
     *********************************************************************************************/

    public static final class PlayableAssetInfoBuilder {
        /**
         * Top-level key/value store being assembled. Its mappings become the contents of every
         * PlayableAssetInfo built from this builder.
         */
        @NonNull
        private final Bundle bundle;

        /**
         * Extras are kept apart from the main bundle and are written into it under
         * PLAYBACK_INFO_EXTRAS only by buildInternal. addExtras merges into this bundle.
         */
        @NonNull
        private final Bundle extras;

        /**
         * Images keyed by integer. Because putAssetImage replaces an entry with a matching key,
         * the list holds at most one entry per key. It is written to the bundle at build time.
         */
        @NonNull
        private final ArrayList<PlayableAssetImage> images;

        /**
         * Captions in insertion order, with duplicates allowed. The list is written to the bundle
         * at build time.
         */
        @NonNull
        private final ArrayList<CaptionsData> captions;

        /**
         * Constructor. If you use this, make sure to provide a valid title at the very least.
         */
        public PlayableAssetInfoBuilder() {
            // Delegates with a null asset, so the bundle holds an explicit null mapping under
            // PLAYBACK_INFO_FIELD_ASSET rather than lacking the key.
            this((CMSAsset)null);
        }

        /**
         * Constructor. Uses the provided {@link CMSAsset}'s data
         */
        public PlayableAssetInfoBuilder(@Nullable final CMSAsset asset) {
            // All four containers start empty and nothing else is set. A buildValidated call from
            // this state fails until a location and format and a target player have been supplied.
            this.bundle = new Bundle();
            this.extras = new Bundle();
            this.images = new ArrayList<>();
            this.captions = new ArrayList<>();

            // setAsset runs last because it writes into the bundle created just above.
            this.setAsset(asset);
        }

        /**
         * Constructor. Copies the existing PlayableAssetInfo data.
         */
        public PlayableAssetInfoBuilder(@NonNull final PlayableAssetInfo playableAssetInfo) {
            // Reuses the asset stored in the source instance, so the copy keeps that asset unless
            // the two-argument form is used to replace it.
            this(playableAssetInfo, playableAssetInfo.getAsset());
        }

        /**
         * Constructor. Copies the existing PlayableAssetInfo data.
         *
         * If you use this, make sure to provide a valid title at the very least.
         */
        public PlayableAssetInfoBuilder(@NonNull final PlayableAssetInfo playableAssetInfo,
                                        @Nullable final CMSAsset asset) {
            // Copies the source bundle's mappings, so puts on this builder do not add or replace
            // top-level keys in the source instance.
            this.bundle = new Bundle(playableAssetInfo.bundle);
            // getExtras never returns null. When the source has no extras bundle, getExtras
            // creates and stores one in the source before it is copied here.
            this.extras = new Bundle(playableAssetInfo.getExtras());

            // Images and captions are pulled out of the copied bundle into the working lists.
            // buildInternal writes the lists back, so edits made through putAssetImage and
            // addCaptions appear in the next build.
            final ArrayList<PlayableAssetImage> inImages = this.bundle.getParcelableArrayList(PLAYBACK_INFO_FIELD_ASSET_IMAGES);
            // Falls back to an empty list when the key is absent, so putAssetImage can always
            // append.
            this.images = inImages == null ? new ArrayList<PlayableAssetImage>() : new ArrayList<>(inImages);

            final ArrayList<CaptionsData> inCaptions = this.bundle.getParcelableArrayList(PLAYBACK_METADATA_FIELD_CAPTIONS);
            // Same fallback as for images: an absent captions key yields an empty working list.
            this.captions = inCaptions == null ? new ArrayList<CaptionsData>() : new ArrayList<>(inCaptions);

            // Overrides whatever asset the copied bundle held. Passing null stores a null mapping,
            // and getAsset then returns null.
            this.setAsset(asset);
        }

        /**
         * Sets the CMSAsset associated with this PlayableAssetInfo in its bundle.
         *
         * @param asset The CMSAsset to associate this PlayableAssetInfo with.
         */
        @NonNull
        public PlayableAssetInfoBuilder setAsset(@Nullable final CMSAsset asset) {
            // A null asset is stored as an explicit null mapping rather than removing the key.
            // getAsset reads either case as null.
            this.bundle.putParcelable(PLAYBACK_INFO_FIELD_ASSET, asset);
            return this;
        }

        /**
         * Sets the data object used by the "Still Watching?" screen.
         * <p>
         * By default this is null.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setDalveNoData(@Nullable final DalveNoParameterData dalveNoData) {
            // Passing null stores a null mapping, which getDalveNoData reads back as null.
            this.bundle.putParcelable(PLAYBACK_INFO_STILL_WATCHING, dalveNoData);
            return this;
        }

        /**
         * Sets the orientation of the player for this asset.
         */
        @NonNull
        public PlayableAssetInfoBuilder setPlayerOrientation(@NonNull final PlaybackAction.PlayerOrientation playerOrientation) {
            // Stored as the enum's ordinal, so the meaning of stored and parceled values depends
            // on the declaration order of PlayerOrientation. getPlayerOrientation range-checks the
            // ordinal on read.
            this.bundle.putInt(PLAYBACK_INFO_PLAYER_ORIENTATION, playerOrientation.ordinal());
            return this;
        }

        /**
         * Sets the ID of the target player this asset should be played on.
         */
        @NonNull
        public PlayableAssetInfoBuilder setTargetPlayer(@NonNull final String targetPlayerId) {
            // validate rejects a null or empty value under this key when buildValidated is used.
            this.bundle.putString(PLAYBACK_INFO_TARGET_PLAYER, targetPlayerId);
            return this;
        }

        @NonNull
        public PlayableAssetInfoBuilder putExtraString(@NonNull final String key, @Nullable final String value) {
            // Writes into the main bundle, not the extras bundle. A key equal to one of this
            // class's public constants overwrites that field.
            this.bundle.putString(key, value);
            return this;
        }

        @NonNull
        public PlayableAssetInfoBuilder putExtraParcelable(@NonNull final String key, @Nullable final Parcelable value) {
            // Writes straight into the main bundle. setLocationAndFormat stores its value through
            // this method.
            this.bundle.putParcelable(key, value);
            return this;
        }

        /**
         * Sets the location and format for this asset. Required for a validated build.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setLocationAndFormat(@NonNull final PlayableAssetLocationAndFormat locationAndFormat) {
            // Stored under the key that validate checks. setLocationString and setLocationUri read
            // this value, so it must be set before either of them is called.
            return this.putExtraParcelable(PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT, locationAndFormat);
        }

        /**
         * Sets the location string, keeping the format and local state of the already set
         * location and format.
         *
         * @throws IllegalStateException If no location and format has been set yet.
         * @see #setLocationAndFormat(PlayableAssetLocationAndFormat)
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setLocationString(@NonNull final String locationString) {
            // Uri.parse does not validate its input, so any text becomes a Uri. The work is then
            // done by setLocationUri.
            return this.setLocationUri(Uri.parse(locationString));
        }

        /**
         * Sets the location uri, keeping the format and local state of the already set
         * location and format.
         *
         * @throws IllegalStateException If no location and format has been set yet.
         * @see #setLocationAndFormat(PlayableAssetLocationAndFormat)
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setLocationUri(@NonNull final Uri locationUri) {
            // Reads back what setLocationAndFormat stored, so the streaming type and local flag
            // carry over to the new uri.
            final PlayableAssetLocationAndFormat existingFormat =
                    this.bundle.getParcelable(PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT);

            if(existingFormat == null) {
                // On a fresh builder, or one whose location key maps to null, setLocationAndFormat
                // must be called before this method.
                throw new IllegalStateException("There is no location or format set");
            } else {
                //write the location to keep format/local state
                return this.setLocationAndFormat(existingFormat.withUri(locationUri));
            }
        }

        /**
         * This sets if the auth check is enforced.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setAuthCheckEnforced(boolean isAuthCheckEnforced) {
            // When never called, isAuthCheckEnforced reads true.
            this.bundle.putBoolean(PLAYBACK_METADATA_FIELD_ENFORCE_AUTH_CHECK, isAuthCheckEnforced);
            return this;
        }

        /**
         * Sets if this media is to be treated as being live, or recorded.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setLive(boolean isLive) {
            // This flag also makes getStartPosition return 0 and flips the default of
            // isSeekingAllowed to false when no explicit seeking value is set.
            this.bundle.putBoolean(PLAYBACK_METADATA_FIELD_IS_LIVE, isLive);
            return this;
        }

        /**
         * Sets if play/pause is allowed for this playable asset. Defaults to allowed.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setPlayPauseAllowed(final boolean isAllowed) {
            // When never called, isPlayPauseAllowed reads true.
            this.bundle.putBoolean(PLAYBACK_METADATA_FIELD_ALLOW_PLAY_PAUSE, isAllowed);
            return this;
        }

        /**
         * Sets if seeking is allowed for this media. Defaults to be enabled when this
         * PlayableAssetInfo is not set as live, otherwise it defaults to being disabled.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setSeekingAllowed(boolean isAllowed) {
            // An explicit value here takes precedence over the live-based default in
            // isSeekingAllowed, for live and recorded content alike.
            this.bundle.putBoolean(PLAYBACK_METADATA_FIELD_ALLOW_SEEKING, isAllowed);
            return this;
        }

        /**
         * This sets the watch history enabled or disabled for the given content.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setWatchHistoryAllowed(final boolean isEnabled) {
            // When never called, isWatchHistoryAllowed reads true.
            this.bundle.putBoolean(PLAYBACK_METADATA_FIELD_ALLOW_WATCH_HISTORY, isEnabled);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setAdsEnabledBinding(@Nullable final ConditionalBinding binding) {
            // No default applies: getAdsEnabledBinding returns null both when this was never
            // called and when null was passed.
            this.bundle.putParcelable(PLAYBACK_INFO_ADS_ENABLED, binding);
            return this;
        }

        /**
         * This sets the id of the video ads provider for this asset.
         */
        @NonNull
        public PlayableAssetInfoBuilder setVideoAdsProviderId(@Nullable final String videoAdsProviderId) {
            // A null id stores a null mapping, which getVideoAdsProviderId reads back as null.
            this.bundle.putString(PLAYBACK_INFO_TARGET_VIDEO_ADS_PROVIDER_ID, videoAdsProviderId);
            return this;
        }

        /**
         * This sets the starting position of the video in milliseconds.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setStartPositionMillis(@IntRange(from = 0) long positionMillis) {
            // The range annotation is not enforced at runtime. A negative stored value is turned
            // into 0 by getStartPosition.
            this.bundle.putLong(PLAYBACK_METADATA_FIELD_INITIAL_POSITION, positionMillis);
            return this;
        }

        /**
         * This sets the expected duration of the video in milliseconds.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setDurationMillis(@IntRange(from = 0) long durationMillis) {
            // Stored as given. getDuration converts it to other units without clamping.
            this.bundle.putLong(PLAYBACK_METADATA_FIELD_DURATION, durationMillis);
            return this;
        }

        /**
         * This sets the id of the screen to navigate to when this PlayableAsset ends (or is closed).
         */
        @NonNull
        public PlayableAssetInfoBuilder setNavigateOnEndScreenId(@Nullable final String screenId) {
            // A null id stores a null mapping, which getNavigateOnEndScreenId reads back as null.
            this.bundle.putString(PLAYBACK_SCREEN_ID_TO_NAVIGATE_ON_END, screenId);
            return this;
        }

        /**
         * Adds a variation of this playable asset's associated image. An image already stored
         * under the same key is replaced.
         *
         * @param key A key representation as an integer.
         * @param uri The asset image uri.
         */
        @NonNull
        public PlayableAssetInfoBuilder putAssetImage(final int key, @NonNull final String uri) {
            // The new image is built before the search, so the same instance is used whether it
            // replaces an entry or is appended.
            final PlayableAssetImage newImage =
                    new PlayableAssetImage(key, new WebImage(Uri.parse(uri)));

            //find the existing image with the same key in the ArrayList if present and replace it
            boolean wasFound = false;

            // Linear scan that stops at the first match, which suffices because every insert goes
            // through this method and keys stay unique. Example: with keys [1, 3], putting key 3
            // replaces index 1, while putting key 5 appends and gives [1, 3, 5].
            for(int i = 0; i < this.images.size(); i++) {
                //does the current item in the array have the provided key? if so swap them
                if(this.images.get(i).getKey() == key) {
                    this.images.set(i, newImage);
                    wasFound = true;
                    break;
                }
            }

            if(!wasFound) {
                //this image wasn't found, so add it fresh
                this.images.add(newImage);
            }

            return this;
        }

        /**
         * Adds captions to this PlayableAssetInfo's captions data.
         *
         * @param captions The {@link CaptionsData} data to add.
         */
        @NonNull
        public PlayableAssetInfoBuilder addCaptions(@NonNull final CaptionsData captions) {
            // No duplicate check: the same captions added twice appear twice in getCaptions and
            // getCaptionsOfType.
            this.captions.add(captions);
            return this;
        }

        @NonNull
        public PlayableAssetInfoBuilder addAllCaptions(@NonNull final Collection<CaptionsData> captions) {
            // Iterates in the collection's own order, so new captions follow existing ones in that
            // order.
            for(final CaptionsData currentCaptions : captions) {
                this.addCaptions(currentCaptions);
            }

            return this;
        }

        /**
         * Sets the next asset to be played.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public PlayableAssetInfoBuilder setNextAsset(@Nullable final PlayableAssetInfo nextAsset) {
            // The next asset is nested inside this bundle, so parceling this instance also parcels
            // the whole chain of next assets.
            this.bundle.putParcelable(PLAYBACK_NEXT_ASSET, nextAsset);
            return this;
        }

        /**
         * Sets the next PlaybackAction to be performed.
         *
         * @param nextPlaybackAction The playback action to perform.
         * @param nextPlaybackActionSourceAsset The source asset for the playback action.
         */
        @NonNull
        public PlayableAssetInfoBuilder setNextPlaybackAction(@Nullable final PlaybackAction nextPlaybackAction,
                                                              @SuppressWarnings("SameParameterValue") @Nullable final CMSAsset nextPlaybackActionSourceAsset) {
            // Both keys are always written together, so passing a null action with a null source
            // asset clears both.
            this.bundle.putParcelable(PLAYBACK_NEXT_PLAYBACK_ACTION, nextPlaybackAction);
            this.bundle.putParcelable(PLAYBACK_NEXT_PLAYBACK_ACTION_SOURCE_ASSET, nextPlaybackActionSourceAsset);
            return this;
        }

        /**
         * Sets the optional custom representation associated with this item.
         */
        @NonNull
        public PlayableAssetInfoBuilder setCustomBindable(@Nullable final Bindable custom) {
            // Stored under the public key PLAYBACK_CUSTOM. getCustomBindable reads it back.
            this.bundle.putParcelable(PLAYBACK_CUSTOM, custom);
            return this;
        }

        /**
         * Adds all of the given extras to this Playable Asset Info's extras.
         */
        public PlayableAssetInfoBuilder addExtras(@NonNull final Bundle extras) {
            // putAll overwrites keys already present in the extras with the given values. The
            // merged extras reach the bundle only at build time.
            this.extras.putAll(extras);
            return this;
        }

        @NonNull
        public PlayableAssetInfo buildValidated() {
            // Throws IllegalStateException from validate when the location and format or the
            // target player is missing.
            return buildInternal(true);
        }

        @NonNull
        public PlayableAssetInfo buildUnchecked() {
            // Skips validate, so NonNull-annotated getters on the result, such as getTargetPlayer
            // and getLocationAndFormat, may return null.
            return buildInternal(false);
        }

        @NonNull
        private PlayableAssetInfo buildInternal(boolean validated) {
            // Copies of the lists and extras are written into the builder's own bundle first.
            // Building twice writes them again and reflects any changes made in between.
            this.bundle.putParcelableArrayList(PLAYBACK_INFO_FIELD_ASSET_IMAGES, new ArrayList<>(this.images));
            this.bundle.putParcelableArrayList(PLAYBACK_METADATA_FIELD_CAPTIONS, new ArrayList<>(this.captions));
            this.bundle.putBundle(PLAYBACK_INFO_EXTRAS, new Bundle(this.extras));
            // A new Bundle is made from the builder's bundle so later setters on this builder do
            // not add or replace top-level keys in the returned instance.
            return new PlayableAssetInfo(new Bundle(this.bundle), validated);
        }
    }

    /**
     * Validates this PlayableAssetInfo to ensure it will properly work with the systems using it
     *
     * @throws IllegalStateException If there is an issue with this PlayableAssetInfo, causing it to
     * not be able to work as expected.
     */
    private void validate() {
        // Both checks are needed: containsKey alone passes when a null value was stored through
        // putExtraParcelable, so the value itself is tested as well.
        if(!this.bundle.containsKey(PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT) ||
                bundle.get(PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT) == null) {
            throw new IllegalStateException("Missing required field: " + PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT);
        }

        // TextUtils.isEmpty covers both a missing key, read as null, and an empty string.
        if(TextUtils.isEmpty(this.bundle.getString(PLAYBACK_INFO_TARGET_PLAYER))) {
            throw new IllegalStateException("Missing required field: " + PLAYBACK_INFO_TARGET_PLAYER);
        }
    }

    /**
     * Retrieves the data to be used by the "Still Watching?" screen, if any.
     * <p>
     * The internal bundle is given the appropriate ClassLoader to retrieve it properly.
     * Otherwise, it is possible to see an exception when attempting to read the object.
     */
    @Nullable
    public DalveNoParameterData getDalveNoData() {
        this.bundle.setClassLoader(DalveNoParameterData.class.getClassLoader());
        // Returns null when nothing was stored, or when null was passed to setDalveNoData.
        return this.bundle.getParcelable(PLAYBACK_INFO_STILL_WATCHING);
    }

    /**
     * Gets the ID of the target player for this asset.
     */
    @NonNull
    public String getTargetPlayer() {
        // Only a validated build guarantees a non-empty value. On an unchecked build without this
        // key, Bundle.getString yields null despite the annotation.
        return bundle.getString(PLAYBACK_INFO_TARGET_PLAYER);
    }

    /**
     * Gets the orientation of the player for this asset, as a
     * {@link PlaybackAction.PlayerOrientation}. Defaults to sensor landscape.
     */
    @NonNull
    public PlaybackAction.PlayerOrientation getPlayerOrientation() {
        // -1 marks a missing value, and the range check also catches ordinals outside the enum.
        // Example: a stored 1 returns values()[1], while an absent key gives -1, fails the check,
        // and returns SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        int orientation = this.bundle.getInt(PLAYBACK_INFO_PLAYER_ORIENTATION, -1);
        return (orientation >= 0 && orientation <= PlaybackAction.PlayerOrientation.values().length - 1) ?
                PlaybackAction.PlayerOrientation.values()[orientation] :
                PlaybackAction.PlayerOrientation.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * Retrieves this PlayableAssetInfo's Asset.
     *
     * @return The CMSAsset associated with this PlayableAssetInfo, if applicable.
     */
    @Nullable
    public CMSAsset getAsset() {
        //set the class loader so the CMSAsset can be read from the bundle
        this.bundle.setClassLoader(CMSAsset.class.getClassLoader());
        // Returns null both when the key is absent and when a null asset was stored.
        return this.bundle.getParcelable(PLAYBACK_INFO_FIELD_ASSET);
    }

    /**
     * Retrieves this PlayableAssetInfo's associated Asset's ID
     *
     * @return The String representing the title for this {@code PlayableAssetInfo}'s
     * source {@code CMSAsset}, if not null.
     */
    @Nullable
    public String getAssetId() {
        // Goes through getAsset so the class loader is set first. The value returned is the
        // asset's title, which getStartPosition uses as the watch history key.
        final CMSAsset asset = this.getAsset();
        return (asset != null) ? asset.getTitle() : null;
    }

    /**
     * Retrieves this PlayableAssetInfo's title
     *
     * @return The String representing the title for this {@code PlayableAssetInfo},
     * if not null.
     */
    @Nullable
    public String getTitle() {
        return bundle.getString(PLAYBACK_METADATA_FIELD_TITLE);
    }

    /**
     * Retrieves this PlayableAssetInfo's sub title
     *
     * @return The String representing the sub title for this {@code PlayableAssetInfo},
     * if not null.
     */
    @Nullable
    public String getSubTitle() {
        return bundle.getString(PLAYBACK_METADATA_FIELD_SUB_TITLE);
    }

    /**
     * Retrieves this PlayableAssetInfo's description
     *
     * @return The String representing the description for this {@code PlayableAssetInfo},
     * if not null.
     */
    @Nullable
    public String getDescription() {
        return bundle.getString(PLAYBACK_METADATA_FIELD_DESCRIPTION);
    }

    /**
     * Gets the {@link PlayableAssetLocationAndFormat} associated with this PlayableAssetInfo,
     * representing the asset's associated video file's location and streaming format type.
     */
    @NonNull
    public PlayableAssetLocationAndFormat getLocationAndFormat() {
        // Only a validated build guarantees a non-null value. On an unchecked build without a
        // location this returns null, and getLocationString, getStreamingTypeName and
        // getResolvedUri then throw NullPointerException.
        return bundle.getParcelable(PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT);
    }

    @Deprecated
    @NonNull
    public String getStreamingTypeName() {
        // Reads the streamingType field directly. The text comes from StreamingType.toString, the
        // same text writeToParcel stores for the type.
        return getLocationAndFormat().streamingType.toString();
    }

    @NonNull
    public String getLocationString() {
        // Returns the raw stored uri. getResolvedUri gives the address after any resolution by the
        // asset's source.
        return getLocationAndFormat().uri.toString();
    }

    /**
     * Gets the location of this PlayableAssetInfo's associated asset. A location that is not
     * local is resolved via the url resolver of the asset's source, if there is one.
     */
    @NonNull
    public Uri getResolvedUri() {
        final PlayableAssetLocationAndFormat locationAndFormat = this.getLocationAndFormat();

        if(!locationAndFormat.local) {
            //this location is not locally defined but rather still in need of assistance to get its actual
            //location. Because of this, attempt to retrieve the PlayableAssetInfo's asset and ask its
            //source, which contains the actual url resolution logic.
            final CMSAsset currentAsset = this.getAsset();
            // Falls back to the raw stored uri when there is no asset or the asset's source has no
            // resolver.
            final AssetUrlResolver urlResolver =
                    (currentAsset != null) ? currentAsset.getSource().getUrlResolver() : null;

            return (urlResolver != null) ? urlResolver.resolve(locationAndFormat.uri) :
                    locationAndFormat.uri;
        } else {
            // Local locations are returned exactly as stored and never pass through a resolver.
            return locationAndFormat.uri;
        }
    }

    /**
     * Gets the captions for this asset.
     */
    @NonNull
    public ArrayList<CaptionsData> getCaptions() {
        // Set before reading so the CaptionsData elements can be created when this bundle came
        // from a Parcel.
        this.bundle.setClassLoader(CaptionsData.class.getClassLoader());

        final ArrayList<CaptionsData> captions =
                this.bundle.getParcelableArrayList(PLAYBACK_METADATA_FIELD_CAPTIONS);

        // Returns a new empty list when the key is absent, so callers can iterate without a null
        // check.
        return (captions != null) ? captions : new ArrayList<CaptionsData>();
    }

    /**
     * Gets an up to date list of only the captions that match the requested Format Type.
     */
    @NonNull
    public List<CaptionsData> getCaptionsOfType(@NonNull final CaptionsType captionsType) {
        // A fresh list is built on every call from getCaptions, so it reflects the bundle at call
        // time.
        final List<CaptionsData> options = new LinkedList<>();

        for(final PlayableAssetInfo.CaptionsData data : this.getCaptions()) {
            // The stored format string is mapped back to a CaptionsType. Entries whose format does
            // not map to the requested type are left out.
            CaptionsType type = CaptionsType.fromString(data.getFormat());

            if(type == captionsType) {
                options.add(data);
            }
        }

        return options;
    }

    /**
     * Gets the starting position for this PlayableAssetInfo's associated asset. This will
     * always be 0 <b>unless</b> it has been set prior to this point. If isLive is true, this
     * method automatically returns 0. If the asset's Watch History entry is complete, 0 is
     * returned as well.
     */
    @IntRange(from = 0)
    public long getStartPositionMillis() {
        // Passes true, so the watch history is consulted. Example: a stored 90500 returns 90500
        // here, while getStartPosition(false, SECONDS) on the same data returns 90, because
        // TimeUnit.convert truncates.
        return getStartPosition(true, TimeUnit.MILLISECONDS);
    }

    /**
     * Like {@link #getStartPositionMillis()} but allows for specification of the time unit. Always
     * 0 for live content.
     *
     * @param unregisterFromResumePlayNotifier Whether to check the Watch History; if the asset's
     * entry there is complete, 0 is returned.
     *
     * @return The output data, where 0 = beginning of the content.
     */
    @IntRange(from = 0)
    public long getStartPosition(boolean unregisterFromResumePlayNotifier, @NonNull TimeUnit timeUnit) {
        // Live content always starts at 0, checked before the stored position or the watch history
        // are read.
        if(this.isLive()) {
            //if this is a live asset, return 0
            return 0L;
        } else {
            //resolve from the position stored in the PlayableAssetInfo. if it's negative then return
            //0 as a failsafe
            final long position =
                    bundle.getLong(PLAYBACK_METADATA_FIELD_INITIAL_POSITION, 0L);

            // Example: a stored -5000 returns 0 whatever unit is requested, and the watch history
            // is never consulted.
            if(position < 0L) {
                return 0L;
            }

            // Only when the flag is true does this consult the watch history provider from the
            // ConfigManager singleton. A missing provider or a null asset title skips the check.
            if(unregisterFromResumePlayNotifier) {
                final WatchHistoryProvider watchHistoryProvider =
                        ConfigManager.getInstance().getWatchHistoryProvider();

                // getAssetId returns the asset's title, so watch history entries are looked up by
                // title.
                final String assetTitle =
                        this.getAssetId();

                //if this asset's watch history entry is complete, it will start at 0.
                final WatchHistoryProvider.WatchHistoryEntry historyEntry = ((watchHistoryProvider != null) && (assetTitle != null)) ?
                        watchHistoryProvider.getEntry(assetTitle) :
                        null;

                // A complete entry restarts playback at 0. An incomplete or missing entry falls
                // through to the stored position converted to the requested unit.
                if((historyEntry != null) && (historyEntry.isCompleteFor(watchHistoryProvider))) {
                    return 0L;
                }
            }

            //return the stored position converted from milliseconds to the requested unit
            return timeUnit.convert(position, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Gets the expected duration for this PlayableAssetInfo's associated asset. This will
     * always be 0 <b>unless</b> it has been set prior to this point. The returned value
     * should be considered approximate and not exact due to inaccuracies in manual metadata.
     */
    @IntRange(from = 0)
    public long getDurationMillis() {
        // Delegates with MILLISECONDS, so the stored value is returned unchanged.
        return getDuration(TimeUnit.MILLISECONDS);
    }

    /**
     * See {@link #getDurationMillis()}.
     *
     * @param timeUnit The expected unit of the duration value to be resolved.
     */
    @IntRange(from = 0)
    public long getDuration(@NonNull TimeUnit timeUnit) {
        //resolve from the duration stored in the PlayableAssetInfo
        final long duration = bundle.getLong(PLAYBACK_METADATA_FIELD_DURATION, 0L);
        // TimeUnit.convert truncates toward zero: a stored 125900 read in SECONDS gives 125. An
        // absent key gives 0.
        return timeUnit.convert(duration, TimeUnit.MILLISECONDS);
    }

    /**
     * Gets the optional ID of the screen that should be navigated to when this PlayableAssetInfo
     * is closed. This field may be null.
     */
    @Nullable
    public String getNavigateOnEndScreenId() {
        return this.bundle.getString(PLAYBACK_SCREEN_ID_TO_NAVIGATE_ON_END);
    }

    /**
     * Gets the optional message to be displayed overlaying this PlayableAssetInfo's
     * media during playback. This field may be null.
     */
    @Nullable
    public String getOverlayMessage() {
        return this.bundle.getString(PLAYBACK_METADATA_FIELD_OVERLAY_MESSAGE);
    }

    /**
     * Gets the optional duration, in milliseconds, of the optional message to be displayed over
     * the media during playback. Defaults to 0.
     */
    @IntRange(from = 0)
    public long getOverlayMessageDurationMillis() {
        // An absent key reads as 0, which getters treat as no overlay duration set.
        return this.bundle.getLong(PLAYBACK_METADATA_FIELD_OVERLAY_MESSAGE_DURATION, 0);
    }

    /**
     * Gets the id of the video ads provider for this asset. This field may be null.
     */
    @Nullable
    public String getVideoAdsProviderId() {
        return bundle.getString(PLAYBACK_INFO_TARGET_VIDEO_ADS_PROVIDER_ID);
    }

    /**
     * Gets the binding that decides if ads are enabled for the given content.
     */
    @Nullable
    public ConditionalBinding getAdsEnabledBinding() {
        return this.bundle.getParcelable(PLAYBACK_INFO_ADS_ENABLED);
    }

    /**
     * Gets if Auth Check is enforced for the media. Defaults to enforced.
     */
    public boolean isAuthCheckEnforced() {
        // An absent key reads as true, so auth checks stay on unless setAuthCheckEnforced(false)
        // was called.
        return this.bundle.getBoolean(PLAYBACK_METADATA_FIELD_ENFORCE_AUTH_CHECK, true);
    }

    /**
     * Gets if this media is to be treated as being live, or recorded.
     */
    public boolean isLive() {
        // An absent key reads as false, so content counts as recorded unless setLive(true) was
        // called.
        return this.bundle.getBoolean(PLAYBACK_METADATA_FIELD_IS_LIVE, false);
    }

    /**
     * Gets if play/pause is allowed for this media. Defaults to enabled
     */
    public boolean isPlayPauseAllowed() {
        // An absent key reads as true, so play and pause stay allowed unless
        // setPlayPauseAllowed(false) was called.
        return this.bundle.getBoolean(PLAYBACK_METADATA_FIELD_ALLOW_PLAY_PAUSE, true);
    }

    /**
     * Gets if seeking is allowed for this media. When unset, defaults to enabled for recorded
     * content and disabled for live content.
     */
    public boolean isSeekingAllowed() {
        // The default is computed on every call from the live flag. With no explicit value, live
        // content gives false and recorded content gives true. An explicit setSeekingAllowed value
        // overrides both.
        return this.bundle.getBoolean(PLAYBACK_METADATA_FIELD_ALLOW_SEEKING, !this.isLive());
    }

    /**
     * This checks if the watch history is enabled for given content.
     */
    public boolean isWatchHistoryAllowed() {
        // An absent key reads as true, so watch history updates stay allowed unless explicitly
        // disabled.
        return this.bundle.getBoolean(PLAYBACK_METADATA_FIELD_ALLOW_WATCH_HISTORY, true);
    }

    /**
     * Gets the next PlayableAssetInfo to be played.
     */
    @Nullable
    public PlayableAssetInfo getNextAsset() {
        // No class loader is set here, so the read uses whichever loader was last set on the
        // bundle by this class's getters or the Parcel constructor.
        return this.bundle.getParcelable(PLAYBACK_NEXT_ASSET);
    }

    /**
     * Gets the next PlaybackAction to be used for playback.
     */
    @Nullable
    public PlaybackAction getNextPlaybackAction() {
        // Returns null when no action was set or when null was passed to setNextPlaybackAction.
        return this.bundle.getParcelable(PLAYBACK_NEXT_PLAYBACK_ACTION);
    }

    /**
     * Gets the source asset for the next PlaybackAction to be used for playback, if one is defined.
     */
    @Nullable
    public CMSAsset getNextPlaybackActionSourceAsset() {
        // Written together with the next playback action, so it is null whenever that action was
        // set with a null source asset.
        return this.bundle.getParcelable(PLAYBACK_NEXT_PLAYBACK_ACTION_SOURCE_ASSET);
    }

    @Nullable
    public Bindable getCustomBindable() {
        // Returns null when setCustomBindable was never called or received null.
        return this.bundle.getParcelable(PLAYBACK_CUSTOM);
    }

    @NonNull
    public Bundle getExtras() {
        // The extras are read with getParcelable, which returns the Bundle stored by buildInternal
        // because Bundle is itself Parcelable.
        Bundle outValue = this.bundle.getParcelable(PLAYBACK_INFO_EXTRAS);

        if (outValue == null) {
            outValue = new Bundle();
            // Storing the new empty Bundle means later calls return this same instance. Changes
            // made to it become part of this object's data and of its parcel.
            this.bundle.putBundle(PLAYBACK_INFO_EXTRAS, outValue);
        }

        return outValue;
    }

    /**
     * Creates an editable instance associated with this PlayableAssetInfo.
     */
    @NonNull
    public PlayableAssetInfoBuilder toBuilder() {
        // The builder starts from a copy of this bundle and this asset. A new instance is produced
        // only when one of the builder's build methods is called.
        return new PlayableAssetInfoBuilder(this);
    }

    /*********************************************************************************************
     * DATA HELPERS
     *********************************************************************************************/

    /**
     * Wrapper class for an image for a PlayableAssetInfo object. Also see the key values used in
     * {@link PlayableAssetInfoBuilder#putAssetImage(int, String)}
     */
    public static final class PlayableAssetImage implements Parcelable {
        @NonNull
        private final WebImage webImage;

        /**
         * Integer key chosen by the caller. putAssetImage uses it to replace an existing image
         * instead of adding a duplicate.
         */
        private final int key;

        /**
         * Private, so instances come only from putAssetImage and from the Parcel constructor.
         */
        private PlayableAssetImage(final int key, @NonNull final WebImage image) {
            this.key = key;
            this.webImage = image;
        }

        public int getKey() {
            return key;
        }

        @SuppressWarnings("WeakerAccess") //must remain publicly visible for Parcelable
        public static final Parcelable.Creator<PlayableAssetImage> CREATOR = new Parcelable.Creator<PlayableAssetImage>() {
            @Override
            @NonNull
            public PlayableAssetImage createFromParcel(@NonNull final Parcel source) {
                return new PlayableAssetImage(source);
            }

            @Override
            @NonNull
            public PlayableAssetImage[] newArray(@IntRange(from = 0) final int size) {
                return new PlayableAssetImage[size];
            }
        };

        /**
         * Reads in the same order writeToParcel writes: the key first, then the WebImage.
         */
        private PlayableAssetImage(@NonNull final Parcel source) {
            this.key = source.readInt();
            // WebImage's class loader is passed so the nested Parcelable can be created.
            this.webImage = source.readParcelable(WebImage.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull final Parcel dest, final int flags) {
            // The order must match the Parcel constructor, or keys and images are read from the
            // wrong positions.
            dest.writeInt(this.key);
            dest.writeParcelable(this.webImage, flags);
        }
    }

    /**
     * Immutable description of one captions track. It holds a location, a format string that
     * getCaptionsOfType maps through CaptionsType.fromString, a language code and an optional
     * label.
     */
    public static final class CaptionsData implements Parcelable {
        @NonNull
        private final Uri uri;
        @NonNull
        private final String format;
        @NonNull
        private final String languageCode;
        @Nullable
        private final String label;

        /**
         * Private, so new instances come only from CaptionsDataBuilder, which has already rejected
         * empty location, format and language code, or from the Parcel constructor.
         */
        private CaptionsData(@NonNull final String location,
                             @NonNull final String format,
                             @NonNull final String languageCode,
                             @Nullable final String label) {
            // Uri.parse accepts any text, so the location is kept as the caller wrote it.
            this.uri = Uri.parse(location);
            this.format = format;
            this.languageCode = languageCode;
            this.label = label;
        }

        @NonNull
        public Uri getUri() {
            return uri;
        }

        @NonNull
        public String getFormat() {
            return format;
        }

        @NonNull
        public String getLanguageCode() {
            return languageCode;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        /**
         * Field order mirrors writeToParcel: uri, format, language code, then label.
         */
        protected CaptionsData(@NonNull final Parcel parcel) {
            this.uri = parcel.readParcelable(Uri.class.getClassLoader());
            this.format = parcel.readString();
            this.languageCode = parcel.readString();
            // The label may be null, and Parcel.writeString and readString carry a null through
            // unchanged.
            this.label = parcel.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
            // Same order as the Parcel constructor. Changing one side alone shifts every later
            // field when unparceling.
            dest.writeParcelable(this.uri, flags);
            dest.writeString(this.format);
            dest.writeString(this.languageCode);
            dest.writeString(this.label);
        }

        public static final Parcelable.Creator<CaptionsData> CREATOR = new Parcelable.Creator<CaptionsData>() {
            @Override
            @NonNull
            public CaptionsData createFromParcel(@NonNull final Parcel source) {
                return new CaptionsData(source);
            }

            @Override
            @NonNull
            public CaptionsData[] newArray(@IntRange(from = 0) final int size) {
                return new CaptionsData[size];
            }
        };

        /**
         * Collects captions fields in any order. buildCaptions enforces a non-empty location,
         * format and language code, while the label stays optional.
         */
        @SuppressWarnings("UnusedReturnValue")
        public static final class CaptionsDataBuilder {
            @Nullable
            private String location;
            @Nullable
            private String format;
            @Nullable
            private String languageCode;
            @Nullable
            private String label;

            @NonNull
            public CaptionsDataBuilder setLocation(@NonNull final String location) {
                this.location = location;
                return this;
            }

            @NonNull
            public CaptionsDataBuilder setFormatType(@NonNull final CaptionsType formatType) {
                // Stores the enum's toString text, which getCaptionsOfType later maps back through
                // CaptionsType.fromString.
                return this.setFormat(formatType.toString());
            }

            @NonNull
            public CaptionsDataBuilder setFormat(@NonNull final String format) {
                this.format = format;
                return this;
            }

            @NonNull
            public CaptionsDataBuilder setLanguageCode(@NonNull final String languageCode) {
                this.languageCode = languageCode;
                return this;
            }

            @NonNull
            public CaptionsDataBuilder setLabel(@NonNull final String label) {
                this.label = label;
                return this;
            }

            @NonNull
            public CaptionsData buildCaptions() {
                // Checks run in field order, so the first missing field is the one reported.
                // TextUtils.isEmpty treats null and an empty string alike.
                if(TextUtils.isEmpty(this.location)) {
                    throw new IllegalStateException("Captions Location cannot be empty");
                }

                if(TextUtils.isEmpty(this.format)) {
                    throw new IllegalStateException("Captions Format cannot be empty");
                }

                if(TextUtils.isEmpty(this.languageCode)) {
                    throw new IllegalStateException("Captions Language Code cannot be empty");
                }

                return new CaptionsData(this.location, this.format, this.languageCode, this.label);
            }
        }
    }

    /**
     * Immutable pairing of a stream uri, its StreamingType and a local flag. getResolvedUri uses
     * the flag to decide whether to call the asset source's resolver.
     */
    public static final class PlayableAssetLocationAndFormat implements Parcelable {
        @NonNull
        private final Uri uri;

        @NonNull
        private final StreamingType streamingType;

        /**
         * True means the uri is used exactly as stored. False means getResolvedUri may pass it
         * through the asset source's resolver.
         */
        private final boolean local;

        public PlayableAssetLocationAndFormat(@NonNull final String uri,
                                              @NonNull final String streamingType,
                                              final boolean local) {

            // Delegates to the Uri constructor after converting both strings, so both construction
            // paths end in the same field assignments.
            this(Uri.parse(uri),
                    DisplayHelper.requireNonNull(StreamingType.fromString(streamingType), "Expected non-null value"),
                    local);
        }

        public PlayableAssetLocationAndFormat(@NonNull final Uri uri,
                                              @NonNull final StreamingType streamingType,
                                              final boolean local) {
            this.uri = uri;
            this.streamingType = streamingType;
            this.local = local;
        }

        @AnyThread
        @NonNull
        public Uri getUri() {
            return this.uri;
        }

        @AnyThread
        @NonNull
        public StreamingType getStreamingType() {
            return this.streamingType;
        }

        @AnyThread
        public boolean isLocal() {
            return this.local;
        }

        @AnyThread
        @NonNull
        public PlayableAssetLocationAndFormat withUri(@NonNull final Uri uri) {
            // Returns this same instance when the uri is unchanged. Otherwise the new instance
            // keeps this streaming type and local flag, which is what setLocationUri relies on.
            if(DisplayHelper.areEqual(this.uri, uri)) {
                return this;
            } else {
                return new PlayableAssetLocationAndFormat(uri, this.streamingType, this.local);
            }
        }

        @AnyThread
        @NonNull
        @Override
        public String toString() {
            return "PlayableAssetLocationAndFormat {" +
                    "uri = [" + this.uri + "]" +
                    ", videoStreamingType = [" + this.streamingType + "]" +
                    ", isLocal = [" + this.local + "]" +
                    "}";
        }

        @SuppressWarnings("WeakerAccess") //must remain publicly visible for Parcelable
        public static final Parcelable.Creator<PlayableAssetLocationAndFormat> CREATOR = new Parcelable.Creator<PlayableAssetLocationAndFormat>() {
            @Override
            @NonNull
            public PlayableAssetLocationAndFormat createFromParcel(@NonNull final Parcel source) {
                // Delegates to the private Parcel constructor, which reads fields in
                // writeToParcel's order.
                return new PlayableAssetLocationAndFormat(source);
            }

            @Override
            @NonNull
            public PlayableAssetLocationAndFormat[] newArray(@IntRange(from = 0) final int length) {
                return new PlayableAssetLocationAndFormat[length];
            }
        };

        private PlayableAssetLocationAndFormat(@NonNull final Parcel source) {
            // Reads in the order writeToParcel writes: the uri, then the streaming type name, then
            // the local flag as an int.
            this.uri = source.readParcelable(Uri.class.getClassLoader());

            // The streaming type travels as its toString text and is mapped back with
            // StreamingType.fromString, so that text must round-trip to the same enum value.
            this.streamingType =
                    DisplayHelper.checkNotNull(StreamingType.fromString(source.readString()));

            // Only 1 means local. writeToParcel writes exactly 1 or 0.
            this.local = source.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull final Parcel dest, final int flags) {
            dest.writeParcelable(this.uri, flags);
            dest.writeString(this.streamingType.toString());
        // The boolean is written as int 1 or 0 to match the comparison in the Parcel constructor.
        dest.writeInt(this.local ? 1 : 0);
        }
    }

    /*********************************************************************************************
     * PARCELABLE CALLBACKS
     *********************************************************************************************/

    @NonNull
    public static final Parcelable.Creator<PlayableAssetInfo> CREATOR = new Parcelable.Creator<PlayableAssetInfo>() {
        @Override
        @NonNull
        public PlayableAssetInfo createFromParcel(@NonNull final Parcel source) {
            // Delegates to the Parcel constructor, which does not call validate, so unparceled
            // instances are never re-checked.
            return new PlayableAssetInfo(source);
        }

        @Override
        @NonNull
        public PlayableAssetInfo[] newArray(@IntRange(from = 0) final int size) {
            return new PlayableAssetInfo[size];
        }
    };

    protected PlayableAssetInfo(@NonNull final Parcel parcel) {
        // All state lives in one Bundle. Passing this class's loader lets the nested Parcelable
        // types from this file be created when values are read.
        this.bundle = parcel.readBundle(PlayableAssetInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Writes only the bundle. Every value inside it, including nested next assets, images,
        // captions and extras, is parceled by the Bundle itself.
        dest.writeBundle(this.bundle);
    }
}
