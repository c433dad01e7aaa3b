/*
 * Holds an account id and a base Uri, and builds the endpoints under that base. The edition list
 * is at base/accounts/<id>/editions, and one Edition's config is at
 * base/accounts/<id>/config/<clientConfigId>. Editions and Filters each carry an Environment, and
 * Filter equality relies on Environment.equals, which compares only the base Uri.
 */
package com.evrinor.videa.module.configselector.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Immutable POJO that represents the baseURI and the account.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Environment implements Parcelable
{
    // region Parcel Defs
    //
    //
    @NonNull
    public static final Creator<Environment> CREATOR = new Creator<Environment>()
    {
        @NonNull
        @Override
        public Environment createFromParcel(@NonNull final Parcel in)
        {
            return new Environment(in);
        }

        @NonNull
        @Override
        public Environment[] newArray(@IntRange(from = 0) final int size)
        {
            return new Environment[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }
    // endregion

    // region Member vars
    //
    //
    @NonNull
    private final String accountId;
    @NonNull
    private final Uri baseUri;
    // Only the scheme, "://", the host and "/" of baseUri. Any path, port or query of the base is
    // dropped.
    @NonNull
    private final String baseUrl;
    // endregion

    // region Constructor
    //
    //

    /**
     * Caution: make sure everything is non-null!
     *
     * @param accountId - a non-null String.
     * @param baseUri - a non-null Uri.
     */
    Environment(@NonNull final String accountId, @NonNull final Uri baseUri)
    {
        this.accountId = accountId;
        this.baseUri = baseUri;
        // For a base Uri whose host is h and whose scheme is https, this yields https, then ://,
        // then h/.
        this.baseUrl = this.baseUri.getScheme() + "://" + this.baseUri.getHost() + "/";
    }
    // endregion

    // region Getters
    //
    //
    @NonNull
    public String getAccountId()
    {
        return this.accountId;
    }
    // endregion

    // region Internal Helpers
    //
    //
    @NonNull
    private Uri.Builder buildAccountPath(@NonNull final String accountId)
    {
        // buildUpon keeps any path already on baseUri, so "accounts" and the id are appended after
        // it. appendPath encodes each segment.
        return this.baseUri.buildUpon().appendPath("accounts").appendPath(accountId);
    }
    // endregion

    // region Endpoints
    //
    //

    /**
     * Creates an endpoint for retrieving all the Edition data for the account.
     *
     * @param accountId - A non-null String with the id account name.
     * @return A Uri for the environment and account. Not null.
     */
    @NonNull
    public Uri getEditionsUri(@NonNull final String accountId)
    {
        // Uses the account id passed in, not this environment's own accountId.
        return this.buildAccountPath(accountId).appendPath("editions").build();
    }

    /**
     * Creates an endpoint for retrieving the config JSON data.
     *
     * @param edition - A non-null Edition.
     * @return A Uri for the environment and edition. Not null.
     */
    @NonNull
    public Uri getEditionConfigUri(@NonNull final Edition edition)
    {
        // Takes the account id from the edition, not from this environment.
        return this.buildAccountPath(edition.getAccountId()).appendPath("config").appendPath(edition.getClientConfigId()).build();
    }
    // endregion

    // region Object Override
    //
    //

    @Override
    @NonNull
    public String toString()
    {
        // Only the account id is printed, which is how Edition and Filter debug text shows the
        // environment.
        return this.getAccountId();
    }

    @Override
    public boolean equals(@Nullable final Object other)
    {
        // Only baseUri is compared. Two environments with different account ids on the same base
        // are equal.
        return (other instanceof Environment) && ((Environment)other).baseUri.equals(this.baseUri);
    }

    @Override
    public int hashCode()
    {
        return this.baseUri.hashCode();
    }
    // endregion

    // region Constructor (Parcel Ver)
    //
    //
    private Environment(@NonNull final Parcel in)
    {
        // Same order as writeToParcel. baseUrl is read back as stored, not rebuilt from baseUri.
        this.accountId = in.readString();
        this.baseUri = in.readParcelable(Uri.class.getClassLoader());
        this.baseUrl = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        dest.writeString(this.accountId);
        dest.writeParcelable(this.baseUri, flags);
        dest.writeString(this.baseUrl);
    }
    // endregion
}
