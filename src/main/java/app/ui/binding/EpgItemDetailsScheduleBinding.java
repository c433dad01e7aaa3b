package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.CheckedConstraintLayout;

/**
 * Holds the schedule item views. Every child is required, so bind either returns all of them
 * non-null or throws.
 */
public final class EpgItemDetailsScheduleBinding implements ViewBinding {
  @NonNull
  public final CheckedConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat titleSubtitleLayout;

  @NonNull
  public final AppCompatTextView liveText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textStartsAt;

  @NonNull
  public final AppCompatTextView textSubtitle;

  @NonNull
  public final AppCompatTextView textTitle;

  public EpgItemDetailsScheduleBinding(@NonNull CheckedConstraintLayout rootView,
      @NonNull LinearLayoutCompat titleSubtitleLayout, @NonNull AppCompatTextView liveText,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView textStartsAt,
      @NonNull AppCompatTextView textSubtitle, @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.titleSubtitleLayout = titleSubtitleLayout;
    this.liveText = liveText;
    this.progressBar = progressBar;
    this.textStartsAt = textStartsAt;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CheckedConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgItemDetailsScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static EpgItemDetailsScheduleBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, and a true
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.epg_item_details_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgItemDetailsScheduleBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    // Checks run in field order. If several views are missing, only the earliest one is named in
    // the exception.
    missingId: {
      id = R.id.layout_title_subtitle;
      LinearLayoutCompat titleSubtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleSubtitleLayout == null) {
        break missingId;
      }

      id = R.id.live_text;
      AppCompatTextView liveText = ViewBindings.findChildViewById(rootView, id);
      if (liveText == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_starts_at;
      AppCompatTextView textStartsAt = ViewBindings.findChildViewById(rootView, id);
      if (textStartsAt == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      AppCompatTextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed. A missing child is therefore
      // reported before a wrong root type, which throws ClassCastException here.
      return new EpgItemDetailsScheduleBinding((CheckedConstraintLayout) rootView, titleSubtitleLayout,
          liveText, progressBar, textStartsAt, textSubtitle, textTitle);
    }
    // The resource name for the message comes from the last id assigned, which is the view that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
