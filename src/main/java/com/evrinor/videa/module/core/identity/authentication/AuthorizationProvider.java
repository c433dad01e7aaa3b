package com.evrinor.videa.module.core.identity.authentication;

import android.os.Parcelable;
import android.webkit.ValueCallback;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;

import java.util.Set;
import java.util.concurrent.Future;

/**
 * Defines a standard contract for a {@link com.evrinor.videa.module.core.identity.IdentityProvider}
 * implementation that may provide asset authorization.
 *
 * @see SessionAware
 * @see AuthorizationPolicy
 */
public interface AuthorizationProvider
{
    /**
     * Obtains the set of authorizations currently granted by this provider.
     *
     * @return A set of granted authorizations.
     */
    @AnyThread
    @Nullable
    Set<Authorization> getAuthorizations();

    /**
     * Obtains the access code currently granted by this provider.
     *
     * @return The granted access code, or {@code null} if there is none.
     */
    @AnyThread
    @Nullable
    String getAccessCode();

    /**
     * Checks for whether the currently authenticated user has authorization for a specific item
     * of {@link CMSAsset} content.
     *
     * @param cmsAsset      - The CMSAsset item that the authorization check will be applied to.
     * @param localOnly     - {@code true} to determine authorization only from data that is
     *                      currently available locally or {@code false} to perform a full
     *                      authorization check that may require a network request.
     * @return A Future allowing the caller to retrieve the authorization check response.
     */
    @AnyThread
    @NonNull
    Future<Boolean> checkAssetAuthorization(@NonNull CMSAsset cmsAsset, boolean localOnly);

    /**
     * Determines whether or not the currently authenticated user has authorization.
     *
     * @param callback - The method callback to trigger once the authorization check has
     *                 completed. The boolean value will indicate whether the user is authorized.
     *                 May be {@code null}.
     */
    @AnyThread
    void checkAuthorization(@Nullable ValueCallback<Boolean> callback);

    /**
     * Describes a granted authorization.
     *
     * @see #getAuthorizations() Obtaining set of granted {@link Authorization}s.
     */
    interface Authorization extends Parcelable
    {
        /**
         * Obtains the identifying authorization (access) code.
         *
         * @return The identifying authorization (access) code.
         */
        @AnyThread
        @NonNull
        String getAccessCode();
    }
}
