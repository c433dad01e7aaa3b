/*
 * Holds typed references to a preferences list item: a progress bar, a recycler view, a right-hand
 * icon and the frame around it, under a ConstraintLayout root. The inflate overloads inflate the
 * layout and pass it to bind. bind looks up all four children in a fixed order and throws on the
 * first one missing. Every field is therefore non-null on any returned instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class MoreItemPreferencesWidgetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatImageView rightIcon;

  /**
   * Looked up by its own id, separately from rightIcon, so both must exist in the layout.
   */
  @NonNull
  public final FrameLayout rightIconLayout;

  public MoreItemPreferencesWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatImageView rightIcon, @NonNull FrameLayout rightIconLayout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rightIcon = rightIcon;
    this.rightIconLayout = rightIconLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreItemPreferencesWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params; the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreItemPreferencesWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment is done separately so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.more_item_preferences_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreItemPreferencesWidgetBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // Checks run in the order progress bar, recycler view, right icon, right icon layout. For
    // example, with the recycler view and the icon both missing, only recycler_view is reported.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.right_icon;
      AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // Last required child; a layout containing the icon but not its frame still fails here.
      id = R.id.right_icon_layout;
      FrameLayout rightIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightIconLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException before
      // construction.
      return new MoreItemPreferencesWidgetBinding((ConstraintLayout) rootView, progressBar,
          recyclerView, rightIcon, rightIconLayout);
    }
    // Reached only via break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
