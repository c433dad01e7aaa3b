/*
 * Parcelable contract for an authenticated user's name, MVPD name and named properties, any of
 * which may be absent.
 */
package com.evrinor.videa.module.core.identity.authentication.data;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AuthenticationInfo extends Parcelable
{
    @Nullable
    String getUserName();
    @Nullable String getProperty(@NonNull String propertyName);
    @Nullable String getMvpdName();
}
