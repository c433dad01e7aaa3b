/*
 * Action asking its handler to store a boolean under a required path, optionally scoped to a
 * group. The three values are read from JSON after the shared fields and appended to the base
 * string form. They are written to a Parcel after the shared fields, with the boolean as a single
 * byte.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * <p>A basic {@link Action} specifically for requesting that a boolean value be stored at a path, optionally within a
 * group.</p>
 */
public final class BooleanStoreAction extends Action {
	//if it implements Parcelable, it's a public class and needs a CREATOR
	@NonNull
	public static final Creator<BooleanStoreAction> CREATOR = new Creator<BooleanStoreAction>() {
		@Override
		@NonNull
		public BooleanStoreAction createFromParcel(@NonNull Parcel incoming) {
			return new BooleanStoreAction(incoming);
		}
		
		@Override
		@NonNull
		public BooleanStoreAction[] newArray(@IntRange(from = 0) int size) {
			return new BooleanStoreAction[size];
		}
	};
	
	@NonNull
	private final String path;			//key to store the value
	/**
	 * Null when the JSON omits "group".
	 */
	@Nullable
	private final String group;

	private final boolean value;
	
	/**
	 * <p>Instantiates a new BooleanStore Action with the given identifying properties.</p>
	 *
	 * <p><b>Expected JSON Format:</b></p>
	 *
	 * <pre>
	 *     {
	 *         "path": "<path_key>",
	 *         "group": "<path_group>",
	 *         "value": <boolean>
	 *     }
	 * </pre>
	 *
	 * @param actionJson The JSON object for this Action
	 *
	 * @throws InvalidConfigurationException Throws when provided Action data is missing a required property or otherwise
	 * 										 has invalid formatting
	 */
	@WorkerThread
	public BooleanStoreAction(@NonNull JsonObject actionJson) throws InvalidConfigurationException {
		super(actionJson);
		
		try {
			// path and value are required: a missing key makes get return null and the chained
			// call throw, which is rethrown as InvalidConfigurationException. group is optional
			// and read through JsonUtils.getString.
			this.path = actionJson.get("path").getAsString();
			this.group = JsonUtils.getString(actionJson, "group");
			this.value = actionJson.get("value").getAsBoolean();
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e);
		}
	}
	
	@NonNull
	public final String getPath() {
		return this.path;
	}

	@Nullable
	public final String getGroup() {
		return this.group;
	}
	
	public final boolean getValue() {
		return this.value;
	}
	
	@NonNull
	@Override
	public String toString() {
		// For path "p", no group and value true, this appends ", mPath=p, mGroup=null,
		// mValue=true" to the shared fields.
		return super.toString() + ", mPath=" + path + ", mGroup=" + group + ", mValue=" + value;
	}
	
	private BooleanStoreAction(@NonNull Parcel incoming) {
		super(incoming);
		
		this.path = incoming.readString();
		this.group = incoming.readString();
		// Only a byte of exactly 1 reads as true, matching the 1 or 0 written by writeToParcel.
		this.value = incoming.readByte() == 1;
	}
	
	/*
	 *	Parcelable Methods
	 */
	
	@Override
	@CallSuper
	public final void writeToParcel(@NonNull Parcel dest, int flags) {
		// Shared fields first, then path, group and value, the order the Parcel constructor reads
		// them.
		super.writeToParcel(dest, flags);
		
		dest.writeString(this.path);
		dest.writeString(this.group);
		dest.writeByte(this.value ? (byte)1 : 0);
	}
}
