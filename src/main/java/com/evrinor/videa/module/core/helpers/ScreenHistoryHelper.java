/*
 * Keeps a single process-wide history of visited screens, newest first, and notifies listeners of
 * each newly recorded entry. addScreen builds an entry from a ScreenContainer. Under the instance
 * lock, addEntry drops the entry if it equals the most recent one; otherwise it stores it, trims
 * the history to its size limit and queues it for broadcast. The dispatcher task, not addEntry
 * itself, later drains that queue and calls every listener for each entry.
 */
package com.evrinor.videa.module.core.helpers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.DelayedTask;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.videa.module.core.components.containers.screen.ScreenContainer;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public final class ScreenHistoryHelper
{
    // Statics
    @NonNull
    private static final String TAG = Logger.getTag(ScreenHistoryHelper.class);

    private ScreenHistoryHelper()
    {
    }

    @AnyThread
    @NonNull
    public static ScreenHistoryHelper getInstance()
    {
        // The holder class loads only on the first call, so the instance is created lazily, and
        // the JVM's class initialization makes that creation thread-safe.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Indicates something that wants to receive broadcasts as new entries are added to the screen
     * history.
     */
    public interface ScreenHistoryListener
    {
        /**
         * Callback for when a new entry has been added to the screen history.
         *
         * @param newEntry  The entry that has been added. Should never be null.
         */
        @WorkerThread
        void onHistoryChanged(@NonNull ScreenHistoryEntry newEntry);
    }

    // Models
    /**
     * A representation of a single entry in the screen history, made of the screen ID, the screen
     * name and the active bindable. All three are compared for equality.
     */
    public static final class ScreenHistoryEntry implements Parcelable
    {
        /// PARCELABLE IMPLEMENTATION
        public static final Creator<ScreenHistoryEntry> CREATOR = new Creator<ScreenHistoryEntry>()
        {
            @Override
            @NonNull
            public ScreenHistoryEntry createFromParcel(@NonNull Parcel in)
            {
                // Delegates to the private Parcel constructor, which reads the fields in the order
                // writeToParcel wrote them.
                return new ScreenHistoryEntry(in);
            }

            @Override
            @NonNull
            public ScreenHistoryEntry[] newArray(@IntRange(from = 0L) int size)
            {
                return new ScreenHistoryEntry[size];
            }
        };

        @NonNull
        private final String screenId;
        @NonNull
        private final String screenName;
        @Nullable
        private final Bindable bindable;

        /**
         * Creates a screen history entry from the given container.
         *
         * @param container The container to derive from. Cannot be null.
         */
        private ScreenHistoryEntry(@NonNull ScreenContainer container)
        {
            // Captures the container's id, name and bindable reference as they are when addScreen
            // is called.
            this(container.getScreenId(), container.getScreenName(), container.getBindable());
        }

        private ScreenHistoryEntry(@NonNull String screenId, @NonNull String screenName, @Nullable Bindable bindable)
        {
            this.screenId = screenId;
            this.screenName = screenName;
            this.bindable = bindable;
        }

        // OBJECT IMPLEMENTATION
        @Override
        @AnyThread
        @NonNull
        public final String toString()
        {
            String result = Logger.getObjectName(this, "@" + Integer.toHexString(this.hashCode()), 0);
            result += ": [mScreenId=" + this.screenId + "]";
            result += ", [mScreenName=" + this.screenName + "]";
            result += ", [mScreenBindable=" + this.bindable + "]";

            return result;
        }

        @Override
        @AnyThread
        public final boolean equals(@Nullable Object o)
        {
            if (o instanceof ScreenHistoryEntry)
            {
                ScreenHistoryEntry other = (ScreenHistoryEntry)o;
                // TextUtils.equals treats two nulls as equal, and the bindable comparison is left
                // to DisplayHelper.areEqual. addEntry relies on this to reject an entry matching
                // the current head, such as the same screen and bindable recorded twice in a row.
                return TextUtils.equals(this.screenId, other.screenId) && TextUtils.equals(this.screenName, other.screenName) && DisplayHelper.areEqual(this.bindable, other.bindable);
            }
            return false;
        }

        // PARCELABLE IMPLEMENTATION
        // Constructor used by CREATOR.createFromParcel().
        private ScreenHistoryEntry(@NonNull Parcel in)
        {
            // Must read in exactly the order writeToParcel writes: id, name, then bindable.
            // Reordering either side shifts every later field. The Bindable class loader is passed
            // so that the concrete bindable type can be instantiated.
            this.screenId = in.readString();
            this.screenName = in.readString();
            this.bindable = in.readParcelable(Bindable.class.getClassLoader());
        }

        @Override
        public final int describeContents()
        {
            return 0; // nothing special with this parcel
        }

        @Override
        public final void writeToParcel(@NonNull Parcel dest, int flags)
        {
            dest.writeString(this.screenId);
            dest.writeString(this.screenName);
            dest.writeParcelable(this.bindable, flags);
        }
    }

    private static final class InstanceHolder
    {
        @NonNull
        public static final ScreenHistoryHelper INSTANCE = new ScreenHistoryHelper();

        private InstanceHolder()
        {
        }
    }

    // Members
    @NonNull
    private final Set<ScreenHistoryListener> listeners = new HashSet<>();

    /**
     * A thread-safe queue between addEntry, which appends while holding the instance lock, and the
     * dispatcher, which polls from the head without that lock. Entries are therefore broadcast in
     * the order they were added.
     */
    @NonNull
    private final BlockingQueue<ScreenHistoryEntry> pendingEntries = new LinkedBlockingDeque<>();
    /**
     * Configured with a 500 ms delay. Each run drains every queued entry, so several entries added
     * in quick succession can be delivered in a single run.
     */
    @NonNull
    private final DelayedTask dispatcher = new DelayedTask(new Runnable() {
        @Override
        @WorkerThread
        public final void run() {
            ScreenHistoryEntry entry;

            while ((entry = pendingEntries.poll()) != null)
            {
                Runnable[] tasks;

                // The listener set is copied into tasks while locked, and the tasks run after the
                // lock is released, so a callback that changes the set does not disturb the
                // iteration.
                synchronized (listeners)
                {
                    tasks = new Runnable[listeners.size()];

                    int i = 0;
                    for (final ScreenHistoryListener l : listeners)
                    {
                        // entry is reassigned by the outer loop, so each task captures a final
                        // copy.
                        final ScreenHistoryEntry finalEntry = entry;

                        tasks[i++] = new Runnable()
                        {
                            @Override
                            @WorkerThread
                            public final void run()
                            {
                                l.onHistoryChanged(finalEntry);
                            }
                        };
                    }
                }

                try
                {
                    // Waits for all listeners before moving on to the next entry. A failure is
                    // logged and the loop continues, so one failed broadcast does not stop later
                    // entries.
                    HandlerHelper.runAllAndWait(tasks);
                }
                catch (HandlerHelper.TaskException e)
                {
                    Logger.e(TAG, "Failed to broadcast screen history update: " + entry, e);
                }
            }
        }
    }, 500, TimeUnit.MILLISECONDS);

    @NonNull
    private final LinkedList<ScreenHistoryEntry> history = new LinkedList<>();
    /**
     * Starts at 100. When a 101st distinct entry is added, the oldest entry, at the tail, is
     * removed.
     */
    @IntRange(from = 0L)
    private int maxHistorySize = 100;

    private boolean enabled = true;

    // Logic
    @AnyThread
    public final boolean addScreen(@NonNull ScreenContainer container)
    {
        return this.addEntry(new ScreenHistoryEntry(container));
    }

    @AnyThread
    private synchronized boolean addEntry(@NonNull ScreenHistoryEntry newEntry)
    {
        // While disabled, nothing is recorded or broadcast, and addEntry returns false.
        if (!this.enabled)
        {
            return false;
        }

        // peekFirst returns null on an empty history, and equals returns false for null, so the
        // first entry is always accepted.
        if (!newEntry.equals(this.history.peekFirst()))
        {
            this.history.addFirst(newEntry);
            this.pendingEntries.add(newEntry);

            // Only one entry is added per call, so removing one tail entry is enough to restore
            // the limit.
            if (this.history.size() > this.maxHistorySize)
            {
                this.history.pollLast();
            }

            // Scheduled for every accepted entry. The history list is already updated before any
            // listener hears of the entry.
            this.dispatcher.schedule();

            return true;
        }
        else
        {
            return false;
        }
    }
}
