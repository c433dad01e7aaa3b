/*
 * Extends the basic user and MVPD info with an optional set of JSON properties wrapped in
 * BindableJson. That wrapper answers getProperty lookups and is appended to the parcel after the
 * two inherited strings. When no JSON was supplied, lookups fall back to the base behaviour, which
 * returns null for every name.
 */
package com.evrinor.videa.module.core.identity.authentication.data;

import android.os.Parcel;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.cms.models.BindableJson;
import com.google.gson.JsonObject;

final class JsonAuthenticationInfo extends BasicAuthenticationInfo
{
    @Nullable
    private final BindableJson jsonProperties;

    JsonAuthenticationInfo(@Nullable final String userName, @Nullable final String mvpdName, @Nullable final JsonObject jsonProperties)
    {
        super(userName, mvpdName);
        // A null JsonObject leaves the field null rather than wrapping an empty object. That null
        // is what sends getProperty to the superclass and keeps JsonProperties out of toString.
        this.jsonProperties = (jsonProperties != null) ? new BindableJson(jsonProperties) : null;
    }

    private JsonAuthenticationInfo(@NonNull final Parcel in)
    {
        super(in);
        // Read after super(in) has consumed the two inherited strings, mirroring the order in
        // writeToParcel. The BindableJson class loader is passed so the nested parcelable can be
        // rebuilt.
        this.jsonProperties = in.readParcelable(BindableJson.class.getClassLoader());
    }

    @Nullable
    @Override
    public final String getProperty(@NonNull final String propertyName)
    {
        return((this.jsonProperties != null) ? this.jsonProperties.getProperty(propertyName) : super.getProperty(propertyName));
    }

    @AnyThread
    @NonNull
    @Override
    public final String toString()
    {
        if(this.jsonProperties != null)
        {
            return(super.toString() + ", JsonProperties=" + this.jsonProperties.toString());
        }
        else
        {
            return(super.toString());
        }
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        // writeParcelable also accepts a null value, so an instance without properties is read
        // back with a null field and keeps falling back to the superclass lookup.
        dest.writeParcelable(this.jsonProperties, flags);
    }

    @NonNull
    public static final Creator<JsonAuthenticationInfo> CREATOR = new Creator<JsonAuthenticationInfo>()
    {
        @NonNull
        public final JsonAuthenticationInfo fromParcel(@NonNull final Parcel in)
        {
            return(new JsonAuthenticationInfo(in));
        }

        @NonNull
        public final JsonAuthenticationInfo[] arrayOf(@IntRange(from = 0) final int length)
        {
            return(new JsonAuthenticationInfo[length]);
        }

        @NonNull
        @Override
        public final JsonAuthenticationInfo createFromParcel(@NonNull final Parcel source)
        {
            return(fromParcel(source));
        }

        @NonNull
        @Override
        public final JsonAuthenticationInfo[] newArray(@IntRange(from = 0) final int size)
        {
            return(arrayOf(size));
        }
    };
}
