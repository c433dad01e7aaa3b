/*
 * Binds a selectable personalisation row made of a logo, a checkmark, a fade overlay and a title
 * inside a ConstraintLayout root. bind resolves the children in order and throws with the first
 * missing ID. It reuses the root as contentLayout, so through bind contentLayout and root are the
 * same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class PersonalisationItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView checkmark;

  /**
   * Typed as plain View, so any view class may carry the selection_fade ID.
   */
  @NonNull
  public final View selectionFade;

  @NonNull
  public final AppCompatTextView titleText;

  public PersonalisationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView logo, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatImageView checkmark, @NonNull View selectionFade,
      @NonNull AppCompatTextView titleText) {
    this.root = rootView;
    this.logo = logo;
    this.contentLayout = contentLayout;
    this.checkmark = checkmark;
    this.selectionFade = selectionFade;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PersonalisationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalisationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.personalisation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalisationItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.image_logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // This cast cannot report a missing ID, and it sits after the logo lookup, so a missing
      // image_logo is reported before a wrong root type is detected.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.selection_checkmark;
      AppCompatImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.selection_fade;
      View selectionFade = ViewBindings.findChildViewById(rootView, id);
      if (selectionFade == null) {
        break missingId;
      }

      // The lookup searches only below this row's root, so this text_title does not clash with the
      // same ID in other layouts.
      id = R.id.text_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new PersonalisationItemBinding((ConstraintLayout) rootView, logo, contentLayout,
          checkmark, selectionFade, titleText);
    }
    // Converts the failing integer ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
