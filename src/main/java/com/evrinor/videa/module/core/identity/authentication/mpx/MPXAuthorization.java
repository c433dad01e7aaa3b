/*
 * Wraps an access token string as an authorization and, at construction, also parses that same
 * token into a Uri, so callers can read it either way. Only the token goes into a Parcel. When the
 * object is read back, the Uri is rebuilt by parsing the token again. Equality compares tokens
 * only.
 */
package com.evrinor.videa.module.core.identity.authentication.mpx;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.identity.authentication.AuthorizationProvider;

final class MPXAuthorization implements AuthorizationProvider.Authorization
{
    @NonNull
    private final String token;

    @NonNull
    private final Uri uri;

    MPXAuthorization(@NonNull final String token)
    {
        this.token = token;

        // Uri.parse does no validation, so any token string yields a Uri. The result is kept here
        // rather than parsed again on each getUri call.
        this.uri = Uri.parse(token);
    }

    @NonNull
    @Override
    public final String getAccessCode()
    {
        return(this.token);
    }

    @AnyThread
    @NonNull
    public final Uri getUri() {
        return(this.uri);
    }

    @Override
    public final boolean equals(@Nullable final Object object)
    {
        // Two instances with the same token are equal even when they are different objects. The
        // Uri is not compared because it is derived from the token; TextUtils.equals also treats
        // two null tokens as equal.
        return((object instanceof MPXAuthorization) && (TextUtils.equals(this.token, ((MPXAuthorization)object).token)));
    }

    @Override
    public final int hashCode()
    {
        return((this.token == null) ? 0 : this.token.hashCode());
    }

    @Override
    public final int describeContents()
    {
        return(0);
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        dest.writeString(this.token);
    }

    private MPXAuthorization(@NonNull final Parcel src)
    {
        // Delegates to the main constructor, so the Uri is derived again from the token that was
        // read instead of being stored in the parcel.
        this(src.readString());
    }

    @NonNull
    public static final Parcelable.Creator<MPXAuthorization> CREATOR = new Parcelable.Creator<MPXAuthorization>()
    {
        @NonNull
        public final MPXAuthorization fromParcel(@NonNull final Parcel in)
        {
            return(new MPXAuthorization(in));
        }

        @NonNull
        public final MPXAuthorization[] arrayOf(@IntRange(from = 0) final int length)
        {
            return(new MPXAuthorization[length]);
        }

        @NonNull
        @Override
        public final MPXAuthorization createFromParcel(@NonNull final Parcel source) {
            return(fromParcel(source));
        }

        @NonNull
        @Override
        public final MPXAuthorization[] newArray(@IntRange(from = 0) final int size)
        {
            return(arrayOf(size));
        }
    };
}
