/*
 * Keeps the latest dispatched context and a set of listeners. Dispatching stores the context first
 * and then notifies every registered listener; clearAvailableContext resets the context to null.
 */
package app.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextAwareHelper {
  public final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();

  public volatile Context context;

  public void addListener(@NonNull OnContextAvailableListener listener) {
    // A listener added after a dispatch is called at once, so it is not missed. The same holds for
    // one added during a dispatch loop: the context is already set, and the loop iterates a
    // snapshot that excludes the new listener.
    if (context != null) {
      listener.onContextAvailable(context);
    }

    listeners.add(listener);
  }

  public void clearAvailableContext() {
    context = null;
  }

  public void dispatchOnContextAvailable(@NonNull Context context) {
    this.context = context;
    for (OnContextAvailableListener listener : listeners) {
      listener.onContextAvailable(context);
    }
  }

  @Nullable
  public Context peekAvailableContext() {
    return context;
  }

  public void removeListener(@NonNull OnContextAvailableListener listener) {
    listeners.remove(listener);
  }
}
