/*
 * Binds the season header layout, a FrameLayout root holding one text view, and returns the
 * binding or throws if that text view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class DownloadsSeasonHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AppCompatTextView seasonHeader;

  public DownloadsSeasonHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView seasonHeader) {
    this.root = rootView;
    this.seasonHeader = seasonHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DownloadsSeasonHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsSeasonHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added in the next step, and
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.downloads_season_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsSeasonHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the child view when it is missing.
    int id;
    missingId: {
      // With a single lookup, the break path always reports this header ID.
      id = R.id.text_season_header;
      AppCompatTextView seasonHeader = ViewBindings.findChildViewById(rootView, id);
      if (seasonHeader == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after the lookup, so a wrong root type surfaces as
      // ClassCastException only when the child exists.
      return new DownloadsSeasonHeaderBinding((FrameLayout) rootView, seasonHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
