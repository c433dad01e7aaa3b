/*
 * Checked exception with the three standard constructors, each passing its optional message and
 * cause straight to Exception.
 */
package com.evrinor.videa.module.core.cms.models.contents;

import androidx.annotation.Nullable;

public class NotPlayableException extends Exception {
    public NotPlayableException() {
        super();
    }

    public NotPlayableException(@Nullable String message) {
        super(message);
    }

    public NotPlayableException(@Nullable String message, Throwable cause) {
        super(message, cause);
    }
}
