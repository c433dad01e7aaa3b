/*
 * Describes a return to the previous screen. It adds no fields, so the JSON and Parcel
 * constructors hand everything to the base Action, and it differs from other actions only by its
 * class.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Model that encapsulates the required information needed to perform an Action that results in navigation to the previous screen.
 */
public final class NavigationBackAction extends Action
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<NavigationBackAction> CREATOR = new Parcelable.Creator<NavigationBackAction>()
    {
        @Override
        @NonNull
        public final NavigationBackAction createFromParcel(@NonNull final Parcel in)
        {
            // Delegates to the private Parcel constructor, which reads only what the base Action
            // wrote.
            return new NavigationBackAction(in);
        }

        @Override
        @NonNull
        public final NavigationBackAction[] newArray(@IntRange(from = 0) final int size)
        {
            return new NavigationBackAction[size];
        }
    };

    // REGION: Constructors

    /**
     * Construct a NavigationBackAction instance using the provided JSON data.
     *
     * @param data JSON data source representing the NavigationBackAction.
     * @throws InvalidConfigurationException when the definition is invalid.
     */
    @WorkerThread
    public NavigationBackAction(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        // All parsing and validation of the definition happen in the base Action.
        super(data);
    }

    // REGION: Action method implementation

    @AnyThread
    @Override
    public final int getActionKind()
    {
        // Reports the same kind value 2 as NavigationAction.
        return 2;
    }

    // REGION: Parcelable implementation

    private NavigationBackAction(@NonNull final Parcel in)
    {
        super(in);
    }
}
