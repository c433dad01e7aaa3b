package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.OneNavigationBar;
import tv.accedo.one.dynamicui.components.page.OnePageView;

/**
 * Holds the search screen views. The guidelines and navigation bar are optional and may be null.
 * The edit text, result view and result title are required.
 */
public final class SearchFragmentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @Nullable
  public final Guideline endGuideline;

  @NonNull
  public final AppCompatEditText searchEditText;

  @Nullable
  public final OneNavigationBar searchNavigationBar;

  @NonNull
  public final OnePageView searchResult;

  @NonNull
  public final TextView searchResultTitle;

  @Nullable
  public final Guideline startGuideline;

  @Nullable
  public final Guideline topGuideline;

  public SearchFragmentBinding(@NonNull View rootView, @Nullable Guideline endGuideline,
      @NonNull AppCompatEditText searchEditText,
      @Nullable OneNavigationBar searchNavigationBar, @NonNull OnePageView searchResult,
      @NonNull TextView searchResultTitle, @Nullable Guideline startGuideline,
      @Nullable Guideline topGuideline) {
    this.rootView = rootView;
    this.endGuideline = endGuideline;
    this.searchEditText = searchEditText;
    this.searchNavigationBar = searchNavigationBar;
    this.searchResult = searchResult;
    this.searchResultTitle = searchResultTitle;
    this.startGuideline = startGuideline;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below, and a true attachToParent
    // with a null parent throws.
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      // This first lookup is optional. The next assignment overwrites id before any break, so
      // end_guideline is never reported.
      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.search_edit_text;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_navigationbar;
      OneNavigationBar searchNavigationBar = ViewBindings.findChildViewById(rootView, id);

      // If both the edit text and the result view are missing, only the edit text is named,
      // because it is checked first.
      id = R.id.search_result;
      OnePageView searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.search_result_title;
      TextView searchResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchResultTitle == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);

      // rootView is passed uncast as a View, so any root type is accepted.
      return new SearchFragmentBinding(rootView, endGuideline, searchEditText, searchNavigationBar,
          searchResult, searchResultTitle, startGuideline, topGuideline);
    }
    // The resource name comes from the last id assigned, which is the required view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
