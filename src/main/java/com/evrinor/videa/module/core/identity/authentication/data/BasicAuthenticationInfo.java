/*
 * Holds a user name and an MVPD name, and carries them across a Parcel by writing and reading the
 * two strings in the same order. getProperty returns null at this level. Subclasses that hold
 * extra data override getProperty and extend writeToParcel. They call the superclass first, so
 * these two strings always sit at the front of the parcel.
 */
package com.evrinor.videa.module.core.identity.authentication.data;

import android.os.Parcel;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class BasicAuthenticationInfo implements AuthenticationInfo
{
    @Nullable
    private final String userName;
    @Nullable
    private final String mvpdName;

    BasicAuthenticationInfo(@Nullable final String userName, @Nullable final String mvpdName)
    {
        this.userName = userName;
        this.mvpdName = mvpdName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, user name first and then MVPD name;
     * changing the order on only one side would swap the two values.
     */
    BasicAuthenticationInfo(@NonNull final Parcel in)
    {
        this.userName = in.readString();
        this.mvpdName = in.readString();
    }

    @Nullable
    @Override
    public final String getUserName()
    {
        return(this.userName);
    }

    @Nullable
    @Override
    public String getProperty(@NonNull final String propertyName)
    {
        // No properties are stored at this level, so every name, including one a subclass would
        // know, yields null.
        return(null);
    }

    @Nullable
    @Override
    public final String getMvpdName()
    {
        return(this.mvpdName);
    }

    @AnyThread
    @NonNull
    @Override
    public String toString()
    {
        return("UserName=" + this.userName + ", MvpdName=" + this.mvpdName);
    }

    @Override
    public final int describeContents() {
        return(0);
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Subclasses append their own fields after these two strings, so their Parcel constructors
        // must call super(in) before reading anything else.
        dest.writeString(this.userName);
        dest.writeString(this.mvpdName);
    }

    @NonNull
    public static final Creator<BasicAuthenticationInfo> CREATOR = new Creator<BasicAuthenticationInfo>()
    {
        @NonNull
        public final BasicAuthenticationInfo fromParcel(@NonNull final Parcel in)
        {
            return(new BasicAuthenticationInfo(in));
        }

        @NonNull
        public final BasicAuthenticationInfo[] arrayOf(@IntRange(from = 0) final int length)
        {
            return(new BasicAuthenticationInfo[length]);
        }

        @NonNull
        @Override
        public final BasicAuthenticationInfo createFromParcel(@NonNull final Parcel source)
        {
            return(fromParcel(source));
        }

        @NonNull
        @Override
        public final BasicAuthenticationInfo[] newArray(@IntRange(from = 0) final int size)
        {
            return(arrayOf(size));
        }
    };
}
