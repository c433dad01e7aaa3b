/*
 * Binds the views of the epg_details_fragment layout to typed final fields. Either inflate
 * overload builds the view tree from the layout resource and can attach it to a parent, then hands
 * the root to bind. bind looks up each required child by ID in a fixed order and passes them all
 * to the constructor. A lookup that returns null stops binding and throws a NullPointerException
 * naming that ID, so an instance returned by bind has every field set. The root must be a
 * ConstraintLayout, because bind casts it after the lookups, and getRoot returns that same root
 * for the caller to place on screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.epg.EpgRecyclerView;

public final class EpgDetailsFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind gets it by casting the view it was given, so it is the same
   * object the caller passed in, and getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonSchedulePlay;

  /**
   * Guideline helpers used for constraint positioning. They are not drawn, but bind requires them
   * like the other views, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineHorizontal25;

  @NonNull
  public final Guideline guidelineVertical20;

  @NonNull
  public final Guideline guidelineVertical60;

  @NonNull
  public final AppCompatImageView imageChannelLogo;

  @NonNull
  public final AppCompatImageView imageSchedule;

  /**
   * Space views take up room without drawing anything. Like the guidelines, each must be present
   * in the layout for bind to succeed.
   */
  @NonNull
  public final Space leftPanelEnd;

  @NonNull
  public final Space leftPanelStart;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final NoResultView noResultLayout;

  /**
   * Both lists are typed as EpgRecyclerView, so the layout must declare that class at these IDs.
   * Otherwise the assignment from the lookup fails with a ClassCastException.
   */
  @NonNull
  public final EpgRecyclerView recyclerViewDatePicker;

  @NonNull
  public final EpgRecyclerView recyclerViewSchedule;

  @NonNull
  public final Space rightPanelEnd;

  @NonNull
  public final Space rightPanelStart;

  @NonNull
  public final AppCompatTextView textChannelTitle;

  @NonNull
  public final AppCompatTextView textScheduleAirTime;

  @NonNull
  public final AppCompatTextView textScheduleDescription;

  @NonNull
  public final AppCompatTextView textScheduleDuration;

  @NonNull
  public final AppCompatTextView textScheduleTitle;

  /**
   * Stores each view exactly as given, with no checks. Only the path through bind ensures that
   * none of them is null.
   */
  public EpgDetailsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonSchedulePlay, @NonNull Guideline guidelineHorizontal25,
      @NonNull Guideline guidelineVertical20, @NonNull Guideline guidelineVertical60,
      @NonNull AppCompatImageView imageChannelLogo, @NonNull AppCompatImageView imageSchedule,
      @NonNull Space leftPanelEnd, @NonNull Space leftPanelStart,
      @NonNull LoadingSpinner loadingSpinner, @NonNull NoResultView noResultLayout,
      @NonNull EpgRecyclerView recyclerViewDatePicker,
      @NonNull EpgRecyclerView recyclerViewSchedule, @NonNull Space rightPanelEnd,
      @NonNull Space rightPanelStart, @NonNull AppCompatTextView textChannelTitle,
      @NonNull AppCompatTextView textScheduleAirTime,
      @NonNull AppCompatTextView textScheduleDescription,
      @NonNull AppCompatTextView textScheduleDuration,
      @NonNull AppCompatTextView textScheduleTitle) {
    this.rootView = rootView;
    this.buttonSchedulePlay = buttonSchedulePlay;
    this.guidelineHorizontal25 = guidelineHorizontal25;
    this.guidelineVertical20 = guidelineVertical20;
    this.guidelineVertical60 = guidelineVertical60;
    this.imageChannelLogo = imageChannelLogo;
    this.imageSchedule = imageSchedule;
    this.leftPanelEnd = leftPanelEnd;
    this.leftPanelStart = leftPanelStart;
    this.loadingSpinner = loadingSpinner;
    this.noResultLayout = noResultLayout;
    this.recyclerViewDatePicker = recyclerViewDatePicker;
    this.recyclerViewSchedule = recyclerViewSchedule;
    this.rightPanelEnd = rightPanelEnd;
    this.rightPanelStart = rightPanelStart;
    this.textChannelTitle = textChannelTitle;
    this.textScheduleAirTime = textScheduleAirTime;
    this.textScheduleDescription = textScheduleDescription;
    this.textScheduleDuration = textScheduleDuration;
    this.textScheduleTitle = textScheduleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without a parent and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent only supplies layout params
    // here, addView below does the attaching, and bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.epg_details_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgDetailsFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so a missing view can be named in the exception.
    int id;
    // Each lookup sets id first and breaks out of this block on null, which skips the return. For
    // example, if image_schedule is absent, id is left at R.id.image_schedule, the later views are
    // never looked up, and the exception below names that ID.
    missingId: {
      id = R.id.button_schedule_play;
      // The lookup returns null when no view with this ID is found under rootView, and that null
      // is the case each check in this block tests.
      AppCompatButton buttonSchedulePlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonSchedulePlay == null) {
        break missingId;
      }

      id = R.id.guideline_h_25;
      Guideline guidelineHorizontal25 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal25 == null) {
        break missingId;
      }

      id = R.id.guideline_v_20;
      Guideline guidelineVertical20 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical20 == null) {
        break missingId;
      }

      id = R.id.guideline_v_60;
      Guideline guidelineVertical60 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical60 == null) {
        break missingId;
      }

      id = R.id.image_channel_logo;
      AppCompatImageView imageChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageChannelLogo == null) {
        break missingId;
      }

      id = R.id.image_schedule;
      AppCompatImageView imageSchedule = ViewBindings.findChildViewById(rootView, id);
      if (imageSchedule == null) {
        break missingId;
      }

      id = R.id.left_panel_end;
      Space leftPanelEnd = ViewBindings.findChildViewById(rootView, id);
      if (leftPanelEnd == null) {
        break missingId;
      }

      id = R.id.left_panel_start;
      Space leftPanelStart = ViewBindings.findChildViewById(rootView, id);
      if (leftPanelStart == null) {
        break missingId;
      }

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

      id = R.id.recycler_view_date_picker;
      EpgRecyclerView recyclerViewDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDatePicker == null) {
        break missingId;
      }

      id = R.id.recycler_view_schedule;
      EpgRecyclerView recyclerViewSchedule = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSchedule == null) {
        break missingId;
      }

      id = R.id.right_panel_end;
      Space rightPanelEnd = ViewBindings.findChildViewById(rootView, id);
      if (rightPanelEnd == null) {
        break missingId;
      }

      id = R.id.right_panel_start;
      Space rightPanelStart = ViewBindings.findChildViewById(rootView, id);
      if (rightPanelStart == null) {
        break missingId;
      }

      id = R.id.text_channel_title;
      AppCompatTextView textChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (textChannelTitle == null) {
        break missingId;
      }

      id = R.id.text_schedule_air_time;
      AppCompatTextView textScheduleAirTime = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleAirTime == null) {
        break missingId;
      }

      id = R.id.text_schedule_description;
      AppCompatTextView textScheduleDescription = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleDescription == null) {
        break missingId;
      }

      id = R.id.text_schedule_duration;
      AppCompatTextView textScheduleDuration = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleDuration == null) {
        break missingId;
      }

      id = R.id.text_schedule_title;
      AppCompatTextView textScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleTitle == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root cast throws a ClassCastException if
      // the layout's top view is not a ConstraintLayout.
      return new EpgDetailsFragmentBinding((ConstraintLayout) rootView, buttonSchedulePlay,
          guidelineHorizontal25, guidelineVertical20, guidelineVertical60, imageChannelLogo,
          imageSchedule, leftPanelEnd, leftPanelStart, loadingSpinner, noResultLayout,
          recyclerViewDatePicker, recyclerViewSchedule, rightPanelEnd, rightPanelStart,
          textChannelTitle, textScheduleAirTime, textScheduleDescription, textScheduleDuration,
          textScheduleTitle);
    }
    // Turns the numeric ID into its full resource name, in the package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the mismatch between layout and binding as an unchecked exception, so callers of
    // inflate and bind need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
