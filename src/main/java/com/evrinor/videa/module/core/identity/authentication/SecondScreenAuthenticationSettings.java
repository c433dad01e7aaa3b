/*
 * Holds the config id, screen id and two timing periods for second screen authentication, built
 * once from a JSON configuration and passed between components as a Parcelable. The JSON
 * constructor validates the two ids and clamps both periods to their floors. The private Parcel
 * constructor and writeToParcel mirror each other field by field, so CREATOR rebuilds an instance
 * with the same four values.
 */
package com.evrinor.videa.module.core.identity.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Defines the settings for Second Screen Authentication.
 */
public final class SecondScreenAuthenticationSettings implements Parcelable
{
    @NonNull
    public static final Creator<SecondScreenAuthenticationSettings> CREATOR = new Creator<>()
    {
        @Override
        @NonNull
        public SecondScreenAuthenticationSettings createFromParcel(@NonNull Parcel in)
        {
            // Delegates to the private Parcel constructor, which must read fields in the same
            // order writeToParcel wrote them.
            return new SecondScreenAuthenticationSettings(in);
        }

        @Override
        @NonNull
        public SecondScreenAuthenticationSettings[] newArray(@IntRange(from = 0) int size)
        {
            // The array starts with every slot null; the framework fills it one element at a time
            // through createFromParcel.
            return new SecondScreenAuthenticationSettings[size];
        }
    };

    /**
     * This {@link NonNull} string is used to set the configuration identifier for the Second
     * Screen Authentication configuration
     */
    @NonNull
    private final String configId;

    /**
     * This {@link NonNull} string is used to set the screen identifier for the Second
     * Screen Authentication configuration
     */
    @NonNull
    private final String screenId;

    /**
     * The polling period in milliseconds. The minimum value is 5 seconds.
     */
    @IntRange(from = 5000)
    private final long pollingPeriod;

    /**
     * The refresh period in milliseconds. The minimum value is 30 seconds.
     */
    @IntRange(from = 30000)
    private final long refreshPeriod;

    /**
     * Constructs a new, fully-populated {@link SecondScreenAuthenticationSettings} instance from
     * the provided {@link JsonObject} data.
     *
     * @param data - The {@link JsonObject} data to be used to populate settings.
     * @throws InvalidConfigurationException If configuration is invalid.
     */
    public SecondScreenAuthenticationSettings(@NonNull JsonObject data)
            throws InvalidConfigurationException
    {
        try
        {
            // A missing key makes get return null and the chained getAsString throw, so an absent
            // configId or screenId ends up as InvalidConfigurationException through the catch
            // below.
            configId = data.get("configId").getAsString();
            screenId = data.get("screenId").getAsString();
            // Values below the floor are raised to it: a configured 2000 becomes 5000, 8000 stays
            // 8000, and an absent key falls back to 5000.
            pollingPeriod = Math.max(5000L, JsonUtils.getLong(data, "pollingPeriod", 5000L));
            // Same clamping with a 30000 floor: 10000 becomes 30000 and 45000 is kept.
            refreshPeriod = Math.max(30000L, JsonUtils.getLong(data, "refreshPeriod", 30000L));
        }
        catch(RuntimeException e)
        {
            // Wraps Gson failures such as a missing key or a non-primitive value, so callers only
            // handle the checked configuration exception.
            throw new InvalidConfigurationException(e);
        }
    }

    @AnyThread
    @NonNull
    public final String getConfigId()
    {
        return configId;
    }

    @AnyThread
    @NonNull
    public final String getScreenId()
    {
        return screenId;
    }

    private SecondScreenAuthenticationSettings(@NonNull Parcel in)
    {
        // Reads in exactly the order writeToParcel writes; no clamping is repeated because the
        // written values were already clamped when the instance was built from JSON.
        configId = in.readString();
        screenId = in.readString();
        pollingPeriod = in.readLong();
        refreshPeriod = in.readLong();
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags)
    {
        // The order of these four writes is the wire format the Parcel constructor depends on;
        // reordering one side alone swaps fields on read.
        dest.writeString(this.configId);
        dest.writeString(this.screenId);
        dest.writeLong(this.pollingPeriod);
        dest.writeLong(this.refreshPeriod);
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public final int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
