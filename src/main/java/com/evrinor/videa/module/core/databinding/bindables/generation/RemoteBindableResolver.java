/*
 * Resolves a collection by fetching it from a configured network link, either in one request or
 * page by page through the provider's Paginator. The constructor reads "link" and an optional
 * "pagination" object holding size and offset. resolvePage then builds a chain of PageResult
 * objects when both pagination and a Paginator exist; otherwise it makes a single PageFetcher
 * request and wraps the items in ResolvedBindables. PageFetcher binds the link through a
 * DataBinder built from the action and bindable, strips empty query parameters with findProvider,
 * and blocks on SyncRequests, so every fetch must run off the main thread. link and pagination are
 * parcelled after the superclass state.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.networking.SyncRequests;
import com.evrinor.videa.module.core.cms.pagination.Paginator;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.network.AssetRequests;
import com.evrinor.videa.module.core.network.AssetResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A {@link BindableResolver} that retrieves its content from a remote source using the given link that may
 * or may not specify certain properties for pagination.
 */
public final class RemoteBindableResolver extends CollectionBindableResolver
{
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RemoteBindableResolver> CREATOR = new Parcelable.Creator<RemoteBindableResolver>()
    {
        @Override
        public RemoteBindableResolver createFromParcel(Parcel in)
        {
            return new RemoteBindableResolver(in);
        }

        @Override
        public RemoteBindableResolver[] newArray(@IntRange(from = 0) int size)
        {
            return new RemoteBindableResolver[size];
        }
    };

    /**
     * Synchronously fetches the collection found at a data-bound link.
     */
    private final class PageFetcher implements Callable<AssetResponse>
    {
        /**
         * Binding and query stripping run inside createRequest, so they happen when SyncRequests
         * asks for the request rather than when the fetcher is built.
         */
        @NonNull
        private final SyncRequests.RequestFactory<AssetResponse> request;

        private PageFetcher(@Nullable final Component action, @Nullable final Bindable bindable)
        {
            // Builds a fresh DataBinder from the action and bindable and targets the configured,
            // still unbound link. Binding happens later, in createRequest.
            this(new DataBinder.DataBinderBuilder().withAction(action).withBindableHolder(bindable).build(), getLink());
        }

        private PageFetcher(@NonNull final DataBinder dataBinder, @NonNull final String link)
        {
            this.request = new SyncRequests.RequestFactory<AssetResponse>()
            {
                @Override
                @AnyThread
                @NonNull
                public final Request<AssetResponse> createRequest(@NonNull final Response.Listener<AssetResponse> successListener, @NonNull final Response.ErrorListener errorListener)
                {
                    // bind the link and strip its empty query parameters
                    final String provider = findProvider(dataBinder.bind(link));

                    // make the request, using the provided binder, collection-path
                    return AssetRequests.create(
                            provider,
                            getCollectionPath(),
                            getProvider(),
                            dataBinder,
                            successListener,
                            errorListener
                    );
                }
            };
        }

        @Override
        @NonNull
        @WorkerThread
        public final AssetResponse call()
        {
            return fetch();
        }

        /**
         * Executes the fetch synchronously
         *
         * @return the {@link AssetResponse} that resulted out of the request
         */
        @WorkerThread
        @NonNull
        public final AssetResponse fetch()
        {
            // Blocks the calling thread until the request finishes and returns the parsed
            // AssetResponse.
            return SyncRequests.execute(this.request, SyncRequests.Policy.DEFAULT, true);
        }
    }

    /**
     * A {@link Result} holding one page of a paginated remote collection and a task for the next page, if any.
     */
    private final class PageResult implements Result
    {
        /**
         * This is null when no request was made because there was no URI to fetch. It is empty
         * only when a fetch returned no items.
         */
        @Nullable
        private final List<Bindable> bindables;

        /**
         * This is null when the Paginator reports no page after this one, which marks the end of
         * the chain.
         */
        @Nullable
        private final FutureTask<Result> nextPage;

        @WorkerThread
        private PageResult(@NonNull final Paginator paginator, @IntRange(from = 1) final int amount, @IntRange(from = 0) final int offset, @Nullable final Component action, @Nullable final Bindable bindableHolder)
        {
            // One DataBinder is built here and passed along the whole chain, so every page binds
            // against the same action and bindable.
            this(paginator, amount, offset, new DataBinder.DataBinderBuilder().withAction(action).withBindableHolder(bindableHolder).build());
        }

        @WorkerThread
        private PageResult(@NonNull final Paginator paginator, @IntRange(from = 1) final int amount, @IntRange(from = 0) final int offset, @NonNull final DataBinder dataBinder)
        {
            // with no response yet, the page itself supplies the URI to fetch first
            this(
                    paginator.createPage(
                            buildLinkUri(dataBinder),
                            amount,
                            offset
                    ),
                    (AssetResponse) null,
                    dataBinder
            );
        }

        /**
         * For the first page the response is null, so the page's own getNextUri supplies the URI
         * to fetch.
         */
        @WorkerThread
        private PageResult(@NonNull final Paginator.Page page, @Nullable final AssetResponse response, @NonNull final DataBinder dataBinder)
        {
            this(page, page.getNextUri(response), dataBinder);
        }

        @WorkerThread
        private PageResult(@NonNull final Paginator.Page page, @Nullable final Uri nextUri, @NonNull final DataBinder dataBinder)
        {
            // A null URI skips the fetch entirely. Otherwise the URI string goes through a new
            // PageFetcher with the shared binder, which binds it again and strips empty query
            // parameters before requesting.
            final AssetResponse response = (nextUri != null ? new PageFetcher(dataBinder, nextUri.toString()).fetch() : null);

            // if we have a response, grab its items
            if (response != null)
            {
                // extract required assets from response
                this.bindables = new ArrayList<>(response.getItems());
            }
            else
            {
                this.bindables = null;
            }

            // get the uri of the next page, if any, based on this one
            final Uri nextUri2 = page.getNextUri(response);

            if (nextUri2 != null)
            {
                // This only logs. An empty or missing page that still has a following URI gets a
                // next task, so callers can keep paging.
                if (this.bindables == null || this.bindables.isEmpty())
                {
                    Logger.warning(RemoteBindableResolver.this.logTag, "Encountered empty page with a subsequent page; this may be an error within the Paginator implementation");
                }

                // The next page is not fetched until someone runs this task. The page object, the
                // next URI and the binder are captured, so the chain continues from where this
                // page left off.
                this.nextPage = new FutureTask<>(
                        new Callable<Result>()
                        {
                            // The PageResult constructor is marked as worker-thread only while
                            // call is marked as any-thread. The runtime main-thread check below
                            // replaces the lint check that is suppressed here.
                            @SuppressLint("WrongThread")
                            @AnyThread
                            @Override
                            public final Result call()
                            {
                                // explicitly disallow fetching this on the UIThread
                                if (!HandlerHelper.isMainThread())
                                {
                                    return new PageResult(page, nextUri2, dataBinder);
                                }
                                else
                                {
                                    // FutureTask captures this exception, so a caller on the main
                                    // thread gets an ExecutionException from get() instead of a
                                    // blocking network fetch.
                                    throw new RuntimeException("Cannot call this pagination task on the UIThread");
                                }
                            }
                        }
                );
            }
            else
            {
                this.nextPage = null;
            }
        }

        @AnyThread
        @Nullable
        @Override
        public final List<Bindable> getBindables()
        {
            // This may be null; see the field. Callers must handle that case separately from an
            // empty list.
            return this.bindables;
        }

        @Nullable
        @Override
        public final FutureTask<Result> getNext()
        {
            return this.nextPage;
        }
    }

    /**
     * The link of the remote endpoint
     */
    @NonNull
    private final String link;

    /**
     * May be null;
     * otherwise holds, in this order:
     *  -size, the amount of assets per page
     *  -offset, the starting index of assets
     */
    @Size(2)
    @Nullable
    private final int[] pagination;

    /**
     * @see CollectionBindableResolver#CollectionBindableResolver(JsonObject, BindableFilter, BindableFilter)
     *
     * @param data the JSON to parse into a {@link BindableResolver}
     * @param nodeFilter passed on to {@link CollectionBindableResolver}
     * @param preloadConditionTranslator passed on to {@link CollectionBindableResolver}
     * @throws InvalidConfigurationException if the JSON provided cannot be converted into a {@link RemoteBindableResolver}
     */
    @WorkerThread
    public RemoteBindableResolver(@NonNull final JsonObject data, @Nullable final BindableFilter nodeFilter, @Nullable final BindableFilter preloadConditionTranslator) throws InvalidConfigurationException
    {
        // The superclass parses the shared collection configuration first. The link and pagination
        // fields are read only after that succeeds.
        super(data, nodeFilter, preloadConditionTranslator);

        // RuntimeExceptions from a missing "link", a pagination object without "size" or "offset",
        // or values of the wrong type are wrapped into InvalidConfigurationException. The range
        // checks below throw InvalidConfigurationException directly.
        try
        {
            // get the link necessary to hit the endpoint
            this.link = data.get("link").getAsString();

            // now get pagination information if specified
            final JsonObject pagination = JsonUtils.optional(data, "pagination");

            if (pagination != null)
            {
                this.pagination = new int[2];

                final int size = pagination.get("size").getAsInt();
                final int offset = pagination.get("offset").getAsInt();

                // Size must be at least 1 and offset at least 0, which matches the ranges
                // PageResult expects. For example, {"size": 20, "offset": 0} is stored as [20, 0].
                if (size < 1)
                {
                    throw new InvalidConfigurationException("size cannot be less than 1");
                }

                if (offset < 0)
                {
                    throw new InvalidConfigurationException("offset cannot be less than 0");
                }

                this.pagination[0] = size;
                this.pagination[1] = offset;
            }
            else
            {
                // Without pagination, resolvePage always makes a single unpaginated fetch.
                this.pagination = null;
            }
        }
        catch (RuntimeException e)
        {
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * Removes the query parameters that are empty or "null" from the given link
     *
     * @param networkLink the link to the endpoint
     * @return the link without those query parameters
     */
    @AnyThread
    @NonNull
    public static String findProvider(@NonNull final String networkLink)
    {
        final Uri uri = Uri.parse(networkLink);

        final Set<String> parameterNames = uri.getQueryParameterNames();
        final int count = parameterNames.size();

        // With no query parameters the input string is returned as given, without being re-encoded
        // by Uri.Builder.
        if (count == 0)
        {
            // There are no added query parameters so just return the original link
            return networkLink;
        }
        else
        {
            // rebuild the URI and strip away the query parameters
            final Uri.Builder builder = uri.buildUpon();
            // The query is cleared and rebuilt one name at a time, so the kept parameters are
            // re-encoded by appendQueryParameter.
            builder.clearQuery();

            // add back the query parameters from the original that have a value
            final Iterator<String> it = parameterNames.iterator();

            while (it.hasNext())
            {
                String name = it.next();

                for (String value : uri.getQueryParameters(name))
                {
                    if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value))
                    {
                        builder.appendQueryParameter(name, value);
                    }
                }
            }

            // return the rebuilt URL
            return builder.build().toString();
        }
    }

    /**
     * Builds the data-bound {@link Uri} of the link, falling back to the unbound link
     *
     * @param dataBinder the {@link DataBinder} used for data binding
     * @return the {@link Uri} built
     */
    @NonNull
    private Uri buildLinkUri(@NonNull final DataBinder dataBinder)
    {
        // load link and bind data if any necessary
        final String dataBoundLink = dataBinder.bind(getLink());
        // If binding yields an empty string, the raw configured link is parsed instead, so the
        // Paginator always receives some URI.
        return Uri.parse(TextUtils.isEmpty(dataBoundLink) ? getLink() : dataBoundLink);
    }

    @Nullable
    @WorkerThread
    @Override
    protected final Result resolvePage(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable bindable, @Nullable final List<ResolverCallback> callbacks)
    {
        final Result result;

        // There are three paths. With both pagination and a Paginator, the first page is fetched
        // now and later pages on demand. With pagination but no Paginator, size and offset are
        // ignored and the whole collection comes from one request. Without pagination, the
        // collection also comes from one request.
        if (this.pagination != null)
        {
            final Paginator paginator = getProvider().getPaginator();

            if (paginator != null)
            {
                // pagination[0] is the page size and pagination[1] is the starting offset. Only
                // ResolvedBindables receives the callbacks.
                result = new PageResult(paginator, this.pagination[0], this.pagination[1], action, bindable);
            }
            else
            {
                result = new ResolvedBindables(new ArrayList<>(new PageFetcher(action, bindable).fetch().getItems()), action, bindable, callbacks);
            }
        }
        else
        {
            result = new ResolvedBindables(new ArrayList<>(new PageFetcher(action, bindable).fetch().getItems()), action, bindable, callbacks);
        }

        return result;
    }

    @CheckResult
    @NonNull
    @Override
    @CallSuper
    public final String[] getDependencies()
    {
        // Adds the raw, unbound link to the superclass dependencies as a single extra entry.
        return ArrayUtils.merge(
                super.getDependencies(),
                new String[][] {
                        new String[] {
                                this.link
                        }
                }
        );
    }


    @Override
    public final boolean isNested()
    {
        // Reports nested whether or not pagination is configured.
        return true;
    }

    /**
     * Provides the link used to hit the endpoint
     *
     * @return the String representing the link used
     */
    @NonNull
    protected final String getLink()
    {
        return this.link;
    }

    private RemoteBindableResolver(@NonNull Parcel in)
    {
        super(in);
        // The reading order (link, then pagination) must match writeToParcel. A null pagination
        // array written by writeIntArray comes back as null from createIntArray, so the
        // unpaginated case survives the round trip.
        this.link = in.readString();
        this.pagination = in.createIntArray();
    }

    @Override
    @CallSuper
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.link);
        dest.writeIntArray(this.pagination);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }
}
