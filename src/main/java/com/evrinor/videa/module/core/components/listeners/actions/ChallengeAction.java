/*
 * Abstract action for a challenge of type T. Subclasses are built from JSON or a Parcel through
 * the shared constructors and supply the challenge, an optional next action, and an optional title
 * and label.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.challenge.model.Challenge;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * <p>This Action defines user-supplied challenges: the challenge itself, its title and label, and the action to take
 * next.</p>
 */

public abstract class ChallengeAction<T extends Challenge> extends Action {
	@WorkerThread
	protected ChallengeAction(@NonNull JsonObject actionJson) throws InvalidConfigurationException {
		super(actionJson);
	}

	/**
	 * Subclasses must read their own fields after this call, in the order their writeToParcel
	 * writes them.
	 */
	protected ChallengeAction(@NonNull Parcel incoming) {
		super(incoming);
	}

	@NonNull
	public abstract T getChallenge();

	@Nullable
	public abstract Action getNextAction();

	@Nullable
	public abstract String getChallengeTitle();

	@Nullable
	public abstract String getChallengeLabel();

	@Override
	@AnyThread
	public final int getActionKind() {
		// Final, so every challenge subclass reports kind 1 and cannot change it.
		return 1;
	}
}
