/*
 * Grid layout manager that stores the direction of each intercepted focus search. When
 * RecyclerView's own search then finds nothing, it asks FocusInterceptHelper for the next view
 * using that stored value, and falls back to the default result when the helper returns null.
 */
package com.evrinor.videa.module.core.components.containers.layouts;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>A {@link GridLayoutManager} which tracks focus movement through a {@link RecyclerView} so that, when the default
 * focus search fails, it can supply the view to focus next.</p>
 */

public class FocusInterceptGridLayoutManager extends GridLayoutManager {
    /**
     * Last value returned by updateFocusDirection; it stays 0 until the first intercepted search.
     */
    private int pendingFocusDirection = 0;

    public FocusInterceptGridLayoutManager(@NonNull Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    @Nullable
    @UiThread
    public final View onInterceptFocusSearch(@NonNull View focused, int direction) {
        // Only records the direction; the interception result still comes from super.
        this.pendingFocusDirection = FocusInterceptHelper.updateFocusDirection(this, pendingFocusDirection, direction);
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    @Nullable
    @UiThread
    public final View onFocusSearchFailed(@NonNull View focused, int direction, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        @Nullable View v = FocusInterceptHelper.findNextFocusView(this, pendingFocusDirection);
        // A null from the helper keeps GridLayoutManager's normal failure handling.
        return (v == null) ? super.onFocusSearchFailed(focused, direction, recycler, state) : v;
    }
}
