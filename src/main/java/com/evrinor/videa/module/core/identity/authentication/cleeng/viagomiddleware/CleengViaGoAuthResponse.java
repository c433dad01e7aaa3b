/*
 * Wraps the middleware's login or registration JSON, pulling out a session token, a subscription
 * flag and a nested user data object while keeping the raw object. The raw JSON is the single
 * record of the response: writeToParcel writes only its string form and the Parcel constructor
 * reparses it through the JSON constructor, and the provider persists the same string in
 * preferences. Any decoding failure surfaces as IllegalArgumentException.
 */
package com.evrinor.videa.module.core.identity.authentication.cleeng.viagomiddleware;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.commonutilities.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Encapsulates an authentication response from the Cleeng middleware.
 */
final class CleengViaGoAuthResponse implements Parcelable
{
    @NonNull
    public static final Creator<CleengViaGoAuthResponse> CREATOR = new Creator<>()
    {
        @Override
        @NonNull
        public CleengViaGoAuthResponse createFromParcel(@NonNull Parcel in)
        {
            // Rebuilds through the private Parcel constructor, which reparses the stored JSON
            // string.
            return new CleengViaGoAuthResponse(in);
        }

        @Override
        @NonNull
        public CleengViaGoAuthResponse[] newArray(@IntRange(from = 0) int size)
        {
            return new CleengViaGoAuthResponse[size];
        }
    };

    /**
     * The {@link NonNull} encapsulated original response provided by the server.
     */
    @NonNull
    private final JsonObject json;

    /**
     * The logged in access token.
     */
    @NonNull
    private final String token;

    /**
     * The subscription flag.
     */
    private final boolean hasActiveSubscription;

    /**
     * An object encapsulating user data.
     */
    @NonNull
    private final CleengViaGoUserData userData;

    /**
     * Constructor for deserialization for the encapsulated {@link JsonObject} data.
     *
     * @param data - The original {@link JsonObject} data from the server.
     * @throws IllegalArgumentException if data could not be decoded.
     */
    CleengViaGoAuthResponse(@NonNull JsonObject data)
    {
        // Assigned before any parsing, so getJson returns exactly what was received, which is what
        // later gets persisted and parceled.
        this.json = data;

        try
        {
            //Obtain session token.
            this.token = data.get("token").getAsString();

            //Obtain subscription flag.
            this.hasActiveSubscription = JsonUtils.getBoolean(data, "hasActiveSubscription", false);

            //Decode user data.
            this.userData = new CleengViaGoUserData(data.getAsJsonObject("userData"));
        }
        catch(RuntimeException e)
        {
            // An absent token or userData key, a value of the wrong JSON type, or a failure inside
            // CleengViaGoUserData all arrive here as RuntimeExceptions; an absent
            // hasActiveSubscription is not an error and just reads as false.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return The {@link NonNull} activated access token.
     */
    @NonNull
    public final String getToken()
    {
        return this.token;
    }

    /**
     * @return {@code true} if user has active subscription, otherwise {@code false}.
     */
    public final boolean hasActiveSubscription()
    {
        return this.hasActiveSubscription;
    }

    /**
     * @return The {@link NonNull} representation of the user data from the Cleeng authorization
     * response.
     */
    @NonNull
    public final CleengViaGoUserData getUserData()
    {
        return this.userData;
    }

    /**
     * @return The {@link NonNull} {@link JsonObject} encapsulated.
     */
    @NonNull
    public final JsonObject getJson()
    {
        // The object returned is the one held, so its string form is what persistence and
        // parceling store.
        return this.json;
    }

    @AnyThread
    @Override
    @NonNull
    public final String toString()
    {
        //The token is a session secret and is kept out of the description.
        return "Token=<hidden>" + "\nHasSub=" + hasActiveSubscription + "\nUserData=" + userData;
    }

    private CleengViaGoAuthResponse(@NonNull Parcel in)
    {
        // Reparses the string written by writeToParcel, so a round trip passes through the same
        // validation as a server response; a corrupt string throws instead of producing a partial
        // object.
        this(new JsonParser().parse(in.readString()).getAsJsonObject());
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags)
    {
        // Only the raw JSON is written; token, flag and user data are derived again on read.
        dest.writeString(this.json.toString());
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public final int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
