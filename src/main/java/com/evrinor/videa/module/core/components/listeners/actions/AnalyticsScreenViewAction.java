/*
 * Action carrying one required screen id for handlers that track screen views. The id is read from
 * the JSON "screenId" key and written after the shared fields in a Parcel. Unlike AnalyticsAction,
 * it keeps the base toString, so the id does not appear in its string form.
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
 * <p>A basic {@link Action} specifically for tracking the viewing of a certain screen/layout for analytics purposes.
 * Like all {@link Action} implementations, it doesn't perform any logic itself, but depends on the configured
 * {@link com.evrinor.videa.module.core.components.listeners.actions.ActionHandler}'s to perform the actual logic.</p>
 */
public final class AnalyticsScreenViewAction extends Action {
	//if it implements Parcelable, it's a public class and needs a CREATOR
	@NonNull
	public static final Creator<AnalyticsScreenViewAction> CREATOR = new Creator<AnalyticsScreenViewAction>() {
		@Override
		@NonNull
		public AnalyticsScreenViewAction createFromParcel(@NonNull Parcel incoming) {
			return new AnalyticsScreenViewAction(incoming);
		}
		
		@Override
		@NonNull
		public AnalyticsScreenViewAction[] newArray(@IntRange(from = 0) int size) {
			return new AnalyticsScreenViewAction[size];
		}
	};
	
	@NonNull
	private final String screenId;
	
	/**
	 * <p>Instantiates a new Analytics Screen View Action with the given screen id.</p>
	 *
	 * <p><b>Expected JSON Format:</b></p>
	 *
	 * <pre>
	 *     {
	 *         "screenId": &quot;&quot; ,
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
	public AnalyticsScreenViewAction(@NonNull JsonObject actionJson) throws InvalidConfigurationException {
		super(actionJson);
		
		try {
			// A missing "screenId" makes get return null and the chained call throw; that or any
			// other runtime failure here becomes an InvalidConfigurationException.
			this.screenId = actionJson.get("screenId").getAsString();
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e);
		}
	}
	
	@NonNull
	public final String getScreenId() {
		return this.screenId;
	}
	
	/**
	 * Shared fields first via super, then the screen id, the same order writeToParcel uses.
	 */
	private AnalyticsScreenViewAction(@NonNull Parcel incoming) {
		super(incoming);
		
		this.screenId = incoming.readString();
	}
	
	/*
	 *	Parcelable Methods
	 */
	
	@Override
	@CallSuper
	public final void writeToParcel(@NonNull Parcel dest, int flags) {
		// Shared fields go first; any change to this order must also be made in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(this.screenId);
	}
}
