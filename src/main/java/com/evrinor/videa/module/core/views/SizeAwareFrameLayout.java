/*
 * A FrameLayout that passes each size change the framework reports to one optional listener,
 * giving the new and old sizes in pixels. Setting a listener replaces the previous one, and null
 * removes it.
 */
package com.evrinor.videa.module.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.UiThread;

public class SizeAwareFrameLayout extends FrameLayout
{
    /**
     * Gets the new and old pixel sizes. The old values are 0 the first time the view is sized
     * after being added.
     */
    public interface OnSizeChangedListener
    {
        @UiThread
        void onSizeChanged(final @IntRange(from=0) @Px int newWidth, final @IntRange(from=0) @Px int newHeight,
                           final @IntRange(from=0) @Px int oldWidth, final @IntRange(from=0) @Px int oldHeight);
    }
    
    //
    // Data
    //
    
    @Nullable
    private OnSizeChangedListener listener;
    
    //
    // Construction
    //
    
    public SizeAwareFrameLayout(final @NonNull Context context, final @Nullable AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }
    
    //
    // View Overrides
    //
    
    @CallSuper
    @Override
    @UiThread
    protected void onSizeChanged(final @IntRange(from=0) @Px int newWidth, final @IntRange(from=0) @Px int newHeight,
                                 final @IntRange(from=0) @Px int oldWidth, final @IntRange(from=0) @Px int oldHeight)
    {
        // The superclass runs first, so the listener is told only after FrameLayout has handled
        // the change.
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        
        // The field is read once, so the null check and the call use the same reference.
        final OnSizeChangedListener listener = this.listener;
        if(listener != null)
        {
            listener.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        }
    }
    
    //
    // Public Accessors/Mutators
    //
    
    @UiThread
    public final void setOnSizeChangedListener(final @Nullable OnSizeChangedListener listener)
    {
        this.listener = listener;
    }
}
