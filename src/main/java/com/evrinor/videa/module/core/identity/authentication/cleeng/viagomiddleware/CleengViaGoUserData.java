/*
 * Decodes the userData object nested in an authentication response into six required string fields
 * plus a parsed Locale, keeping the original JSON. As with the response wrapper, the JSON is what
 * gets parceled: writeToParcel writes its string form and the Parcel constructor reparses it
 * through the validating JSON constructor. The provider reads the email and the raw JSON from
 * here.
 */
package com.evrinor.videa.module.core.identity.authentication.cleeng.viagomiddleware;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.videa.module.core.localization.LocaleHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

/**
 * Encapsulates the user data of a Cleeng middleware authentication response.
 */
final class CleengViaGoUserData implements Parcelable
{
    @NonNull
    public static final Creator<CleengViaGoUserData> CREATOR = new Creator<>()
    {
        @Override
        @NonNull
        public CleengViaGoUserData createFromParcel(@NonNull Parcel in)
        {
            // Delegates to the private Parcel constructor, which reparses the stored JSON string.
            return new CleengViaGoUserData(in);
        }

        @Override
        @NonNull
        public CleengViaGoUserData[] newArray(@IntRange(from = 0) int size)
        {
            // The slots start null and are filled one at a time through createFromParcel.
            return new CleengViaGoUserData[size];
        }
    };

    /**
     * This object encapsulates the original {@link JsonObject} provided by the response.
     */
    @NonNull
    private final JsonObject profileJson;

    /**
     * The identifier for the user.
     */
    @NonNull
    private final String id;

    /**
     * The display name associated with the user.
     */
    @NonNull
    private final String displayName;

    /**
     * The presentation currency for user financial activity.
     */
    @NonNull
    private final String currency;

    /**
     * The user locale.
     */
    @NonNull
    private final String locale;

    /**
     * The user country code.
     */
    @NonNull
    private final String countryCode;

    /**
     * The email address for the user.
     */
    @NonNull
    private final String email;

    /**
     * The locale object equivalent.
     */
    @NonNull
    private final Locale localeObject;

    /**
     * Constructor for deserialization for the encapsulated {@link JsonObject} data.
     *
     * @param data - The {@link JsonObject} data to be deserialized.
     */
    CleengViaGoUserData(@NonNull JsonObject data)
    {
        // Held before decoding, so getJson returns the received object unchanged, including any
        // keys this class does not read.
        this.profileJson = data;

        try
        {
            //Assign values from the JSON data.
            this.id = data.get("id").getAsString();
            // Like id, each of these keys is required: a missing one makes get return null and the
            // chained getAsString throw.
            this.displayName = data.get("displayName").getAsString();
            this.currency = data.get("currency").getAsString();
            this.locale = data.get("locale").getAsString();
            // The JSON key is country, while the field is countryCode.
            this.countryCode = data.get("country").getAsString();
            this.email = data.get("email").getAsString();

            //Convert locale object.
            this.localeObject = LocaleHelper.parseLocale(this.locale);
        }
        catch(RuntimeException e)
        {
            // Null data, a missing key, a non-primitive value or a RuntimeException from
            // LocaleHelper.parseLocale all become IllegalArgumentException, which
            // CleengViaGoAuthResponse in turn rewraps.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return The encapsulated profile {@link JsonObject}.
     */
    @NonNull
    public final JsonObject getJson()
    {
        // Returns the held object, the one the response's getAsJsonObject produced, so the
        // provider's getUserDataJson exposes that same instance from inside the cached response
        // JSON.
        return this.profileJson;
    }

    /**
     * @return The {@link NonNull} email address.
     */
    @NonNull
    public final String getEmail()
    {
        // Never null once construction succeeds, since a missing email fails the constructor.
        return this.email;
    }

    @AnyThread
    @NonNull
    @Override
    public final String toString()
    {
        // Included in CleengViaGoAuthResponse.toString, which the provider logs on login,
        // registration and session restore.
        return "DisplayName=" + displayName + ", Id" + id + ", CurrencyCode=" + currency + ", Locale=" + locale + ", CountryCode=" + countryCode + ", Email=" + email;
    }

    private CleengViaGoUserData(@NonNull Parcel in)
    {
        // Reparses the string from writeToParcel, so a parceled copy is checked by the same rules
        // as server data.
        this(new JsonParser().parse(in.readString()).getAsJsonObject());
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags)
    {
        // Only the raw JSON is written; every other field, including the Locale, is derived again
        // on read.
        dest.writeString(this.profileJson.toString());
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public final int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
