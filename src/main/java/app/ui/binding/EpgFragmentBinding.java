/*
 * Binds the epg_fragment layout to final fields: a FrameLayout root holding a loading spinner, a
 * no-result view and a channel list. inflate builds the tree, may attach it to a parent, and then
 * calls bind. bind looks up the three children in order and throws a NullPointerException naming
 * the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;

public final class EpgFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final NoResultView noResultLayout;

  /**
   * Typed as a plain RecyclerView, unlike the EpgRecyclerView lists in the other EPG bindings, so
   * any RecyclerView subclass at this ID binds.
   */
  @NonNull
  public final RecyclerView recyclerViewChannels;

  public EpgFragmentBinding(@NonNull FrameLayout rootView, @NonNull LoadingSpinner loadingSpinner,
      @NonNull NoResultView noResultLayout, @NonNull RecyclerView recyclerViewChannels) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.noResultLayout = noResultLayout;
    this.recyclerViewChannels = recyclerViewChannels;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params, and attaching is done by addView below.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.epg_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so a missing view can be named in the exception.
    int id;
    // id keeps the last ID tried, so a break lands at the exception with the missing view's ID.
    // For example, if no_result_layout is absent, the channel list is never looked up.
    missingId: {
      id = R.id.loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      NoResultView noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_channels;
      RecyclerView recyclerViewChannels = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChannels == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a FrameLayout, or it throws a
      // ClassCastException.
      return new EpgFragmentBinding((FrameLayout) rootView, loadingSpinner, noResultLayout,
          recyclerViewChannels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
