/*
 * Hosts screens under a toolbar with a bottom navigation bar. onCreate finds the bar in the layout
 * returned by getLayoutResId, routes its actions through the activity's wrapped default
 * dispatcher, and registers it. applyNavigationStyle then shows or hides the bar for each screen
 * according to its NavigationState. refreshNavigation re-syncs the bar's selection with the
 * current screen. Both methods rely on the field that onCreate sets and onDestroy clears, so they
 * must only run between those two calls.
 */
package com.evrinor.videa.module.core.activities.screens;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.components.listeners.actions.ActionDispatcher;
import com.evrinor.videa.module.core.config.navigation.NavigationState;
import com.evrinor.videa.module.core.config.navigation.bottom.BottomNavigationView;
import com.evrinor.videa.module.core.fragments.ScreenFragment;

/**
 * Extends {@link ToolbarScreenActivity} to provide a simple UI shell for screens with a bottom
 * navigation view.
 *
 */
public final class BottomNavigationActivity extends ToolbarScreenActivity
{
	private BottomNavigationView bottomNavigationView;
	
	@Override
	@CallSuper
	@UiThread
	protected final void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.bottomNavigationView = findViewById(AppResources.IdResources.bottom_nav);
		// Assertions are normally disabled at runtime, so a layout without bottom_nav fails on the
		// next line with a NullPointerException instead.
		assert this.bottomNavigationView != null;
		this.bottomNavigationView.setActionHandlerSet(wrapActionHandler(ActionDispatcher.getDefault()));
		registerNavigationView(this.bottomNavigationView, true);
	}

	@Override
    @CallSuper
    @UiThread
	protected final void applyNavigationStyle(@Nullable final ScreenFragment currentFragment, @NonNull final NavigationState navigationState)
	{
		super.applyNavigationStyle(currentFragment, navigationState);
		
		// GONE rather than INVISIBLE, so a hidden bar also gives up its space in the layout.
		this.bottomNavigationView.setVisibility(navigationState.isNavigationVisible() ? View.VISIBLE : View.GONE);
	}

	@CallSuper
	@Override
	@UiThread
	protected final void onDestroy()
	{
		super.onDestroy();
		// The bar is unregistered after the superclass teardown, then destroyed and dropped. From
		// here on, refreshNavigation or applyNavigationStyle would hit a null field.
		unregisterNavigationView(this.bottomNavigationView);
		this.bottomNavigationView.destroy();
		this.bottomNavigationView = null;
	}

	@UiThread
	public final void refreshNavigation()
	{
		// The selection follows getCurrentScreen. Call this after the current screen changes by a
		// route that doesn't already update the bar.
		this.bottomNavigationView.updateSelection(this, getCurrentScreen());
	}

	@LayoutRes
	@Override
	@UiThread
	protected final int getLayoutResId()
	{
		return AppResources.LayoutResources.activity_home_bottom_nav;
	}

	@IdRes
	@Override
	@UiThread
	protected final int getRootViewId()
	{
		return AppResources.IdResources.main_root_view;
	}

	@IdRes
	@Override
	@UiThread
	protected final int getContainerViewId()
	{
		return AppResources.IdResources.main_video_player_container;
	}
}
