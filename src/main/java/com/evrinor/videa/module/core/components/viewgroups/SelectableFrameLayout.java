/*
 * Frame layout that shows a selected state through two effects, chosen by bits in a focus display
 * mode mask: a scale-up animation and a cross-faded overlay drawn on top of the children. The
 * overlay is a TransitionDrawable that fades from transparent to a tinted selection drawable. It
 * is sized in onBoundsChanged and drawn after the children in dispatchDraw. It is registered
 * through setCallback and verifyDrawable so that its animation frames invalidate this view.
 * applySelection and deselect keep the selected flag in step with both effects, and
 * setFocusDisplayModeBitmask swaps the mask without leaving stale effects behind.
 */
package com.evrinor.videa.module.core.components.viewgroups;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.evrinor.ui.views.colorable.ColorableUtils;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.DisplayModes;

class SelectableFrameLayout extends BaseFrameLayout
{
    /**
     * Tracks the last applied state so that repeated calls with the same value do not restart the
     * animations.
     */
    private boolean selected = false;

    @IntRange(from = 0)
    private final int animationDuration;

    @NonNull
    private final TransitionDrawable transitionDrawable;

    private int focusDisplayMode;

    public SelectableFrameLayout(@NonNull final Context c, @Nullable final AttributeSet attrs)
    {
        super(c, attrs);
        this.animationDuration = c.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Layer 0 is transparent and layer 1 is the selection drawable. With cross-fade enabled,
        // layer 0 fades out while layer 1 fades in.
        this.transitionDrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.TRANSPARENT),
                c.getResources().getDrawable(AppResources.DrawableResources.selected_item_drawable)
        });
        this.transitionDrawable.setCrossFadeEnabled(true);

        // Only the selection layer is tinted, using the color from the attributes or the
        // configured color scheme.
        this.setColor(ColorableUtils.getColor(c, attrs, ConfigManager.getInstance().getColorScheme(c)));

        // Without the callback, invalidations requested by the running transition would not reach
        // this view, and the fade would not animate.
        this.transitionDrawable.setCallback(this);
        // The mask is read once from config. Later changes come only through
        // setFocusDisplayModeBitmask.
        this.focusDisplayMode = ConfigManager.getConfig().getDisplayPreferences().getFocusMode();
    }

    public SelectableFrameLayout(@NonNull final Context c)
    {
        this(c, null);
    }

    @Override
    protected void onBoundsChanged(@NonNull final Rect bounds)
    {
        super.onBoundsChanged(bounds);
        this.transitionDrawable.setBounds(bounds);
        this.invalidate();
    }

    @UiThread
    public void applySelection(final boolean selected)
    {
        // A call with an unchanged value is a no-op, so focus events that repeat do not restart
        // the fades.
        if(selected == this.selected)
        {
            return;
        }

        this.selected = selected;

        // Flag 2: scale on focus
        if(DisplayModes.hasFlag(2, this.focusDisplayMode))
        {
            if(this.selected)
            {
                this.animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(this.animationDuration)
                        .start();
            }
            else
            {
                this.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(this.animationDuration)
                        .start();
            }
        }

        // Flag 1: colour overlay on focus
        if(DisplayModes.hasFlag(1, this.focusDisplayMode))
        {
            if(this.selected)
            {
                // Resetting to layer 0 first makes the fade in always start from fully
                // transparent, even if a reverse fade was still running.
                this.transitionDrawable.resetTransition();
                this.transitionDrawable.startTransition(this.animationDuration);
            }
            else
            {
                // Jumping to the fully shown overlay first makes the reverse fade start from the
                // complete overlay and run down to transparent.
                this.transitionDrawable.startTransition(0);
                this.transitionDrawable.reverseTransition(this.animationDuration);
            }
        }
    }

    @UiThread
    public final void deselect(final boolean animate)
    {
        // Unlike applySelection, this resets both the overlay and the scale regardless of the
        // mask. With animate false, both snap back at once.
        if(this.selected)
        {
            this.selected = false;
            this.transitionDrawable.startTransition(0);
            this.transitionDrawable.reverseTransition(animate ? this.animationDuration : 0);
            this.animate().scaleX(1.0f).scaleY(1.0f).setDuration(animate ? this.animationDuration : 0).start();
        }
    }

    @Override
    protected void dispatchDraw(@NonNull final Canvas canvas)
    {
        super.dispatchDraw(canvas);

        // Drawn after the children so the overlay covers them. It is skipped when bit 1 is clear,
        // even if the transition state changed.
        if(DisplayModes.hasFlag(1, this.focusDisplayMode))
        {
            this.transitionDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull final Drawable who)
    {
        return who == this.transitionDrawable || super.verifyDrawable(who);
    }

    @SuppressWarnings("deprecation")
    @CallSuper
    @UiThread
    public void setColor(@ColorInt final int color)
    {
        // The multiply filter applies only to layer 1, so the transparent layer is unaffected.
        this.transitionDrawable.getDrawable(1).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @UiThread
    public final void setFocusDisplayModeBitmask(final int focusDisplayMode)
    {
        // The state is saved before deselect clears it. For example, if the view is selected and
        // the mask goes from 1 to 3, the effects snap back, the new mask is stored, and
        // applySelection(true) then both scales the view and fades in the overlay.
        final boolean selected = this.selected;

        this.deselect(false);
        this.focusDisplayMode = focusDisplayMode;
        this.applySelection(selected);
    }
}
