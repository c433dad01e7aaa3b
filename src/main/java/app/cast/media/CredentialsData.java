/*
 * Carries an optional credential string and its type, built from JSON by fromJson, in code by
 * Builder, or from a Parcel by CredentialsDataCreator. writeToParcel writes the two fields under
 * ids 1 and 2, the same ids the constructor parameters declare, so the creator can rebuild an
 * equal object. equals and hashCode both use exactly these two fields, which keeps them
 * consistent.
 */
package app.cast.media;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;
import app.annotations.NonNull;
import app.annotations.Nullable;

import castclient.JsonUtils;

import com.google.android.gms.common.internal.Objects;

import org.json.JSONObject;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;
import safeparcel.SafeParcelable;

import sdk.PublicApi;

@SafeParcelable.Class(
        creator = "CredentialsDataCreator"
)
public class CredentialsData extends AbstractSafeParcelable {

    @VisibleForTesting
    @SafeParcelable.Constructor
    public CredentialsData(@SafeParcelable.Param(id = 1) @Nullable String credentials, @SafeParcelable.Param(id = 2) @Nullable String credentialsType) {

        this.credentials = credentials;
        this.credentialsType = credentialsType;
    }

    @NonNull
    @PublicApi
    public static final Parcelable.Creator<CredentialsData> CREATOR = new CredentialsDataCreator();

    @SafeParcelable.Field(id = 1, getter = "getCredentials")
    @Nullable
    public final String credentials;

    @SafeParcelable.Field(id = 2, getter = "getCredentialsType")
    @Nullable
    public final String credentialsType;

    @Nullable
    @PublicApi
    public static CredentialsData fromJson(@Nullable JSONObject jsonObject) {
        // A null object yields null rather than an empty instance, so callers must be ready for a
        // null result.
        if (jsonObject == null) {
            return null;
        } else {
            // Reads the keys "credentials" and "credentialsType", matching the field names.
            String credentials = JsonUtils.getOptionalString(jsonObject, "credentials");
            String credentialsType = JsonUtils.getOptionalString(jsonObject, "credentialsType");
            return new CredentialsData(credentials, credentialsType);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CredentialsData)) {
            return false;
        } else {
            CredentialsData credentialsData = (CredentialsData)obj;
            return Objects.equal(this.credentials, credentialsData.credentials) && Objects.equal(this.credentialsType, credentialsData.credentialsType);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(credentials, credentialsType);
    }

    @NonNull
    public static final String TYPE_ANDROID = "android";

    @NonNull
    public static final String TYPE_CLOUD = "cloud";

    @NonNull
    public static final String TYPE_IOS = "ios";

    @NonNull
    public static final String TYPE_WEB = "web";


    @Nullable
    public String getCredentials() {
        return this.credentials;
    }

    @Nullable
    public String getCredentialsType() {
        return this.credentialsType;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // The index returned by beginObjectHeader must be passed to finishObjectHeader, so both
        // fields have to be written between the two calls.
        int index = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.getCredentials(), false);
        SafeParcelWriter.writeString(parcel, 2, this.getCredentialsType(), false);
        SafeParcelWriter.finishObjectHeader(parcel, index);
    }

    /**
     * Builder starts with credentialsType "android", equal to TYPE_ANDROID, and credentials null
     * until setCredentials is called; build does no validation.
     */
    public static class Builder {
        
        public String credentials;
        public String credentialsType;

        public Builder() {

            credentialsType = "android";
        }

        @NonNull
        public Builder setCredentials(@NonNull String credentials) {

            this.credentials = credentials;

            return this;
        }

        @NonNull
        public Builder setCredentialsType(@NonNull String credentialsType) {

            this.credentialsType = credentialsType;

            return this;
        }

        @NonNull
        public CredentialsData build() {

            // Each build creates a new instance from the current fields, so the builder can be
            // changed and reused afterwards.
            return new CredentialsData(credentials, credentialsType);
        }
    }
}
