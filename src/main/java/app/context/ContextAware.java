package app.context;

import android.content.Context;

import app.annotations.n0_2;
import app.annotations.p0_2;

/**
 * Callbacks registered here fire when a context becomes available.
 */
public interface ContextAware {
  void addOnContextAvailableListener(@n0_2 OnContextAvailableListener listener);

  void removeOnContextAvailableListener(@n0_2 OnContextAvailableListener listener);

  @p0_2
  Context peekAvailableContext();
}
