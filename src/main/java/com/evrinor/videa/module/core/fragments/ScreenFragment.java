/*
 * Hosts one configured application screen inside a fragment and keeps it consistent with the
 * fragment's lifecycle. Arguments packed by the nested Builder are read back in onCreate. Once the
 * view exists, renderScreen may first resolve the screen bindable, then builds the ScreenContainer
 * on a worker thread and attaches it on the main thread. Every asynchronous step captures
 * renderRequestId and drops its result if a newer render or a release has changed it.
 * ScreenFragmentHolder lets navigation code create, reuse, show, hide and remove these fragments
 * under a unique tag. Lifecycle and hidden-state changes go through updateVisibility, which sets
 * the screen's active state and enables or disables the expression watcher that triggers
 * re-renders.
 */
package com.evrinor.videa.module.core.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.Size;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.DelayedRunnable;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.ui.utils.ActivityFinder;
import com.evrinor.ui.views.colorable.ColorableProgressBar;
import com.evrinor.videa.module.core.AppConfig;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.activities.screens.ScreenNavigation;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.components.containers.backgrounds.ContainerBackground;
import com.evrinor.videa.module.core.components.containers.screens.ScreenContainer;
import com.evrinor.videa.module.core.components.listeners.ListenerBinding;
import com.evrinor.videa.module.core.components.listeners.ListenerType;
import com.evrinor.videa.module.core.components.listeners.actions.ActionDispatcher;
import com.evrinor.videa.module.core.components.listeners.actions.ActionHandler;
import com.evrinor.videa.module.core.components.listeners.actions.ActionProvider;
import com.evrinor.videa.module.core.components.viewgroups.PaddedLayout;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.navigation.NavigationState;
import com.evrinor.videa.module.core.config.navigation.menus.NavigationItem;
import com.evrinor.videa.module.core.config.navigation.menus.NavigationMenu;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.BindableSource;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableResolver;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindablesGenerator;
import com.evrinor.videa.module.core.dialogs.ErrorDialog;
import com.evrinor.videa.module.core.dialogs.ErrorDialogFactory;
import com.evrinor.videa.module.core.expressions.ExpressionWatcher;
import com.evrinor.videa.module.core.helpers.LoadingTracker;
import com.evrinor.videa.module.core.helpers.images.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An implementation of {@link Fragment} that renders an application screen identified by its
 * screen id.
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ScreenFragment extends Fragment implements ExpressionWatcher.ExpressionListener,
                                                              Component.NavigationMenuListener,
                                                              NavigationState.NavigationProvider {
    @NonNull private static final String LOG_TAG = Logger.tagFor(ScreenFragment.class);

    // Argument keys written by Builder.build and read back in onCreate. The screen id key is
    // declared further down with the persisted fields; as a static constant it is usable here
    // regardless of where it is declared.
    @NonNull private static final String BUNDLE_BINDABLE = "ScreenFragment.BUNDLE_BINDABLE";
    @NonNull private static final String BUNDLE_ALLOW_ACTIVITY_BACKGROUND_OVERRIDE = "ScreenFragment.BUNDLE_ALLOW_ACTIVITY_BACKGROUND_OVERRIDE";
    @NonNull private static final String BUNDLE_OPTIONS = "ScreenFragment.BUNDLE_OPTIONS";
    @NonNull private static final String BUNDLE_TARGET_BINDABLE_RESOLVER = "ScreenFragment.BUNDLE_TARGET_BINDABLE_RESOLVER";

    // Read from the arguments in onCreate. onCreate throws when it is empty, so every later
    // lifecycle method can rely on it being non-empty.
    @Nullable private String screenId;

    /**
     * An implementation of {@link Builder} that can be used to create a {@link ScreenFragment}.
     */

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class Builder {
        // Only the screen id and bindable are fixed at construction; the other settings default to
        // null or false until a setter changes them.
        @NonNull private final String screenId;
        @Nullable private final Bindable screenBindable;
        @Nullable private BindableResolver bindableResolver = null;
        @Nullable private Bindable screenOptions = null;
        private boolean allowActivityBackgroundOverride = false;

        /**
         * @param screenId       the unique id of the screen that should be created by the fragment.
         * @param screenBindable the optional screen bindable to bind to the screen, or pass
         *                       {@code null} if one does not exist.
         */

        public Builder(@NonNull final String screenId, @SuppressWarnings("SameParameterValue") @Nullable final Bindable screenBindable) {
            this.screenId = screenId;
            this.screenBindable = screenBindable;
        }

        /**
         * @param bindableResolver the optional bindable resolver
         * @return the same instance of {@link Builder} so further configuration can be applied
         */

        @SuppressWarnings("unused")
        @NonNull
        public Builder setBindableResolver(@Nullable final BindableResolver bindableResolver) {
            this.bindableResolver = bindableResolver;
            return this;
        }

        /**
         * @param screenOptions the optional {@link Bindable} that should be used as options for the
         *                      screen.
         * @return the same instance of {@link Builder} so further configuration can be applied
         */

        @NonNull
        public Builder setScreenOptions(@Nullable final Bindable screenOptions) {
            this.screenOptions = screenOptions;
            return this;
        }

        /**
         * @param allowActivityBackgroundOverride whether or not the activity should be allowed to
         *                                        override the screen's background when added, if the
         *                                        activity implements
         *                                        {@link BackgroundDrawableListener}
         * @return the same instance of {@link Builder} so further configuration can be applied
         */

        @NonNull
        public Builder setAllowActivityBackgroundOverride(final boolean allowActivityBackgroundOverride) {
            this.allowActivityBackgroundOverride = allowActivityBackgroundOverride;
            return this;
        }

        /**
         * @return a configured {@link ScreenFragment} based on the properties set in the current
         * {@link Builder}.
         */

        @NonNull
        public ScreenFragment build() {
            // The screen id and the background override flag are always written. Each optional
            // parcelable is written only when non-null, so onCreate's getParcelable returns null
            // for any that were never set.
            final Bundle args = new Bundle();
            args.putString(ScreenFragment.BUNDLE_SCREEN_ID, this.screenId);

            if(this.screenBindable != null) {
                args.putParcelable(ScreenFragment.BUNDLE_BINDABLE, this.screenBindable);
            }

            args.putBoolean(ScreenFragment.BUNDLE_ALLOW_ACTIVITY_BACKGROUND_OVERRIDE, this.allowActivityBackgroundOverride);

            if(this.bindableResolver != null) {
                args.putParcelable(ScreenFragment.BUNDLE_TARGET_BINDABLE_RESOLVER, this.bindableResolver);
            }

            if(this.screenOptions != null) {
                args.putParcelable(ScreenFragment.BUNDLE_OPTIONS, this.screenOptions);
            }

            // The fragment is created through its no-argument constructor and receives everything
            // through its arguments. The framework can therefore recreate it from the same bundle
            // after a configuration change or process restart.
            final ScreenFragment screenFragment = new ScreenFragment();
            screenFragment.setArguments(args);

            return screenFragment;
        }
    }

    /**
     * Target interface implemented by parents (generally activities) of the {@link ScreenFragment}
     * which need to be notified of screen level background drawable changes.
     */

    @SuppressWarnings("unused")
    public interface BackgroundDrawableListener {
        /**
         * Invoked when the target {@link ScreenFragment} has a new background drawable, or one that
         * was previously unavailable
         *
         * @param screen the screen which has a new background drawable available. This will never
         *               be {@code null}.
         * @param drawable the newly rendered background {@link Drawable}, or {@code null} if one
         *                 was not specified for the target {@link ScreenFragment}
         */

        @SuppressWarnings("UnusedParameters")
        @UiThread
        void onBackgroundDrawable(@NonNull final ScreenContainer screen, @Nullable final Drawable drawable);
    }

    /**
     * The "inner" class holder used to track state and generate screens
     */

    @SuppressWarnings("WeakerAccess")
    public static final class ScreenFragmentHolder implements Parcelable, ScreenNavigation.Holder {
        /**
         * A counter shared by all holders in the process. It makes each holder's tag unique even
         * when several holders target the same screen: two holders for "home" created in a row get
         * the tags "home-0" and "home-1".
         */
        @NonNull private static final AtomicLong nextId = new AtomicLong();

        @NonNull private final String screenId;
        @Nullable private final BindableResolver bindableResolver;
        @Nullable private final Bindable screenBindable;
        @Nullable private final Bindable screenOptions;
        private final boolean autoRemoveOnNavigate;
        @NonNull private final String tag;

        /**
         * Not written to a parcel. A holder recreated from a parcel starts with no fragment until
         * restore, attach or add supplies one.
         */
        @Nullable private ScreenFragment screenFragment;

        /**
         * Constructor
         *
         * @param screenId the unique screen id of this menu item
         * @param customBindable an optional {@link Bindable} that <em>should</em> be bound to
         *                       the target screen
         * @param screenOptions an optional set of screen options, or {@code null} for none
         */

        public ScreenFragmentHolder(@NonNull final String screenId, final @Nullable Bindable customBindable, final @Nullable Bindable screenOptions) {
            // Convenience form with no bindable resolver and with automatic removal on navigation
            // turned off.
            this(screenId, null, customBindable, screenOptions, false);
        }

        /**
         * Constructor
         *
         * @param screenId the unique screen id of this menu item
         * @param bindableResolver an optional {@link BindableResolver} to resolve
         *                         {@link Bindable bindables} before they are used to generate the screen
         * @param customBindable an optional {@link Bindable} that <em>should</em> be bound to
         *                       the target screen
         * @param screenOptions an optional set of screen options, or {@code null} for none
         * @param autoRemoveOnNavigate whether or not the screen should automatically be removed when
         *                             navigation occurs
         */

        public ScreenFragmentHolder(@NonNull final String screenId, @Nullable final BindableResolver bindableResolver, @Nullable final Bindable customBindable,
                             @Nullable final Bindable screenOptions, final boolean autoRemoveOnNavigate) {
            this.screenId = screenId;
            this.bindableResolver = bindableResolver;
            this.screenBindable = customBindable;
            this.screenOptions = screenOptions;
            this.autoRemoveOnNavigate = autoRemoveOnNavigate;
            // The tag is fixed at construction and reused as the fragment manager tag in
            // addOrReplace. This is what lets restore find the same fragment again later.
            this.tag = (this.screenId + "-" + ScreenFragmentHolder.nextId.getAndIncrement());
        }

        /**
         * Attempts to restore a generated {@link ScreenFragment} from the target
         * {@link FragmentActivity}.
         * <p/><p/>
         * After calling this, if successful, {@link #getFragment()} will be non-{@code null}.
         * <p/><p/>
         * <em>Note: this must be called before {@link #add(FragmentTransaction, int)} and can only
         * succeed once.</em>
         *
         * @param activity the {@link FragmentActivity} to try and restore a {@link ScreenFragment} from
         * @return {@code true} if a fragment was restored, or {@code false} if we already have or
         * no such fragment could be restored
         */

        @SuppressWarnings("unused")
        @UiThread
        public boolean restore(@NonNull final FragmentActivity activity) {
            // Looks up the fragment manager only when no fragment is held yet, using the same tag
            // that addOrReplace registered. A tag that matches a fragment of another type leaves
            // the field null, so the method reports false rather than failing.
            if (this.screenFragment == null) {
                final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(this.tag);
                this.screenFragment = ((fragment instanceof ScreenFragment) ? ((ScreenFragment)fragment) : null);

                return (this.screenFragment != null);
            }

            return false;
        }

        /**
         * @return the managed {@link ScreenFragment}, if we have one, otherwise {@code null}.
         */

        @SuppressWarnings("unused")
        @Nullable
        @UiThread
        public ScreenFragment getFragment() {
            return this.screenFragment;
        }

        /**
         * @return {@code true} if this holder should automatically be removed when the navigation
         * stack changes
         */

        @AnyThread
        public boolean isAutoRemove() {
            return this.autoRemoveOnNavigate;
        }

        /**
         * @return the id of the target screen
         */

        @Override
        @AnyThread
        @NonNull
        public String getScreenId() {
            return this.screenId;
        }

        @Override
        @AnyThread
        @Nullable
        public String getTitle() {
            // Looked up on each call from the ConfigManager singleton by screen id and not cached.
            // The result may be null when the configuration gives the screen no title.
            return ConfigManager.getInstance().getScreenTitle(this.screenId);
        }

        /**
         * Attempts to remove the managed {@link ScreenFragment}. This releases the fragment's screen,
         * removes the fragment from the provided transaction argument and releases internal
         * references to it, allowing it to be destroyed and garbage collected.
         * <p/><p/>
         * This method must be called on the main thread.
         *
         * @param transaction a non-{@code null} {@link FragmentTransaction}
         * @return the removed fragment, or {@code null} if there was no managed fragment
         */

        @SuppressWarnings("UnusedReturnValue")
        @Nullable
        @UiThread
        public ScreenFragment remove(@NonNull final FragmentTransaction transaction) {
            if (this.screenFragment == null) {
                return null;
            }

            // The screen is released before the fragment is queued for removal. releaseScreen also
            // increments renderRequestId, so any render still running in the background discards
            // its result instead of attaching views to a fragment that is going away.
            this.screenFragment.releaseScreen();
            transaction.remove(this.screenFragment);
            final ScreenFragment existingFragment = this.screenFragment;
            // Clearing the reference means a later add or show builds a fresh fragment instead of
            // returning the removed one.
            this.screenFragment = null;

            return existingFragment;
        }

        /**
         * Attaches the provided {@link ScreenFragment}, allowing this generator to use it rather
         * than creating and adding one itself.
         * <p/><p/>
         * This method must be called on the main thread.
         *
         * @param screenFragment the screen fragment to attach if not already attached or generated
         * @return {@code true} if the screen was attached, or {@code false} if this holder already
         * has a managed fragment
         */

        @SuppressWarnings("UnusedReturnValue")
        @UiThread
        public boolean attach(@NonNull final ScreenFragment screenFragment) {
            // Used when the fragment already exists, for example one built elsewhere. The first
            // attach wins and later calls leave the held fragment unchanged.
            if (this.screenFragment == null) {
                this.screenFragment = screenFragment;
                return true;
            }

            return false;
        }

        /**
         * Generates and adds a new {@link ScreenFragment} if we don't have one already.
         * <p/><p/>
         * This method must be called on the main thread.
         *
         * @param transaction a non-{@code null} {@link FragmentTransaction}
         * @param containerViewId id of the container to store the fragments view.
         * @return the generated/existing (<em>non-{@code null})</em> {@link ScreenFragment}
         */

        @NonNull
        @UiThread
        public ScreenFragment add(@NonNull final FragmentTransaction transaction, @IdRes final int containerViewId) {
            return this.addOrReplace(transaction, containerViewId, false);
        }

        /**
         * Generates and adds a new {@link ScreenFragment} if we don't have one already.
         * <p/><p/>
         * This method must be called on the main thread.
         *
         * @param transaction a non-{@code null} {@link FragmentTransaction}
         * @param containerViewId id of the container to store the fragments view.
         * @param replace if the fragment set should be replaced, or added instead
         * @return the generated/existing (<em>non-{@code null})</em> {@link ScreenFragment}
         */

        @SuppressWarnings("SameParameterValue")
        @NonNull
        @UiThread
        public ScreenFragment addOrReplace(@NonNull final FragmentTransaction transaction, @IdRes final int containerViewId, final boolean replace) {
            // Idempotent. When a fragment is already held, it is returned without touching the
            // transaction, so the same fragment is never added twice.
            if (this.screenFragment != null) {
                return this.screenFragment;
            }

            // The background override flag comes from the app configuration at creation time, not
            // from the holder. The holder's resolver, bindable and options are passed through
            // unchanged.
            this.screenFragment = new Builder(this.screenId, this.screenBindable)
                    .setBindableResolver(this.bindableResolver)
                    .setScreenOptions(this.screenOptions)
                    .setAllowActivityBackgroundOverride(ConfigManager.getAppResources().getAppConfig().isAllowActivityBackgroundOverride())
                    .build();

            if (replace) {
                // Both branches register the holder's tag, which restore relies on. The replace
                // form first removes whatever fragments already occupy the container.
                transaction.replace(containerViewId, this.screenFragment, this.tag);
            } else {
                transaction.add(containerViewId, this.screenFragment, this.tag);
            }

            return this.screenFragment;
        }

        /**
         * Hides the generated {@link ScreenFragment}, if we have one.
         * <p/><p/>
         * This method must be called on the main thread.
         *
         * @param transaction a non-{@code null} {@link FragmentTransaction}
         * @return the managed {@link ScreenFragment}, or {@code null} if we don't have one
         */

        @SuppressWarnings("UnusedReturnValue")
        @Nullable
        @UiThread
        public ScreenFragment hide(@NonNull final FragmentTransaction transaction) {
            // Does nothing and returns null when no fragment has been generated; it never creates
            // one.
            if (this.screenFragment == null) {
                return null;
            }

            transaction.hide(this.screenFragment);
            return this.screenFragment;
        }

        /**
         * Generates (if we don't have one) and makes the {@link ScreenFragment} managed by this
         * holder visible.
         * <p/><p/>
         * This method must be called on the main thread.
         *
         * @param transaction a non-{@code null} {@link FragmentTransaction}
         * @param containerViewId id of the container to store the fragments view if we don't have one
         * @return the existing, generated, or newly created {@link ScreenFragment}
         */

        @SuppressWarnings({"UnusedReturnValue", "WeakerAccess"})
        @NonNull
        @UiThread
        public ScreenFragment show(@NonNull final FragmentTransaction transaction, @IdRes final int containerViewId) {
            // With generateIfNull set to true, showOrAdd either shows the existing fragment or
            // returns the one add just created, which is never null. The exception only guards
            // that invariant.
            final ScreenFragment screenFragment = this.showOrAdd(transaction, containerViewId, true);
            if (screenFragment == null) {
                throw new IllegalStateException("Expected ScreenFragment to be created");
            }

            return screenFragment;
        }

        /**
         * Shows the existing {@link ScreenFragment}, if we have one, and optionally generates and
         * adds it if we don't exist yet.
         * <p/><p/>
         * This method must be called on the main thread.
         *
         * @param transaction a non-{@code null} {@link FragmentTransaction}
         * @param containerViewId id of the container to store the fragments view if we don't have one
         * @param generateIfNull if a new {@link ScreenFragment} should be generated and added if we
         *                       don't already have one
         * @return the existing, generated, or {@code null} {@link ScreenFragment}
         */

        @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
        @Nullable
        @UiThread
        public ScreenFragment showOrAdd(@NonNull final FragmentTransaction transaction, @IdRes final int containerViewId, final boolean generateIfNull) {
            // There are three cases. With no fragment and generation allowed, the new fragment is
            // added, which already makes it visible, so show is not called. An existing fragment
            // is shown. With no fragment and generation not allowed, the transaction is left
            // untouched and null is returned.
            if (generateIfNull && this.screenFragment == null) {
                return this.add(transaction, containerViewId);
            } else if (this.screenFragment != null) {
                transaction.show(this.screenFragment);
            }

            return this.screenFragment;
        }

        // === Parcelable Implementation ======================================================

        /**
         * Constructor
         *
         * @param in the {@link Parcel} containing {@link ScreenFragmentHolder} constructor args
         */
        @SuppressWarnings("ConstantConditions")
        private ScreenFragmentHolder(@NonNull final Parcel in) {
            // The read order must match writeToParcel exactly: id, resolver, bindable, options,
            // the flag byte, then the tag. Reusing the parceled tag rather than drawing a new one
            // from nextId lets restore find the fragment registered before parceling.
            this.screenId = in.readString();
            this.bindableResolver = in.readParcelable(BindableResolver.class.getClassLoader());
            this.screenBindable = in.readParcelable(Bindable.class.getClassLoader());
            this.screenOptions = in.readParcelable(Bindable.class.getClassLoader());
            this.autoRemoveOnNavigate = (in.readByte() != 0);
            this.tag = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull final Parcel dest, final int flags) {
            // The held fragment reference is not written, so it only warns. A holder restored from
            // this parcel must call restore or attach to regain its fragment.
            if (this.screenFragment != null) {
                Logger.warn(Logger.tagFor(this, "@" + Integer.toHexString(this.hashCode())), "Parceling this class will result in lost state due to an active ScreenFragment: " + this);
            }

            dest.writeString(this.screenId);
            dest.writeParcelable(this.bindableResolver, flags);
            dest.writeParcelable(this.screenBindable, flags);
            dest.writeParcelable(this.screenOptions, flags);
            // Parcel has no boolean writer used here, so the flag is stored as a byte of 1 or 0
            // and read back as "not zero".
            dest.writeByte((byte)(this.autoRemoveOnNavigate ? 1 : 0));
            dest.writeString(this.tag);
        }

        @SuppressWarnings("WeakerAccess")
        @NonNull
        public static final Creator<ScreenFragmentHolder> CREATOR = new Creator<ScreenFragmentHolder>() {
            @NonNull
            @Override
            public ScreenFragmentHolder createFromParcel(@NonNull final Parcel in) {
                return new ScreenFragmentHolder(in);
            }

            @NonNull
            @Override
            public ScreenFragmentHolder[] newArray(@IntRange(from = 0) final int size) {
                return new ScreenFragmentHolder[size];
            }
        };

        @SuppressWarnings("SimplifiableIfStatement")
        @AnyThread
        protected boolean isSameAs(@Nullable final ScreenFragmentHolder other) {
            // Equality takes into account the screen id and the three bindable inputs. It ignores
            // the auto-remove flag, the tag and the held fragment, so two holders with different
            // tags can still compare equal.
            return (other != null) && matches(other.screenId, other.bindableResolver, other.screenBindable, other.screenOptions);
        }

        @AnyThread
        public boolean matches(@NonNull final String screenId,
                               final @Nullable BindableResolver bindableResolver,
                               final @Nullable Bindable customBindable,
                               final @Nullable Bindable screenOptions) {
            // Compares the four construction inputs. TextUtils.equals treats two null ids as
            // equal, and the bindable comparisons are delegated to DisplayHelper.areEqual.
            return (TextUtils.equals(this.screenId, screenId) &&
                    DisplayHelper.areEqual(this.bindableResolver, bindableResolver) &&
                    DisplayHelper.areEqual(this.screenBindable, customBindable) &&
                    DisplayHelper.areEqual(this.screenOptions, screenOptions));
        }

        @Override
        @AnyThread
        public boolean equals(@Nullable final Object other) {
            // Any non-holder object, including null, fails the instanceof test and compares
            // unequal.
            return (other instanceof ScreenFragmentHolder) && isSameAs(((ScreenFragmentHolder)other));
        }

        @AnyThread
        @NonNull
        @Override
        public String toString() {
            // Debug text listing the construction inputs and the currently held fragment.
            return ("ScreenFragmentHolder" + "@" + Integer.toHexString(hashCode()) +
                    "[mScreenId=" + this.screenId +
                    ", mBindableResolver=" + this.bindableResolver +
                    ", mScreenBindable=" + this.screenBindable +
                    ", mScreenOptions=" + this.screenOptions +
                    ", mAutoRemoveOnNavigate=" + this.autoRemoveOnNavigate +
                    ", mGeneratedScreenFragment=" + this.screenFragment);
        }
    }

    // Ensures at most one screen error dialog is pending. It is set in showRenderError and cleared
    // on dismissal, when showing the dialog fails, in onCreate and in onDestroy.
    @NonNull private final AtomicBoolean renderErrorShown = new AtomicBoolean(false);
    // Assigned only after a successful render has added the screen's view, and cleared by
    // releaseScreen. A non-null value therefore means the root frame holds the screen view at
    // child index 1.
    @Nullable private ScreenContainer renderedScreen;
    // Kept so releaseScreen can unregister exactly the listener that was added to the rendered
    // screen.
    @Nullable private Component.RemovalListener screenRemovalListener;
    // Built from the rendered screen's navigation state, if it has one. It is read by
    // onCreateOptionsMenu and released in releaseScreen.
    @Nullable private NavigationMenu screenMenu;
    // Holds the delayed background render for the current screen. releaseScreen drops it together
    // with the screen.
    @Nullable private DelayedRunnable backgroundRenderer;
    // Recorded by onComponentChanged and given focus by updateVisibility when the screen becomes
    // active.
    @Nullable private View focusView;
    // Registered in onViewCreated and removed in onDestroyView. Both events call updateVisibility,
    // which reads the current lifecycle state rather than the event, so the same method handles
    // start and stop.
    @NonNull private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public final void onStart() {
            updateVisibility();
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public final void onStop() {
            updateVisibility();
        }
    };

    // Padding in left, top, right, bottom order. It outlives individual renders, so applyPadding
    // reapplies it to each newly rendered screen.
    @NonNull @Size(4) private final int[] additionalPadding = new int[4];
    // Incremented by both renderScreen and releaseScreen, and captured by every asynchronous
    // callback. For example, starting from 0, renderScreen calls releaseScreen (0 to 1) and then
    // increments to 2, which the callbacks capture. If another render starts before the worker
    // finishes, the counter reaches 4, and every callback holding 2 returns early.
    private int renderRequestId = 0;

    // Bundle persistence
    @NonNull private static final String BUNDLE_SCREEN_ID = "ScreenFragment.mScreenId";

    // The following values are restored from the arguments in onCreate. Unlike the Builder, the
    // resolver is stored wrapped in a BindablesGenerator.
    @Nullable private Bindable screenBindable;
    @Nullable private BindablesGenerator bindableResolver;
    @Nullable private Bindable screenOptions;
    private boolean allowActivityBackgroundOverride;

    // Processing
    @Nullable private ExpressionWatcher screenActions;

    // Menus
    @NonNull private final Map<Integer, NavigationItem> menuItemActions = new ArrayMap<>();
    @Nullable private com.android.volley.i requestQueue;
    // Kept so onDestroy can dismiss a dialog that is still showing.
    @Nullable private ErrorDialog errorDialog;

    /**
     * Required 'no argument' constructor
     */

    public ScreenFragment() {
        // The framework recreates fragments through this constructor, so all configuration must
        // arrive through arguments. Instances should be built with Builder.
        super();
    }

    @Override
    @CallSuper
    @UiThread
    public final void onHiddenChanged(final boolean hidden) {
        // Hiding or showing the fragment does not change its lifecycle state. The active state is
        // therefore recomputed here from both the hidden flag and the lifecycle.
        super.onHiddenChanged(hidden);

        // update visibility based on hidden state
        this.updateVisibility();

        // release any pending loading state
        LoadingTracker.instance().release();
    }

    @Override
    @CallSuper
    @UiThread
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore state from incoming arguments

        final Bundle fragArgs = this.getArguments();

        // A fragment built without Builder has no arguments and fails immediately.
        if(fragArgs == null) {
            throw new RuntimeException("This screen must have a valid set of arguments!");
        }

        this.screenId = fragArgs.getString(ScreenFragment.BUNDLE_SCREEN_ID);
        this.screenBindable = fragArgs.getParcelable(ScreenFragment.BUNDLE_BINDABLE);
        this.screenOptions = fragArgs.getParcelable(ScreenFragment.BUNDLE_OPTIONS);
        this.allowActivityBackgroundOverride = fragArgs.getBoolean(ScreenFragment.BUNDLE_ALLOW_ACTIVITY_BACKGROUND_OVERRIDE, false);

        final BindableResolver bindableResolver = fragArgs.getParcelable(ScreenFragment.BUNDLE_TARGET_BINDABLE_RESOLVER);
        // The resolver is wrapped only when present. renderScreen uses a null value to choose the
        // direct, unresolved render path.
        this.bindableResolver = ((bindableResolver != null) ? new BindablesGenerator(bindableResolver) : null);

        // The expression watcher exists only when the resolver declares at least one dependency.
        // It watches the screen bindable with a 500 ms delay and reports to this fragment, whose
        // onExpressionChanged re-renders the whole screen.
        final String[] dependencies = ((bindableResolver != null) ? bindableResolver.getDependencies() : null);

        if((dependencies != null) && (dependencies.length != 0)) {
            this.screenActions = new ExpressionWatcher(new ExpressionWatcher.Options.ExpressionBuilder(this)
                    .withSource(new BindableSource(this.screenBindable))
                    .setAutoRefresh(false)
                    .setDelay(500L)
                    .build());
        }

        // Checked after the watcher is built, but the exception still prevents the fragment from
        // being created without a screen id.
        if (TextUtils.isEmpty(this.screenId)) {
            throw new RuntimeException("A screen id must be defined for this fragment!");
        }

        // Clears the flag so an error from an earlier instance state cannot block this instance's
        // first error dialog.
        this.renderErrorShown.set(false);
    }

    @Override
    @NonNull
    @UiThread
    public final View onCreateView(@NonNull final LayoutInflater inflater,
                                   @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        // inflate out a simple frame layout for use by children, as well as an indeterminate
        // progress spinner
        final View fragmentView = inflater.inflate(AppResources.LayoutResources.fragment_simple, container, false);

        // the screen has not been created yet, so use the default progress color
        final int progressColor = ConfigManager.getInstance().getProgressColor(fragmentView.getContext());
        // The inflated layout must contain a ColorableProgressBar with this id; any other view
        // type would make the cast throw.
        final ColorableProgressBar progressBar = (ColorableProgressBar)(fragmentView.findViewById(AppResources.IdResources.loading_screen_progress_bar));
        progressBar.setColor(progressColor);

        return fragmentView;
    }

    @Override
    @CallSuper
    @UiThread
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with removeObserver in onDestroyView, so each view lifetime has exactly one
        // registration even when the view is recreated.
        this.getLifecycle().addObserver(this.lifecycleObserver);

        // render our screen now that the view exists
        this.renderScreen();
    }

    @Override
    @CallSuper
    @UiThread
    public final void onStart() {
        // Enables the watcher only when the fragment is not hidden as well; setActionsStarted
        // applies both conditions.
        super.onStart();

        // enable our screen actions when we start (if we have any)
        this.setActionsStarted(true, this.screenActions);
    }

    /**
     * Initiates rendering of this {@link ScreenFragment} based on the {@link #screenId} and
     * {@link #screenOptions}.
     */

    @UiThread
    public final void renderScreen() {
        // Rendering needs the root view and a fragment that is still attached. A request made
        // before onViewCreated or during removal is logged and dropped.
        final View rootView = this.getView();
        if((rootView == null) || this.isDetached() || this.isRemoving()) {
            Logger.error(LOG_TAG, "Screen render request was ignored; this fragments view has not been created.");
            return;
        }

        // Releasing first clears any existing screen view and menu, and increments the request id.
        // Any earlier request still in flight is then rejected by its own id checks.
        this.releaseScreen();//always assume this is a re-render attempt

        // create a "request id" from our request count incremented with every request, allowing render requests to be made quickly
        // without clobbering one another -- we use this at various points to ensure we aren't operating on a too-old request
        //noinspection UnnecessaryLocalVariable
        final int requestId = ++this.renderRequestId;

        // if we have no resolver, render the screen with retained bindables as-is
        if(this.bindableResolver == null) {
            // Without a resolver, rendering continues synchronously with the bindable from the
            // arguments, which may be null.
            this.renderWithBindable(this.screenBindable, requestId);
            return;
        }

        // resolve the bindable first, then render with the result
        final Context context = rootView.getContext();

        // The generator's work is handed to HandlerHelper. Both outcomes carry the captured
        // request id: a result goes on to render, a failure goes to the error dialog. Each path
        // re-checks the id before acting.
        HandlerHelper.execute(this.bindableResolver.generate(context, null, this.screenBindable, new ValueCallback<Bindable>() {
            @Override
            @UiThread
            public void onReceiveValue(@Nullable final Bindable bindable) {
                ScreenFragment.this.renderWithBindable(bindable, requestId);
            }
        }, new ValueCallback<Throwable>() {
            @Override
            @UiThread
            public void onReceiveValue(@Nullable final Throwable throwable) {
                ScreenFragment.this.showRenderError(throwable, requestId);
            }
        }));
    }

    /**
     * Renders this {@link ScreenFragment} using the provided {@link Bindable} result.
     *
     * @param bindable the (possibly {@code null}) result of a {@link BindableResolver} lookup
     * @param requestId the id of the request (an incrementing int)
     */

    @UiThread
    private void renderWithBindable(@Nullable final Bindable bindable, final int requestId) {
        // make sure we even should be rendering still -- could have been destroyed while bindables were resolving
        final View rootView = this.getView();
        // A bindable can arrive after the view is destroyed or after a newer render started. Both
        // cases are checked before touching any views.
        if((rootView == null) || this.isDetached() || this.isRemoving()) {
            Logger.error(LOG_TAG, "Request to generate screen after this fragment has been destroyed.");
            return;
        } else if(requestId != ScreenFragment.this.renderRequestId) {
            Logger.warn(LOG_TAG, "Race between screen render request and bindable result; ignoring request");
            return;
        }

        // Looked up again from the current root view, and later hidden once the screen has been
        // built.
        final ColorableProgressBar progressBar = (ColorableProgressBar)(rootView.findViewById(AppResources.IdResources.loading_screen_progress_bar));

        final int progressColor = ConfigManager.getInstance().getProgressColor(rootView.getContext());
        progressBar.setColor(progressColor);

        // generate the screen off the main thread
        HandlerHelper.execute(new Runnable() {
            @Override
            @WorkerThread
            public void run() {
                // now, generate our screen
                final ScreenContainer screen = ConfigManager.getInstance().createScreen(ScreenFragment.this.screenId, ScreenFragment.this.screenOptions, bindable);

                // return to main thread to update UI's post-screen render
                HandlerHelper.post(new Runnable() {
                    @Override
                    @UiThread
                    public void run() {
                        // everything could have been cleaned up by now -- exit if necessary
                        final View rootView = getView();
                        // The same checks run again because the fragment can be destroyed or
                        // re-rendered while the worker runs. Without them the screen could be
                        // attached to a stale or missing view.
                        if((rootView == null) || isDetached() || isRemoving()) {
                            Logger.warn(LOG_TAG, "Fragment view was destroyed before the screen could be generated; nothing will be displayed.");
                            return;
                        } else if(requestId != ScreenFragment.this.renderRequestId) {
                            Logger.warn(LOG_TAG, "Race between screen render request and drawing screen; ignoring request");
                            return;
                        }

                        // hide progress, since the worst is over
                        progressBar.setVisibility(View.GONE);

                        // Captured once. The background callbacks below use this same reference
                        // rather than asking for the activity again.
                        final Activity activity = ScreenFragment.this.getActivity();

                        if(screen != null) {
                            // found & rendered screen -- add it to the view and supply screen actions
                            // (if any from parent)
                            if(activity instanceof ActionProvider) {
                                // The activity receives the screen's current actions and returns
                                // the set the screen should use instead.
                                screen.setActions(((ActionProvider)activity).provideActions(screen.getActions()));
                            }

                            // get a reference to our root container
                            final ViewGroup rootFrameView = (ViewGroup)(rootView.findViewById(AppResources.IdResources.root_frame_view));

                            // mark the screen as not yet rendered
                            screen.setRendered(false);

                            // render the screen's background after a delay
                            ScreenFragment.this.backgroundRenderer = new DelayedRunnable(HandlerHelper.getMainExecutor(), new Runnable() {
                                @Override
                                @UiThread
                                public void run() {
                                    if(requestId != ScreenFragment.this.renderRequestId) {
                                        Logger.warn(LOG_TAG, "Race between screen background render request and result; ignoring request");
                                        return;
                                    }

                                    screen.renderBackground(rootFrameView.getContext(), new ContainerBackground.Callback() {
                                        @SuppressWarnings("ConstantConditions")
                                        @Override
                                        @UiThread
                                        public void onBackgroundReady(@Nullable final Drawable backgroundDrawable) {
                                            if(requestId != ScreenFragment.this.renderRequestId) {
                                                Logger.warn(LOG_TAG, "Race between screen background render result and draw; ignoring request");
                                                return;
                                            }

                                            // When the override is allowed and the activity
                                            // listens, the activity receives the drawable,
                                            // possibly null, instead of the frame. Otherwise the
                                            // frame's own background is set, and a null drawable
                                            // clears it.
                                            if(ScreenFragment.this.allowActivityBackgroundOverride &&
                                               (activity instanceof BackgroundDrawableListener)) {
                                                ((BackgroundDrawableListener)activity).onBackgroundDrawable(screen, backgroundDrawable);
                                            } else {
                                                rootFrameView.setBackground(backgroundDrawable);
                                            }
                                        }
                                    }, bindable);
                                }
                            }, 500L, TimeUnit.MILLISECONDS);

                            // resume the background renderer on the screen's component event
                            ScreenFragment.this.screenRemovalListener = new Component.RemovalListener.Adapter() {
                                @Override
                                @UiThread
                                public void onComponentEvent(@NonNull final Component component, @NonNull final Component.ComponentConfig componentConfig) {
                                    if(ScreenFragment.this.backgroundRenderer != null) {
                                        ScreenFragment.this.backgroundRenderer.resume();
                                    }
                                }
                            };

                            // The listener is stored in a field before being added, so
                            // releaseScreen can remove it again.
                            screen.addRemovalListener(ScreenFragment.this.screenRemovalListener);
                            ScreenFragment.this.backgroundRenderer.resume();

                            // finally add the screen to the container
                            final Component.ComponentSize size = screen.getSize();
                            // The screen view is sized from the component's configured size. It is
                            // added after the progress bar, so it becomes child index 1, which
                            // releaseScreen depends on when it calls removeViewAt(1).
                            rootFrameView.addView(screen.createView(rootView.getContext(), new FrameLayout.LayoutParams(
                                    size.getWidth(rootView.getContext()),
                                    size.getHeight(rootView.getContext()))));

                            // now that we are rendered, let the screen know we are live if we are currently visible
                            screen.setActive(!ScreenFragment.this.isHidden());

                            // store our semi-rendered screen in our instance field
                            ScreenFragment.this.renderedScreen = screen;

                            // add ourselves as a listener to the screen
                            ScreenFragment.this.renderedScreen.addComponentListener(ScreenFragment.this);

                            final NavigationState navigationState = screen.getNavigationState();
                            // A menu exists only when the screen has a navigation state. Whenever
                            // its items change, the fragment updates its options menu flag and
                            // rebuilds the activity menu if it is currently visible.
                            ScreenFragment.this.screenMenu = ((navigationState != null) ? navigationState.createMenu(new NavigationMenu.MenuListener() {
                                /**
                                 * Simply ensure the menu is attached to the toolbar by updating our
                                 * view's toolbar.
                                 */

                                @Override
                                @UiThread
                                public void onMenuChanged(@NonNull final NavigationMenu menu) {
                                    // The menu reports whether it has any options, and the
                                    // fragment's options menu is turned on or off to match.
                                    ScreenFragment.this.setHasOptionsMenu(menu.hasMenuOptions());
                                    final Activity activity = getActivity();
                                    if((activity != null) && isAdded() && isVisible()) {
                                        activity.invalidateOptionsMenu();
                                    }
                                }

                                @SuppressLint("WrongThread")
                                @Nullable
                                @AnyThread
                                @Override
                                public Pair<Component, Bindable> getMenuPair(@NonNull final NavigationMenu menu) {
                                    // Gives the menu the rendered screen together with that
                                    // screen's bindable.
                                    return (new Pair<Component, Bindable>(screen, screen.getBindable()));
                                }
                            }) : null);

                            // Sets the options menu flag from the new menu, or turns it off when
                            // there is none, so a menu from an earlier render is never left
                            // showing.
                            if(ScreenFragment.this.screenMenu != null) {
                                ScreenFragment.this.setHasOptionsMenu(ScreenFragment.this.screenMenu.hasMenuOptions());
                            } else {
                                ScreenFragment.this.setHasOptionsMenu(false);
                            }

                            // Applies any padding set before the screen existed, now that its
                            // content view is available.
                            ScreenFragment.this.applyPadding();
                        } else {
                            // A null screen is reported through the normal error path, with a
                            // synthetic exception naming the screen id.
                            ScreenFragment.this.showRenderError(new NullPointerException("Failed to create screen with id: " + ScreenFragment.this.screenId), requestId);
                        }

                        // Runs for both success and failure, so the activity is told that
                        // rendering finished either way.
                        if(activity instanceof NavigationState.ScreenRenderListener) {
                            ((NavigationState.ScreenRenderListener)activity).onScreenRendered(ScreenFragment.this);
                        }

                        // explicitly release in case one of the above tasks (e.g. onScreenRendered) triggered a loading it didn't stop
                        LoadingTracker.instance().release();
                    }
                });
            }
        });
    }

    @Override
    @CallSuper
    @UiThread
    public final void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menu item ids are generated afresh on each build. Clearing the map stops ids from an
        // earlier build from resolving to stale items.
        this.menuItemActions.clear();

        if(this.screenMenu != null) {
            final List<NavigationItem> menuItems = this.screenMenu.getItems();
            if(!menuItems.isEmpty()) {
                Logger.info(LOG_TAG, "Adding " + menuItems.size() + " menu items...");

                for(final NavigationItem menuItem : menuItems) {
                    // generateViewId returns a fresh id on each call, so every item gets a unique
                    // id that the map links back to its NavigationItem.
                    final int itemId = View.generateViewId();
                    this.menuItemActions.put(itemId, menuItem);
                    final MenuItem actualItem = menu.add(Menu.NONE, itemId, Menu.NONE, menuItem.getTitle());

                    final String menuIcon = menuItem.getIconUrl();
                    // Icons load asynchronously; the item is added with its title first. On
                    // success the icon is set and the item may show as an action; on failure it
                    // stays a text-only item.
                    if(!TextUtils.isEmpty(menuIcon)) {
                        final Context context = this.requireContext();
                        ImageLoader.load(context, menuIcon, new ImageLoader.ToolbarLogoCallback() {
                            @Override
                            @UiThread
                            public void onBitmapLoaded(@NonNull final Bitmap logo, @Nullable final com.bumptech.glide.f.b.b<? super Bitmap> transition) {
                                actualItem.setIcon(new BitmapDrawable(context.getResources(), logo));
                                actualItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                            }
                        }, new Response.ErrorListener() {
                            @UiThread
                            @Override
                            public void onErrorResponse(@NonNull final VolleyError error) {
                                // this is OK -- just means no icon
                                Logger.info(LOG_TAG, "Failed to load icon for menu item: " + menuItem, error);
                            }
                        }, true);
                    }
                }
            }
        }
    }

    @Override
    @UiThread
    public final boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Ids not created by this fragment are not in the map and are passed on to the superclass.
        final NavigationItem menuItem = this.menuItemActions.get(item.getItemId());

        if(menuItem != null) {
            // Every SELECT listener on the item runs on a worker thread, with the rendered screen
            // passed in both component positions. The selection counts as handled even if the item
            // has no SELECT listeners.
            for(final ListenerBinding.Entry binding : menuItem.getListeners()) {
                if(binding.getType() == ListenerType.SELECT) {
                    HandlerHelper.execute(new Runnable() {
                        @Override
                        @WorkerThread
                        public void run() {
                            binding.getHandler().handle(ActionDispatcher.getInstance(), ScreenFragment.this.requireContext(), ScreenFragment.this.renderedScreen, ScreenFragment.this.renderedScreen, null);
                        }
                    });
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @UiThread
    private void showRenderError(@Nullable final Throwable throwable, final int requestId) {
        // Errors from a request that a newer render or a release has superseded are logged but not
        // shown.
        if(requestId != this.renderRequestId) {
            Logger.warn(LOG_TAG, "Race between screen render request and error result; ignoring request", throwable);
            return;
        }

        // getAndSet both tests and claims the flag in one step, so only the first error shows a
        // dialog while one is pending.
        if(this.renderErrorShown.getAndSet(true)) {
            Logger.error(LOG_TAG, "Attempt to show screen error dialog more than once!", throwable);
            return;
        }

        final FragmentActivity activity = this.getActivity();

        if(activity != null) {
            // Dismissing the dialog clears the flag, so a later render failure can show a new
            // dialog.
            this.errorDialog = ErrorDialogFactory.create(activity, throwable).setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                @UiThread
                public void onDismiss(@NonNull final DialogInterface dialog) {
                    ScreenFragment.this.renderErrorShown.set(false);
                }
            });

            // If the dialog cannot be shown, the flag is cleared and the dismiss listener
            // detached. A later error can then try again without this dialog affecting the flag.
            if(!ActivityFinder.showDialog(activity, "screen_error_dialog", this.errorDialog)) {
                Logger.error(LOG_TAG, "Failed to show error dialog!");
                this.renderErrorShown.set(false);
                this.errorDialog.setDismissListener(null);
            }
        } else {
            Logger.error(LOG_TAG, "Failed to show error dialog; we are not attached to an activity!");
        }
    }

    @Override
    @CallSuper
    @UiThread
    public final void onStop() {
        // While stopped, the expression watcher is disabled so changes do not start re-renders.
        super.onStop();

        // make sure we are stopped -- we don't want to listen for any actions from this screen
        // while stopped
        this.setActionsStarted(false, this.screenActions);
    }

    @Override
    @CallSuper
    @UiThread
    public final void onDestroyView() {
        // The observer is removed to pair with the registration in onViewCreated. Releasing the
        // screen also increments the request id, so any render still running finds a mismatch or a
        // missing view and stops.
        super.onDestroyView();
        this.getLifecycle().removeObserver(this.lifecycleObserver);
        this.releaseScreen();
    }

    @SuppressWarnings("ConstantConditions")
    @UiThread
    public final void releaseScreen() {
        // requireContext throws when the fragment is not attached. A screen is only held between a
        // successful render and this release, which normally runs while attached.
        if(this.renderedScreen != null) {
            final Context context = this.requireContext();
            // destroy our existing screen if we have one
            this.renderedScreen.detach(context);
            // The screen is detached and its action handler and listeners removed before the
            // reference is dropped, so the screen no longer calls back into this fragment.
            this.renderedScreen.setActionHandler((ActionHandler) null);
            this.renderedScreen.removeComponentListener(this);

            if(this.screenRemovalListener != null) {
                this.renderedScreen.removeRemovalListener(this.screenRemovalListener);
                this.screenRemovalListener = null;
            }

            this.renderedScreen = null;
            this.focusView = null;
            // The background renderer is dropped together with the screen, which lets
            // updateVisibility treat a null renderer as having no background to handle.
            this.backgroundRenderer = null;

            // remove from parent, but keep the progress bar
            final View rootView = this.getView();
            if(rootView != null) {
                // should only have 2 children: this screen and the progress bar
                final ViewGroup rootFrameView = (ViewGroup)(rootView.findViewById(AppResources.IdResources.root_frame_view));
                // When checks are enabled, the frame must hold exactly the progress bar and the
                // screen view. Any other count would mean removeViewAt(1) could remove the wrong
                // child.
                if(AppConfig.enableChecks) {
                    if(rootFrameView.getChildCount() != 2) {
                        throw new IllegalStateException("This view should only have 2 children: the previously rendered screen and a progress bar");
                    }
                }

                // Removes the screen view added at index 1 during rendering, and leaves the
                // progress bar at index 0.
                rootFrameView.removeViewAt(1);

                // reset background to null
                rootFrameView.setBackground(null);
            }
        }

        // Releasing the menu and turning off the options menu removes items that belonged to the
        // released screen.
        if(this.screenMenu != null) {
            this.screenMenu.release();
            this.screenMenu = null;

            this.setHasOptionsMenu(false);
        }

        if(this.requestQueue != null) {
            this.requestQueue.g();
            this.requestQueue = null;
        }

        // Asks the generator to cancel any resolution still in progress for an earlier request.
        if(this.bindableResolver != null) {
            this.bindableResolver.cancel();
        }

        // Incremented even when nothing was rendered, so every outstanding callback sees a
        // mismatched id and does nothing.
        ++this.renderRequestId;
    }

    @Override
    @CallSuper
    @UiThread
    public final void onDestroy() {
        super.onDestroy();

        if(this.errorDialog != null) {
            try {
                // dismissAllowingStateLoss lets the dialog close even after state has been saved.
                // Any exception is logged, and the reference is cleared either way.
                this.errorDialog.dismissAllowingStateLoss();
            } catch(final Exception e) {
                Logger.error(LOG_TAG, "Failed to dismiss screen error dialog", e);
            } finally {
                this.errorDialog = null;
            }
        }

        // Reset so a recreated fragment's first error is not blocked by a dialog from this
        // instance.
        this.renderErrorShown.set(false);

        if(this.screenActions != null) {
            // The watcher is released and cleared, so later calls to setActionsStarted skip it.
            this.screenActions.release();
            this.screenActions = null;
        }
    }

    @UiThread
    private void updateVisibility() {
        // The current lifecycle state is used rather than the event, so the same check works when
        // called from onStart, onStop or onHiddenChanged.
        final boolean started = this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

        // update the visual state of our screens, if we have any
        if(this.renderedScreen != null) {
            // The screen is active only when it is both visible and started. For example, a shown
            // fragment in a stopped activity is inactive, and a hidden fragment in a started
            // activity is also inactive.
            final boolean active = !this.isHidden() && started;
            this.renderedScreen.setActive(active);

            // see if we have a focusable view & focus on it if we are active
            if(active && (this.focusView != null)) {
                // Focus moves to the last view recorded by onComponentChanged, and only while the
                // screen is active.
                this.focusView.requestFocus();
            }

            // notify the background renderer once we are active
            if(active && (this.backgroundRenderer != null)) {
                this.backgroundRenderer.resume();
            }
        }

        // allow our screen's Actions to process when we are enabled
        this.setActionsStarted(started, this.screenActions);
    }

    @UiThread
    private void setActionsStarted(final boolean started, @NonNull final ExpressionWatcher... watchers) {
        // Uses the same rule as the screen's active state: enabled only when started and not
        // hidden.
        final boolean enabled = !this.isHidden() && started;

        for(final ExpressionWatcher watcher : watchers) {
            // Callers pass screenActions directly, which is null when no dependencies were
            // declared, so null entries are skipped.
            if(watcher != null) {
                watcher.setEnabled(enabled);
            }
        }
    }

    // === Public API ================================================================================

    /**
     * Sets padding on the content view of the {@link ScreenContainer} that has been rendered into
     * this fragment's view. If that view implements the {@link PaddedLayout} interface, the padding
     * is passed to {@link PaddedLayout#setAdditionalPadding(int[])}, otherwise it is set using
     * {@link View#setPaddingRelative(int, int, int, int)}.
     * <p/><p/>
     * The padding is recorded and applied again whenever a screen is rendered.
     *
     * @param left the left padding that should be applied to the view, dependent on the view's
     *             implementation
     * @param top the top padding
     * @param right the right padding
     * @param bottom the bottom padding
     */

    @UiThread
    public final void setScreenPadding(@IntRange(from = 0) @Px final int left, @IntRange(from = 0) @Px final int top, @IntRange(from = 0) @Px final int right, @IntRange(from = 0) @Px final int bottom) {
        // Stored first so the values survive re-renders. If no screen is rendered yet,
        // applyPadding does nothing and the values are applied after the next render.
        this.additionalPadding[0] = left;
        this.additionalPadding[1] = top;
        this.additionalPadding[2] = right;
        this.additionalPadding[3] = bottom;

        this.applyPadding();
    }

    /**
     * Responsible for actually applying {@link #additionalPadding} to the view. This method is
     * called when padding is updated via {@link #setScreenPadding(int, int, int, int)} or after a
     * screen has been rendered.
     */

    @SuppressWarnings("ConstantConditions")
    @UiThread
    private void applyPadding() {
        // Reads the field once into a local, and does nothing when there is no screen or the
        // screen has no content view.
        final ScreenContainer rendered = this.renderedScreen;
        final View renderedView = ((rendered != null) ? rendered.getContentView() : null);

        if(renderedView != null) {
            if(renderedView instanceof PaddedLayout) {
                ((PaddedLayout)renderedView).setAdditionalPadding(this.additionalPadding);
            } else {
                // Relative padding maps index 0 to the start edge and index 2 to the end edge. In
                // a right-to-left layout, the value passed as left therefore ends up on the right
                // side.
                renderedView.setPaddingRelative(this.additionalPadding[0], this.additionalPadding[1], this.additionalPadding[2], this.additionalPadding[3]);
            }
        }
    }

    // === NavigationProvider Implementation =========================================================

    @Override
    @AnyThread
    @Nullable
    public final NavigationState getNavigationState() {
        // Null until a screen has been rendered, and null again after release.
        final ScreenContainer rendered = this.renderedScreen;
        return ((rendered != null) ? rendered.getNavigationState() : null);
    }

    @AnyThread
    @NonNull
    public final DataBinder getDataBinder() {
        final ScreenContainer screenContainer = this.renderedScreen;
        // Falls back to the shared default binder when no screen is rendered, so callers always
        // receive a non-null binder.
        return ((screenContainer != null) ? screenContainer.getDataBinder() : DataBinder.getDefault());
    }

    // === ExpressionListener Implementation =========================================================

    @Override
    @UiThread
    public final void onExpressionChanged(@NonNull final String[] processors, @NonNull final String[] actionArguments, @NonNull final String[] results) {
        // Any change to a watched expression discards the current screen and renders it again from
        // scratch.
        this.renderScreen();
    }

    // === Component.NavigationMenuListener Implementation ===========================================

    @Override
    @UiThread
    public final void onComponentReplaced(@NonNull final Component originalComponent, @NonNull final Component updatedComponent, final boolean focusAvailable) {
        // nothing to do
    }

    @Override
    @UiThread
    public final void onComponentChanged(@NonNull final Component previousComponent, @NonNull final Component currentComponent, final boolean focusAvailable) {
        // Records the view to focus only when focus is available and the fragment is attached, not
        // being removed and visible.
        if(focusAvailable && !this.isRemoving() && !this.isDetached() && !this.isHidden()) {
            this.focusView = currentComponent.getContentView();
        }
    }

    @Override
    @UiThread
    public final void onComponentSwapped(@NonNull final Component updatedComponent, @NonNull final Component originalComponent, final boolean focusAvailable) {
        // nothing to do
    }

    @Override
    @UiThread
    public final void onComponentVisibilityChanged(@NonNull final Component component, final boolean visible) {
        // nothing to do
    }
}
