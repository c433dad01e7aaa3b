/*
 * Describes a challenge that needs no input: it answers with the fixed "value" string from its
 * definition, and getChallenge wraps that string in a new ChallengeResponse on each call. It
 * offers no title, label or follow-up action, and its only own state is the value, which travels
 * through the Parcel after the base fields.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.challenges.models.Challenge;
import com.evrinor.videa.module.core.challenges.models.ChallengeResponse;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * ChallengeAction implementation that responds with the value given in its definition.
 */
public final class OkChallenge extends ChallengeAction
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<OkChallenge> CREATOR = new Parcelable.Creator<OkChallenge>()
    {
        @Override
        @NonNull
        public final OkChallenge createFromParcel(@NonNull final Parcel in)
        {
            return new OkChallenge(in);
        }

        @Override
        @NonNull
        public final OkChallenge[] newArray(@IntRange(from = 0) final int size)
        {
            return new OkChallenge[size];
        }
    };

    // REGION: Fields

    @NonNull
    private final String value;

    // REGION: Constructors

    /**
     * Construct an OkChallenge instance from the provided JSON data
     * @param data JSON data source representing the challenge
     * @throws InvalidConfigurationException if there is an error decoding the data
     */
    @WorkerThread
    public OkChallenge(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        super(data);

        try
        {
            // Gson returns null for a missing "value" key, so the chained getAsString throws and
            // the catch turns it into InvalidConfigurationException; a JSON null value fails the
            // same way.
            this.value = data.get("value").getAsString();
        }
        catch(final RuntimeException e)
        {
            throw new InvalidConfigurationException(e);
        }
    }

    // REGION: ChallengeAction Overrides

    @Nullable
    @Override
    public final String getChallengeTitle()
    {
        // No title, label or next action is defined for this challenge, so these getters return
        // null.
        return null;
    }

    @Nullable
    @Override
    public final String getChallengeLabel()
    {
        return null;
    }

    @Nullable
    @Override
    public final Action getNextAction()
    {
        return null;
    }

    @NonNull
    @Override
    public Challenge getChallenge()
    {
        // Every call builds a fresh response from the stored value.
        return buildChallenge();
    }

    // REGION: Methods

    /**
     * Construct a Challenge instance from the data provided to this OkChallenge
     * @return the Challenge instance
     */
    @NonNull
    public final ChallengeResponse buildChallenge()
    {
        // The response is created with a null first argument and the configured value.
        return ChallengeResponse.create(null, this.value);
    }

    // REGION: Parcelable implementation

    private OkChallenge(@NonNull final Parcel in)
    {
        super(in);

        // Reads the value written after the base fields in writeToParcel.
        this.value = in.readString();
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        super.writeToParcel(out, flags);

        out.writeString(this.value);
    }
}
