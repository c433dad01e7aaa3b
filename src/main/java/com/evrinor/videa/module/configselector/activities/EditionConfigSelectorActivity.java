/*
 * Lets a user pick an account, filter that account's editions and launch the configuration
 * endpoint of the chosen edition. The account comes either from the launch intent or from
 * AccountEntryFragment. selectAccount then restores that account's last filter from preferences
 * and shows an EditionListFragment. FilterFragment is laid over the list through the back stack
 * and reports back through onFilterChanged, which saves the filter again. Filter preferences are
 * keyed per account, and every account id seen is stored so that a global reset can clear each
 * one. A load error pops the back stack and offers a snackbar that resets the stored filter.
 */
package com.evrinor.videa.module.configselector.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.ui.widgets.ActivityFinder;
import com.bloomberg.btva.R;
import com.evrinor.videa.module.configselector.data.Edition;
import com.evrinor.videa.module.configselector.data.EditionConstants;
import com.evrinor.videa.module.configselector.data.Filter;
import com.evrinor.videa.module.configselector.fragments.AccountEntryFragment;
import com.evrinor.videa.module.configselector.fragments.EditionListFragment;
import com.evrinor.videa.module.configselector.fragments.FilterFragment;
import com.evrinor.videa.module.core.activities.BaseActivity;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.helpers.PreferenceHelper;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EditionConfigSelectorActivity extends BaseActivity implements
        ConfigSelectorHost,
        AccountEntryFragment.Listener,
        FilterFragment.Listener,
        EditionListFragment.Listener
{
    //region INSTANCE MEMBERS
    private ViewGroup fragmentHost;
    /**
     * Stays null until an account is selected; onFilterChanged requires it and throws without it.
     */
    @Nullable
    private EditionListFragment configFragment;
    /**
     * Kept so it can be dismissed when a new account is selected or when the activity is
     * destroyed.
     */
    @Nullable
    private Snackbar snackbar;
    /**
     * The account selected last; its value picks the preference keys used by onFilterChanged and
     * by the error-reset path.
     */
    @Nullable
    private String accountId;

    //region Initialization
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config_selector);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //Colour the status bar with a shade of the toolbar background.
            setStatusBarColor(ColorUtils.shade(this.getResources().getColor(R.color.edition_load_toolbar_background), -0.2f));
        }

        // This must be set before showInitialFragment, because every fragment transaction uses
        // this view's id.
        this.fragmentHost = (ViewGroup)this.findViewById(R.id.fragment_host);

        if(savedInstanceState == null)
        {
            this.showInitialFragment();
        }
        else
        {
            // The fragment manager has restored the fragments; pick up the list and its account.
            this.accountId = savedInstanceState.getString("EditionConfigSelectorActivity.STATE_KEY_ACCOUNT_ID");
            for(Fragment fragment : this.getSupportFragmentManager().getFragments())
            {
                if(fragment instanceof EditionListFragment)
                {
                    this.configFragment = (EditionListFragment)fragment;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("EditionConfigSelectorActivity.STATE_KEY_ACCOUNT_ID", this.accountId);
    }

    @UiThread
    private void showInitialFragment()
    {
        // A missing or empty id shows account entry. Otherwise the account is loaded without a
        // back stack entry, so no earlier screen is left for Back to return to.
        final String accountId = this.getAccountIdFromIntent();
        if(TextUtils.isEmpty(accountId))
        {
            this.showAccountSelector();
        }
        else
        {
            this.selectAccount(accountId, false);
        }
    }

    @Nullable
    @UiThread
    private String getAccountIdFromIntent()
    {
        final Intent intent = this.getIntent();
        // Each step is null-checked, so a missing intent, missing extras or missing key all give
        // null.
        final Bundle args = (intent != null ? intent.getExtras() : null);
        return (args != null ? args.getString("EditionConfigSelectorActivity.BUNDLE_KEY_ACCOUNT_ID") : null);
    }
    //endregion Initialization

    //region Input Handling
    @Override
    @UiThread
    public final void onAccountEntered(@NonNull final String accountId)
    {
        // A typed-in account is added to the back stack, so Back returns to account entry.
        this.selectAccount(accountId, true);
    }

    @UiThread
    private void selectAccount(@NonNull final String accountId, final boolean allowBackStackFlag)
    {
        Logger.debug(logTag, "User entered account id: " + accountId);
        this.accountId = accountId;

        //Update the list of account IDs that have configurations accessible.
        Set<String> accountIds = PreferenceHelper.getStringSet(this, "EditionConfigSelectorActivity.KEY_ACCOUNT_IDS", null);
        // The set is null until an account has been stored for the first time.
        if(accountIds == null)
        {
            accountIds = new HashSet<>();
        }

        // Being a set, it keeps an id only once, however often the same account is selected.
        accountIds.add(accountId);
        PreferenceHelper.putStringSet(this, "EditionConfigSelectorActivity.KEY_ACCOUNT_IDS", accountIds);

        //Load the last used filter if any exists.
        final String prefKeySuffix = "-" + accountId;

        // Each filter key is the base key followed by "-" and the account id; for example, account
        // abc reads the keys ending in -abc.
        final int lastEnvIndex = PreferenceHelper.getInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_ENVIRONMENT" + prefKeySuffix, EditionConstants.DEFAULT_ENVIRONMENT_INDEX);
        final String lastSearch = PreferenceHelper.getString(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_SEARCH_QUERY" + prefKeySuffix, null);
        final String lastFilteredBrand = PreferenceHelper.getString(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_BRAND" + prefKeySuffix, null);
        // The defaults of 15 match the values written by the reset paths, so a reset account loads
        // the same filter as a new one.
        final int filteredStates = PreferenceHelper.getInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_STATE" + prefKeySuffix, 15);
        final int filteredDevices = PreferenceHelper.getInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_DEVICE" + prefKeySuffix, 15);

        // A stored index past the end of ENVIRONMENTS, for example after the array has shrunk,
        // falls back to DEFAULT_ENVIRONMENT_INDEX.
        final Filter lastNonEmptyFilter = new Filter(
                lastSearch,
                EditionConstants.ENVIRONMENTS[lastEnvIndex > EditionConstants.ENVIRONMENTS.length - 1 ? EditionConstants.DEFAULT_ENVIRONMENT_INDEX : lastEnvIndex],
                lastFilteredBrand,
                filteredStates,
                filteredDevices
        );

        //Load the main application configuration selector UI.
        this.configFragment = EditionListFragment.newInstance(accountId, lastNonEmptyFilter);

        final FragmentManager fm = this.getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast,
                R.anim.fade_in_fast, R.anim.fade_out_fast);
        // replace removes whatever fragment the host showed before, such as account entry or an
        // earlier list.
        ft.replace(this.fragmentHost.getId(), this.configFragment);
        if(allowBackStackFlag)
        {
            ft.addToBackStack(EditionListFragment.TAG);
        }
        // The commit is asynchronous, so the new fragment is attached later on the main thread.
        ft.commit();

        this.updateToolbar();

        //Dismiss any currently displayed "Edition load failed" snackbar.
        if(this.snackbar != null)
        {
            if(this.snackbar.isShown())
            {
                //Remove the snackbar from the screen.
                this.snackbar.dismiss();
            }
            this.snackbar = null;
        }
    }
    //endregion Input Handling

    //region Filter Selection
    @Override
    @UiThread
    public final void onFilterChangeRequested(@NonNull final Filter currentFilter, @NonNull final List<Edition> baseEditionSet)
    {
        Logger.debug(logTag, "User requested filter change. Current filter: " + currentFilter);

        //Gather all of the brand names and add each to a unique set.
        final Set<String> filteredBrands = new HashSet<>(baseEditionSet.size());

        for(Edition edition : baseEditionSet)
        {
            filteredBrands.add(edition.getBrand());
        }

        final FragmentManager fm = this.getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast,
                R.anim.fade_in_fast, R.anim.fade_out_fast);
        // add is used instead of replace, and the list is hidden, so the list fragment keeps its
        // state. Popping this back stack entry removes the filter screen and shows the list again.
        ft.add(this.fragmentHost.getId(), FilterFragment.newInstance(currentFilter, filteredBrands));

        if(this.configFragment != null)
        {
            ft.hide(this.configFragment);
        }

        ft.addToBackStack(FilterFragment.TAG);
        ft.commit();
    }

    @Override
    @UiThread
    public final void onFilterChanged(@NonNull final Filter filter)
    {
        // Precondition: a filter can only be applied once selectAccount has created the list
        // fragment.
        if(this.configFragment == null)
        {
            throw new IllegalStateException("An account must be selected before we can change the associated filter");
        }

        Logger.debug(logTag, "Filter has been changed: " + filter);

        // The filter is applied to the list before it is saved.
        this.configFragment.setFilter(filter);

        //Store the new search query and the environment so that the filter is retained on the next launch.
        final String prefKeySuffix = preferenceKeySuffix(this.accountId);

        PreferenceHelper.putString(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_SEARCH_QUERY" + prefKeySuffix, filter.getQuery());
        // The environment is stored as its array index, which is the form selectAccount reads
        // back. If no entry matches, the previously stored index is left as it was.
        for(int i = 0; i < EditionConstants.ENVIRONMENTS.length; ++i)
        {
            if(filter.getEnvironment().equals(EditionConstants.ENVIRONMENTS[i]))
            {
                //We've found the right index for the environment name.
                PreferenceHelper.putInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_ENVIRONMENT" + prefKeySuffix, i);
                break;
            }
        }
        PreferenceHelper.putString(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_BRAND" + prefKeySuffix, filter.getBrandName());
        PreferenceHelper.putInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_STATE" + prefKeySuffix, filter.getStateFlags());
        PreferenceHelper.putInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_DEVICE" + prefKeySuffix, filter.getDeviceFlags());
    }
    //endregion Filter Selection

    //region Edition Selection
    @Override
    @UiThread
    public final void onEditionSelected(@NonNull final Edition selectedEdition)
    {
        Logger.debug(logTag, "User has selected edition: " + selectedEdition);

        //Kick off loading of the selected edition's configuration endpoint.
        final Intent intent = BindableProvider.getInstance().getIntentFactory().createIntent(
                this,
                selectedEdition.getEndpoint().toString(),
                null
        );

        // finish removes the selector, so returning from the launched activity does not come back
        // here.
        this.startActivity(prepareLaunchIntent(intent));
        this.finish();
    }
    //endregion Edition Selection

    //region Error Handling
    @Override
    @UiThread
    public final void onEditionsLoadFailed(@NonNull final Throwable e)
    {
        Logger.error(logTag, "Encountered error while loading editions; displaying connection error dialog", e);
        this.showConnectionError(e);
    }

    @Override
    @UiThread
    protected final void onErrorAcknowledged()
    {
        final FragmentManager fm = this.getSupportFragmentManager();
        // The count is read before popping, and the loop pops once for each entry that was
        // counted.
        final int backStackCount = fm.getBackStackEntryCount();

        if(backStackCount > 0)
        {
            //Pop the whole back stack.
            for(int i = 0; i < backStackCount; i++)
            {
                fm.popBackStack();
            }

            //Without an account id in the intent, show the account entry screen.
            final String accountId = this.getAccountIdFromIntent();
            if(TextUtils.isEmpty(accountId))
            {
                this.showAccountSelector();
            }

            this.snackbar = ActivityFinder.makeSnackbar(this, R.string.edition_load_error, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener()
                    {
                        @Override
                        @UiThread
                        public final void onClick(@NonNull final View v)
                        {
                            //Reset the stored filter; if the intent named an account, load it again.
                            resetFilterPreferences(EditionConfigSelectorActivity.this, EditionConfigSelectorActivity.this.accountId);

                            if(!TextUtils.isEmpty(accountId))
                            {
                                // The reload runs only when the intent named an account; otherwise
                                // the account selector has already been shown above.
                                EditionConfigSelectorActivity.this.showInitialFragment();
                            }
                        }
                    });

            this.snackbar.show();
        }
        else
        {
            // With no back stack the base class handles the error, and the current account's
            // filter is then reset.
            super.onErrorAcknowledged();
            resetFilterPreferences(this, this.accountId);
        }
    }

    //endregion Error Handling

    //region Menu Handling
    @CallSuper
    @UiThread
    @Override
    public final void onRefreshSelected()
    {
        super.onRefreshSelected();
        // Nothing is refreshed until an account has been selected.
        if(this.configFragment != null)
        {
            this.configFragment.refresh();
        }
    }

    @Override
    @UiThread
    public final void onResetSelected()
    {
        //This is a global reset; remove all persisted filters in preferences for all accounts.
        final Set<String> accountIds = PreferenceHelper.getStringSet(this, "EditionConfigSelectorActivity.KEY_ACCOUNT_IDS", null);
        if(accountIds != null && !accountIds.isEmpty())
        {
            for(String accountId : accountIds)
            {
                //Reset all of the preferences.
                final String prefKeySuffix = preferenceKeySuffix(accountId);

                PreferenceHelper.putString(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_SEARCH_QUERY" + prefKeySuffix, null);
                PreferenceHelper.putInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_ENVIRONMENT" + prefKeySuffix, EditionConstants.DEFAULT_ENVIRONMENT_INDEX);
                PreferenceHelper.putString(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_BRAND" + prefKeySuffix, null);
                PreferenceHelper.putInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_STATE" + prefKeySuffix, 15);
                PreferenceHelper.putInt(this, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_DEVICE" + prefKeySuffix, 15);
            }
        }

        ActivityFinder.makeSnackbar(this, R.string.edition_load_reset_complete, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Static, taking the activity as a parameter, so the snackbar's click listener can call it
     * through the outer instance. It also shows its own confirmation snackbar.
     */
    private static void resetFilterPreferences(@NonNull final AppCompatActivity activity, @Nullable final String accountId)
    {
        final String prefKeySuffix = preferenceKeySuffix(accountId);

        PreferenceHelper.putString(activity, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_SEARCH_QUERY" + prefKeySuffix, null);
        PreferenceHelper.putInt(activity, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_ENVIRONMENT" + prefKeySuffix, EditionConstants.DEFAULT_ENVIRONMENT_INDEX);
        PreferenceHelper.putString(activity, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_BRAND" + prefKeySuffix, null);
        PreferenceHelper.putInt(activity, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_STATE" + prefKeySuffix, 15);
        PreferenceHelper.putInt(activity, "EditionConfigSelectorActivity.KEY_PREFERENCE_LAST_FILTERED_DEVICE" + prefKeySuffix, 15);

        ActivityFinder.makeSnackbar(activity, R.string.edition_load_reset_complete, Snackbar.LENGTH_LONG).show();
    }

    @NonNull
    private static String preferenceKeySuffix(@Nullable final String accountId)
    {
        // For example, null or "" gives "", and "abc" gives "-abc".
        return (TextUtils.isEmpty(accountId) ? "" : ("-" + accountId));
    }
    //endregion Menu Handling

    //region Utilities
    @UiThread
    private void showAccountSelector()
    {
        //Load the account selection interface.
        final FragmentManager fm = this.getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast,
                R.anim.fade_in_fast, R.anim.fade_out_fast);
        // Shown without a back stack entry, so it takes the place of whatever the host held
        // before.
        ft.replace(fragmentHost.getId(), AccountEntryFragment.newInstance());
        ft.commit();
    }

    @Override
    protected final boolean supportsGlobalActions()
    {
        return true;
    }

    @CallSuper
    @UiThread
    @Override
    protected final void onDestroy()
    {
        super.onDestroy();

        // Dismissing and dropping the reference means the snackbar's views are not held past
        // destruction.
        if(this.snackbar != null)
        {
            if(this.snackbar.isShown())
            {
                //Remove the snackbar from the screen.
                this.snackbar.dismiss();
            }
            this.snackbar = null;
        }
    }

    @Override
    @UiThread
    protected final void applyTheme()
    {
        //Intentionally empty.
    }
    //endregion Utilities
    //endregion INSTANCE MEMBERS
}
