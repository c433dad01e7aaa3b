package com.evrinor.videa.module.core.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.evrinor.commonutilities.DeviceUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.ui.utils.ActivityFinder;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.activities.screens.ToolbarScreenActivity;
import com.evrinor.videa.module.core.analytics.AnalyticsTracker;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.navigation.NavigationState;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.search.SearchProvider;

/**
 * An activity that lets a user run searches through the {@link SearchProvider} of the current config.
 *
 * Submitting a query triggers an explicit search.  When {@link SearchProvider#isImplicitSearchEnabled()}
 * is set, changes to the query also trigger implicit searches, delayed by
 * {@link SearchProvider#getImplicitSearchDelay()} and only for queries of at least
 * {@link SearchProvider#getMinimumQueryLength()} characters.  The results are shown in the screen
 * provided by {@link SearchProvider#getResultsScreen()}.
 */
public final class SearchActivity extends ToolbarScreenActivity
{
    //the runnable that might be executed
    @Nullable
    private Runnable pendingSearch;
    
    //used to delay queries for search implicitness
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    //the last query that we received / kicked off
    @Nullable
    private String lastQuery;
    
    //the main content view
    @Nullable
    private View resultsView;
    
    /**
     * {@inheritDoc}
     */
    @Override
    @CallSuper
    @UiThread
    protected final void onPostCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        
        this.resultsView = this.findViewById(getRootViewId());
        this.resultsView.setVisibility(View.INVISIBLE);
        
        //execute a default search with nothing, thus populating our results view
        this.executeSearch("", true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @CallSuper
    @UiThread
    protected final void onDestroy()
    {
        super.onDestroy();
        
        this.cancelPendingSearch();
        this.resultsView = null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @UiThread
    protected final void setupToolbar(@NonNull final Toolbar toolbar)
    {
        super.setupToolbar(toolbar);
        
        final ActionBar actionBar = this.getSupportActionBar();
        
        if(actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    protected final NavigationState getNavigationType()
    {
        return NavigationState.SEARCH;
    }
    
    /**
     * Cancel any pending implicit search
     */
    @UiThread
    private void cancelPendingSearch()
    {
        final Runnable pendingTrigger = this.pendingSearch;
        
        if(pendingTrigger != null)
        {
            this.mainHandler.removeCallbacks(pendingTrigger);
        }
    }
    
    /**
     * Execute a search using the provided query
     * @param query The query
     * @param explicit Whether or not the search is an explicit user interaction (e.g. enter key)
     */
    @UiThread
    private synchronized void executeSearch(@NonNull final String query, final boolean explicit)
    {
        if(this.resultsView != null)
        {
            this.resultsView.setVisibility(View.VISIBLE);
        }
        
        //grab our search provider
        final SearchProvider provider = ConfigManager.getCurrentConfig().getSearchProvider();
        
        if(provider == null)
        {
            Logger.warn(this.logTag, "Failed to execute search because could not locate a valid Search Provider.");
            return;
        }
        
        //we've fired off this query already, so no need to do it again
        if(!explicit && query.equalsIgnoreCase(this.lastQuery))
        {
            Logger.warn(this.logTag, "Ignoring repeat search with query \"" + query + "\"");
            return;
        }
        
        Logger.debug(this.logTag, "Executing " + (explicit ? "explicit" : "implicit") + " search with query \"" + query + "\"");
        this.lastQuery = query;
        
        //create a bindable with the provided query
        final Bindable bindable = SearchProvider.createQueryBindable(query);
        
        //show the search results screen
        this.displayScreen(provider.getResultsScreen(), true, null, bindable, null, false);
        
        //fire analytics event
        final AnalyticsTracker analyticsTracker = ConfigManager.getCurrentConfig().getAnalyticsTracker();
        if(analyticsTracker != null) analyticsTracker.trackSearch(this, bindable);
        
        //if this is an explicit search, then hide the keyboard
        if(explicit)
        {
            Logger.debug(this.logTag, "Explicit search, hiding keyboard");
            //hide the keyboard
            this.hideKeyboard();
            
            //clear focus
            if(!DeviceUtils.isTelevision())
            {
                final View currentFocus = this.getCurrentFocus();
                
                if(currentFocus != null)
                {
                    final SearchView searchView = ActivityFinder.findViewOfType(currentFocus, SearchView.class);
                    
                    //if we found an associated SearchView, lets insure that we de-focus it
                    if(searchView != null)
                    {
                        searchView.clearFocus();
                    }
                    else //just lose focus normally
                    {
                        currentFocus.clearFocus();
                    }
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @UiThread
    public final boolean onCreateOptionsMenu(@NonNull final Menu menu)
    {
        //grab our search provider to understand how to expand our options menu
        final SearchProvider provider = ConfigManager.getCurrentConfig().getSearchProvider();
        
        if(provider == null)
        {
            throw new IllegalStateException("Expected a SearchProvider");
        }
        
        //expand the menu
        this.getMenuInflater().inflate(AppResources.MenuResources.menu_search_view, menu);
        
        //pull the search view and make it visible
        final MenuItem searchItem = menu.findItem(AppResources.IdResources.expanded_search_widget);
        final SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.requestFocus();
        searchItem.expandActionView();
        
        //read the implicit search options once
        final boolean implicitSearch = provider.isImplicitSearchEnabled();
        final int minLength = provider.getMinimumQueryLength();
        final long delayMillis = provider.getImplicitSearchDelay();
        
        //lets set our widget up for action!
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            @UiThread
            public final boolean onQueryTextSubmit(@Nullable final String query)
            {
                //ignore invalid (null/empty) queries
                if(!TextUtils.isEmpty(query))
                {
                    //explicitly trigger a search
                    SearchActivity.this.executeSearch(query, true);
                }
                
                return true; //always succeeds
            }
            
            @Override
            @UiThread
            public final boolean onQueryTextChange(@Nullable final String query)
            {
                if(implicitSearch)
                {
                    //cancel any pending search
                    SearchActivity.this.cancelPendingSearch();
                    
                    //check the query
                    if(!TextUtils.isEmpty(query) && query.length() >= minLength)
                    {
                        //create a runnable that will run our search
                        //schedule it after the configured delay -- repeated changes cancel and restart the pending search
                        mainHandler.postDelayed(SearchActivity.this.pendingSearch = new Runnable()
                        {
                            @Override
                            @UiThread
                            public final void run()
                            {
                                executeSearch(query, false);
                            }
                        }, delayMillis);
                    }
                    else
                    {
                        Logger.warn(SearchActivity.this.logTag, "Did not kick off new implicit query because query was too short.  Query must be " + minLength + " or more characters.");
                    }
                }
                
                return implicitSearch;
            }
        });
        
        //return true so we can actually show and use the option menu
        return true;
    }
}
