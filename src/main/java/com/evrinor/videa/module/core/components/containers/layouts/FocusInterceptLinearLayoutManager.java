/*
 * Linear layout manager that stores the direction of every intercepted focus search. When the
 * default search fails, it passes that stored value to FocusInterceptHelper to choose the next
 * view, and uses the superclass result if the helper returns null.
 */
package com.evrinor.videa.module.core.components.containers.layouts;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>A {@link LinearLayoutManager} which tracks focus movement through a {@link RecyclerView} so that, when the
 * default focus search fails, it can supply the view to focus next.</p>
 */

public class FocusInterceptLinearLayoutManager extends LinearLayoutManager {
    /**
     * Holds the value from the most recent updateFocusDirection call; it is 0 until a search has
     * been intercepted.
     */
    private int pendingFocusDirection = 0;

    public FocusInterceptLinearLayoutManager(@NonNull Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    @Nullable
    @UiThread
    public final View onInterceptFocusSearch(@NonNull View focused, int direction) {
        // Records the direction only; the interception result is left to super.
        this.pendingFocusDirection = FocusInterceptHelper.updateFocusDirection(this, pendingFocusDirection, direction);
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    @Nullable
    @UiThread
    public final View onFocusSearchFailed(@NonNull View focused, int direction, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        @Nullable View v = FocusInterceptHelper.findNextFocusView(this, pendingFocusDirection);
        // A null from the helper falls back to LinearLayoutManager's own handling.
        return (v == null) ? super.onFocusSearchFailed(focused, direction, recycler, state) : v;
    }
}
