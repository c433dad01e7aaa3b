/*
 * Action holding a JSON "data" object of registration fields and turning it, on request, into
 * bound, parcelable RegistrationParameters. createRegistrationParameters reads username, password,
 * email and displayName from that object and requires the first two. It binds every present field
 * against the triggering component and optional BindableData, and always sets rememberMe to true.
 * RegistrationParameters is an immutable holder with a fixed Parcel field order. The action itself
 * parcels its data object as JSON text after the base state.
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
 * A concrete type of {@link Action} for user registration.
 */
public final class UserRegistrationAction extends Action {

    /**
     * Unbound field templates; the fields are read out of it afresh on every
     * createRegistrationParameters call.
     */
    @NonNull private final JsonObject data;

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public UserRegistrationAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);

        try {
            // A non-object "data" throws ClassCastException and a missing one NullPointerException,
            // both rethrown with a message as InvalidConfigurationException.
            data = java.util.Objects.requireNonNull(json.getAsJsonObject("data"));
        } catch(RuntimeException ex) {
            throw new InvalidConfigurationException("data cannot be null for tis action", ex);
        }
    }

    @Override
    @AnyThread
    public int getActionKind() {
        // Overrides the kind reported by Action with the constant 1, the same value ShareAction
        // returns.
        return 1;
    }

    /**
     * Resolves the username, password and other fields with the appropriate information.
     *
     * @param context      the triggering component
     * @param bindableData optional bindable data for the action
     * @return the registration parameters for the action
     * @throws InvalidConfigurationException if the username or password is missing
     */
    @AnyThread
    @NonNull
    public RegistrationParameters createRegistrationParameters(@Nullable final Component context,
                                                               @Nullable final BindableData bindableData) throws InvalidConfigurationException {
        String username = JsonUtils.getOptionalString(this.data, "username");
        String password = JsonUtils.getOptionalString(this.data, "password");
        String email = JsonUtils.getOptionalString(this.data, "email");
        String displayName = JsonUtils.getOptionalString(this.data, "displayName");

        // The check runs on the unbound templates, so a configured username such as "{user}"
        // passes here whatever it later binds to; an empty or missing username or password fails
        // before any binding happens.
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new InvalidConfigurationException("Could not generate RegistrationParams; action may not be configured correctly");
        }

        // One binder, built from the possibly null context and data, serves all four fields.
        DataBinder bindable = new DataBinder.DataBinderBuilder().withAction(context).withBindableHolder(bindableData).build();
        // Optional fields stay null when absent rather than being bound; rememberMe is always true
        // from this method.
        return new RegistrationParameters(
                bindable.bind(username),
                bindable.bind(password),
                email != null ? bindable.bind(email) : null,
                displayName != null ? bindable.bind(displayName) : null,
                true
        );
    }

    /**
     * A simple container for the requisite information to allow registration.
     */
    public static final class RegistrationParameters implements Parcelable {

        //<editor-fold desc="Parcelable Implementation">
        @NonNull
        public static final Parcelable.Creator<RegistrationParameters> CREATOR = new Parcelable.Creator<RegistrationParameters>() {
            @Override
            @NonNull
            public RegistrationParameters createFromParcel(@NonNull final Parcel parcel) {
                // The only route to rebuild parameters from a Parcel, since both constructors are
                // private.
                return new RegistrationParameters(parcel);
            }

            @NonNull
            @Override
            public RegistrationParameters[] newArray(@IntRange(from = 0) final int size) {
                return new RegistrationParameters[size];
            }
        };

        @Override
        public int describeContents() {
            //We have no file descriptors here.
            return 0;
        }
        //</editor-fold>

        @NonNull private final String username;
        @NonNull private final String password;
        /**
         * Email and display name are null when the action data omitted them.
         */
        @Nullable private final String email;
        @Nullable private final String displayName;
        /**
         * Set only through the constructors; createRegistrationParameters always passes true.
         */
        private final boolean rememberMe;

        /**
         * Private, so outside this file instances come only from createRegistrationParameters or
         * CREATOR.
         */
        private RegistrationParameters(@NonNull final String username,
                                       @NonNull final String password,
                                       @Nullable final String email,
                                       @Nullable final String displayName,
                                       final boolean rememberMe) {
            this.username = username;
            this.password = password;
            this.email = email;
            this.displayName = displayName;
            this.rememberMe = rememberMe;
        }

        /**
         * Returns the resolved username.
         *
         * @return the username
         */
        @NonNull
        @AnyThread
        public String getUsername() {
            return this.username;
        }

        /**
         * Returns the resolved password.
         *
         * @return the password
         */
        @NonNull
        @AnyThread
        public String getPassword() {
            return this.password;
        }

        /**
         * Returns the resolved email, if any.
         *
         * @return the email, or {@code null} if none
         */
        @Nullable
        @AnyThread
        public String getEmail() {
            return this.email;
        }

        /**
         * Returns the resolved display name, if any.
         *
         * @return the display name, or {@code null} if none
         */
        @Nullable
        @AnyThread
        public String getDisplayName() {
            return this.displayName;
        }

        /**
         * Returns whether the user should be remembered.
         *
         * @return <code>true</code> if the user wants to be remembered
         */
        @AnyThread
        public boolean isRememberMe() {
            return this.rememberMe;
        }

        //<editor-fold desc="Parcelable Implementation">
        private RegistrationParameters(@NonNull final Parcel parcel) {
            this.username = parcel.readString();
            this.password = parcel.readString();
            this.email = parcel.readString();
            this.displayName = parcel.readString();
            // Booleans travel as an int: 1 means true and any other value false.
            this.rememberMe = (parcel.readInt() == 1);
        }

        @CallSuper
        @Override
        public void writeToParcel(@NonNull final Parcel dest, final int flags) {
            // Order must match the Parcel constructor: username, password, email, display name,
            // then rememberMe as 1 or 0; email and display name may be written as null.
            dest.writeString(this.username);
            dest.writeString(this.password);
            dest.writeString(this.email);
            dest.writeString(this.displayName);
            dest.writeInt(this.rememberMe ? 1 : 0);
        }
        //</editor-fold>
    }

    //<editor-fold desc="Parcelable Implementation">
    private UserRegistrationAction(@NonNull final Parcel parcel) {
        super(parcel);
        String dataJson = parcel.readString();
        // Parses the JSON text written by writeToParcel; a null or empty string gives null data.
        this.data = (TextUtils.isEmpty(dataJson) ? null : new JsonParser().parse(dataJson).getAsJsonObject());
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Flattened to JSON text after the base state, so the Parcel constructor can re-parse it
        // from the same position.
        dest.writeString(this.data == null ? null : this.data.toString());
    }

    @NonNull
    public static final Parcelable.Creator<UserRegistrationAction> CREATOR = new Parcelable.Creator<UserRegistrationAction>() {
        @Override
        @NonNull
        public UserRegistrationAction createFromParcel(@NonNull final Parcel parcel) {
            // Rebuilds through the private Parcel constructor, reading the base state and then the
            // data text.
            return new UserRegistrationAction(parcel);
        }

        @NonNull
        @Override
        public UserRegistrationAction[] newArray(@IntRange(from = 0) final int size) {
            return new UserRegistrationAction[size];
        }
    };
    //</editor-fold>
}
