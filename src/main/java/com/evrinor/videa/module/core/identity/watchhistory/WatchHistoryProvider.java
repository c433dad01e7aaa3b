/*
 * Records how far a user got through on-demand video playback and hands each resulting entry to a
 * subclass for storage. The constructor reads a save frequency, a completion threshold and a bit
 * mask of playback events from the JSON configuration. attachToFragment registers a PlaybackSync
 * on a playback fragment, which turns each playback state change into one of five event codes and
 * passes it to setWatchHistory. That method drops events whose bit is not in the mask, stamps an
 * entry with the clock value and calls the abstract saveEntry. Subclasses report storage results
 * through the notify methods, which post each listener callback to a worker thread;
 * WatchHistoryEntry is parcelable and EntryComparator orders entries by timestamp.
 */
package com.evrinor.videa.module.core.identity.watchhistory;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.config.ConfigBase;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableFilter;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableResolver;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.helpers.Clock;
import com.evrinor.videa.module.core.videoplayers.HistoryAttachable;
import com.evrinor.videa.module.core.videoplayers.PlaybackEvents;
import com.evrinor.videa.module.core.videoplayers.PlaybackFragment;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * WatchHistoryProvider serves as an abstract class base for watch history providers and is a standard
 *      {@link ConfigBase}&lt;{@link JsonObject}&gt;
 */
public abstract class WatchHistoryProvider extends ConfigBase<JsonObject> implements HistoryAttachable
{
    /** The application this provider was created with */
    @NonNull
    private final Application mApplication;

    /** The set of registered listeners */
    @NonNull
    private final Set<WatchHistoryListener> mListeners = new HashSet<>();

    /** Lock object; not used by this class */
    @NonNull
    private final Object mSyncLock = new Object();

    /** Timestamp value; not used by this class */
    private long mLastTimestamp = -1L;

    /** The frequency with which we should save watched content (in exact ms) */
    @IntRange(from = 0)
    private final long mFrequency;

    /** The threshold percent that an user needs to view before the video is considered "Finished" */
    @FloatRange(from = 0, to = 1)
    private final float mCompletionThreshold;

    /** The mask of events to actually record from playback */
    private final int mEventMask;

    /**
     * Reads the configuration eagerly so the final fields are fixed for the provider's life. Any
     * RuntimeException from a missing or mistyped key is rethrown as
     * InvalidConfigurationException; Gson's get returns null for an absent key, so getAsLong then
     * throws.
     */
    protected WatchHistoryProvider(@NonNull final Application inApplication, @NonNull final JsonObject inConfigurationData) throws InvalidConfigurationException
    {
        super(inConfigurationData);

        mApplication = inApplication;

        try
        {
            //required.
            mFrequency = inConfigurationData.get("frequency").getAsLong();

            //find our completion threshold (for checking if the user has "Completed" viewing)
            final float threshold = inConfigurationData.get("completionThreshold").getAsFloat();
            // Bounds are inclusive, so 0 and 1 both pass; a threshold of 0 makes every entry
            // complete.
            if((threshold < 0) || (threshold > 1))
            {
                throw new InvalidConfigurationException("Completion threshold must be in the range [0, 1]");
            }

            mCompletionThreshold = threshold;

            //parse out the masked events to filter for
            int eventMask = 0;
            // The events key is optional; when it is absent or empty the mask stays 0 and only
            // periodic progress updates (event 0) are stored.
            final JsonArray events = JsonUtils.optJsonArray(inConfigurationData, "events");
            if(events != null)
            {
                for (final JsonElement event : events)
                {
                    // Unknown names match no case and are ignored, repeated names just set the
                    // same bit again, and a non-string element throws and ends up as a
                    // configuration error. Example: ["onPause", "onStop"] gives 0x01 | 0x08 =
                    // 0x09.
                    switch (event.getAsString())
                    {
                        case "onStop":
                            //the user has reached some sort of stopping point.
                            eventMask |= 0x08;
                            break;
                        case "onSeek":
                            //the user seeked
                            eventMask |= 0x04;
                            break;
                        case "onResume":
                            //the user resumed from a paused state
                            eventMask |= 0x02;
                            break;
                        case "onPause":
                            //the user paused playback
                            eventMask |= 0x01;
                            break;
                    }
                }
            }

            mEventMask = eventMask;

        }
        catch (final RuntimeException re)
        {
            throw new InvalidConfigurationException(re);
        }
    }

    /**
     * Overrides must call through, or listeners are never told. The base class never calls this
     * itself, so it is up to saveEntry implementations to report a commit.
     */
    @CallSuper
    protected void notifyEntryCommitted(@NonNull final WatchHistoryEntry inEntry)
    {
        Logger.verbose(logTag, "Watch history entry successfully committed: " + inEntry.toString());

        // The listener set is locked only while each callback is posted; the callbacks run later
        // on a worker thread, so a listener cleared by release after posting still receives this
        // notification.
        synchronized (mListeners)
        {
            for(final WatchHistoryListener listener : mListeners)
            {
                HandlerHelper.runOnWorkerThread(new Runnable()
                {
                    @WorkerThread
                    @Override
                    public final void run()
                    {
                        listener.onEntryCommitted(inEntry);
                    }
                });
            }
        }
    }

    /**
     * As with commits, overrides must call through and the base class never calls this itself. The
     * uid is passed on as given, without the empty check that storing applies.
     */
    @CallSuper
    protected void notifyEntryDeleted(@NonNull final String inWatchedAssetUid)
    {
        Logger.debug(logTag, "Watch history entry successfully deleted: " + inWatchedAssetUid);

        synchronized (mListeners)
        {
            for(final WatchHistoryListener listener : mListeners)
            {
                HandlerHelper.runOnWorkerThread(new Runnable()
                {
                    @WorkerThread
                    @Override
                    public final void run()
                    {
                        listener.onEntryDeleted(inWatchedAssetUid);
                    }
                });
            }
        }
    }

    /**
     * Final, unlike the other notify methods, so every subclass's clear goes through this same
     * fan-out; it writes no log line.
     */
    protected final void notifyCleared()
    {
        synchronized (mListeners)
        {
            for(final WatchHistoryListener listener : mListeners)
            {
                HandlerHelper.runOnWorkerThread(new Runnable()
                {
                    @WorkerThread
                    @Override
                    public final void run()
                    {
                        listener.onCleared();
                    }
                });
            }
        }
    }

    /**
     * Backed by a HashSet, so adding a listener already present (by equals) changes nothing and it
     * is still notified once. Iteration order across listeners is unspecified.
     */
    public final void addListener(@NonNull final WatchHistoryListener inListener)
    {
        synchronized (mListeners)
        {
            mListeners.add(inListener);
        }
    }

    public final void removeListener(@NonNull final WatchHistoryListener inListener)
    {
        synchronized (mListeners)
        {
            mListeners.remove(inListener);
        }
    }

    public abstract @NonNull List<String> getWatchHistory(@Nullable final String inGroup, final boolean inCompletedOnly);

    /**
     * Fixed at construction; entries compare their percent done against it in meetsThreshold.
     */
    @FloatRange(from = 0, to = 1)
    public final float getCompletionThreshold()
    {
        return mCompletionThreshold;
    }

    /**
     * Stores an entry if the given event is enabled in the event mask.
     * Events: 0 = periodic progress (always stored), 1 = pause, 2 = resume, 3 = seek, 4 = stop.
     */
    private synchronized void setWatchHistory(final int inEvent, @NonNull final String inWatchedUid, @IntRange(from = 0) final long inDuration, @IntRange(from = 0) final long inPosition, @Nullable final String inGroup)
    {
        // Synchronized on the provider instance, the same lock used by deleteWatchHistory and
        // release, so a store never overlaps a delete or a release. Before initialization the
        // event is dropped with an error log.
        if(!isInitialized())
        {
            Logger.error(logTag, "A request to set watch history was made when this provider was not initialized!");
            return;
        }

        // A null or empty uid is logged and nothing is stored.
        if(TextUtils.isEmpty(inWatchedUid))
        {
            Logger.error(logTag, "Could not set watch history for asset: UID cannot be empty!");
        }
        else
        {
            final boolean shouldStore;

            // Example with mask 0x09: event 1 tests 0x09 & 0x01 = 0x01 and stores, event 3 tests
            // 0x09 & 0x04 = 0 and is dropped, and event 0 stores whatever the mask.
            switch (inEvent)
            {
                case 0:
                {
                    //periodic progress update.
                    shouldStore = true;
                    break;
                }
                case 1:
                {
                    //paused.
                    shouldStore = (mEventMask & 0x01) == 0x01;
                    break;
                }
                case 2:
                {
                    //resumed.
                    shouldStore = (mEventMask & 0x02) == 0x02;
                    break;
                }
                case 3:
                {
                    //seeked.
                    shouldStore = (mEventMask & 0x04) == 0x04;
                    break;
                }
                case 4:
                {
                    //stopped.
                    shouldStore = (mEventMask & 0x08) == 0x08;
                    break;
                }
                default:
                {
                    // The only caller is PlaybackSync.recordEntry, which always passes 0 to 4.
                    throw new RuntimeException("Unhandled state: " + inEvent);
                }
            }

            if(shouldStore)
            {
                // The timestamp is the value of Clock.get().now() when the entry is stored, not a
                // playback position; the entry constructor clamps position into [0, duration].
                final WatchHistoryEntry entry = new WatchHistoryEntry(inWatchedUid, Clock.get().now(), inDuration, inPosition, inGroup);
                saveEntry(entry);
            }
        }
    }

    @Nullable
    public abstract WatchHistoryEntry getEntry(@NonNull final String inWatchedUid);

    /**
     * Shares the instance lock with setWatchHistory and reaches deleteEntry only after
     * initialization. Listeners are not notified here.
     */
    public synchronized final void deleteWatchHistory(@NonNull final String inWatchedUid)
    {
        if(!isInitialized())
        {
            Logger.error(logTag, "A request to delete a watch history entry was made when this provider was not initialized!");
            return;
        }

        deleteEntry(inWatchedUid);
    }

    /**
     * Called from setWatchHistory while the provider's lock is held, only after initialization and
     * only with a non-empty uid.
     */
    protected abstract void saveEntry(@NonNull final WatchHistoryEntry inEntry);

    /**
     * Called from deleteWatchHistory under the same lock, only after initialization; the uid is
     * not checked for emptiness first.
     */
    protected abstract void deleteEntry(@NonNull final String inWatchedUid);

    @CallSuper
    @Override
    public synchronized void release(@NonNull final Application inApplication)
    {
        // The superclass release runs first, then the listeners are dropped so later notify calls
        // reach none of them.
        super.release(inApplication);

        //remove all listeners.
        synchronized (mListeners)
        {
            mListeners.clear();
        }
    }

    @IntRange(from = 0)
    public abstract long getLastWatchedTime(@Nullable final String inGroup, final boolean inCompletedOnly);

    @NonNull
    @WorkerThread
    public abstract BindableResolver createBindableResolver(@NonNull final JsonObject inOptions, @Nullable final BindableFilter inInFilter, @Nullable final BindableFilter inOutFilter) throws InvalidConfigurationException;

    @UiThread
    @Override
    public final <T extends Fragment & PlaybackFragment> void attachToFragment(@NonNull final T inFragment)
    {
        // Before initialization nothing is attached, so this fragment's playback records no
        // history even if the provider initializes later. Each call creates a separate
        // PlaybackSync with its own throttle state.
        if(isInitialized())
        {
            final PlaybackSync playbackSync = new PlaybackSync(inFragment);
            playbackSync.register();
        }
    }

    /**
     * Caches the latest asset, metadata and state seen on one fragment so each state change can
     * become an entry. mLastSaveTimeMs holds the playback position of the last stored play or
     * progress event, with -1 meaning none yet.
     */
    private final class PlaybackSync extends PlaybackEvents.Listener
    {
        @NonNull
        private final PlaybackFragment mFragment;
        private PlayableAssetInfo mAssetInfo;
        private PlaybackStateCompat mLastState;
        private MediaMetadataCompat mLastMetadata;
        private CMSAsset mLastAsset;
        private long mLastSaveTimeMs = -1L;

        private PlaybackSync(@NonNull final PlaybackFragment inFragment)
        {
            mFragment = inFragment;
        }

        @UiThread
        private void register()
        {
            mFragment.addPlaybackListener(this);
        }

        /** Maps a playback state transition onto a watch history event */
        @AnyThread
        private void recordEntry(@NonNull final String inUid, final int inOldState, final int inNewState, @IntRange(from = 0) final long inDuration, @IntRange(from = 0) final long inPosition, @Nullable final String inGroup)
        {
            // Example: PLAYING to PAUSED stores event 1, while a PAUSED to PAUSED update stores
            // nothing, so repeated pause callbacks add no entries. States not listed here store
            // nothing.
            switch (inNewState)
            {
                case PlaybackStateCompat.STATE_STOPPED:
                {
                    //actually "ended".
                    WatchHistoryProvider.this.setWatchHistory(4, inUid, inDuration, inPosition, inGroup);
                    break;
                }
                case PlaybackStateCompat.STATE_PAUSED:
                {
                    if(inOldState != PlaybackStateCompat.STATE_PAUSED)
                    {
                        WatchHistoryProvider.this.setWatchHistory(1, inUid, inDuration, inPosition, inGroup);
                    }
                    break;
                }
                case PlaybackStateCompat.STATE_PLAYING:
                {
                    // Throttles by playback position, not elapsed time: with frequency 30000 and a
                    // last save at 60000, position 75000 is skipped and 90000 is stored and
                    // becomes the new mark. A resume inside that window is skipped too, and after
                    // a backward jump nothing is stored until the position passes the old mark
                    // plus the frequency.
                    if((mLastSaveTimeMs != -1L) && (inPosition < (mLastSaveTimeMs + mFrequency)))
                    {
                        break;
                    }

                    // In effect this tests only whether the previous state was PLAYING. Continuing
                    // playback is event 0, stored whatever the mask; coming from any other state,
                    // including none, counts as a resume.
                    if((inOldState != PlaybackStateCompat.STATE_NONE) && (inOldState == PlaybackStateCompat.STATE_PLAYING))
                    {
                        //still playing; periodic progress update.
                        WatchHistoryProvider.this.setWatchHistory(0, inUid, inDuration, inPosition, inGroup);
                    }
                    else
                    {
                        //playback (re)started.
                        WatchHistoryProvider.this.setWatchHistory(2, inUid, inDuration, inPosition, inGroup);
                    }

                    // Updated even when the mask drops the resume event, so the throttle window
                    // restarts from this position either way.
                    mLastSaveTimeMs = inPosition;
                    break;
                }
                case PlaybackStateCompat.STATE_FAST_FORWARDING:
                case PlaybackStateCompat.STATE_REWINDING:
                {
                    //seek.
                    WatchHistoryProvider.this.setWatchHistory(3, inUid, inDuration, inPosition, inGroup);
                    break;
                }
            }
        }

        @UiThread
        @Override
        public final void onAssetChanged(@Nullable final PlayableAssetInfo inAssetInfo)
        {
            // The asset is cached separately so its subtitle can serve as the entry group; a null
            // info makes later state changes log and store nothing.
            mAssetInfo = inAssetInfo;
            mLastAsset = (inAssetInfo != null) ? inAssetInfo.getAsset() : null;
        }

        /**
         * The group passed to recordEntry is the cached asset's subtitle, or null when no asset is
         * cached.
         */
        @UiThread
        @Override
        public final void onPlaybackStateChanged(@Nullable final PlaybackStateCompat inOldPlaybackState, @NonNull final PlaybackStateCompat inNewPlaybackState)
        {
            // Saved before the checks below so onAssetUnloaded can replay it as a stop even when
            // this change itself was not recorded.
            mLastState = inNewPlaybackState;

            final PlayableAssetInfo assetInfo = mAssetInfo;
            if(assetInfo == null)
            {
                Logger.warn(logTag, "Playback state sync with no asset information; cannot send watch history result.");
                return;
            }

            // The checks run in order (no asset info, history disallowed, live asset), and any of
            // them ends the call without storing.
            if(!assetInfo.isWatchHistoryAllowed())
            {
                Logger.verbose(logTag, "Watch History is not enabled for this asset: " + mAssetInfo);
                return;
            }

            if(assetInfo.isLive())
            {
                Logger.verbose(logTag, "Not setting watch history for live asset.");
                return;
            }

            //Step 1.  Get our unique identifier for the asset
            final String uid = assetInfo.getAssetId();
            if(TextUtils.isEmpty(uid))
            {
                Logger.verbose(logTag, "Cannot set watch history entry without a valid UID: " + assetInfo);
                return;
            }

            //Step 1a.  Get our duration (first from asset metadata, but then from
            //playback state extras).
            final MediaMetadataCompat metadata = mLastMetadata;
            // With no metadata yet, the duration starts at 0. If it is still 0 at the end, the
            // entry clamps position to 0 and percent done is 0.
            long newDurationMs = (metadata != null) ? metadata.c(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;

            //Step 1b.  Get our position (is there a more accurate one?)
            final long newPositionMs;
            final Bundle extras = inNewPlaybackState.g();
            if(extras != null)
            {
                // Values in the state's extras under these keys take precedence over the fallbacks
                // from b() and the metadata, and both are floored at 0. Without extras the
                // position goes on unclamped, and WatchHistoryEntry clamps it.
                newPositionMs = Math.max(0, extras.getLong("WatchHistoryProvider.PLAYBACK_STATE_EXTRA_EXACT_POSITION", inNewPlaybackState.b()));
                newDurationMs = Math.max(0, extras.getLong("WatchHistoryProvider.PLAYBACK_STATE_EXTRA_EXACT_DURATION", newDurationMs));
            }
            else
            {
                newPositionMs = inNewPlaybackState.b();
            }

            //Step 2.  Act based on the new state.
            recordEntry(
                    uid,
                    (inOldPlaybackState != null) ? inOldPlaybackState.a() : PlaybackStateCompat.STATE_NONE,
                    inNewPlaybackState.a(),
                    newDurationMs,
                    newPositionMs,
                    (mLastAsset != null) ? mLastAsset.getSubtitle() : null
            );
        }

        @UiThread
        @Override
        public final void onMetadataChanged(@Nullable final MediaMetadataCompat inOldMetadata, @NonNull final MediaMetadataCompat inNewMetadata)
        {
            // Only cached; it takes effect at the next state change.
            mLastMetadata = inNewMetadata;
        }

        @UiThread
        @Override
        public final void onAssetUnloaded(@Nullable final PlayableAssetInfo inOldAssetInfo)
        {
            // Replays the last state as STOPPED through onPlaybackStateChanged so that an unload
            // can store event 4. This must run before the fields below are cleared, because that
            // method needs the cached asset info.
            final PlaybackStateCompat lastState = mLastState;
            if(lastState != null)
            {
                onPlaybackStateChanged(lastState,
                        new PlaybackStateCompat.Builder(lastState)
                                .setState(PlaybackStateCompat.STATE_STOPPED, lastState.b(), mLastState.e())
                                .build()
                );
                // The replay stored the synthesized stop state in mLastState; clearing it keeps a
                // second unload from recording another stop.
                mLastState = null;
            }

            mAssetInfo = null;
            mLastAsset = null;
            mLastMetadata = null;
            // Reset so the first play of the next asset stores without throttling.
            mLastSaveTimeMs = -1L;
        }

        @UiThread
        @Override
        public final void unregister()
        {
            // The only way a PlaybackSync detaches; nothing in this class calls it.
            mFragment.removePlaybackListener(this);
        }

    }

    public static final class WatchHistoryEntry implements Parcelable
    {
        @NonNull
        private static final String TAG = Logger.createTag(WatchHistoryEntry.class);

        /** The Uid Of The Entry */
        @NonNull
        private final String mUid;

        /** The Timestamp of The Entry */
        @IntRange(from = 0)
        private final long mTimestampOfEntry;

        /** The time the user has listened to in this asset (in ms). */
        @IntRange(from = 0)
        private final long mPositionMs;

        /** The duration of the asset (in ms) */
        @IntRange(from = 0)
        private final long mAssetDurationMs;

        /** The percent done [0, 1.0] */
        @FloatRange(from = 0, to = 1)
        private final float mPercentDone;

        /** The group this entry belongs to, if applicable */
        @Nullable
        private final String mGroup;

        /**
         * Position is clamped into [0, duration]: with duration 1000, a position of 1200 becomes
         * 1000 and -5 becomes 0, each with a warning. With duration 0 any position becomes 0 and
         * percent done is 0, which avoids dividing by zero.
         */
        public WatchHistoryEntry(@NonNull final String inUid, @IntRange(from = 0) long inTimestampOfEntry, @IntRange(from = 0) long inAssetDurationMs, @IntRange(from = 0) long inWatchedDurationMs, @Nullable String inGroup)
        {
            mUid = inUid;
            mTimestampOfEntry = inTimestampOfEntry;
            mAssetDurationMs = inAssetDurationMs;

            if((inWatchedDurationMs >= 0) && (inWatchedDurationMs <= inAssetDurationMs))
            {
                mPositionMs = inWatchedDurationMs;
            }
            else
            {
                mPositionMs = Math.min(inAssetDurationMs, Math.max(0, inWatchedDurationMs));
                Logger.warn(TAG, "Position value is beyond the expected range of [0, Duration]; limiting value: [" +
                               inWatchedDurationMs + " -> " + mPositionMs + "]");
            }

            // The division is done in double and clamped to [0, 1] before narrowing; position 450
            // of 1000 gives 0.45.
            mPercentDone = (mAssetDurationMs > 0) ? (float)Math.max(0, Math.min(1, (double) mPositionMs / mAssetDurationMs)) : 0;
            mGroup = inGroup;
        }

        @NonNull
        public final String getUid()
        {
            return mUid;
        }

        @IntRange(from = 0)
        public final long getTimestamp()
        {
            return mTimestampOfEntry;
        }

        @IntRange(from = 0)
        public final long getDuration()
        {
            return mAssetDurationMs;
        }

        @IntRange(from = 0)
        public final long getPosition()
        {
            return mPositionMs;
        }

        @FloatRange(from = 0, to = 1)
        public final float getPercentDone()
        {
            return mPercentDone;
        }

        @Nullable
        public final String getGroup()
        {
            return mGroup;
        }

        @AnyThread
        public final boolean isCompleteFor(@Nullable final WatchHistoryProvider inHistory)
        {
            // A null provider is never complete.
            return (inHistory != null) && meetsThreshold(inHistory, this);
        }

        @AnyThread
        private static boolean meetsThreshold(@NonNull final WatchHistoryProvider inHistory, @NonNull final WatchHistoryEntry inEntry)
        {
            // A tiny margin below the threshold absorbs float rounding, so a percent meant to
            // equal the threshold, such as 0.9 against 0.9, still counts as complete.
            return inEntry.getPercentDone() >= (inHistory.getCompletionThreshold() - 0.0000001F);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, which matches the
         * public constructor's parameter order. The constructor then clamps position again and
         * recomputes percent done, which is why percent done is never parceled.
         */
        private WatchHistoryEntry(@NonNull final Parcel in)
        {
            this(
                    in.readString(),
                    in.readLong(),
                    in.readLong(),
                    in.readLong(),
                    in.readString()
            );
        }

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            dest.writeString(mUid);
            dest.writeLong(mTimestampOfEntry);
            dest.writeLong(mAssetDurationMs);
            dest.writeLong(mPositionMs);
            dest.writeString(mGroup);
        }

        /**
         * Android's Parcelable contract needs this static creator to rebuild entries from a
         * Parcel.
         */
        @NonNull
        public static final Creator<WatchHistoryEntry> CREATOR = new Creator<WatchHistoryEntry>()
        {
            @NonNull
            @Override
            public WatchHistoryEntry createFromParcel(@NonNull final Parcel in)
            {
                return new WatchHistoryEntry(in);
            }

            @NonNull
            @Override
            public WatchHistoryEntry[] newArray(@IntRange(from = 0) final int size)
            {
                return new WatchHistoryEntry[size];
            }
        };

        @NonNull
        @Override
        public final String toString()
        {
            // This text is what notifyEntryCommitted logs.
            return "mUid=" + mUid +
                   ", mTimestampOfEntry=" + mTimestampOfEntry +
                   ", mPositionMs=" + mPositionMs +
                   ", mAssetDurationMs=" + mAssetDurationMs +
                   ", mPercentDone=" + mPercentDone +
                   ", mGroup=" + mGroup;
        }
    }

    /**
     * Orders entries by timestamp, oldest first, or newest first when reversed.
     */
    public static final class EntryComparator implements Comparator<WatchHistoryEntry>
    {
        private final boolean mReversed;

        public EntryComparator()
        {
            this(false);
        }

        public EntryComparator(final boolean inReversed)
        {
            mReversed = inReversed;
        }

        public final int compareTimestamps(@Nullable final WatchHistoryEntry inLeft, @Nullable final WatchHistoryEntry inRight)
        {
            // If either side is null, the pair compares as equal.
            if((inLeft != null) && (inRight != null))
            {
                return mReversed
                        ? Long.compare(inRight.getTimestamp(), inLeft.getTimestamp())
                        : Long.compare(inLeft.getTimestamp(), inRight.getTimestamp());
            }

            return 0;
        }

        @Override
        public final int compare(@Nullable final WatchHistoryEntry inLeft, @Nullable final WatchHistoryEntry inRight)
        {
            return compareTimestamps(inLeft, inRight);
        }
    }

    /**
     * The notify methods post each callback separately to a worker thread, so implementations run
     * off the UI thread and may see callbacks after release has cleared the set.
     */
    public static interface WatchHistoryListener
    {
        @WorkerThread
        void onEntryCommitted(@NonNull final WatchHistoryEntry inEntry);

        @WorkerThread
        void onEntryDeleted(@NonNull final String inUid);

        @WorkerThread
        void onCleared();
    }
}
