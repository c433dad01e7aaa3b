/*
 * Holds typed references to the video player screen: a cast route button, a no-internet banner, a
 * picture-in-picture button, a row of top controls, a logo and a fragment container for the
 * player, all under a FrameLayout root. The inflate overloads inflate the layout and pass it to
 * bind. bind requires every listed child and throws on the first missing one in declaration order.
 * The container field is the root itself, not a looked-up child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.NoInternetBannerView;

public final class VideoPlayerActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final NoInternetBannerView noInternetBannerView;

  @NonNull
  public final AppCompatImageView pipButton;

  /**
   * The same object as rootView: bind fills it by casting the root, not by id lookup.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout topControls;

  @NonNull
  public final AppCompatImageView tveLogo;

  /**
   * The fragment container where the player's fragment is placed; required by bind.
   */
  @NonNull
  public final FragmentContainerView videoPlayerContainer;

  /**
   * container and rootView are separate parameters, but bind always passes the same root for both.
   */
  public VideoPlayerActivityBinding(@NonNull FrameLayout rootView,
      @NonNull MediaRouteButton mediaRouteButton, @NonNull NoInternetBannerView noInternetBannerView,
      @NonNull AppCompatImageView pipButton, @NonNull FrameLayout container,
      @NonNull LinearLayout topControls, @NonNull AppCompatImageView tveLogo,
      @NonNull FragmentContainerView videoPlayerContainer) {
    this.rootView = rootView;
    this.mediaRouteButton = mediaRouteButton;
    this.noInternetBannerView = noInternetBannerView;
    this.pipButton = pipButton;
    this.container = container;
    this.topControls = topControls;
    this.tveLogo = tveLogo;
    this.videoPlayerContainer = videoPlayerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent layout params; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when given. The view is added at most once, below.
    View root = inflater.inflate(R.layout.video_player_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    missingId: {
      // Required lookups run in the order route button, banner, picture-in-picture button, top
      // controls, logo, player container. The first missing one ends the block.
      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.no_internet_banner_view;
      NoInternetBannerView noInternetBannerView = ViewBindings.findChildViewById(rootView, id);
      if (noInternetBannerView == null) {
        break missingId;
      }

      id = R.id.pip_button;
      AppCompatImageView pipButton = ViewBindings.findChildViewById(rootView, id);
      if (pipButton == null) {
        break missingId;
      }

      // The root is reused as container, so the layout root must be a FrameLayout or this cast
      // throws ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.top_controls;
      LinearLayout topControls = ViewBindings.findChildViewById(rootView, id);
      if (topControls == null) {
        break missingId;
      }

      id = R.id.tve_logo;
      AppCompatImageView tveLogo = ViewBindings.findChildViewById(rootView, id);
      if (tveLogo == null) {
        break missingId;
      }

      // Last required check. If only the player container is absent, every other lookup has
      // succeeded and the message names video_player_container.
      id = R.id.video_player_container;
      FragmentContainerView videoPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerContainer == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once through the container variable that
      // refers to it.
      return new VideoPlayerActivityBinding((FrameLayout) rootView, mediaRouteButton,
          noInternetBannerView, pipButton, container, topControls, tveLogo, videoPlayerContainer);
    }
    // id still holds the failing lookup, so the message names the first missing view, for example
    // media_route_button when none of the children exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
