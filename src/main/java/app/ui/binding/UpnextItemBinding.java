/*
 * Binds the up-next item layout: a ConstraintLayout root with a content image, a FrameLayout, an
 * image layout, and countdown, metadata and title text views. inflate builds the tree, and bind
 * resolves the six children by ID in turn, stopping at the first that is missing. The root is
 * stored twice, as root and as rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class UpnextItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView contentImage;

  @NonNull
  public final FrameLayout contentImageFocusable;

  @NonNull
  public final ConstraintLayout imageLayout;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final TextView metadataText;

  @NonNull
  public final TextView titleText;

  /**
   * This is the same object as root, taken from the root view by a cast rather than by an ID
   * lookup.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * The arguments are stored unchecked; bind passes the cast root twice, so root and rootContainer
   * are identical.
   */
  public UpnextItemBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView contentImage,
      @NonNull FrameLayout contentImageFocusable, @NonNull ConstraintLayout imageLayout,
      @NonNull TextView countdownText, @NonNull TextView metadataText,
      @NonNull TextView titleText, @NonNull ConstraintLayout rootContainer) {
    this.root = root;
    this.contentImage = contentImage;
    this.contentImageFocusable = contentImageFocusable;
    this.imageLayout = imageLayout;
    this.countdownText = countdownText;
    this.metadataText = metadataText;
    this.titleText = titleText;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static UpnextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpnextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView is called separately, so attachToParent true
    // with a null parent throws.
    View root = inflater.inflate(R.layout.upnext_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpnextItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.image_content;
      AppCompatImageView contentImage = ViewBindings.findChildViewById(rootView, R.id.image_content);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.image_content_focusable;
      FrameLayout contentImageFocusable = ViewBindings.findChildViewById(rootView, R.id.image_content_focusable);
      if (contentImageFocusable == null) {
        break missingId;
      }

      id = R.id.layout_image;
      ConstraintLayout imageLayout = ViewBindings.findChildViewById(rootView, R.id.layout_image);
      if (imageLayout == null) {
        break missingId;
      }

      // The resource ID is text_countDown with a capital D; resource names are case-sensitive, so
      // the layout must use the same spelling.
      id = R.id.text_countDown;
      TextView countdownText = ViewBindings.findChildViewById(rootView, R.id.text_countDown);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.text_metadata;
      TextView metadataText = ViewBindings.findChildViewById(rootView, R.id.text_metadata);
      if (metadataText == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.text_title);
      if (titleText == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing child is reported before a wrong root type
      // raises ClassCastException.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      return new UpnextItemBinding((ConstraintLayout) rootView, contentImage, contentImageFocusable,
          imageLayout, countdownText, metadataText, titleText, rootContainer);
    }
    // Example: if text_metadata is missing, id was last set to R.id.text_metadata, and the message
    // ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
