/*
 * Describes revoking privacy agreements; it adds no state, so the JSON constructor and the Parcel
 * constructor both defer to the base Action.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Declares no fields or overrides, so its Parcel form is exactly the base Action's.
 */
public final class RevokePrivacyAgreementsAction extends Action
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<RevokePrivacyAgreementsAction> CREATOR = new Parcelable.Creator<RevokePrivacyAgreementsAction>()
    {
        @Override
        @NonNull
        public final RevokePrivacyAgreementsAction createFromParcel(@NonNull final Parcel in)
        {
            return new RevokePrivacyAgreementsAction(in);
        }

        @Override
        @NonNull
        public final RevokePrivacyAgreementsAction[] newArray(@IntRange(from = 0) final int size)
        {
            return new RevokePrivacyAgreementsAction[size];
        }
    };

    // REGION: Constructors

    @WorkerThread
    public RevokePrivacyAgreementsAction(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        // Throws whatever InvalidConfigurationException the base constructor raises for a bad
        // definition.
        super(data);
    }

    // REGION: Parcelable implementation

    private RevokePrivacyAgreementsAction(@NonNull final Parcel in)
    {
        super(in);
    }
}
