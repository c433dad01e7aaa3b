/*
 * Describes starting a screen timer named by a required "timerId". The JSON constructor rejects a
 * missing or empty ID, so every instance built from a definition carries a usable timer ID, which
 * then travels through a Parcel after the base Action's fields.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Model that encapsulates the required information needed to perform an Action that results in the activation of a screen timer.
 */
public final class ScreenTimerStartAction extends Action
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<ScreenTimerStartAction> CREATOR = new Parcelable.Creator<ScreenTimerStartAction>()
    {
        @Override
        @NonNull
        public final ScreenTimerStartAction createFromParcel(@NonNull final Parcel in)
        {
            return new ScreenTimerStartAction(in);
        }

        @Override
        @NonNull
        public final ScreenTimerStartAction[] newArray(@IntRange(from = 0) final int size)
        {
            return new ScreenTimerStartAction[size];
        }
    };

    // === Fields ===

    @NonNull
    private final String timerId;

    // REGION: Constructors

    /**
     * Construct a ScreenTimerStartAction instance using the provided JSON data.
     *
     * @param data JSON data source representing the ScreenTimerStartAction.
     * @throws InvalidConfigurationException when the 'timerId' field is missing or empty.
     */
    @WorkerThread
    public ScreenTimerStartAction(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        // The base fields are read first; the timer ID check follows.
        super(data);

        // decode timer id from the definition source
        final String timerId = JsonUtils.getString(data, "timerId");
        // isEmpty covers both an absent key and "", so "timerId": "" is rejected with the same
        // message.
        if(TextUtils.isEmpty(timerId))
        {
            throw new InvalidConfigurationException("Field timerId cannot be null or empty.");
        }

        // Assigned only after the check, so this path never stores null or "" in the NonNull
        // field.
        this.timerId = timerId;
    }

    @NonNull
    public final String getTimerId()
    {
        return this.timerId;
    }

    // REGION: Parcelable implementation

    private ScreenTimerStartAction(@NonNull final Parcel in)
    {
        super(in);

        // Read after the base fields, matching writeToParcel; the emptiness check is not repeated
        // here.
        this.timerId = in.readString();
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        super.writeToParcel(out, flags);

        // Written after super.writeToParcel, in the position the Parcel constructor reads it.
        out.writeString(this.timerId);
    }
}
