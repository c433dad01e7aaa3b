/*
 * Produces bindables by binding a configured data path against the current action and previous
 * page, then giving the resulting string to the CMS provider's parser. The provider defaults to
 * the JSON provider unless the provider field names another. The data path also serves as a
 * dependency, appended to the base resolver's list, and is parcelled after the collection data.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A {@link CollectionBindableResolver} subclass that resolves the data bound at a configured
 * path and lets its CMS provider turn that data into {@link Bindable}s.
 */
public final class NestedModelBindableResolver extends CollectionBindableResolver
{
    @NonNull
    public static final Creator<NestedModelBindableResolver> CREATOR = new Creator<NestedModelBindableResolver>()
    {
        @NonNull
        @Override
        public NestedModelBindableResolver createFromParcel(@NonNull final Parcel source) { return NestedModelBindableResolver.fromParcel(source); }

        @NonNull
        @Override
        public NestedModelBindableResolver[] newArray(@IntRange(from = 0) final int size) { return NestedModelBindableResolver.arrayOf(size); }
    };

    /**
     * A one-element array so it can be passed straight to ArrayUtils.concat as this resolver's
     * extra dependency; the array is final, but each constructor fills its single slot.
     */
    @NonNull
    @Size(1)
    private final String dataPath[] = new String[1];

    /**
     * Parcel function.
     *
     * @param parcel On create from parcel.
     * @return A nested model resolver.
     */
    @NonNull
    private static NestedModelBindableResolver fromParcel(@NonNull final Parcel parcel) { return new NestedModelBindableResolver(parcel); }

    /**
     * Array of.
     *
     * @param size Size of array.
     *
     * @return Array of nested models.
     */
    @NonNull
    private static NestedModelBindableResolver[] arrayOf(@IntRange(from = 0) final int size) { return new NestedModelBindableResolver[size]; }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel.
     */
    private NestedModelBindableResolver(@NonNull final Parcel parcel)
    {
        super(parcel);

        // Read after the base data, matching writeToParcel.
        this.dataPath[0] = parcel.readString();
    }

    /**
     * Creates a new {@link NestedModelBindableResolver}. A provider type may be specified in
     * the {@code provider} field, and a data path in the required {@code data} field. The
     * data path is bound with a {@link DataBinder} when the page is resolved.
     *
     * @param jsonObject    The {@link JsonObject} that encapsulates this data object configuration.
     * @param tag           An optional {@link BindableFilter} passed on to the base resolver.
     * @param filter        An optional {@link BindableFilter} passed on to the base resolver.
     * @throws InvalidConfigurationException
     *                      if the provided arguments are invalid.
     */
    @WorkerThread
    public NestedModelBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter tag, @Nullable final BindableFilter filter) throws InvalidConfigurationException
    {
        // The base constructor looks up the provider, using getProviderType() when no provider is
        // configured.
        super(jsonObject, tag, filter);

        try
        {
            // The data field is required: when it is absent, get returns null and getAsString
            // throws, which is wrapped as InvalidConfigurationException.
            this.dataPath[0] = jsonObject.get("data").getAsString();
        }
        catch(RuntimeException e)
        {
            //nesting exceptions.
            throw new InvalidConfigurationException(e);
        }
    }

    /** {@inheritDoc} **/
    @CallSuper
    @CheckResult
    @SuppressWarnings("ReuseOfLocalVariable")
    @NonNull
    @Override
    public String[] getDependencies()
    {
        // The raw, unbound data path is what gets reported as a dependency.
        return ArrayUtils.concat(super.getDependencies(), this.dataPath);
    }

    /** {@inheritDoc} **/
    @Override
    public final boolean isNested()
    {
        // Always nested.
        return true;
    }

    /** {@inheritDoc} **/
    @NonNull
    @WorkerThread
    @Override
    protected Result resolvePage(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable previousPage, @Nullable final List<ResolverCallback> callbacks)
    {
        // The binder sees both the component and the previous page, so the data path may refer to
        // either.
        final DataBinder dataBinder = new DataBinder.DataBinderBuilder()
                .withAction(action)
                .withBindableHolder(previousPage)
                .build();

        //resolve the data bound at the configured path.
        final String data = dataBinder.bind(this.dataPath[0]);

        // The bound string is handed to the provider's parser whole; the parsed bindables become
        // the page with no further filtering here.
        return new ResolvedBindables(this.getProvider().getParser().parse(data), action, previousPage, callbacks);
    }

    /** {@inheritDoc} **/
    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        // Written after the base data; the Parcel constructor reads in the same order.
        dest.writeString(this.dataPath[0]);
    }

    /** {@inheritDoc} **/
    @NonNull
    @AnyThread
    @Override
    protected String getProviderType()
    {
        // Default used by the base constructor when the JSON has no provider field; it returns a
        // constant because it runs before this class's own fields are set.
        return "JSON";
    }

    /** {@inheritDoc} **/
    @Override
    public final int describeContents()
    {
        return 0;
    }
}
