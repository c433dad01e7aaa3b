package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bloomberg.btva.R;
import com.bloomberg.btva.R.Ids;

import app.annotations.n0_2;
import app.annotations.p0_2;

import p5.b_2;
import p5.c_2;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.customview.OneNavigationBar;
import tv.accedo.one.app.programlist.views.ProgramListTabLayout;

/**
 * Holds the views of R.layout.programlist_fragment. All seven child views are required, and bind
 * throws if any lookup returns null.
 */
public final class ProgramlistFragmentBinding implements b_2 {
    @n0_2
    public final FrameLayout rootView;

    @n0_2
    public final LoadingSpinner loadingSpinner;

    @n0_2
    public final OneNavigationBar navigationBar;

    @n0_2
    public final NoResultView noResultLayout;

    @n0_2
    public final LinearLayout pageLinearLayout;

    @n0_2
    public final RecyclerView recyclerviewChannels;

    @n0_2
    public final RecyclerView recyclerviewSchedule;

    @n0_2
    public final ProgramListTabLayout tabLayout;

    public ProgramlistFragmentBinding(@n0_2 FrameLayout rootView,
                                      @n0_2 LoadingSpinner loadingSpinner,
                                      @n0_2 OneNavigationBar navigationBar,
                                      @n0_2 NoResultView noResultLayout,
                                      @n0_2 LinearLayout pageLinearLayout,
                                      @n0_2 RecyclerView recyclerviewChannels,
                                      @n0_2 RecyclerView recyclerviewSchedule,
                                      @n0_2 ProgramListTabLayout tabLayout) {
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
    @n0_2
    public FrameLayout a() {
        return rootView;
    }

    @n0_2
    public static ProgramlistFragmentBinding inflate(@n0_2 LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @n0_2
    public static ProgramlistFragmentBinding inflate(@n0_2 LayoutInflater inflater,
                                                     @p0_2 ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the root by hand, so parent can still supply
        // layout params. If attachToParent is true and parent is null, this throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.programlist_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @n0_2
    public static ProgramlistFragmentBinding bind(@n0_2 View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // Each id is stored before its lookup so the error below can name it. The order of
            // these checks decides which view is reported when several are missing.
            id = Ids.loading_spinner;
            LoadingSpinner loadingSpinner = (LoadingSpinner) c_2.a(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = Ids.navigationbar;
            OneNavigationBar navigationBar = (OneNavigationBar) c_2.a(rootView, id);
            if (navigationBar == null) {
                break missingId;
            }

            id = Ids.no_result_layout;
            NoResultView noResultLayout = (NoResultView) c_2.a(rootView, id);
            if (noResultLayout == null) {
                break missingId;
            }

            id = Ids.page_linearlayout;
            LinearLayout pageLinearLayout = (LinearLayout) c_2.a(rootView, id);
            if (pageLinearLayout == null) {
                break missingId;
            }

            id = Ids.recyclerview_channels;
            RecyclerView recyclerviewChannels = (RecyclerView) c_2.a(rootView, id);
            if (recyclerviewChannels == null) {
                break missingId;
            }

            id = Ids.recyclerview_schedule;
            RecyclerView recyclerviewSchedule = (RecyclerView) c_2.a(rootView, id);
            if (recyclerviewSchedule == null) {
                break missingId;
            }

            id = Ids.tab_layout;
            ProgramListTabLayout tabLayout = (ProgramListTabLayout) c_2.a(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a FrameLayout.
            return new ProgramlistFragmentBinding((FrameLayout) rootView, loadingSpinner, navigationBar,
                    noResultLayout, pageLinearLayout, recyclerviewChannels, recyclerviewSchedule,
                    tabLayout);
        }
        // Reached only through a break, so id holds the first missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
