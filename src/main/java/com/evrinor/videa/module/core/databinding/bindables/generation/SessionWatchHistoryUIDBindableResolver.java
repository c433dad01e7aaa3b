/*
 * Resolves items by UID, where the UIDs come from the session's watch history through
 * WatchHistoryManager rather than from configuration. An optional "delimiter" read from the JSON
 * replaces the superclass delimiter when present. The watch history session key is added to the
 * dependencies. isOrderedByUid reports true. The delimiter is parcelled after the superclass
 * state.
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
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.identity.watchhistory.WatchHistoryManager;
import com.google.gson.JsonObject;

import java.util.List;

public final class SessionWatchHistoryUIDBindableResolver extends UIDBindableResolver
{
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SessionWatchHistoryUIDBindableResolver> CREATOR = new Parcelable.Creator<SessionWatchHistoryUIDBindableResolver>()
    {
        @Override
        public SessionWatchHistoryUIDBindableResolver createFromParcel(Parcel in)
        {
            return new SessionWatchHistoryUIDBindableResolver(in);
        }

        @Override
        public SessionWatchHistoryUIDBindableResolver[] newArray(@IntRange(from = 0) int size)
        {
            return new SessionWatchHistoryUIDBindableResolver[size];
        }
    };

    @Nullable
    private final String delimiter;

    @WorkerThread
    public SessionWatchHistoryUIDBindableResolver(@NonNull final JsonObject data, @Nullable final BindableFilter nodeFilter, @Nullable final BindableFilter preloadConditionTranslator) throws InvalidConfigurationException
    {
        super(data, nodeFilter, preloadConditionTranslator);
        // The field stays null when the JSON gives no delimiter; getUidDelimiter then defers to
        // the superclass.
        this.delimiter = JsonUtils.getString(data, "delimiter");
    }

    @CheckResult
    @NonNull
    @Override
    @CallSuper
    public final String[] getDependencies()
    {
        // Adds the current session key from WatchHistoryManager as one more dependency alongside
        // those of the superclass.
        return ArrayUtils.merge(super.getDependencies(), new String[][]{{WatchHistoryManager.getSessionKey()}});
    }

    @Override
    protected final boolean isOrderedByUid()
    {
        return true;
    }

    @Nullable
    @Override
    protected final String getUidDelimiter()
    {
        // A configured delimiter takes precedence. Otherwise the superclass value is returned, and
        // that value may itself be null.
        return (this.delimiter != null ? this.delimiter : super.getUidDelimiter());
    }

    @NonNull
    @WorkerThread
    @Override
    protected final List<String> loadUids(@NonNull final DataBinder dataBinder)
    {
        // The DataBinder is not used. The UIDs are read from the WatchHistoryManager instance each
        // time this is called, so every load reflects the history at that moment.
        return WatchHistoryManager.getInstance().getUids();
    }

    private SessionWatchHistoryUIDBindableResolver(@NonNull Parcel in)
    {
        super(in);
        // A null delimiter round-trips as null through writeString and readString. The read order
        // must mirror writeToParcel.
        this.delimiter = in.readString();
    }

    @Override
    @CallSuper
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.delimiter);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }
}
