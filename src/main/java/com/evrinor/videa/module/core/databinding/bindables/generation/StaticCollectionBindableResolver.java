/*
 * Resolves a fixed list of bindables parsed once from the configuration's "data" array, with each
 * element wrapped in a GenericJsonAsset. The list is kept unmodifiable, next to an array copy that
 * is the form actually written to a parcel; the parcel constructor rebuilds the list from that
 * array. Every resolvePage call hands back the same list in a ResolvedBindables, with no network
 * access, and isNested reports false.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.videa.module.core.cms.models.assets.generics.GenericJsonAsset;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.expressions.ExpressionWatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link BindableResolver} that resolves a collection of {@link Bindable} instances defined within the configuration.
 */
public final class StaticCollectionBindableResolver extends BaseBindableResolver
{
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StaticCollectionBindableResolver> CREATOR = new Parcelable.Creator<StaticCollectionBindableResolver>()
    {
        @Override
        public StaticCollectionBindableResolver createFromParcel(Parcel in)
        {
            return new StaticCollectionBindableResolver(in);
        }

        @Override
        public StaticCollectionBindableResolver[] newArray(@IntRange(from = 0) int size)
        {
            return new StaticCollectionBindableResolver[size];
        }
    };

    /**
     * Needed for parcelable compatibility
     */
    @NonNull
    private final Bindable[] bindableArray;

    /**
     * The {@link Bindable} instances deserialized from the JSON provided during creation.
     */
    @NonNull
    private final List<Bindable> bindableList;

    /**
     * @param data the JSON to parse into a {@link BindableResolver}
     * @param nodeFilter passed on to {@link BaseBindableResolver}
     * @param preloadConditionTranslator passed on to {@link BaseBindableResolver}
     * @throws InvalidConfigurationException if the JSON provided cannot be converted into a {@link StaticCollectionBindableResolver}
     */
    @WorkerThread
    public StaticCollectionBindableResolver(@NonNull final JsonObject data, @Nullable final BindableFilter nodeFilter, @Nullable final BindableFilter preloadConditionTranslator) throws InvalidConfigurationException
    {
        super(nodeFilter, preloadConditionTranslator, ExpressionWatcher.parseExpression(data));

        // The list is unmodifiable because the same instance is shared by every result from
        // resolvePage. toArray then copies it, so three parsed assets give a three-element array.
        this.bindableList = Collections.unmodifiableList(parseAssets(data));
        this.bindableArray = this.bindableList.toArray(new Bindable[0]);
    }

    @Nullable
    @WorkerThread
    @Override
    protected final Result resolvePage(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable bindable, @Nullable final List<ResolverCallback> callbacks)
    {
        // No copy is made; every result shares the one unmodifiable list built at construction.
        return new ResolvedBindables(this.bindableList, action, bindable, callbacks);
    }

    /**
     * Deserializes the child {@link Bindable} instances from the 'data' field.
     *
     * @param data the JSON holding the collection of assets to parse
     * @return the {@link Bindable} instances once parsed into memory
     * @throws InvalidConfigurationException if the JSON cannot be interpreted properly
     */
    @NonNull
    private static List<Bindable> parseAssets(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        // An empty "data" array is valid and yields an empty list. Every RuntimeException here
        // becomes InvalidConfigurationException. That includes a missing "data" key (a null array
        // then fails on size), a "data" value that is not an array, and an element that is not a
        // JSON object.
        try
        {
            final JsonArray assets = data.getAsJsonArray("data");
            final List<Bindable> bindables = new ArrayList<>(assets.size());

            for (final JsonElement element : assets)
            {
                bindables.add(new GenericJsonAsset(element.getAsJsonObject()));
            }

            return bindables;
        }
        catch (RuntimeException e)
        {
            throw new InvalidConfigurationException(e);
        }
    }

    private StaticCollectionBindableResolver(@NonNull final Parcel in)
    {
        super(in);

        // This must be read after the superclass state, mirroring the order in writeToParcel.
        this.bindableArray = ParcelUtils.readArray(in, Bindable.class, Bindable[].class);

        // Both branches end with an unmodifiable list holding the array's elements in order. An
        // empty array uses the shared empty list instead of allocating one.
        if (this.bindableArray.length == 0)
        {
            this.bindableList = Collections.unmodifiableList(Collections.emptyList());
        }
        else
        {
            final List<Bindable> bindableList = new ArrayList<>(this.bindableArray.length);
            Collections.addAll(bindableList, this.bindableArray);

            this.bindableList = Collections.unmodifiableList(bindableList);
        }
    }

    @Override
    @CallSuper
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        // The array, not the list, is written, and it is written after the superclass state; the
        // parcel constructor reads it back in that position.
        dest.writeParcelableArray(this.bindableArray, flags);
    }

    @Override
    public final boolean isNested()
    {
        // The list is fixed at construction, so this resolver never reports itself as nested.
        return false;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }
}
