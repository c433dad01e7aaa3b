/*
 * Action for requesting authentication, holding an optional "data" object that may name a username
 * and a password. buildLoginParameters turns those into LoginParameters, running each value
 * through a DataBinder built from the calling component and bindable, so the values can depend on
 * them. The data object crosses a Parcel as its JSON text and is parsed back on read.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * <p>An {@link Action} requesting authentication.</p>
 *
 * <p>It does support login parameterization, to be used in the process of authorizing a user.</p>
 */
public final class AuthenticationAction extends Action {
	//if it implements Parcelable, it's a public class and needs a CREATOR
	@NonNull
	public static final Creator<AuthenticationAction> CREATOR = new Creator<AuthenticationAction>() {
		@Override
		@NonNull
		public AuthenticationAction createFromParcel(@NonNull Parcel incoming) {
			return new AuthenticationAction(incoming);
		}
		
		@Override
		@NonNull
		public AuthenticationAction[] newArray(@IntRange(from = 0) int size) {
			return new AuthenticationAction[size];
		}
	};
	
	/**
	 * Null when the JSON has no "data" object, in which case buildLoginParameters always returns
	 * null.
	 */
	@Nullable
	private final JsonObject data;

	/**
	 * <p>Instantiates a new Authentication Action with the given optional login data.</p>
	 *
	 * <p><b>Expected JSON Format:</b></p>
	 *
	 * <pre>
	 *     {
	 *         "data": {
	 *             "username": "",
	 *             "password": ""
	 *         },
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
	public AuthenticationAction(@NonNull JsonObject actionJson) throws InvalidConfigurationException {
		super(actionJson);

		// Optional, so no exception is raised here when it is missing, unlike the required fields
		// of the other actions.
		this.data = JsonUtils.getJsonObject(actionJson, "data");
	}

	/**
	 * <p>Generates the necessary {@link LoginParameters} needed to perform the actual authentication operation
	 * associated with this {@link AuthenticationAction}.</p>
	 *
	 * <p>If no authentication data was provided when this action was created, or it holds neither a username nor a
	 * password, <code>null</code> will be returned.</p>
	 *
	 * @param component The source from which this {@link AuthenticationAction} is being executed (if any)
	 * @param bindable A data holder with which the source execution may be bound to (if any) - the username and
	 *                 password are bound against it
	 * @return The {@link LoginParameters} which may be used to generate a username/password condition at the time of
	 * 		request
	 */
	@AnyThread
	@Nullable
	public final LoginParameters buildLoginParameters(@Nullable Component component, @Nullable BindableData bindable) {
		if(this.data != null) {
			String username = JsonUtils.getString(data, "username");
			String password = JsonUtils.getString(data, "password");

			// Proceeds if at least one value is non-empty; for example, username "u" with no
			// password yields parameters holding the bound "u" and a null password.
			if(!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password)) {
				DataBinder binder = new DataBinder.DataBinderBuilder()
						.withAction(component)
						.withBindableHolder(bindable)
						.build();

				// Binding is applied only to values that are present: a null stays null, while an
				// empty string still goes through bind.
				username = (username != null) ? binder.bind(username) : null;
				password = (password != null) ? binder.bind(password) : null;

				return new LoginParameters(username, password);
			}
		}

		// Reached when data is absent or both values are null or empty.
		return null;
	}

	private AuthenticationAction(@NonNull Parcel incoming) {
		super(incoming);

		// A null or empty string means no data was written; otherwise the text is parsed back, and
		// it must hold a JSON object for getAsJsonObject to succeed.
		String dataJson = incoming.readString();
		this.data = TextUtils.isEmpty(dataJson) ? null : new JsonParser().parse(dataJson).getAsJsonObject();
	}
	
	/*
	 *	Parcelable Methods
	 */
	
	@Override
	@CallSuper
	public final void writeToParcel(@NonNull Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written as its JSON text, or as null when absent, which the Parcel constructor maps back
		// to null.
		dest.writeString((this.data == null) ? null : this.data.toString());
	}

	@Override
	@AnyThread
	public final int getActionKind() {
		// Kind 1, like AddToCalendarAction and ChallengeAction.
		return 1;
	}

	/**
	 * <p>A parcelable container for split login parameters (username/password).</p>
	 */
	public static final class LoginParameters implements Parcelable {
		//if it implements Parcelable, it's a public class and needs a CREATOR
		@NonNull
		public static final Creator<LoginParameters> CREATOR = new Creator<LoginParameters>() {
			@Override
			@NonNull
			public LoginParameters createFromParcel(@NonNull Parcel incoming) {
				return new LoginParameters(incoming);
			}

			@Override
			@NonNull
			public LoginParameters[] newArray(@IntRange(from = 0) int size) {
				return new LoginParameters[size];
			}
		};

		/**
		 * Either value may be null when its key was missing from the data object.
		 */
		@Nullable
		private final String username;
		@Nullable
		private final String password;

		/**
		 * Private, so instances come only from buildLoginParameters or the CREATOR.
		 */
		private LoginParameters(@Nullable String username, @Nullable String password) {
			this.username = username;
			this.password = password;
		}

		@AnyThread
		@Nullable
		public final String getUsername() {
			return this.username;
		}

		@Nullable
		public final String getPassword() {
			return this.password;
		}

		/**
		 * Reads the username, then the password, the order writeToParcel writes them.
		 */
		private LoginParameters(@NonNull Parcel incoming) {
			username = incoming.readString();
			password = incoming.readString();
		}

		/*
		 *	Parcelable Methods
		 */

		@Override
		@CallSuper
		public final void writeToParcel(@NonNull Parcel dest, int flags) {
			// Null values are written as null strings and read back as null.
			dest.writeString(username);
			dest.writeString(password);
		}

		@Override
		public final int describeContents() {
			return 0;
		}
	}
}
