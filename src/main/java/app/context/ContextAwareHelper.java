package app.context;

import android.content.Context;

import app.annotations.n0_2;
import app.annotations.p0_2;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextAwareHelper {
  public final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();

  public volatile Context context;

  /**
   * A listener added after dispatch is called at once with the current context, and is also kept
   * for later dispatches.
   */
  public void addListener(@n0_2 OnContextAvailableListener listener) {
    if (context != null) {
      listener.onContextAvailable(context);
    }

    listeners.add(listener);
  }

  /**
   * Registered listeners are kept, and they fire again on the next dispatch.
   */
  public void clearAvailableContext() {
    context = null;
  }

  public void dispatchOnContextAvailable(@n0_2 Context context) {
    this.context = context;
    for (OnContextAvailableListener listener : listeners) {
      listener.onContextAvailable(context);
    }
  }

  @p0_2
  public Context peekAvailableContext() {
    return context;
  }

  public void removeListener(@n0_2 OnContextAvailableListener listener) {
    listeners.remove(listener);
  }
}
