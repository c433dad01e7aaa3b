/*
 * Checked exception signalling that no ActionHandler supports an action; Action.reactTo catches it
 * and reports a failed result.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import androidx.annotation.Nullable;

/**
 * <p>Thrown when no {@link ActionHandler} supports a requested {@link Action}.</p>
 */
public final class ActionNotSupportedException extends Exception {
	public ActionNotSupportedException() {}
	
	public ActionNotSupportedException(@Nullable String detailMessage) {
		super(detailMessage);
	}
}
