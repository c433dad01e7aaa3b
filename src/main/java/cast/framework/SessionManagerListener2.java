/*
 * Typed listener for session lifecycle changes. Each callback receives the session already
 * narrowed to T, plus a flag, error code or session id where the event carries one.
 */
package cast.framework;

import app.annotations.NonNull;

public interface SessionManagerListener2<T extends Session2> {
    void onSessionResumeStateChanged(@NonNull T t, boolean z);

    void onSessionResumeFailed(@NonNull T t, int i);

    void onSessionResumedWithId(@NonNull T t, @NonNull String str);

    void onSessionEndingFailed(@NonNull T t, int i);

    void onSessionEnded(@NonNull T t);

    void onSessionStarting(@NonNull T t);

    void onSessionStartedWithId(@NonNull T t, @NonNull String str);

    void onSessionStartFailed(@NonNull T t, int i);

    void onSessionEndFailed(@NonNull T t, int i);
}
