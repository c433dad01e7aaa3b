/*
 * Calendar-event action that carries a title, description, start date, optional end date and
 * date-time format, and an all-day flag for its handler. It adds nothing to the shared action flow
 * beyond these fields. They are read from JSON after the shared fields and travel through a Parcel
 * in one fixed order after them.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * <p>Specifically, this Action is responsible to define a request to add an event to the user's device calendar. It
 * has no logic to handling the method by which this request occurs.</p>
 */
public final class AddToCalendarAction extends Action {
	//if it implements Parcelable, it's a public class and needs a CREATOR
	@NonNull
	public static final Creator<AddToCalendarAction> CREATOR = new Creator<AddToCalendarAction>() {
		@Override
		@NonNull
		public AddToCalendarAction createFromParcel(@NonNull Parcel incoming) {
			return new AddToCalendarAction(incoming);
		}
		
		@Override
		@NonNull
		public AddToCalendarAction[] newArray(@IntRange(from = 0) int size) {
			return new AddToCalendarAction[size];
		}
	};
	
	@NonNull
	private final String title;
	@NonNull
	private final String description;
	@NonNull
	private final String startDate;
	@Nullable
	private final String endDate;
	@Nullable
	private final String dateTimeFormat;
	private final boolean allDay;

	@WorkerThread
	public AddToCalendarAction(@NonNull JsonObject actionJson) throws InvalidConfigurationException {
		super(actionJson);

		// title, description, startDate and allDay are required: a missing key makes get return
		// null and the chained call throw, which is rethrown as InvalidConfigurationException.
		// endDate and dateTimeFormat are optional and read through JsonUtils.getString.
		try {
			this.title = actionJson.get("title").getAsString();
			this.description = actionJson.get("description").getAsString();

			this.startDate = actionJson.get("startDate").getAsString();
			this.endDate = JsonUtils.getString(actionJson, "endDate");
			this.dateTimeFormat = JsonUtils.getString(actionJson, "dateTimeFormat");

			this.allDay = actionJson.get("allDay").getAsBoolean();
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e);
		}
	}

	@NonNull
	public final String getTitle() {
		return title;
	}

	@NonNull
	public final String getDescription() {
		return description;
	}

	@NonNull
	public final String getStartDate() {
		return startDate;
	}

	@Nullable
	public final String getEndDate() {
		return endDate;
	}

	@Nullable
	public final String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public final boolean isAllDay() {
		return allDay;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, after the shared fields
	 * that super reads.
	 */
	private AddToCalendarAction(@NonNull Parcel incoming) {
		super(incoming);

		title = incoming.readString();
		description = incoming.readString();
		startDate = incoming.readString();
		endDate = incoming.readString();

		dateTimeFormat = incoming.readString();
		// Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
		allDay = incoming.readByte() != 0;
	}
	
	/*
	 *	Parcelable Methods
	 */

	@Override
	@CallSuper
	public final void writeToParcel(@NonNull Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(startDate);
		dest.writeString(endDate);

		dest.writeString(dateTimeFormat);
		// Encoded as 1 or 0, and decoded by the non-zero test in the Parcel constructor.
		dest.writeByte((byte)(allDay ? 1 : 0));
	}

	@Override
	@AnyThread
	public final int getActionKind() {
		// Kind 1, unlike the base default of 0.
		return 1;
	}
}
