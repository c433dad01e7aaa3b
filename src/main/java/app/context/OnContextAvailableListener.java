package app.context;

import android.content.Context;

import app.annotations.n0_2;

/**
 * Listener notified when a context becomes available.
 */
public interface OnContextAvailableListener {

  /**
   * Callback when a context becomes available.
   *
   * @param context The context available to be retrieved.
   */
  void onContextAvailable(@n0_2 Context context);
}
