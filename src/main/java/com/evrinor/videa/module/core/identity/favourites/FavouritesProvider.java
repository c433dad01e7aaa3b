/*
 * Base for favourites providers built from a JSON configuration. load runs the subclass initialise
 * step and records whether it succeeded. Subclasses supply counts, a BindableResolver, and a
 * factory for adding, removing and checking favourites. Listeners are registered in a shared set.
 * Each notify method hands off to a background task through HandlerHelper.execute2. That task
 * walks the set under its lock and posts one callback per listener through HandlerHelper.post, for
 * listener methods marked to run on the UI thread, so callers may notify from any thread.
 */
package com.evrinor.videa.module.core.identity.favourites;

import android.app.Application;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.config.ConfigurableProvider;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableFilter;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableResolver;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public abstract class FavouritesProvider extends ConfigurableProvider<JsonObject>
{
    /**
     * Guarded by its own monitor in addListener, removeListener and in every notify task. Being a HashSet, it
     * registers a listener added twice only once.
     */
    @NonNull
    private final Set<FavouritesListener> listeners;

    public FavouritesProvider(@NonNull final JsonObject configuration)
    {
        super(configuration);
        this.listeners = new HashSet<>();
    }

    @WorkerThread
    @Override
    public final boolean load(@NonNull final Application application)
    {
        // The initialise result is stored before isInitialised is read back, so the returned value
        // always matches the recorded state.
        this.setInitialised(initialise(application));
        return(isInitialised());
    }

    @AnyThread
    @IntRange(from = 0)
    public abstract long getCount();

    @AnyThread
    @IntRange(from = 0)
    public abstract long getCountForGroup(@Nullable final String group);

    @NonNull
    @WorkerThread
    public abstract BindableResolver createResolver(@NonNull final JsonObject jsonObject,
                                                    @Nullable final BindableFilter contentFilter,
                                                    @Nullable final BindableFilter sponsorFilter) throws InvalidConfigurationException;

    /**
     * The notify flag on the factory's create and remove methods decides whether these listener
     * events are sent for a change.
     */
    @NonNull
    public abstract FavouriteFactory<? extends Favourite> getFactory();

    @WorkerThread
    protected abstract boolean initialise(@NonNull final Application application);

    public final void addListener(@NonNull final FavouritesListener listener)
    {
        synchronized(this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    public final void removeListener(@NonNull final FavouritesListener listener)
    {
        synchronized(this.listeners)
        {
            this.listeners.remove(listener);
        }
    }

    @AnyThread
    protected final void notifyChanged()
    {
        HandlerHelper.execute2(new Runnable() {
            @WorkerThread
            @Override
            public final void run()
            {
                // The lock is held only while the per-listener posts are queued; the callbacks run
                // later. A listener added during the loop waits for the lock and receives no
                // callback from this pass.
                synchronized(listeners)
                {
                    for(final FavouritesListener listener : listeners)
                    {
                        HandlerHelper.post(new Runnable() {
                                @UiThread
                                @Override
                                public final void run() {
                                    listener.onChanged();
                                }
                        });
                    }
                }
            }
        });
    }

    @AnyThread
    protected final void notifyAdded(@NonNull final Favourite favourite)
    {
        HandlerHelper.execute2(new Runnable() {
            @WorkerThread
            @Override
            public final void run()
            {
                synchronized(listeners)
                {
                    for(final FavouritesListener listener : listeners)
                    {
                        // Each posted Runnable captures its own final listener, together with the
                        // same Favourite instance, so every listener is handed the identical
                        // object.
                        HandlerHelper.post(new Runnable() {
                            @UiThread
                            @Override
                            public final void run() {
                                listener.onAdded(favourite);
                            }
                        });
                    }
                }
            }
        });
    }

    @AnyThread
    protected final void notifyRemoved(@NonNull final Favourite favourite)
    {
        HandlerHelper.execute2(new Runnable() {
            @WorkerThread
            @Override
            public final void run()
            {
                synchronized(listeners)
                {
                    for(final FavouritesListener listener : listeners)
                    {
                        HandlerHelper.post(new Runnable() {
                            @UiThread
                            @Override
                            public final void run() {
                                listener.onRemoved(favourite);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * createFavourite may return null when nothing was stored. removeFavourite and isFavourite
     * report their outcome as booleans.
     */
    public interface FavouriteFactory<T extends Favourite>
    {
        @AnyThread
        @Nullable
        T createFavourite(@NonNull final CMSAsset asset, @Nullable final String group, final boolean notify);

        @AnyThread
        boolean removeFavourite(@NonNull final CMSAsset asset, @Nullable final String group, final boolean notify);

        @AnyThread
        boolean isFavourite(@NonNull final CMSAsset asset);
    }

    public interface Favourite extends Parcelable {}

    /**
     * Callbacks are posted after notifyChanged, notifyAdded or notifyRemoved. onChanged carries no
     * favourite, for changes where none is available to report.
     */
    public interface FavouritesListener
    {
        @UiThread
        void onChanged();
        @UiThread
        void onAdded(@NonNull final Favourite favourite);
        @UiThread
        void onRemoved(@NonNull final Favourite favourite);
    }
}
