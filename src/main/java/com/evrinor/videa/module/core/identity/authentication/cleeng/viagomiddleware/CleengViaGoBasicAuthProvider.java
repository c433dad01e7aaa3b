/*
 * Authenticates users against a Cleeng middleware server and answers authorization questions from
 * a subscription state. Login and registration requests yield a CleengViaGoAuthResponse that is
 * kept in cachedAuthResponse and written as JSON to preferences, and the constructor reads it back
 * so a session survives restarts; logging out or clearing the session nulls it and rewrites the
 * preference. Subscription status is the OR of the flag inside the cached response and the
 * hasSubscription field, which the shared authCheckRequestFactory updates whenever a subscription
 * request completes. Access code checks accept only the code "cleeng" and answer either from
 * memory or by running that subscription request blocking on a background task.
 */
package com.evrinor.videa.module.core.identity.authentication.cleeng.viagomiddleware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.async.ResolvedFuture;
import com.evrinor.networking.ForwardingErrorListener;
import com.evrinor.networking.ForwardingListener;
import com.evrinor.networking.RequestBatch;
import com.evrinor.networking.RequestExecutor;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.components.listeners.actions.PasswordResetAction;
import com.evrinor.videa.module.core.components.listeners.actions.UserRegistrationAction;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.helpers.PreferenceHelper;
import com.evrinor.videa.module.core.identity.IdentityProvider;
import com.evrinor.videa.module.core.identity.authentication.AuthorizationPolicy;
import com.evrinor.videa.module.core.identity.authentication.AuthorizationProvider;
import com.evrinor.videa.module.core.identity.authentication.SessionAware;
import com.evrinor.videa.module.core.identity.authentication.base.AuthenticationMetadata;
import com.evrinor.videa.module.core.identity.authentication.base.BaseAuthorizationProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * An {@link IdentityProvider} implementation that uses the Cleeng API to allow for user
 * authentication.
 * <p>
 * This class includes {@link SessionAware} behaviors wherein the authentication response is
 * persisted in preferences so that a new session does not require the user to log back in.
 */
@SuppressWarnings("JavadocReference")
public final class CleengViaGoBasicAuthProvider extends BaseAuthorizationProvider implements IdentityProvider, AuthorizationProvider, AuthenticationMetadata, SessionAware, AuthorizationPolicy
{
    /**
     * The preference key under which the authentication response is cached.
     */
    @NonNull
    private static final String PREF_KEY_CACHED_AUTH_RESPONSE = "CleengViaGoBasicAuthProvider.PREF_KEY_CACHED_AUTH_RESPONSE";

    /**
     * The name of this authentication provider.
     */
    @NonNull
    private static final String AUTHENTICATION_PROVIDER_NAME = "CleengMW";

    /**
     * The shared {@link Object} lock used to synchronize various critical section of the provider.
     */
    @NonNull
    private final Object lock = new Object();

    /**
     * This {@link NonNull} application context reference is used to facilitate operations within
     * the provider.
     */
    @NonNull
    private final Application application;

    /**
     * The API middleware application identifier.
     */
    @NonNull
    private final String appId;

    /**
     * The middleware profile name.
     */
    @NonNull
    private final String profileName;

    /**
     * The base {@link android.net.Uri} for Cleeng middleware requests, including the app id and
     * uuid query parameters.
     */
    @NonNull
    private final Uri baseUri;

    /**
     * The end point that will be used for user login.
     */
    @NonNull
    private final String loginPath;

    /**
     * The end point that will be used for user registration.
     */
    @NonNull
    private final String registerPath;

    /**
     * The end point that will be used for submitting user reset password request.
     */
    @NonNull
    private final String resetPasswordPath;

    /**
     * The endpoint that will be used to check whether a user has an active subscription or not
     */
    @NonNull
    private final String hasSubscriptionPath;

    /**
     * The endpoint that will be used to validate android receipt subscription proof.
     */
    @NonNull
    private final String validateReceiptPath;

    /**
     * Stores a reference to the cached authentication response containing information about the
     * current user and its session.
     */
    @Nullable
    private CleengViaGoAuthResponse cachedAuthResponse;

    /**
     * Indicates whether or not we currently have an active subscription.
     */
    private boolean hasSubscription;

    /**
     * Constructs a new, fully-populated {@link CleengViaGoBasicAuthProvider} instance from the
     * provided {@link JsonObject} data.
     *
     * @param application   - The active application instance for the current context.
     * @param data          - The {@link JsonObject} data to be used to populate settings.
     * @throws InvalidConfigurationException If configuration is invalid.
     */
    public CleengViaGoBasicAuthProvider(@NonNull Application application, @NonNull JsonObject data) throws InvalidConfigurationException
    {
        //Assign application context.
        this.application = application;

        try
        {
            // A missing cleengMwAppId makes get return null and getAsString throw, which the catch
            // turns into InvalidConfigurationException; the explicit check below covers the key
            // being present but empty.
            this.appId = data.get("cleengMwAppId").getAsString();

            //There must be an app id to communicate with the Cleeng middleware server.
            if(TextUtils.isEmpty(this.appId))
            {
                throw new InvalidConfigurationException("Missing middleware app id");
            }

            // Required in the same way as the app id, but an empty profile name is accepted.
            this.profileName = data.get("cleengMwProfileName").getAsString();

            //Construct base Uri for our cleeng end point. Add UUID to base.
            this.baseUri = Uri.parse(data.get("url").getAsString())
                    .buildUpon()
                    .appendQueryParameter("appId", this.appId)
                    .appendQueryParameter("uuid", DisplayHelper.getUuid(application))
                    .build();

            // Each path is defaulted twice: the lookup is given the default, and the empty check
            // below replaces an explicitly empty value, so a configuration of "loginPath": ""
            // still yields "account/login". The four paths that follow use the same pattern.
            String loginPath = JsonUtils.getString(data, "loginPath", "account/login");

            //Use default login path if it's not provided.
            if(TextUtils.isEmpty(loginPath))
            {
                loginPath = "account/login";
            }

            this.loginPath = loginPath;

            String registerPath = JsonUtils.getString(data, "registerPath", "account/register");

            //Use default register path if it's not provided.
            if(TextUtils.isEmpty(registerPath))
            {
                registerPath = "account/register";
            }

            this.registerPath = registerPath;

            String resetPasswordPath = JsonUtils.getString(data, "resetPasswordPath", "account/reset");

            //Use default reset password path if it's not provided.
            if(TextUtils.isEmpty(resetPasswordPath))
            {
                resetPasswordPath = "account/reset";
            }

            this.resetPasswordPath = resetPasswordPath;

            String hasSubscriptionPath = JsonUtils.getString(data, "hasSubscriptionPath", "account/hasActiveSubscription");

            //Use default subscription check path if it's not provided.
            if(TextUtils.isEmpty(hasSubscriptionPath))
            {
                hasSubscriptionPath = "account/hasActiveSubscription";
            }

            this.hasSubscriptionPath = hasSubscriptionPath;

            // The configuration key here is validateAndroidReceiptPath, which differs from the
            // field name.
            String validateReceiptPath = JsonUtils.getString(data, "validateAndroidReceiptPath", "account/validateAndroidReceipt");

            //Use default validate receipt path if it's not provided.
            if(TextUtils.isEmpty(validateReceiptPath))
            {
                validateReceiptPath = "account/validateAndroidReceipt";
            }

            this.validateReceiptPath = validateReceiptPath;

            //Restore a cached auth response from preferences.
            final String cachedJson = PreferenceHelper.getString(application, PREF_KEY_CACHED_AUTH_RESPONSE, (String) null);

            // Restoration runs only after every required setting has been read; an absent or empty
            // stored value leaves cachedAuthResponse null, so isAuthenticated starts false.
            if(!TextUtils.isEmpty(cachedJson))
            {
                // A stored string that no longer parses, or that lacks a token or user data,
                // throws here and through the catch below fails the whole constructor with
                // InvalidConfigurationException.
                this.cachedAuthResponse = new CleengViaGoAuthResponse(new JsonParser().parse(cachedJson).getAsJsonObject());
                // The logged text comes from the response toString, which leaves the token out but
                // includes the user data.
                Logger.info(this.logTag, "Restoring auth response: " + this.cachedAuthResponse);
            }
        }
        catch(RuntimeException e)
        {
            // Covers Gson failures from any step above, including an absent url key and a
            // malformed cached session.
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * @return The {@link android.net.Uri} reference to the Cleeng Middleware base path for data
     * requests.
     */
    @NonNull
    public final Uri getBaseUri()
    {
        return this.baseUri;
    }

    @AnyThread
    @NonNull
    public final String getProfileName()
    {
        return this.profileName;
    }

    @AnyThread
    @NonNull
    public final String getLoginPath()
    {
        return this.loginPath;
    }

    @AnyThread
    @NonNull
    public final String getResetPasswordPath()
    {
        return this.resetPasswordPath;
    }

    @AnyThread
    @NonNull
    public final String getRegisterPath()
    {
        return this.registerPath;
    }

    @AnyThread
    @NonNull
    public final String getHasSubscriptionPath()
    {
        return this.hasSubscriptionPath;
    }

    /**
     * @return The cached {@link CleengViaGoAuthResponse} instance or {@code null} if there is no
     * authenticated session.
     */
    @AnyThread
    @Nullable
    /*package*/ final CleengViaGoAuthResponse getCachedAuthResponse()
    {
        // Null after logOut or clearSession, or when no session was restored or created by login
        // or registration.
        return this.cachedAuthResponse;
    }

    @Override
    public final boolean isAuthenticated()
    {
        // Authentication means only that a response is cached; nothing is revalidated with the
        // server, so a restored session counts at once.
        return (this.cachedAuthResponse != null);
    }

    /**
     * Appends the combined result of isSubscribed, not only the hasSubscription field.
     */
    @SuppressWarnings("JavadocReference")
    @CheckResult
    @CallSuper
    @Override
    public final String describeState()
    {
        //Describe our authentication session state along with the subscription state.
        return super.describeState() + "\nhasSubscription: " + isSubscribed();
    }

    /**
     * On success the new user is also logged in: the response is cached and persisted before the
     * callback runs, so the callback already sees isAuthenticated true.
     */
    @SuppressWarnings("JavadocReference")
    @Override
    @UiThread
    public final void registerUser(@NonNull final Activity currentActivity, @NonNull final UserRegistrationAction.RegistrationParameters registrationParameters, @Nullable final ValueCallback<Boolean> callback)
    {
        //Submit a request to register the user.
        RequestBatch.submit(
                false,
                new Request[]{
                //Register request.
                new CleengViaGoRegisterRequest(this.application, this, registrationParameters.getUsername(), registrationParameters.getPassword(),
                new Response.Listener<CleengViaGoAuthResponse>()
                {
                    @UiThread
                    @Override
                    public final void onResponse(@NonNull CleengViaGoAuthResponse response)
                    {
                        Logger.info(logTag, "User has registered and logged in: " + response);

                        //Store response and persist it.
                        cachedAuthResponse = response;
                        // Must follow the assignment because persistAuthResponse reads the field
                        // instead of taking the response as an argument.
                        persistAuthResponse();

                        //We have registered the user who has been logged in. Return success.
                        if(callback != null)
                        {
                            callback.onReceiveValue(true);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @UiThread
                    @Override
                    public final void onErrorResponse(@NonNull VolleyError volleyError)
                    {
                        // A failed registration leaves cachedAuthResponse as it was, so any
                        // earlier session stays active.
                        Logger.error(logTag, "Encountered error while attempting to register user", volleyError);

                        //Our user could not be registered.
                        if(callback != null)
                        {
                            callback.onReceiveValue(false);
                        }
                    }
                })});
    }

    /**
     * Same flow as registration, but the callback is required and invoked without a null check.
     */
    @SuppressWarnings("JavadocReference")
    @Override
    @UiThread
    public final void logIn(@NonNull String username, @NonNull String password, @NonNull final ValueCallback<Boolean> callback)
    {
        //Create login request with the provided credentials.
        RequestBatch.submit(
                false,
                new Request[]{
                new CleengViaGoLoginRequest(this.application, this, username, password,
                new Response.Listener<CleengViaGoAuthResponse>()
                {
                    @UiThread
                    @Override
                    public final void onResponse(@NonNull CleengViaGoAuthResponse response)
                    {
                        Logger.info(logTag, "User has successfully logged in: " + response);

                        //Store response and persist it.
                        cachedAuthResponse = response;
                        // Must follow the assignment for the same reason as in registration:
                        // persistence reads the field.
                        persistAuthResponse();

                        //Have successfully logged in the user.
                        callback.onReceiveValue(true);
                    }
                },
                new Response.ErrorListener()
                {
                    @UiThread
                    @Override
                    public final void onErrorResponse(@NonNull VolleyError volleyError)
                    {
                        // A failed login leaves any existing cached session untouched.
                        Logger.error(logTag, "Encountered error while attempting to log in user", volleyError);

                        //The user could not be successfully logged in.
                        callback.onReceiveValue(false);
                    }
                })});
    }

    /**
     * Purely local: no server request is made, and the callback always receives true synchronously
     * on the calling thread.
     */
    @SuppressWarnings("JavadocReference")
    @Override
    @UiThread
    public final void logOut(@NonNull ValueCallback<Boolean> callback)
    {
        //Clear auth response and persist it.
        this.cachedAuthResponse = null;
        persistAuthResponse();

        //Successfully logged out user.
        callback.onReceiveValue(true);
    }

    /**
     * Same effect as logOut without a callback; because it runs on worker threads while login
     * callbacks run on the UI thread, the preference write goes through the lock.
     */
    @Override
    @WorkerThread
    public final void clearSession()
    {
        //Clear auth response and persist it.
        this.cachedAuthResponse = null;
        persistAuthResponse();
    }

    /**
     * Persists the current cached authentication session.
     */
    @AnyThread
    private void persistAuthResponse()
    {
        // The lock serializes preference writes from UI-thread callbacks and worker-thread
        // clearSession so two writes cannot interleave; the in-memory field itself is assigned
        // outside the lock.
        synchronized(this.lock)
        {
            //Store the current auth response JSON, or clear it when there is none.
            final CleengViaGoAuthResponse session = this.cachedAuthResponse;
            // The field is read inside the lock, so whichever session is current at that moment is
            // what gets stored; with no session null is written, and the constructor treats an
            // absent or empty stored value as no session.
            PreferenceHelper.putString(this.application, PREF_KEY_CACHED_AUTH_RESPONSE, (session != null) ? session.getJson().toString() : null);
        }
    }

    @AnyThread
    @Nullable
    @Override
    public final String getEmail()
    {
        //Obtain email from encapsulated user data object.
        final CleengViaGoAuthResponse session = this.cachedAuthResponse;
        // Copying the field into a local keeps the null check and the dereference on the same
        // value if another thread logs out in between.
        return ((session != null) ? session.getUserData().getEmail() : null);
    }

    @SuppressWarnings("JavadocReference")
    @AnyThread
    @NonNull
    @Override
    public final Future<Boolean> checkAssetAuthorization(@NonNull final CMSAsset cmsAsset, boolean localOnly)
    {
        // Always resolves to false at once without network access, whatever localOnly says; only
        // access code checks can grant access with this provider.
        Logger.warn(this.logTag, "Attempt to use implicit authorization check for a CMSAsset. This provider only supports authorization by access code.");

        return new ResolvedFuture<>(false);
    }

    /**
     * Creates hasSubscription requests that update the subscription flag from their responses.
     */
    @NonNull
    private final RequestExecutor.RequestFactory<Boolean> authCheckRequestFactory = new RequestExecutor.RequestFactory<>()
    {
        // The anonymous class reads application and the outer instance only when createRequest
        // runs, so this field initializer, which executes before the constructor body assigns
        // application, still sees the assigned value.
        @SuppressLint("WrongThread")
        @AnyThread
        @NonNull
        @Override
        public final Request<Boolean> createRequest(@NonNull final Response.Listener<Boolean> successListener, @NonNull final Response.ErrorListener errorListener)
        {
            // Each call builds a new request; both checkAuthorization and the blocking access code
            // check obtain their request here, so either path updates hasSubscription.
            return new CleengViaGoSubscriptionRequest
            (
                application,
                CleengViaGoBasicAuthProvider.this,
                new ForwardingListener<Boolean>(successListener)
                {
                    @CallSuper
                    @UiThread
                    @Override
                    public final void onResponse(@Nullable Boolean response)
                    {
                        Logger.info(logTag, "Got authorization (hasSubscription) response: " + response);
                        // Only Boolean.TRUE sets the flag and null or false clears it; it is
                        // updated before forwarding so the caller's listener already sees the new
                        // isSubscribed result.
                        hasSubscription = (response != null && response);

                        //We need to notify caller of our result.
                        super.onResponse(response);
                    }
                },
                new ForwardingErrorListener(errorListener)
                {
                    @CallSuper
                    @UiThread
                    @Override
                    public final void onErrorResponse(@NonNull VolleyError error)
                    {
                        // An error clears hasSubscription even if an earlier check had set it; the
                        // flag inside the cached response is unaffected, so isSubscribed can still
                        // be true afterwards.
                        Logger.error(logTag, "Encountered error during authorization (hasSubscription) request", error);

                        //If there is a response error, then the user is not authorized.
                        hasSubscription = false;

                        //We also need to notify caller of our response.
                        super.onErrorResponse(error);
                    }
                }
            );
        }
    };

    /**
     * Always asks the server, even with no cached session; the factory's wrapping listeners update
     * hasSubscription first, then the inner listeners here report to the caller.
     */
    @SuppressWarnings("JavadocReference")
    @AnyThread
    @Override
    public final void checkAuthorization(@Nullable final ValueCallback<Boolean> callback)
    {
        //Submit our authorization request.
        RequestBatch.submit(
                false,
                new Request[]{
                this.authCheckRequestFactory.createRequest(
                new Response.Listener<Boolean>()
                {
                    @UiThread
                    @Override
                    public final void onResponse(@Nullable Boolean response)
                    {
                        if(callback != null)
                        {
                            // Maps a null response to false, so the caller always receives a
                            // definite value.
                            callback.onReceiveValue(response != null && response);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @UiThread
                    @Override
                    public final void onErrorResponse(@NonNull VolleyError volleyError)
                    {
                        //A failed request means there is no authorization.
                        if(callback != null)
                        {
                            // The factory's error listener has already cleared hasSubscription by
                            // the time this runs.
                            callback.onReceiveValue(false);
                        }
                    }
                })});
    }

    /**
     * Never actually returns null: an empty set when not subscribed, otherwise a one-element set
     * holding the shared CleengAuthorization instance.
     */
    @SuppressWarnings("JavadocReference")
    @Nullable
    @Override
    public final Set<Authorization> getAuthorizations()
    {
        //A subscription grants the Cleeng authorization.
        return isSubscribed() ? Collections.singleton((Authorization)CleengAuthorization.INSTANCE) : Collections.<Authorization>emptySet();
    }

    /**
     * Returns "cleeng" exactly when getAuthorizations holds its single entry, otherwise null.
     */
    @SuppressWarnings("JavadocReference")
    @Nullable
    @Override
    public final String getAccessCode()
    {
        //Authorized resources will only support our Cleeng access code.
        return isSubscribed() ? CleengAuthorization.CLEENG_ACCESS_CODE : null;
    }

    /**
     * Example: codes {"other", "cleeng"} passes the first test because one match is enough; it
     * then queries the server if localOnly is false and a session is cached, or else answers from
     * isSubscribed. Codes {} or {"other"} resolve to false at once.
     */
    @SuppressWarnings("JavadocReference")
    @AnyThread
    @NonNull
    @Override
    public final Future<Boolean> checkAccessCodeAuthorization(boolean localOnly, @NonNull String... codes)
    {
        //We only support validation of our Cleeng access code.
        if(codes.length == 0 || !ArrayUtils.contains(codes, CleengAuthorization.CLEENG_ACCESS_CODE))
        {
            // Returns without touching the network or the subscription flags.
            Logger.warn(this.logTag, "Attempt to determine authorization for unknown or undefined resource access codes: " + Arrays.toString(codes));
            return new ResolvedFuture<>(false);
        }
        else if(localOnly || !isAuthenticated())
        {
            //We can only obtain our authorization status from memory.
            return new ResolvedFuture<>(isSubscribed());
        }
        else
        {
            //Return asynchronous authorization check response of blocking call.
            final FutureTask<Boolean> futureTask = new FutureTask<>
            (
                    new Callable<Boolean>()
                    {
                        @WorkerThread
                        @Override
                        public Boolean call()
                        {
                            // Runs on the background thread that executes this task, which is why
                            // a blocking network call is allowed here.
                            return queryAuthorization();
                        }

                        /**
                         * Determines authorization status from Cleeng by making a blocking network
                         * call.
                         *
                         * @return Whether or not the server responded that the current session is authorized.
                         */
                        @WorkerThread
                        private Boolean queryAuthorization()
                        {
                            // Because the request comes from the shared factory, its result also
                            // updates hasSubscription as the check completes.
                            return RequestExecutor.executeBlocking(CleengViaGoBasicAuthProvider.this.authCheckRequestFactory);
                        }
                    });

            //Execute the task on a background thread and return the future.
            return HandlerHelper.execute(futureTask);
        }
    }

    @SuppressWarnings("JavadocReference")
    @AnyThread
    private boolean isSubscribed()
    {
        // Example: a cached response with hasActiveSubscription true keeps this true even after a
        // failed server check clears hasSubscription; with no cached session, hasSubscription
        // alone decides.
        final CleengViaGoAuthResponse session = this.cachedAuthResponse;
        return (this.hasSubscription || (session != null && session.hasActiveSubscription()));
    }

    /**
     * Sends the configured reset path and the email from the parameters; null parameters report
     * false without any request.
     */
    @SuppressWarnings("JavadocReference")
    @UiThread
    @Override
    public final void resetPassword(@NonNull Activity currentActivity, @Nullable PasswordResetAction.PasswordResetParameters passwordResetParameters, @Nullable final ValueCallback<Boolean> callback)
    {
        if(passwordResetParameters != null)
        {
            //Submit password reset request.
            RequestBatch.submit(
                    false,
                    new Request[]{
                    new CleengViaGoPasswordResetRequest(this.application, this, getResetPasswordPath(), passwordResetParameters.getEmail(),
                    new Response.Listener<Boolean>()
                    {
                        @UiThread
                        @Override
                        public final void onResponse(@Nullable Boolean response)
                        {
                            Logger.info(logTag, "User has submitted the request for a password reset. Result: " + response);

                            //We have submitted a reset password request. Pass on the result.
                            if(callback != null)
                            {
                                // The server result is passed through unchanged, so the callback
                                // may receive null, unlike checkAuthorization, which maps null to
                                // false.
                                callback.onReceiveValue(response);
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @UiThread
                        @Override
                        public final void onErrorResponse(@NonNull VolleyError volleyError)
                        {
                            Logger.error(logTag, "Encountered error while attempting to submit reset password request", volleyError);

                            //The reset password request could not be submitted.
                            if(callback != null)
                            {
                                // A failed request reports false; no session or subscription state
                                // changes on either outcome.
                                callback.onReceiveValue(false);
                            }
                        }
                    })});
        }
        else
        {
            Logger.error(this.logTag, "Can not submit password reset request as don't have sufficient information passwordResetParameters are null ");

            //We did not have sufficient information to submit a password reset request. Let the user know.
            if(callback != null)
            {
                // Reported synchronously, before this method returns, unlike the request outcomes
                // above, which arrive in listeners.
                callback.onReceiveValue(false);
            }
        }
    }

    @AnyThread
    @Nullable
    @Override
    public final JsonObject getUserDataJson()
    {
        final CleengViaGoAuthResponse session = this.cachedAuthResponse;
        // The nested userData object of the cached response, or null when not authenticated.
        return ((session != null) ? session.getUserData().getJson() : null);
    }

    @IntRange(from = 0)
    @Override
    public final long invertExpiry(@IntRange(from = 0) long expiry)
    {
        // Maps a non-negative expiry onto a descending range: 0 becomes Long.MAX_VALUE and 1000
        // becomes Long.MAX_VALUE - 1000, so larger inputs give smaller results; no input from 0 to
        // Long.MAX_VALUE overflows, and applying it twice returns the input.
        return Long.MAX_VALUE - expiry;
    }

    @AnyThread
    @Nullable
    @Override
    public final String getProviderName()
    {
        return AUTHENTICATION_PROVIDER_NAME;
    }

    /**
     * A value object presentation of an authorized access code.
     */
    private static final class CleengAuthorization implements Authorization
    {
        /**
         * This {@link NonNull} string defines the access code granted by a Cleeng subscription.
         */
        @NonNull
        private static final String CLEENG_ACCESS_CODE = "cleeng";

        /**
         * A {@link NonNull} single instance of the {@link CleengAuthorization} object to use when a new instance is required.
         */
        @NonNull
        private static final CleengAuthorization INSTANCE = new CleengAuthorization();

        /**
         * Parceling preserves identity: nothing is written, and reading returns INSTANCE, so every
         * deserialized CleengAuthorization is the same object that getAuthorizations hands out.
         */
        @NonNull
        public static final Creator<CleengAuthorization> CREATOR = new Creator<>()
        {
            @NonNull
            @Override
            public CleengAuthorization createFromParcel(@NonNull final Parcel in)
            {
                return createAuthorization(in);
            }

            @NonNull
            @Override
            public CleengAuthorization[] newArray(@IntRange(from = 0) int size)
            {
                return createAuthorizationArray(size);
            }

            @NonNull
            private CleengAuthorization createAuthorization(@NonNull Parcel in)
            {
                // The parcel is not read, which matches writeToParcel writing zero bytes; reading
                // anything here would shift later values in the same parcel.
                return CleengAuthorization.INSTANCE;
            }

            @NonNull
            private CleengAuthorization[] createAuthorizationArray(@IntRange(from = 0) int size)
            {
                // The slots start null and are filled one at a time through createFromParcel.
                return new CleengAuthorization[size];
            }
        };

        @AnyThread
        @NonNull
        @Override
        public final String getAccessCode()
        {
            // The same constant that checkAccessCodeAuthorization looks for and getAccessCode
            // returns.
            return CLEENG_ACCESS_CODE;
        }

        @SuppressWarnings("JavadocReference")
        @Override
        public final int describeContents()
        {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @SuppressWarnings("JavadocReference")
        @Override
        public final void writeToParcel(@NonNull Parcel dest, int flags)
        {
            //Nothing to write; the single instance is restored on read.
        }
    }
}
