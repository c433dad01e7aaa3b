/*
 * Wraps an inflated downloads list row and exposes its child views as typed final fields. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up each required child by
 * resource ID and hands them all to the constructor. The root layout is stored twice, as root and
 * as contentLayout, so through bind both fields refer to the same ConstraintLayout. Calling the
 * constructor directly skips every lookup and check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class DownloadsItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final AppCompatImageView imageContent;

  @NonNull
  public final AppCompatTextView metadata;

  @NonNull
  public final AppCompatImageView playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView stateText;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final AppCompatTextView titleText;

  public DownloadsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView icon,
      @NonNull ConstraintLayout imageContainer, @NonNull AppCompatImageView imageContent,
      @NonNull AppCompatTextView metadata, @NonNull AppCompatImageView playButton,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView stateText,
      @NonNull LinearLayout textContainer, @NonNull AppCompatTextView titleText) {
    this.root = rootView;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.imageContainer = imageContainer;
    this.imageContent = imageContent;
    this.metadata = metadata;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.stateText = stateText;
    this.textContainer = textContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DownloadsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type, while attaching happens by hand below only when asked; attachToParent true
    // with a null parent fails in addView.
    View root = inflater.inflate(com.bloomberg.btva.R.layout.downloads_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first child view that is missing.
    int id;
    missingId: {
      // The root itself serves as contentLayout. This cast runs before any lookup, so a root that
      // is not a ConstraintLayout fails with ClassCastException rather than the missing-view
      // message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Lookups run in field order and each sets id first, so when several children are missing
      // the exception names the earliest; with both icon and title absent it names icon.
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.image_container;
      ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.image_content;
      AppCompatImageView imageContent = ViewBindings.findChildViewById(rootView, id);
      if (imageContent == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.metadata;
      AppCompatTextView metadata = ViewBindings.findChildViewById(rootView, id);
      if (metadata == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.play;
      AppCompatImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.state;
      AppCompatTextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their view.
      return new DownloadsItemBinding((ConstraintLayout) rootView, contentLayout, icon,
          imageContainer, imageContent, metadata, playButton, progressBar, stateText, textContainer,
          titleText);
    }
    // getResourceName turns the integer ID into its package:type/entry name for the message; an ID
    // the resources do not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
