/*
 * Hosts screens with no toolbar or navigation views, placing them in activity_simple_root within
 * the activity_simple layout. The class stays open for extension: subclasses may change the layout
 * and root view but not the container. Its only extra behaviour is tinting the status bar in
 * onCreate.
 */
package com.evrinor.videa.module.core.activities.screens;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.UiThread;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.videa.module.core.AppResources;

/**
 * Provides a simple {@link ScreenActivity} implementation without toolbar or navigation UI. It
 * loads {@link #getLayoutResId() its layout} as its root.
 *
 */
public class SimpleScreenActivity extends ScreenActivity
{
	@CallSuper
	@Override
	@UiThread
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// The status bar gets colorPrimary with its brightness adjusted by -0.2. Below
			// Lollipop the status bar is left unchanged.
			applyStatusBarColor(ColorUtils.adjustBrightness(getResources().getColor(AppResources.ColorResources.colorPrimary), -0.2f));
		}
	}

	@LayoutRes
	@Override
	@UiThread
	protected int getLayoutResId()
	{
		return AppResources.LayoutResources.activity_simple;
	}

	@IdRes
	@Override
	@UiThread
	protected int getRootViewId()
	{
		return AppResources.IdResources.main_root_view;
	}

	@IdRes
	@Override
	@UiThread
	protected final int getContainerViewId()
	{
		// Final, so subclasses that swap the layout must still provide a view with this id.
		return AppResources.IdResources.activity_simple_root;
	}
}
