/*
 * Describes starting a password reset flow. The JSON constructor keeps only the nested "data"
 * object, and resolveParameters later binds its "email" template against the triggering component
 * and a BindableHolder to produce a PasswordResetParameters value. That value holds only the
 * resolved email and is itself Parcelable, as is the action, which stores its data object as JSON
 * text.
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
import com.evrinor.videa.module.core.databinding.bindables.BindableHolder;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Model that encapsulates the required information needed to perform an Action that invokes the password reset flow
 */
public final class PasswordResetAction extends Action
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<PasswordResetAction> CREATOR = new Parcelable.Creator<PasswordResetAction>()
    {
        @Override
        @NonNull
        public final PasswordResetAction createFromParcel(@NonNull final Parcel in)
        {
            return new PasswordResetAction(in);
        }

        @Override
        @NonNull
        public final PasswordResetAction[] newArray(@IntRange(from = 0) final int size)
        {
            return new PasswordResetAction[size];
        }
    };

    // REGION: Fields

    @Nullable
    private final JsonObject data;

    // REGION: Constructors

    /**
     * Construct a PasswordResetAction instance using the provided JSON data.
     *
     * @param data JSON data source representing the PasswordResetAction.
     * @throws InvalidConfigurationException when the definition is invalid.
     */
    @WorkerThread
    public PasswordResetAction(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        super(data);

        // Stores the nested "data" object as it is; the email template inside is not read or
        // checked until resolveParameters runs.
        this.data = JsonUtils.getJsonObject(data, "data");
    }

    // REGION: Methods

    /**
     * Resolve a PasswordResetParameters instance based on the provided parent component and bindable data.  The parent component and
     * data are used to resolve static tokens and/or data-bound tokens from the action's definition
     * @param parent the parent component that triggered this action
     * @param bindableData the data to use for resolving data-bound tokens
     * @return the PasswordResetParameters instance, or null if no email is defined
     */
    @AnyThread
    @Nullable
    public final PasswordResetParameters resolveParameters(@Nullable final Component parent, @Nullable final BindableHolder bindableData)
    {
        // Stays null when there is no data object or its email template is null or empty, so
        // callers must handle a null result.
        PasswordResetParameters parameters = null;

        if(this.data != null)
        {
            final String inputTemplate = JsonUtils.getString(this.data, "email");
            if(!TextUtils.isEmpty(inputTemplate))
            {
                // The binder is built from a BindableHolder rather than a single Bindable.
                final DataBinder dataBinder = new DataBinder.DataBinderBuilder().withAction(parent).withBindableHolder(bindableData).build();
                // A new parameters object is made on each call, holding the bound email.
                parameters = new PasswordResetParameters(dataBinder.bind(inputTemplate));
            }
        }

        return parameters;
    }

    // REGION: Action method implementation

    @AnyThread
    @Override
    public final int getActionKind()
    {
        // Fixed kind value for this action.
        return 1;
    }

    // REGION: Parcelable implementation

    private PasswordResetAction(@NonNull final Parcel in)
    {
        super(in);

        final String dataString = in.readString();
        // Null or empty text means no data object was written; otherwise it is parsed back from
        // JSON text.
        this.data = TextUtils.isEmpty(dataString) ? null : new JsonParser().parse(dataString).getAsJsonObject();
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        super.writeToParcel(out, flags);

        // The data object is written as JSON text, or null when absent, matching the read in the
        // Parcel constructor.
        out.writeString(this.data == null ? null : this.data.toString());
    }

    // REGION: Inner classes

    /**
     * The resolved parameters associated with a PasswordResetAction.
     */
    public static final class PasswordResetParameters implements Parcelable
    {
        /**
         * Helper interface for creating Parcel instances
         */
        @NonNull
        public static final Creator<PasswordResetParameters> CREATOR = new Creator<PasswordResetParameters>()
        {
            @Override
            @NonNull
            public final PasswordResetParameters createFromParcel(@NonNull final Parcel in)
            {
                return new PasswordResetParameters(in);
            }

            @Override
            @NonNull
            public final PasswordResetParameters[] newArray(@IntRange(from = 0) final int size)
            {
                return new PasswordResetParameters[size];
            }
        };

        /**
         * Set only by the private constructors, so instances come from resolveParameters or the
         * CREATOR.
         */
        @NonNull
        private final String email;

        // Construction

        /**
         * Construct a PasswordResetParameters instance that has a reference to the resolved parameters that the action should use
         * @param email the resolved email to use for the password reset flow
         */
        private PasswordResetParameters(@NonNull final String email)
        {
            this.email = email;
        }

        /**
         * @return the resolved email to use for the password reset flow
         */
        @NonNull
        @AnyThread
        public final String getEmail()
        {
            return this.email;
        }

        // Parcelable

        /**
         * Construct a PasswordResetParameters instance that is a copy of the one encoded by the Parcel object provided
         * @param in the Parcel containing the required data to reconstruct the instance.
         */
        private PasswordResetParameters(@NonNull final Parcel in)
        {
            this.email = in.readString();
        }

        @Override
        public final int describeContents()
        {
            // Zero because the object holds only a string and no file descriptors.
            return 0;
        }

        @CallSuper
        @Override
        public final void writeToParcel(@NonNull final Parcel out, final int flags)
        {
            // Only the email is written; the Parcel constructor reads it back as the single field.
            out.writeString(this.email);
        }
    }
}
