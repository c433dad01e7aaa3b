/*
 * Resolves a page of bindables by asking a subclass for an ordered list of uids and then fetching
 * the CMS assets for those uids through a configured link template. resolvePage runs an
 * AssetFetchTask synchronously. Its resolve method builds one DataBinder, trims the uids to the
 * optional range, and submits either one merged request or one request per uid. It then blocks on
 * a CountDownLatch until every request's listener has counted down. The fetched assets are
 * optionally reordered to follow the uid order, cut to the range count and wrapped in
 * ResolvedBindables. The link and range travel through a Parcel in the same order they are read
 * back.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.Logger;
import com.evrinor.networking.RequestBatch;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.network.AssetRequests;
import com.evrinor.videa.module.core.network.AssetResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;

/**
 * A base class for any {@link BindableResolver} that represent collection creators that support sort order logic by uid titles, and only need to be responsible for returning
 * a list of ordered UIDs.
 */
public abstract class UIDBindableResolver extends CollectionBindableResolver
{
    /**
     * Request template taken from the "link" key. Every "{uid}" in it is replaced before the rest
     * is bound, and the raw template is also reported as a dependency.
     */
    @NonNull
    private final String link;

    /**
     * Set only when sub-resolver use is allowed and the range filter is a BindableResolverRange.
     * In that case the parent receives null instead, so the range is applied here to the uids and
     * the results rather than by the parent.
     */
    @Nullable
    private final BindableResolverRange range;

    // -------------- ---------------
    // C'tors

    @WorkerThread
    protected UIDBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter filter, @Nullable final BindableFilter rangeFilter) throws InvalidConfigurationException
    {
        // Both allowedInIntegrationTests and allowAsSubResolver default to true.
        this(jsonObject, filter, rangeFilter, true, true);
    }

    @WorkerThread
    protected UIDBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter filter, @Nullable final BindableFilter rangeFilter, final boolean allowedInIntegrationTests, final boolean allowAsSubResolver) throws InvalidConfigurationException
    {
        // This condition must match the one used for this.range, so that the range filter goes
        // either to the parent or to this class. If the two drift apart, the range is applied
        // twice or dropped.
        super(jsonObject, filter, allowAsSubResolver && (rangeFilter instanceof BindableResolverRange) ? null : rangeFilter, allowedInIntegrationTests);

        try
        {
            // A missing "link" key makes get return null, and the chained call then throws
            // NullPointerException. A non-string value makes getAsString throw. Both are
            // RuntimeExceptions and are rethrown as InvalidConfigurationException.
            this.link = jsonObject.get("link").getAsString();
            this.range = allowAsSubResolver && (rangeFilter instanceof BindableResolverRange) ? (BindableResolverRange)rangeFilter : null;
        }
        catch(RuntimeException e)
        {
            throw new InvalidConfigurationException(e);
        }
    }

    // -------------- ---------------
    // BindableResolver implementation

    @Override
    @CallSuper
    @CheckResult
    @NonNull
    public String[] getDependencies()
    {
        // Appends the unbound link template to whatever the parent already depends on.
        return ArrayUtils.concat(super.getDependencies(), new String[]{this.link});
    }

    @Override
    @Nullable
    @WorkerThread
    protected final BindableResolver.Result resolvePage(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable holder, @Nullable final List<ResolverCallback> orderedBindables) throws InterruptedException
    {
        // The fetch runs on the calling worker thread and returns only after all asset requests
        // finish; an interrupt while waiting propagates out of resolvePage.
        AssetFetchTask at = new AssetFetchTask(action, holder);
        List<Bindable> items = at.resolve();
        return new ResolvedBindables(items, action, holder, orderedBindables);
    }

    // -------------- --------------- ---------------
    // Inner Classes

    /**
     * A class that handles all the asset fetch logic for each uid, loading the assets of the resolved uids and returning them as bindable items.
     */
    private final class AssetFetchTask implements Callable<List<Bindable>>
    {
        /**
         * Action and holder are the only inputs to the DataBinder that binds the uids, the links
         * and the requests.
         */
        @Nullable
        private final Component action;

        @Nullable
        private final Bindable holder;

        // -------------- ---------------
        // C'tors

        private AssetFetchTask(@Nullable final Component action, @Nullable final Bindable holder)
        {
            this.action = action;
            this.holder = holder;
        }

        // -------------- ---------------
        // Public Methods

        @Nullable
        @WorkerThread
        @Override
        public List<Bindable> call() throws InterruptedException
        {
            // Lets the task run through an executor; resolvePage calls resolve directly instead.
            return resolve();
        }

        @Nullable
        @WorkerThread
        public final List<Bindable> resolve() throws InterruptedException
        {
            // One binder is built per resolve and shared by loadUids, link binding and every asset
            // request, so they all see the same bound values.
            final DataBinder binder = new DataBinder.DataBinderBuilder().withAction(this.action).withBindable(this.holder).build();
            List<String> uids = loadUids(binder);

            if(UIDBindableResolver.this.range != null)
            {
                final int beginIndex = UIDBindableResolver.this.range.getBeginIndex();
                final List<String> rangedUids = new LinkedList<>();
                // The ranged slice replaces the full list, so the requests, the uid ordering and
                // the final truncation all work only on uids inside the range.
                DisplayHelper.copyRange(uids, beginIndex, rangedUids, 0, UIDBindableResolver.this.range.getCount());
                uids = rangedUids;
            }

            // Returning early avoids both branches below: the merged branch would delete from a
            // negative index on an empty builder and throw, and the per-uid branch would submit no
            // requests.
            if(uids.size() == 0)
            {
                return new LinkedList<>();
            }

            // A non-null delimiter selects a single merged request; null selects one request per
            // uid.
            final String uidDelimiter = getUidDelimiter();
            final LinkedList<CMSAsset> bindableItems = new LinkedList<>();

            // The latch counts down as each asset request finishes, successfully or not
            List<List<CMSAsset>> bucketByUid = null;
            final List<Request<AssetResponse>> requests = new LinkedList<>();
            final CountDownLatch latch;

            if(uidDelimiter != null)
            {
                // Only one request is made, so one countdown releases the wait.
                latch = new CountDownLatch(1);

                final StringBuilder uidBuilder = new StringBuilder();
                for(final String uid : uids)
                {
                    uidBuilder.append(ColorUtils.encode(uid)).append(uidDelimiter);
                }

                final int uidLength = uidBuilder.length();
                // Drops the trailing delimiter. For example, uids "a" and "b" with "," build
                // "a,b," and leave "a,b".
                uidBuilder.delete(uidLength - uidDelimiter.length(), uidLength);

                // Each joined uid is passed through ColorUtils.encode, as in the per-uid branch, and
                // the joined string is inserted literally. Placeholders left after the uid
                // substitution are then resolved by the binder.
                final String link = binder.bind(UIDBindableResolver.this.link.replaceAll("\\{(uid)\\}", Matcher.quoteReplacement(uidBuilder.toString())));
                Logger.info(logTag, "Beginning merged request for assets: " + link);
                // The merged response appends straight into bindableItems, so its assets keep the
                // order the server returned.
                requests.add(createAssetRequest(link, bindableItems, latch, binder));
            }
            else
            {
                // The latch count equals the number of requests, one per uid, so await returns
                // only after every uid's request has succeeded or failed.
                latch = new CountDownLatch(uids.size());
                // Each uid gets its own bucket, so responses arriving in any order can still be
                // joined back in uid order.
                bucketByUid = new ArrayList<>(uids.size());

                for(final String uid : uids)
                {
                    final LinkedList<CMSAsset> bucket = new LinkedList<>();
                    bucketByUid.add(bucket);

                    final String link = binder.bind(UIDBindableResolver.this.link.replaceAll("\\{(uid)\\}", ColorUtils.encode(uid)));
                    Logger.debug(logTag, "Beginning single request for assets (this is a lot slower than doing a multi version): " + link);
                    requests.add(createAssetRequest(link, bucket, latch, binder));
                }
            }

            RequestBatch.submit(requests);
            Logger.info(logTag, "All asset requests created; waiting for completion...");
            // Each request counts the latch down once, in either its success or its error
            // listener. The latch also makes the lists filled by those listeners visible to this
            // thread after await returns.
            latch.await();
            Logger.info(logTag, "Done requesting all assets");

            if(bucketByUid != null)
            {
                // Concatenates the buckets in the same order as the uids that produced them.
                for(final List<CMSAsset> bucket : bucketByUid)
                {
                    bindableItems.addAll(bucket);
                }
            }

            // Reordering matches each asset's title against the requested uids. If two assets
            // share a title, the later one replaces the earlier one in the map, so only one of
            // them is kept.
            if(isOrderedByUid())
            {
                final LinkedHashMap<String, CMSAsset> sortedAssets = new LinkedHashMap<>();

                final LinkedList<CMSAsset> ordered = new LinkedList<>();
                for(final CMSAsset asset : bindableItems)
                {
                    final String title = asset.getTitle();
                    if(!TextUtils.isEmpty(title))
                    {
                        sortedAssets.put(title, asset);
                    }
                    else
                    {
                        // Assets with an empty or null title cannot be matched and are kept aside,
                        // in arrival order.
                        ordered.add(asset);
                    }
                }

                // Add the assets back in order.
                // Assets matching a requested uid come first, in the order of the requested uids.
                // Assets with a key that matches no requested uid follow, then the assets with a blank key.
                bindableItems.clear();
                for(final String uid : uids)
                {
                    // remove ensures an asset is added only once, even if the same uid appears
                    // more than once in the list.
                    final CMSAsset asset = sortedAssets.remove(uid);
                    if(asset != null)
                    {
                        bindableItems.add(asset);
                    }
                }
                // Titles that matched no uid follow, in the order each title was first seen.
                bindableItems.addAll(sortedAssets.values());

                bindableItems.addAll(ordered);
            }

            if(UIDBindableResolver.this.range != null)
            {
                // A merged request may return more assets than uids were asked for. The list is
                // cut from the end: with a count of 5 and 7 assets, the last 2 are removed.
                if(bindableItems.size() > UIDBindableResolver.this.range.getCount())
                {
                    while(bindableItems.size() > UIDBindableResolver.this.range.getCount())
                    {
                        bindableItems.removeLast();
                    }
                }
            }

            // Copies the assets into a list typed as Bindable for the caller.
            return new LinkedList<Bindable>(bindableItems);
        }
    }

    /**
     * Subclasses return the uids in the order the results should follow. It is called once per
     * resolve with the shared binder and must not return null.
     */
    @WorkerThread
    @NonNull
    protected abstract List<String> loadUids(@NonNull DataBinder binder);

    // -------------- ---------------
    // Private Methods
    @NonNull
    private Request<AssetResponse> createAssetRequest(@NonNull final String link, @NonNull final List<CMSAsset> bindableItems, @NonNull final CountDownLatch latch, @NonNull final DataBinder binder)
    {
        // Collection path and provider come from the parent resolver. Both listeners count the
        // latch down exactly once, so a success, an empty response and an error all release the
        // waiting resolve.
        return AssetRequests.create(link, getCollectionPath(), getProvider(), binder, new Response.Listener<AssetResponse>()
        {
            @UiThread
            @Override
            public void onResponse(@Nullable final AssetResponse response)
            {
                // A null or empty response adds nothing and is logged as a failure, but it still
                // counts down below.
                if(response != null && response.getAssets().size() > 0)
                {
                    Logger.info(logTag, "Finished request with count (" + response.getAssets().size() + ") for: " + link);
                    // The target list is locked while appending, so appends to a shared list do
                    // not interleave.
                    synchronized(bindableItems)
                    {
                        bindableItems.addAll((Collection) response.getAssets());
                    }
                }
                else
                {
                    Logger.error(logTag, "Failed to retrieve any assets for " + link);
                }

                latch.countDown();
            }
        }, new Response.ErrorListener()
        {
            @UiThread
            @Override
            public void onErrorResponse(@NonNull final VolleyError error)
            {
                Logger.error(logTag, "Failed request for: " + link);
                latch.countDown();
            }
        });
    }

    // -------------- ---------------
    // Protected Methods

    /**
     * Gets the desired delimiter to be used by the UID string when encoding multiple UID values into one request string. If this is implemented, the UID string
     * will be appended with the UID followed by this delimiter, looping until finished appending all uids, then the last appended delimiter will be truncated and the uid
     * string passed to the resolver link.
     * @return {@link java.lang.String}, the delimiter string that declares an encoded string of multiple uids.
     */
    @Nullable
    protected String getUidDelimiter()
    {
        // Defaults to the provider's delimiter. Subclasses may override it, and returning null
        // forces one request per uid.
        return this.getProvider().getUidDelimiter();
    }

    /**
     * Gets a flag that determines if the {@link com.evrinor.videa.module.core.cms.models.assets.CMSAsset} responses from the CMS should automatically be sorted into the order of the requested UIDs.
     * @return boolean, the flag which determines if UIDs should be attempted to be maintained
     */
    protected abstract boolean isOrderedByUid();

    // -------------- ---------------
    // Parcelable implementation

    protected UIDBindableResolver(@NonNull final Parcel source)
    {
        // Fields are read in the same order writeToParcel writes them: parent state, then link,
        // then range.
        super(source);
        this.link = source.readString();
        this.range = source.readParcelable(BindableResolverRange.class.getClassLoader());
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.link);
        dest.writeParcelable(this.range, flags);
    }

    @Override
    public final boolean isNested()
    {
        // Reports true for every subclass; because the method is final, subclasses cannot change
        // it.
        return true;
    }
}
