/*
 * Binds the epg_item_column layout to final fields: a ConstraintLayout holding three guidelines, a
 * channel logo, a title, a background view, a no-result view and an EpgRecyclerView schedule list.
 * inflate builds the view tree, can add it to a parent, and passes the root to bind. bind looks up
 * the eight children in a fixed order, stopping at the first null to throw a NullPointerException
 * that names the missing ID. Only after all lookups succeed does it cast the root and call the
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.epg.EpgRecyclerView;

public final class EpgItemColumnBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The three guidelines position the other children and draw nothing, but bind still requires
   * each one to exist.
   */
  @NonNull
  public final Guideline guidelineEndPadding;

  @NonNull
  public final Guideline guidelineName;

  @NonNull
  public final Guideline guidelineStartPadding;

  @NonNull
  public final AppCompatImageView imageChannelLogo;

  @NonNull
  public final NoResultView noResultLayout;

  @NonNull
  public final EpgRecyclerView recyclerViewSchedule;

  @NonNull
  public final AppCompatTextView textTitle;

  /**
   * Declared as a plain View, so bind accepts any view type at view_background without a cast
   * failure.
   */
  @NonNull
  public final View viewBackground;

  /**
   * Assigns each argument as it is. Nulls are not rejected here, only by the checks in bind.
   */
  public EpgItemColumnBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineEndPadding, @NonNull Guideline guidelineName,
      @NonNull Guideline guidelineStartPadding, @NonNull AppCompatImageView imageChannelLogo,
      @NonNull NoResultView noResultLayout, @NonNull EpgRecyclerView recyclerViewSchedule,
      @NonNull AppCompatTextView textTitle, @NonNull View viewBackground) {
    this.rootView = rootView;
    this.guidelineEndPadding = guidelineEndPadding;
    this.guidelineName = guidelineName;
    this.guidelineStartPadding = guidelineStartPadding;
    this.imageChannelLogo = imageChannelLogo;
    this.noResultLayout = noResultLayout;
    this.recyclerViewSchedule = recyclerViewSchedule;
    this.textTitle = textTitle;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgItemColumnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgItemColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false makes it supply layout params only, while addView
    // below does the attaching. parent must therefore not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.epg_item_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgItemColumnBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so a missing view can be named in the exception.
    int id;
    // A break leaves id at the ID that failed. For example, a layout without text_title stops
    // there, view_background is never searched, and the message names text_title.
    missingId: {
      id = R.id.guideline_end_padding;
      Guideline guidelineEndPadding = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEndPadding == null) {
        break missingId;
      }

      id = R.id.guideline_name;
      Guideline guidelineName = ViewBindings.findChildViewById(rootView, id);
      if (guidelineName == null) {
        break missingId;
      }

      id = R.id.guideline_start_padding;
      Guideline guidelineStartPadding = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStartPadding == null) {
        break missingId;
      }

      id = R.id.image_channel_logo;
      AppCompatImageView imageChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageChannelLogo == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      NoResultView noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_schedule;
      EpgRecyclerView recyclerViewSchedule = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSchedule == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // Runs only after all eight lookups have succeeded. The cast fails with a ClassCastException
      // if the root is not a ConstraintLayout.
      return new EpgItemColumnBinding((ConstraintLayout) rootView, guidelineEndPadding,
          guidelineName, guidelineStartPadding, imageChannelLogo, noResultLayout,
          recyclerViewSchedule, textTitle, viewBackground);
    }
    // getResourceName gives the package:type/entry form of the failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
