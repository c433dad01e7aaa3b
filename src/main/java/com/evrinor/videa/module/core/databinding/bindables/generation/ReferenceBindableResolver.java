/*
 * Forwards every resolution call to another resolver that AppConfig builds from a configured name,
 * so one resolver definition can be reused by reference. The JSON constructor reads "name", asks
 * the AppConfig from ConfigManager to create the target with the given filters, and keeps both the
 * name and the target. resolve, resolveResult, isNested and getDependencies all answer straight
 * from the target. Only the name is written to a parcel, and reading it back rebuilds the target
 * from the name alone, so the filters are not part of the parcelled state.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.async.Callbacks.ValueCallback;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.config.AppConfig;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.concurrent.FutureTask;

/**
 * A {@link BindableResolver} that handles named reference nodes.
 */
public final class ReferenceBindableResolver implements BindableResolver
{
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ReferenceBindableResolver> CREATOR = new Parcelable.Creator<ReferenceBindableResolver>()
    {
        @Override
        public ReferenceBindableResolver createFromParcel(Parcel in)
        {
            return new ReferenceBindableResolver(in);
        }

        @Override
        public ReferenceBindableResolver[] newArray(@IntRange(from = 0) int size)
        {
            return new ReferenceBindableResolver[size];
        }
    };

    /**
     * The name under which the referenced {@link BindableResolver} is created by {@link AppConfig}
     */
    @NonNull
    private final String name;

    /**
     * The {@link BindableResolver} to which operations are delegated
     */
    @NonNull
    private final BindableResolver resolver;

    /**
     * @param data the JSON holding the name of the referenced resolver
     * @param nodeFilter passed on when creating the referenced resolver
     * @param preloadConditionTranslator passed on when creating the referenced resolver
     * @throws InvalidConfigurationException if the JSON is malformed or no resolver can be created for the name
     */
    @WorkerThread
    public ReferenceBindableResolver(@NonNull final JsonObject data, @Nullable final BindableFilter nodeFilter, @Nullable final BindableFilter preloadConditionTranslator) throws InvalidConfigurationException
    {
        // Every RuntimeException in this block becomes an InvalidConfigurationException, so
        // callers see one failure type. That covers a missing "name" (Gson returns null, and the
        // getAsString call then fails), a value that is not a string, and the unknown-name case
        // below.
        try
        {
            final AppConfig config = ConfigManager.getInstance();

            // get the name we'll use to access the nested resolver when the time comes
            this.name = data.get("name").getAsString();

            final BindableResolver resolver = config.createResolver(this.name, nodeFilter, preloadConditionTranslator);

            // createResolver can return null for a name it cannot build. Throwing here sends that
            // case through the catch below, so the final resolver field is never left null.
            if (resolver == null)
            {
                throw new IllegalArgumentException("Failed to create bindable resolver for name: " + this.name);
            }

            this.resolver = resolver;
        }
        catch (RuntimeException e)
        {
            throw new InvalidConfigurationException(e);
        }
    }

    @AnyThread
    @NonNull
    @Override
    public final FutureTask<Bindable> resolve(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable bindable, @Nullable final ValueCallback<Bindable> callback)
    {
        // There is no caching at this level, so each call starts a new resolution in the target.
        // The returned task and the callback are handled entirely by the target.
        return this.resolver.resolve(context, action, bindable, callback);
    }

    @AnyThread
    @NonNull
    @Override
    public final FutureTask<Result> resolveResult(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable bindable, @Nullable final ValueCallback<Result> callback)
    {
        return this.resolver.resolveResult(context, action, bindable, callback);
    }

    @Override
    public final boolean isNested()
    {
        return this.resolver.isNested();
    }

    @Nullable
    @Override
    public final String[] getDependencies()
    {
        return this.resolver.getDependencies();
    }

    /**
     * Reads the single string that writeToParcel writes and rebuilds the target with the
     * one-argument createResolver, without the filters the JSON constructor received.
     * createFromParcel cannot throw checked exceptions, so InvalidConfigurationException is
     * rethrown unchecked. A null target here surfaces directly as IllegalArgumentException.
     */
    private ReferenceBindableResolver(@NonNull Parcel in)
    {
        try
        {
            final AppConfig config = ConfigManager.getInstance();

            // get the name we'll use to access the nested resolver when the time comes
            this.name = in.readString();

            final BindableResolver resolver = config.createResolver(this.name);

            if (resolver == null)
            {
                throw new IllegalArgumentException("Failed to create bindable resolver for name: " + this.name);
            }

            this.resolver = resolver;
        }
        catch (InvalidConfigurationException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    @CallSuper
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Only the name crosses the parcel. The parcel constructor must read exactly this one
        // string.
        dest.writeString(this.name);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }
}
