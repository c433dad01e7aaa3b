/*
 * Base for resolvers that fetch bindables through a CMS provider looked up by type from
 * ConfigManager. The JSON constructor reads the provider type from the provider field, falling
 * back to getProviderType(), and reads an optional collectionPath. The remaining settings go to
 * BaseBindableResolver, together with the expression dependencies found in the JSON. Subclasses
 * reach the provider and the path through final getters. When parcelled, the provider is stored by
 * its type string and looked up again on the way back, after the base class's own data.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.cms.providers.AssetType;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.expressions.ExpressionWatcher;
import com.google.gson.JsonObject;

/**
 * A {@link BindableResolver} subclass that retrieves other {@link Bindable}s from a configured
 * {@link AssetType} provider.
 */
public abstract class CollectionBindableResolver extends BaseBindableResolver
{
    /**
     * Never null once construction succeeds: findProvider throws rather than return null.
     */
    @NonNull
    private final AssetType provider;
    /**
     * Optional; null when the JSON has no collectionPath field.
     */
    @Nullable
    private final String collectionPath;

    /**
     * Creates a new {@link CollectionBindableResolver}. A provider type may be specified in
     * the {@code provider} field in the provided {@link JsonObject}; a collection path may be
     * specified in the {@code collectionPath} field.
     *
     * @param jsonObject
     *      The {@link JsonObject} that encapsulates this data object configuration.
     * @param tag
     *      An optional {@link BindableFilter} passed on to the base resolver.
     * @param filter
     *      An optional {@link BindableFilter} passed on to the base resolver.
     *
     * @throws InvalidConfigurationException
     *      if the provided arguments are invalid.
     */
    @WorkerThread
    protected CollectionBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter tag, @Nullable final BindableFilter filter) throws InvalidConfigurationException
    {
        // Passes true as parseTag to the base resolver.
        this(jsonObject, tag, filter, true);
    }

    /**
     * Creates a new {@link CollectionBindableResolver}. A provider type may be specified in
     * the {@code provider} field in the provided {@link JsonObject}; a collection path may be
     * specified in the {@code collectionPath} field.
     *
     * @param jsonObject
     *      The {@link JsonObject} that encapsulates this data object configuration.
     * @param tag
     *      An optional {@link BindableFilter} passed on to the base resolver.
     * @param filter
     *      An optional {@link BindableFilter} passed on to the base resolver.
     * @param parseTag
     *      Flag passed on to the base resolver.
     *
     * @throws InvalidConfigurationException
     *      if the provided arguments are invalid.
     */
    @WorkerThread
    protected CollectionBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter tag, @Nullable final BindableFilter filter, final boolean parseTag) throws InvalidConfigurationException
    {
        // Dependencies are extracted from the whole JSON object before any field of this class is
        // assigned.
        super(tag, filter, parseTag, ExpressionWatcher.getDependencies(jsonObject));

        try
        {
            // getProviderType() runs while the base part is still being constructed. An override
            // must therefore not rely on fields of its own class, which are not yet assigned;
            // returning a constant such as "JSON" works.
            this.provider = CollectionBindableResolver.findProvider(JsonUtils.getString(jsonObject, "provider", this.getProviderType()));
            this.collectionPath = JsonUtils.optString(jsonObject, "collectionPath");
        }
        catch(RuntimeException e)
        {
            //nesting exceptions.
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * Returns the CMS provider used by this resolver.
     * @return the CMS provider used by this resolver.
     */
    @AnyThread
    @NonNull
    protected final AssetType getProvider() {
        return provider;
    }

    /**
     * Returns the path to the collection in the model.
     * @return the path to the collection in the model.
     */
    @SuppressWarnings("WeakerAccess")
    @Nullable
    protected final String getCollectionPath() {
        return collectionPath;
    }

    /**
     * The default type of the {@link AssetType} provider to be used for retrieving the
     * {@link Bindable}s, used when none is configured. May be {@code null}.
     *
     * @return
     *      The default provider type.
     */
    @AnyThread
    @Nullable
    protected String getProviderType()
    {
        // There is no default here. Unless a subclass overrides this or the JSON names a provider,
        // findProvider fails and construction throws InvalidConfigurationException.
        return null;
    }

    /**
     * Attempts to provide a cms provider of the given type.
     *
     * @param type
     *      Type of requested provider.
     *
     * @return
     *      {@link AssetType} provider of the given type, if found.
     *
     * @throws InvalidConfigurationException
     *      If no provider was found for the given type.
     */
    @NonNull
    private static AssetType findProvider(@Nullable final String type) throws InvalidConfigurationException
    {
        final AssetType provider;

        // A null or empty type skips the lookup and is treated the same as an unknown type.
        if(TextUtils.isEmpty(type))
        {
            provider = null;
        }
        else
        {
            provider = ConfigManager.getInstance().getCmsProvider(type);
        }

        // Both an empty type and a type ConfigManager does not know end here; the message quotes
        // the type, and shows null when none was given.
        if(provider == null){
            throw new InvalidConfigurationException("Could not locate CMS provider for type \""+ type +"\"; was it configured?");
        }

        return provider;
    }

    /**
     * New {@link CollectionBindableResolver} from {@link Parcel}.
     * @param parcel
     *      The {@link Parcel} containing data required to rebuild state.
     */
    protected CollectionBindableResolver(@NonNull final Parcel parcel)
    {
        // The base class reads its data first, matching the order writeToParcel writes it.
        super(parcel);

        try
        {
            // Looks up the provider again by the type string written in writeToParcel. This
            // constructor declares no exceptions, so a failure is rethrown as a RuntimeException.
            this.provider = CollectionBindableResolver.findProvider(parcel.readString());
        }
        catch(InvalidConfigurationException e)
        {
            //we already attempted this initialization - if we get here, this is a scenario we can't
            //accommodate.
            throw new RuntimeException(e);
        }

        // Read after the provider type, the same order writeToParcel uses.
        this.collectionPath = parcel.readString();
    }

    /** {@inheritDoc} **/
    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Subclasses write their own fields after this call, so their Parcel constructors must
        // read in the same order.
        super.writeToParcel(dest, flags);

        // Saves the provider by type only; the Parcel constructor resolves it again through
        // ConfigManager.
        dest.writeString(this.provider.getType());
        dest.writeString(this.collectionPath);
    }

}
