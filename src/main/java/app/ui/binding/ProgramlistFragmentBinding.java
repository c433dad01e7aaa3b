/*
 * Gives typed access to the views of the programlist_fragment layout. inflate creates the layout
 * and passes its root to bind. bind looks up seven required views by id in a fixed order and casts
 * each one and the root. It stops at the first lookup that returns null and reports that view's
 * resource name in a NullPointerException, so an instance built through bind holds a reference to
 * all seven views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.customview.OneNavigationBar;
import tv.accedo.one.app.programlist.views.ProgramListTabLayout;

public final class ProgramlistFragmentBinding implements ViewBinding {
    /**
     * This is the inflated root; bind casts it to FrameLayout, so a layout whose root has another
     * type throws ClassCastException there.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LoadingSpinner loadingSpinner;

    @NonNull
    public final OneNavigationBar navigationBar;

    @NonNull
    public final NoResultView noResultLayout;

    @NonNull
    public final LinearLayout pageLinearLayout;

    /**
     * recyclerviewChannels and recyclerviewSchedule have the same type and differ only by id, so
     * the ids, not the casts, keep them apart.
     */
    @NonNull
    public final RecyclerView recyclerviewChannels;

    @NonNull
    public final RecyclerView recyclerviewSchedule;

    @NonNull
    public final ProgramListTabLayout tabLayout;

    public ProgramlistFragmentBinding(@NonNull FrameLayout rootView,
                                      @NonNull LoadingSpinner loadingSpinner,
                                      @NonNull OneNavigationBar navigationBar,
                                      @NonNull NoResultView noResultLayout,
                                      @NonNull LinearLayout pageLinearLayout,
                                      @NonNull RecyclerView recyclerviewChannels,
                                      @NonNull RecyclerView recyclerviewSchedule,
                                      @NonNull ProgramListTabLayout tabLayout) {
        this.rootView = rootView;
        this.loadingSpinner = loadingSpinner;
        this.navigationBar = navigationBar;
        this.noResultLayout = noResultLayout;
        this.pageLinearLayout = pageLinearLayout;
        this.recyclerviewChannels = recyclerviewChannels;
        this.recyclerviewSchedule = recyclerviewSchedule;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramlistFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): with no parent, the root is neither attached nor
        // given layout params derived from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramlistFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to the inflater; the view is added to parent by hand
        // below, and bind runs on it either way. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.programlist_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramlistFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // Lookups run in declaration order. If both loading_spinner and tab_layout are absent,
            // only loading_spinner is reported, because the first break ends the search.
            id = R.id.loading_spinner;
            LoadingSpinner loadingSpinner = (LoadingSpinner) ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.navigationbar;
            OneNavigationBar navigationBar = (OneNavigationBar) ViewBindings.findChildViewById(rootView, id);
            if (navigationBar == null) {
                break missingId;
            }

            id = R.id.no_result_layout;
            NoResultView noResultLayout = (NoResultView) ViewBindings.findChildViewById(rootView, id);
            if (noResultLayout == null) {
                break missingId;
            }

            id = R.id.page_linearlayout;
            LinearLayout pageLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (pageLinearLayout == null) {
                break missingId;
            }

            id = R.id.recyclerview_channels;
            RecyclerView recyclerviewChannels = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerviewChannels == null) {
                break missingId;
            }

            id = R.id.recyclerview_schedule;
            RecyclerView recyclerviewSchedule = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerviewSchedule == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            // If the view found under tab_layout has another type, the cast to
            // ProgramListTabLayout throws ClassCastException, whereas a missing view leads to
            // NullPointerException.
            ProgramListTabLayout tabLayout = (ProgramListTabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // Reached only when all seven lookups have returned views.
            return new ProgramlistFragmentBinding((FrameLayout) rootView, loadingSpinner, navigationBar,
                    noResultLayout, pageLinearLayout, recyclerviewChannels, recyclerviewSchedule,
                    tabLayout);
        }
        // getResourceName turns the int id back into its full resource name, so the message
        // identifies the view by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
