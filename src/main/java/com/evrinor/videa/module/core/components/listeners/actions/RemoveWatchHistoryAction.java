/*
 * Describes removing an entry from the watch history. It has no fields of its own, so both the
 * JSON and the Parcel constructors pass straight through to the base Action, and writeToParcel is
 * inherited unchanged.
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
 * Model for an Action that removes an entry from the watch history.
 */
public final class RemoveWatchHistoryAction extends Action
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<RemoveWatchHistoryAction> CREATOR = new Parcelable.Creator<RemoveWatchHistoryAction>()
    {
        @Override
        @NonNull
        public final RemoveWatchHistoryAction createFromParcel(@NonNull final Parcel in)
        {
            // Rebuilds through the private Parcel constructor, which reads only the base fields.
            return new RemoveWatchHistoryAction(in);
        }

        @Override
        @NonNull
        public final RemoveWatchHistoryAction[] newArray(@IntRange(from = 0) final int size)
        {
            return new RemoveWatchHistoryAction[size];
        }
    };

    // REGION: Constructors

    /**
     * Construct a RemoveWatchHistoryAction instance using the provided JSON data.
     *
     * @param data JSON data source representing the RemoveWatchHistoryAction.
     * @throws InvalidConfigurationException when the there is an error caused from a missing or malformed bit of JSON data.
     */
    @WorkerThread
    public RemoveWatchHistoryAction(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        // Parsing and validation are left entirely to the base Action.
        super(data);
    }

    // REGION: Parcelable implementation

    private RemoveWatchHistoryAction(@NonNull final Parcel in)
    {
        super(in);
    }
}
