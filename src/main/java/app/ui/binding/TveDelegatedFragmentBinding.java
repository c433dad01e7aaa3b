/*
 * Binds the layout of the delegated TVE authentication fragment. Its FrameLayout root holds two
 * buttons, five text views for the code, the URL, their prompts and the instructions, and a
 * LinearLayout. inflate creates the tree, and bind resolves each view by ID in declaration order,
 * returning a binding only when all eight are present. The fields are final and set once in the
 * constructor, so a binding always reflects one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class TveDelegatedFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button newCodeButton;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView codePromptText;

  @NonNull
  public final TextView instructionsText;

  @NonNull
  public final TextView urlText;

  @NonNull
  public final TextView urlPromptText;

  @NonNull
  public final LinearLayout delegatedLayout;

  /**
   * No checks are made here; bind is what ensures every argument is a non-null view from the same
   * tree.
   */
  public TveDelegatedFragmentBinding(@NonNull FrameLayout root, @NonNull Button cancelButton,
      @NonNull Button newCodeButton, @NonNull TextView codeText, @NonNull TextView codePromptText,
      @NonNull TextView instructionsText, @NonNull TextView urlText,
      @NonNull TextView urlPromptText, @NonNull LinearLayout delegatedLayout) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.newCodeButton = newCodeButton;
    this.codeText = codeText;
    this.codePromptText = codePromptText;
    this.instructionsText = instructionsText;
    this.urlText = urlText;
    this.urlPromptText = urlPromptText;
    this.delegatedLayout = delegatedLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static TveDelegatedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent, so the root is created detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TveDelegatedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.authentication_tve_delegated_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TveDelegatedFragmentBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path instead of
    // repeating the throw.
    missingId: {
      id = R.id.button_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, R.id.button_cancel);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.button_new_code;
      Button newCodeButton = ViewBindings.findChildViewById(rootView, R.id.button_new_code);
      if (newCodeButton == null) {
        break missingId;
      }

      id = R.id.text_code;
      TextView codeText = ViewBindings.findChildViewById(rootView, R.id.text_code);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.text_code_prompt;
      TextView codePromptText = ViewBindings.findChildViewById(rootView, R.id.text_code_prompt);
      if (codePromptText == null) {
        break missingId;
      }

      id = R.id.text_instructions;
      TextView instructionsText = ViewBindings.findChildViewById(rootView, R.id.text_instructions);
      if (instructionsText == null) {
        break missingId;
      }

      id = R.id.text_url;
      TextView urlText = ViewBindings.findChildViewById(rootView, R.id.text_url);
      if (urlText == null) {
        break missingId;
      }

      // This lookup uses the ID text_url_promt, which is the name the layout file must keep.
      id = R.id.text_url_promt;
      TextView urlPromptText = ViewBindings.findChildViewById(rootView, R.id.text_url_promt);
      if (urlPromptText == null) {
        break missingId;
      }

      id = R.id.view_delegated;
      LinearLayout delegatedLayout = ViewBindings.findChildViewById(rootView, R.id.view_delegated);
      if (delegatedLayout == null) {
        break missingId;
      }

      // The root cast is done last, so a missing child is reported before a wrong root type would
      // raise ClassCastException.
      return new TveDelegatedFragmentBinding((FrameLayout) rootView, cancelButton, newCodeButton,
          codeText, codePromptText, instructionsText, urlText, urlPromptText, delegatedLayout);
    }
    // Example: if button_new_code is absent, id still holds that resource when the block exits, so
    // the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
