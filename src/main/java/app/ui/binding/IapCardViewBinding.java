package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

/**
 * Holds the price card views. All five children are required, so bind returns them all non-null or
 * throws.
 */
public final class IapCardViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView textHeader;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textPeriod;

  @NonNull
  public final TextView textPrice;

  public IapCardViewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView textHeader, @NonNull TextView textMessage, @NonNull TextView textPeriod,
      @NonNull TextView textPrice) {
    this.rootView = rootView;
    this.divider = divider;
    this.textHeader = textHeader;
    this.textMessage = textMessage;
    this.textPeriod = textPeriod;
    this.textPrice = textPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IapCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static IapCardViewBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below, and a true attachToParent
    // with a null parent throws.
    View root = inflater.inflate(R.layout.iap_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IapCardViewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    // Checks run divider, header, message, period, price. If several are missing, only the
    // earliest is named.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.text_header;
      TextView textHeader = ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_period;
      TextView textPeriod = ViewBindings.findChildViewById(rootView, id);
      if (textPeriod == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all children are found. A different root type
      // throws ClassCastException here.
      return new IapCardViewBinding((ConstraintLayout) rootView, divider, textHeader, textMessage,
          textPeriod, textPrice);
    }
    // getResourceName throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
