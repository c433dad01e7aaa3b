/*
 * Action carrying one required event id for analytics handlers. The id is read from the JSON
 * "event" key, kept after the shared fields in a Parcel, and appended to the shared fields in the
 * string form.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * <p>A basic {@link Action} specifically for analytics tracking within the system. Like all {@link Action}
 * implementations, it doesn't perform any logic itself, but depends on the configured
 * {@link com.evrinor.videa.module.core.components.listeners.actions.ActionHandler}'s to perform the actual logic.</p>
 *
 * <p>This Action class is most specifically responsible to tell analytics systems that an event occurred.</p>
 */
public final class AnalyticsAction extends Action {
	//if it implements Parcelable, it's a public class and needs a CREATOR
	@NonNull
	public static final Creator<AnalyticsAction> CREATOR = new Creator<AnalyticsAction>() {
		@Override
		@NonNull
		public AnalyticsAction createFromParcel(@NonNull Parcel incoming) {
			return new AnalyticsAction(incoming);
		}
		
		@Override
		@NonNull
		public AnalyticsAction[] newArray(@IntRange(from = 0) int size) {
			return new AnalyticsAction[size];
		}
	};
	
	@NonNull
	private final String eventId;
	
	/**
	 * <p>Instantiates a new Analytics Action with the given event id.</p>
	 *
	 * <p><b>Expected JSON Format:</b></p>
	 *
	 * <pre>
	 *     {
	 *         "event": "<event_to_track>" ,
	 *         "onSuccessActions": [...]
	 *     }
	 * </pre>
	 *
	 * @param actionJson The JSON object for this Action
	 *
	 * @throws InvalidConfigurationException Throws when provided Action data is missing a required property or otherwise
	 * 										 has invalid formatting
	 */
	@WorkerThread
	public AnalyticsAction(@NonNull JsonObject actionJson) throws InvalidConfigurationException {
		super(actionJson);
		
		try {
			// A missing "event" key makes get return null and getAsString throw; a non-string
			// value such as an object also throws. Either failure is rethrown as
			// InvalidConfigurationException.
			this.eventId = actionJson.get("event").getAsString();
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e);
		}
	}
	
	@NonNull
	public final String getEventId() {
		return this.eventId;
	}
	
	@NonNull
	@Override
	public final String toString() {
		// Appends the event id after the shared type and follow-up lists, so logs of a chain show
		// which event each entry tracks.
		return super.toString() + ", mEventId=" + eventId;
	}
	
	/**
	 * Used by CREATOR; reads the id after the shared fields, mirroring writeToParcel.
	 */
	private AnalyticsAction(@NonNull Parcel incoming) {
		super(incoming);
		
		this.eventId = incoming.readString();
	}
	
	/*
	 *	Parcelable Methods
	 */
	
	@Override
	@CallSuper
	public final void writeToParcel(@NonNull Parcel dest, int flags) {
		// The shared fields must be written first so that the Parcel constructor reads them in the
		// same order.
		super.writeToParcel(dest, flags);
		dest.writeString(this.eventId);
	}
}
