/*
 * Keeps favourites in the shared FavouritesStore singleton and identifies each one by its asset's
 * title, used as a uid, plus an optional group. The factory builds LocalFavourite values, checks
 * the store for the uid before adding, and fires add, remove or changed events through the base
 * class when asked. The nested resolver turns the store's favourites for one group into a list of
 * uids for data binding. When rebuilt from a Parcel, it reattaches to whatever
 * LocalFavouritesProvider the ConfigManager currently holds. Initialisation needs no work and
 * always succeeds.
 */
package com.evrinor.videa.module.core.identity.favourites;

import android.app.Application;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableFilter;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableResolver;
import com.evrinor.videa.module.core.databinding.bindables.generation.UIDBindableResolver;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.storage.favourites.FavouritesSource;
import com.evrinor.videa.module.core.storage.favourites.local.FavouritesStore;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class LocalFavouritesProvider extends FavouritesProvider implements FavouritesSource
{
    @NonNull
    private final FavouritesStore store;

    @WorkerThread
    public LocalFavouritesProvider(@NonNull final JsonObject configuration)
    {
        super(configuration);
        // Fetched once at construction. isAvailable calls getInstance again rather than using this
        // field.
        this.store = FavouritesStore.getInstance();
    }

    @WorkerThread
    @Override
    protected final boolean initialise(@NonNull final Application application)
    {
        // There is nothing to prepare, so load always records the provider as initialised.
        return(true);
    }

    @NonNull
    @Override
    public final FavouriteFactory<LocalFavourite> getFactory()
    {
        // Each call returns a new factory. It keeps no state of its own and works directly on the
        // provider's store and notify methods.
        return(new FavouriteFactory<LocalFavourite>()
        {
            @AnyThread
            @Nullable
            @Override
            public final LocalFavourite createFavourite(@NonNull final CMSAsset asset, @Nullable final String group, final boolean notify)
            {
                return(createLocalFavourite(asset, group, notify));
            }

            @AnyThread
            @Nullable
            public final LocalFavourite createLocalFavourite(@NonNull final CMSAsset asset, @Nullable final String group, final boolean notify)
            {
                final LocalFavourite favourite = newFavourite(asset, group);
                // The new favourite is returned only when addFavourite stored it; a duplicate uid
                // or a refusal by the store yields null. newFavourite throws
                // IllegalArgumentException when the asset title is empty.
                return((!addFavourite(favourite, notify)) ? null : favourite);
            }

            @AnyThread
            @Override
            public final boolean removeFavourite(@NonNull final CMSAsset asset, @Nullable final String group, final boolean notify)
            {
                // Removal goes by uid alone, and the uid comes from the asset title. The group
                // only rides along on the temporary favourite built for the lookup.
                return(removeLocalFavourite(newFavourite(asset, group), notify));
            }

            @AnyThread
            public final boolean removeLocalFavourite(@NonNull final LocalFavourite favourite, final boolean notify)
            {
                // The stored entry is fetched before removal. The event can then carry the
                // favourite as it was stored, including its group, rather than the temporary one.
                final LocalFavourite oldValue = store.getFavourite(favourite.getUid());

                if(store.remove(favourite.getUid()))
                {
                    if(notify)
                    {
                        if(oldValue != null)
                        {
                            notifyRemoved(oldValue);
                        }
                        else
                        {
                            // The store reported a removal but had no entry to return beforehand,
                            // so listeners still learn of a change, just without a favourite.
                            notifyChanged();
                        }
                    }

                    return(true);
                }
                else
                {
                    return(false);
                }
            }

            @AnyThread
            public final boolean addFavourite(@NonNull final LocalFavourite favourite, final boolean notify)
            {
                // Duplicates are rejected by uid, not by group. For example, favouriting the same
                // title again under a second group fails and logs this error.
                if(containsUid(favourite.getUid()))
                {
                    Logger.e(logTag, "The provided favourite already exists in this provider: " + favourite);
                    return(false);
                }
                else
                {
                    // A false result from the store means nothing was stored, so no event is sent
                    // and the caller sees failure.
                    if(store.add(favourite))
                    {
                        if(notify)
                        {
                            notifyAdded(favourite);
                        }
                        return(true);
                    }
                    else
                    {
                        return(false);
                    }
                }
            }

            @AnyThread
            @NonNull
            public final LocalFavourite newFavourite(@NonNull final CMSAsset asset, @Nullable final String group) {
                return(new LocalFavourite(asset, group));
            }

            @AnyThread
            @Override
            public final boolean isFavourite(@NonNull final CMSAsset asset)
            {
                // The title is the uid, matching how LocalFavourite derives it. An empty title can
                // never be stored, so the check logs and answers false instead of throwing.
                final String uid = asset.getTitle();
                if(TextUtils.isEmpty(uid))
                {
                    Logger.e(logTag, "Failed to check favourite; uid is empty");
                    return(false);
                }
                else
                {
                    return(containsUid(uid));
                }
            }

            @AnyThread
            private boolean containsUid(@NonNull final String uid)
            {
                return(store.contains(uid));
            }
        });
    }

    @AnyThread
    @IntRange(from = 0)
    @Override
    public final long getCount()
    {
        // Clamped at zero, so a negative count from the store still meets the non-negative range
        // declared for getCount.
        return(Math.max(0L, this.store.count()));
    }

    @AnyThread
    @IntRange(from = 0)
    @Override
    public final long getCountForGroup(@Nullable final String group)
    {
        // Same clamping as getCount. The group is passed through unchanged, including null.
        return(Math.max(0L, this.store.countForGroup(group)));
    }

    @NonNull
    @WorkerThread
    @Override
    public final BindableResolver createResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter contentFilter, @Nullable final BindableFilter sponsorFilter) throws InvalidConfigurationException
    {
        return(new LocalFavouritesBindableResolver(this, jsonObject, contentFilter, sponsorFilter));
    }

    @AnyThread
    @NonNull
    public final Collection<LocalFavourite> getFavourites(@Nullable final String group) {
        // The group is handed straight to the store. The resolver passes null here when its
        // configured group is empty.
        return(this.store.getFavourites(group));
    }

    @AnyThread
    @Override
    public final boolean isAvailable()
    {
        return(FavouritesStore.getInstance().isAvailable());
    }

    /**
     * Produces the uids of the stored favourites for one group. It parcels only its group string
     * and finds its provider again after unparcelling.
     */
    private static final class LocalFavouritesBindableResolver extends UIDBindableResolver
    {
        @NonNull
        private final LocalFavouritesProvider provider;

        @Nullable
        private final String group;

        @WorkerThread
        private LocalFavouritesBindableResolver(@NonNull final LocalFavouritesProvider provider,
                                                @NonNull final JsonObject jsonObject,
                                                @Nullable final BindableFilter contentFilter,
                                                @Nullable final BindableFilter sponsorFilter) throws InvalidConfigurationException
        {
            super(jsonObject, contentFilter, sponsorFilter);
            this.provider = provider;
            // The group is kept as the raw template from the configuration's group key and is
            // bound against a DataBinder each time uids are loaded.
            this.group = JsonUtils.getString(jsonObject, "group");
        }

        @NonNull
        @Override
        protected final List<String> loadUids(@NonNull final DataBinder binder)
        {
            // A group that binds to some name returns only that group's favourites. A null or
            // empty configured group skips binding and passes null to the store.
            final Collection<LocalFavourite> favourites = this.provider.getFavourites((TextUtils.isEmpty(this.group)) ? null : binder.bind(this.group));

            final List<String> ids = new LinkedList<>();

            for(final LocalFavourite favourite : favourites)
            {
                ids.add(favourite.getUid());
            }

            return(ids);
        }

        @Override
        protected final boolean isOrderedByUid()
        {
            // False because the uids follow the iteration order of the store's collection, not uid
            // order.
            return(false);
        }

        @CheckResult
        @NonNull
        @Override
        @CallSuper
        public final String[] getDependencies()
        {
            // Returns the inherited dependency keys followed by the app.favorites key.
            return(ArrayUtils.concat(super.getDependencies(),
                           new String[][]{{"app.favorites"}}));
        }

        @Override
        public final int describeContents()
        {
            return(0);
        }

        @Override
        @CallSuper
        public final void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            super.writeToParcel(dest, flags);
            // The group is written after the superclass data, and the Parcel constructor reads it
            // back from the same position.
            dest.writeString(this.group);
        }

        private LocalFavouritesBindableResolver(@NonNull final Parcel src)
        {
            super(src);
            this.group = src.readString();

            // The provider is not parcelled; it is looked up again here. Unparcelling throws a
            // RuntimeException when the configured favourites provider is not a
            // LocalFavouritesProvider.
            final FavouritesProvider provider = ConfigManager.getInstance().getFavouritesProvider();
            if(provider instanceof LocalFavouritesProvider)
            {
                this.provider = (LocalFavouritesProvider)provider;
            }
            else
            {
                throw new RuntimeException("Cannot create a LocalFavouritesBindableResolver without a LocalFavouritesProvider defined");
            }
        }

        @NonNull
        public static final Creator<LocalFavouritesBindableResolver> CREATOR = new Creator<LocalFavouritesBindableResolver>()
        {
            @NonNull
            public final LocalFavouritesBindableResolver fromParcel(@NonNull final Parcel in)
            {
                return(new LocalFavouritesBindableResolver(in));
            }

            @NonNull
            public final LocalFavouritesBindableResolver[] arrayOf(@IntRange(from = 0) final int length)
            {
                return(new LocalFavouritesBindableResolver[length]);
            }

            @NonNull
            @Override
            public final LocalFavouritesBindableResolver createFromParcel(@NonNull final Parcel source)
            {
                return(fromParcel(source));
            }

            @NonNull
            @Override
            public final LocalFavouritesBindableResolver[] newArray(@IntRange(from = 0) final int size)
            {
                return(arrayOf(size));
            }
        };
    }

    /**
     * A stored favourite keyed by a non-empty uid, with an optional group. Both public
     * constructors reject an empty uid.
     */
    public static final class LocalFavourite implements Favourite
    {
        @NonNull
        private final String uid;

        @Nullable
        private final String group;

        public LocalFavourite(@NonNull final CMSAsset asset, @Nullable final String group)
        {
            // The asset title becomes the uid. A null or empty title throws
            // IllegalArgumentException, so no favourite ever exists for an untitled asset.
            final String uid = asset.getTitle();

            if(TextUtils.isEmpty(uid))
            {
                throw new IllegalArgumentException("UID is empty");
            }
            else
            {
                this.uid = uid;
                this.group = group;
            }
        }

        public LocalFavourite(@NonNull final String uid, @Nullable final String group)
        {
            if(TextUtils.isEmpty(uid))
            {
                throw new IllegalArgumentException("UID is empty");
            }
            else
            {
                this.uid = uid;
                this.group = group;
            }
        }

        @NonNull
        public final String getUid()
        {
            return(this.uid);
        }

        @Nullable
        public final String getGroup()
        {
            return(this.group);
        }

        @Override
        public final int describeContents() {
            return(0);
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            dest.writeString(this.uid);
            dest.writeString(this.group);
        }

        private LocalFavourite(@NonNull final Parcel src)
        {
            // Reads uid then group, in the order writeToParcel writes them.
            this.uid = src.readString();
            this.group = src.readString();
        }

        @NonNull
        public static final Creator<LocalFavourite> CREATOR = new Creator<LocalFavourite>()
        {
            @NonNull
            public final LocalFavourite fromParcel(@NonNull final Parcel in)
            {
                return(new LocalFavourite(in));
            }

            @NonNull
            public final LocalFavourite[] arrayOf(@IntRange(from = 0) final int length)
            {
                return(new LocalFavourite[length]);
            }

            @NonNull
            @Override
            public final LocalFavourite createFromParcel(@NonNull final Parcel source)
            {
                return(fromParcel(source));
            }

            @NonNull
            @Override
            public final LocalFavourite[] newArray(@IntRange(from = 0) final int size)
            {
                return(arrayOf(size));
            }
        };

        @NonNull
        @Override
        public String toString() {
            return("UID=" + this.uid + ", Group=" + this.group);
        }
    }
}
