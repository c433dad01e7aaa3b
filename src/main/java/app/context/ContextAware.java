/*
 * Contract for registering and removing listeners that are told when a context is available, and
 * for reading that context, which may be null.
 */
package app.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ContextAware {
  void addOnContextAvailableListener(@NonNull OnContextAvailableListener listener);

  void removeOnContextAvailableListener(@NonNull OnContextAvailableListener listener);

  @Nullable
  Context peekAvailableContext();
}
