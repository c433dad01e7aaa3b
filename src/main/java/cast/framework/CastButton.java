/*
 * Declares a cast button that can be shown and removed, plus a Builder that collects its settings
 * before one is made. The Builder is tied at construction to an Activity and an anchor View, which
 * comes either from a menu item's action view or from a MediaRouteButton itself. Setters then fill
 * in color, title, subtitle, click listener and an enabled flag, and each returns the same builder
 * for chaining. Setters that take a resource resolve it at once through the activity's Resources.
 * build() hands the builder itself to q_2, which can read the settings back through the final
 * getters.
 */
package cast.framework;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import app.annotations.ColorRes;
import app.annotations.DimenRes;
import app.annotations.NonNull;
import app.annotations.StringRes;

import com.google.android.gms.internal.cast.og_2;
import com.google.android.gms.internal.cast.zzkx;

public interface CastButton {
    void remove();

    void show();

    public static class Builder {
        public int color;
        public String title;
        public ClickListener listener;
        public boolean enabled;
        public String subtitle;
        public final Activity activity;
        public final View view;

        public Builder(@NonNull Activity activity, @NonNull MenuItem menuItem) {
            this.activity = com.google.android.gms.common.internal.y_2.l(activity);
            // With this constructor the anchor is the menu item's action view, and
            // MenuItem.getActionView returns null when the item has none.
            this.view = com.google.android.gms.common.internal.y_2.l(menuItem).getActionView();
        }

        @NonNull
        public CastButton build() {
            og_2.d(zzkx.INSTRUCTIONS_VIEW);
            return new com.google.android.gms.internal.cast.q_2(this);
        }

        @NonNull
        public Builder setColorResource(@ColorRes int colorResource) {
            // The color is resolved once, here, and kept as a plain int, so later resource changes
            // do not reach it; an unknown id throws Resources.NotFoundException. Until this is
            // called, getColor returns 0.
            color = activity.getResources().getColor(colorResource);
            return this;
        }

        @NonNull
        public Builder setCornerRadius(float dips) {
            return this;
        }

        @NonNull
        public Builder setDimensionResource(@DimenRes int dimensionResource) {
            // the resolved dimension is not kept
            activity.getResources().getDimension(dimensionResource);
            return this;
        }

        @NonNull
        public Builder setListener(@NonNull ClickListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder setSubtitleResource(@StringRes int subtitleResource) {
            subtitle = activity.getResources().getString(subtitleResource);
            return this;
        }

        @NonNull
        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder setTitleResource(@StringRes int titleResource) {
            // setTitle and setTitleResource write the same field, so whichever is called last
            // wins. The two subtitle setters share a field in the same way.
            title = activity.getResources().getString(titleResource);
            return this;
        }

        public Builder(@NonNull Activity activity, @NonNull MediaRouteButton mediaRouteButton) {
            this.activity = com.google.android.gms.common.internal.y_2.l(activity);
            this.view = com.google.android.gms.common.internal.y_2.l(mediaRouteButton);
        }

        @NonNull
        public Builder enable() {
            enabled = true;
            return this;
        }

        @NonNull
        public Builder setSubtitle(@NonNull String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public final int getColor() {
            return color;
        }

        @NonNull
        public final Activity getActivity() {
            return activity;
        }

        @NonNull
        public final View getView() {
            return view;
        }

        @NonNull
        public final ClickListener getListener() {
            return listener;
        }

        @NonNull
        public final String getTitle() {
            return title;
        }

        public final boolean isEnabled() {
            return enabled;
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
