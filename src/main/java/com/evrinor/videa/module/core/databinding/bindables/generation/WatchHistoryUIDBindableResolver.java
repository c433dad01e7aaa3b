/*
 * Supplies UIDBindableResolver with uids read from the configured WatchHistoryProvider, optionally
 * limited to a group that is bound per request. It always asks the base class to reorder fetched
 * assets to the watch-history uid order. Both constructors look up the provider from ConfigManager
 * and fail when none is configured. Only the group is written to a Parcel; the provider is looked
 * up again when the resolver is read back.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.identity.watchhistory.WatchHistoryProvider;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A concrete implementation of the {@link UIDBindableResolver} that is responsible for generating resolved bindables, generating them by fetching the list of uids from the watch history for a given group.
 */
public final class WatchHistoryUIDBindableResolver extends UIDBindableResolver
{
    // -------------- ---------------
    // Parcelable implementation

    @NonNull
    public static final Parcelable.Creator<WatchHistoryUIDBindableResolver> CREATOR = new Creator<WatchHistoryUIDBindableResolver>()
    {
        // -------------- ---------------
        // Creator implementation

        @NonNull
        @Override
        public WatchHistoryUIDBindableResolver createFromParcel(@NonNull final Parcel source)
        {
            // Rebuilds through the private parcel constructor, which throws if no watch history
            // provider is configured at read time.
            return createResolver(source);
        }

        @NonNull
        @Override
        public WatchHistoryUIDBindableResolver[] newArray(@IntRange(from = 0) final int size)
        {
            return createResolverArray(size);
        }

        // -------------- ---------------
        // Private Methods

        @NonNull
        private WatchHistoryUIDBindableResolver createResolver(@NonNull final Parcel parcel)
        {
            // Parent state is read first and the group second, matching writeToParcel.
            return new WatchHistoryUIDBindableResolver(parcel);
        }

        @NonNull
        private WatchHistoryUIDBindableResolver[] createResolverArray(final int size)
        {
            return new WatchHistoryUIDBindableResolver[size];
        }
    };

    // -------------- ---------------
    // Fields

    /**
     * The group identifier to pull from on app.watchHistory
     */
    @Nullable
    private final String group;

    /**
     * A pointer to the watchHistoryProvider
     */
    @NonNull
    private final WatchHistoryProvider watchHistoryProvider;

    // -------------- ---------------
    // C'tors

    @WorkerThread
    public WatchHistoryUIDBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter filter, @Nullable final BindableFilter rangeFilter) throws InvalidConfigurationException
    {
        // The parent parses link and range before the provider check, so a bad link is reported
        // before a missing provider.
        super(jsonObject, filter, rangeFilter);
        WatchHistoryProvider watchHistoryProvider = ConfigManager.getInstance().getWatchHistoryProvider();

        if(watchHistoryProvider == null)
        {
            throw new InvalidConfigurationException("Missing a configured watch history provider");
        }

        this.watchHistoryProvider = watchHistoryProvider;
        // The group is optional; when it is null, loadUids passes null to the provider instead of
        // a bound group.
        this.group = JsonUtils.getString(jsonObject, "group");
    }

    // -------------- ---------------
    // BindableResolver implementation

    @CallSuper
    @CheckResult
    @NonNull
    @Override
    public final String[] getDependencies()
    {
        // Declares the watch history data key as a dependency in addition to the parent's link.
        return ArrayUtils.concat(super.getDependencies(), new String[]{"app.watchHistory"});
    }

    // -------------- --------------- ---------------
    // UIDBindableResolver implementation

    @NonNull
    @WorkerThread
    @Override
    protected final List<String> loadUids(@NonNull final DataBinder binder)
    {
        // The group expression is bound through the shared DataBinder on every resolve, so it can
        // depend on the current action and holder.
        return this.watchHistoryProvider.getWatchedUids(this.group != null ? binder.bind(this.group) : null, true);
    }

    // -------------- --------------- ---------------
    // UIDBindableResolver implementation

    @Override
    protected final boolean isOrderedByUid()
    {
        // Fetched assets are always put back into the order the watch history returns.
        return true;
    }

    // -------------- --------------- ---------------
    // Parcelable implementation
    private WatchHistoryUIDBindableResolver(@NonNull final Parcel parcel)
    {
        // The parent constructor consumes its own fields first, so the group must be read after
        // it.
        super(parcel);
        this.group = parcel.readString();

        final WatchHistoryProvider watchHistoryProvider = ConfigManager.getInstance().getWatchHistoryProvider();

        if(watchHistoryProvider == null)
        {
            // An unchecked exception is used here because a Parcel constructor cannot declare
            // InvalidConfigurationException.
            throw new RuntimeException("Missing a configured watch history provider");
        }

        this.watchHistoryProvider = watchHistoryProvider;
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        // Only the group is written; the provider is never parcelled.
        dest.writeString(this.group);
    }

    @Override
    public final int describeContents()
    {
        // Reports no special contents for the Parcel.
        return 0;
    }
}
