/*
 * Base class for receiving session state changes, events and errors. Every callback is an empty
 * default, so subclasses override only the ones they need.
 */
package cast.framework;

import app.annotations.NonNull;
import app.cast.media.SessionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class CastStateCallbacks {
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ERROR = 100;
    public static final int STATE_NONE = 0;
    public static final int STATE_UNKNOWN = 101;

    /**
     * Source retention means these marker annotations serve compile-time checks only and are
     * absent at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionEventAnnotation {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionStateAnnotation {
    }

    public void onStateChanged(int i, int i2) {
    }

    public void onEventReceived(int i, @NonNull SessionEvent sessionEvent) {
    }

    public void onErrorReceived(int i) {
    }
}
