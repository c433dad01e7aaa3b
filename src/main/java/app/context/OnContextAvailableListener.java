package app.context;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Listener notified when a context becomes available.
 */
public interface OnContextAvailableListener {

  /**
   * Callback when a context becomes available.
   *
   * @param context The context available to be retrieved.
   */
  void onContextAvailable(@NonNull Context context);
}
