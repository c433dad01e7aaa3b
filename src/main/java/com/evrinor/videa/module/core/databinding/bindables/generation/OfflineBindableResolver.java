/*
 * Lists the bindables that OfflineManager holds as downloaded, optionally narrowed to the group
 * named in the JSON group field. The dependency list is fixed to app.local.offline rather than
 * read from the JSON. Each page is a fresh copy of the downloaded list, and no page at all is
 * returned when nothing is downloaded. Only the group is parcelled beyond the base data.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.storage.local.offline.OfflineManager;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

/**
 * A {@link BindableResolver} implementation that retrieves the {@link Bindable} assets downloaded by the user. They are provided from the
 * {@link OfflineManager} instance.
 *
 * Expected configuration:
 * <pre>
 *      {
 *          ...
 *          "group":"group" [OPTIONAL]
 *          ...
 *      }
 * </pre>
 */
public final class OfflineBindableResolver extends BaseBindableResolver
{
    @NonNull
    public static final Creator<OfflineBindableResolver> CREATOR = new Creator<OfflineBindableResolver>()
    {
        @Override
        @NonNull
        public OfflineBindableResolver createFromParcel(@NonNull final Parcel source) { return fromParcel(source); }

        @Override
        @NonNull
        public OfflineBindableResolver[] newArray(@IntRange(from = 0) final int size) { return arrayOf(size); }
    };

    /**
     * Null when the JSON has no group field; passed to OfflineManager unchanged.
     */
    @Nullable private final String group;

    /**
     * Creates a new {@link OfflineBindableResolver} for downloaded assets. An optional group may be specified in the {@code group} field in the
     * provided {@link JsonObject}.
     *
     * @param jsonObject The {@link JsonObject} that encapsulates this data object configuration.
     * @param tag        An optional {@link BindableFilter} passed on to the base resolver.
     * @param filter     An optional {@link BindableFilter} passed on to the base resolver.
     */
    @WorkerThread
    public OfflineBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter tag, @Nullable final BindableFilter filter)
    {
        // The single dependency is fixed; the JSON is not scanned for expressions.
        super(tag, filter, new String[]{"app.local.offline"});

        this.group = JsonUtils.optString(jsonObject, "group");
    }

    /** {@inheritDoc} **/
    @Nullable
    @WorkerThread
    @Override
    protected Result resolvePage(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable previousPage, @Nullable final List<ResolverCallback> callbacks)
    {
        // OfflineManager is queried on every resolve, so each page reflects the downloads at that
        // moment.
        final List<Bindable> downloaded = OfflineManager.getInstance().getDownloadedBindables(this.group);

        // Null and empty lists are both treated as having no downloads.
        if(downloaded != null && !downloaded.isEmpty())
        {
            // Copied into a new LinkedList so the page does not share the list object
            // OfflineManager returned.
            return new ResolvedBindables(new LinkedList<>(downloaded), action, previousPage, callbacks);
        }
        else
        {
            // Returns null rather than an empty page when nothing is downloaded.
            return null;
        }
    }

    /** {@inheritDoc} **/
    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(this.group);
    }

    /** {@inheritDoc} **/
    @Override
    public final boolean isNested()
    {
        // Results form a flat list, not nested pages.
        return false;
    }

    /** {@inheritDoc} **/
    @Override
    public final int describeContents()
    {
        return 0;
    }

    /**
     * Constructor method for {@link Creator}.
     *
     * @param parcel {@link Parcel}.
     */
    private OfflineBindableResolver(@NonNull final Parcel parcel)
    {
        super(parcel);

        // Read after the base data, in the order writeToParcel writes it.
        this.group = parcel.readString();
    }

    /**
     * From parcel.
     *
     * @param parcel {@link Parcel}.
     *
     * @return {@link OfflineBindableResolver}.
     */
    @NonNull
    private static OfflineBindableResolver fromParcel(@NonNull final Parcel parcel) { return new OfflineBindableResolver(parcel); }

    /**
     * Array of.
     *
     * @param size Size of array.
     *
     * @return Array.
     */
    @NonNull
    private static OfflineBindableResolver[] arrayOf(@IntRange(from = 0) final int size) { return new OfflineBindableResolver[size]; }
}
