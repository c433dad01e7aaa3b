/*
 * Declares how a module turns navigation requests into Android Intents. A request can be a raw
 * Uri, a bundle of key-value pairs, a named target, a screen with optional binding data, or the
 * module's home, settings or launcher entry point. Every intent method takes a Context and must
 * return a non-null Intent, and none declares a checked exception. An implementation that cannot
 * build an Intent therefore has no null to return. VideaIntentNotAvailable, being unchecked, can
 * be thrown from these methods without a throws clause. getModuleId identifies the module the
 * generator belongs to.
 */
package com.evrinor.videa.module.core.delegation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.databinding.bindables.Bindable;

public interface IntentGenerator {

    /**
     * Extends RuntimeException, so it passes through callers without being declared. The
     * constructors mirror the superclass ones, taking no detail, a message or a cause.
     */
    final class VideaIntentNotAvailable extends RuntimeException
    {
        public VideaIntentNotAvailable()
        {
            super();
        }

        /**
         * A null message is passed on, leaving getMessage null.
         */
        public VideaIntentNotAvailable(@Nullable String message)
        {
            super(message);
        }

        /**
         * As with RuntimeException, a non-null cause also supplies the message, as the cause's
         * toString.
         */
        public VideaIntentNotAvailable(@Nullable Throwable cause)
        {
            super(cause);
        }
    }

    /**
     * Creates the intent to open a given location.
     *
     * @param context   An application context.
     * @param location  A Uri representing an object to navigate to.
     *
     * @return  An Intent to open the given location.
     */
    @NonNull
    Intent intentForUri(@NonNull Context context, @Nullable Uri location);

    /**
     * Creates the intent to open a given set of key value pairs.
     *
     * @param context   An application context.
     * @param extras    A bundle containing key value pairs representing an object to navigate to.
     *
     * @return  An Intent to open the given location.
     */
    @NonNull
    Intent intentForBundle(@NonNull Context context, @Nullable Bundle extras);

    /**
     * Creates the intent to open a given target.
     *
     * @param context   An application context.
     * @param target    A string reference to a target.
     * @param extras    A bundle containing any extras that should be passed along with the intent.
     *                  Optional.
     *
     * @return  An Intent to open the given location.
     */
    @NonNull
    Intent intentForTarget(@NonNull Context context, @Nullable String target, @Nullable Bundle extras);

    /**
     * Creates an intent for the given screen parameters.
     *
     * @param context           An application context.
     * @param screenId          The ID of the screen to target.
     * @param screenBindable    Binding information for the screen. Optional.
     * @param drillDown         Whether the screen is being accessed from the active one.
     * @param extras            Bundle of further information to pass along with this intent. Optional.
     *
     * @return  An Intent for the given location.
     */
    @NonNull
    Intent intentForScreen(@NonNull Context context, @NonNull String screenId, @Nullable Bindable screenBindable, boolean drillDown, @Nullable Bundle extras);

    /**
     * Creates the intent to open the module's home.
     *
     * @param context   An application context.
     * @param extras    A bundle containing any extras that should be passed along with the intent.
     *                  Optional.
     *
     * @return  An Intent to open the module screen.
     */
    @NonNull
    Intent intentForHome(@NonNull Context context, @Nullable Bundle extras);

    /**
     * Creates the intent to open the module's settings screen.
     *
     * @param context   An application context.
     * @param extras    A bundle containing any extras that should be passed along with the intent.
     *                  Optional.
     *
     * @return  An Intent to open the module settings.
     */
    @NonNull
    Intent intentForSettings(@NonNull Context context, @Nullable Bundle extras);

    /**
     * Creates the intent to open the module's starting activity (launcher intent).
     *
     * @param context   An application context.
     * @param extras    A bundle containing any extras that should be passed along with the intent.
     *                  Optional.
     *
     * @return  An Intent to open the module itself.
     */
    @NonNull
    Intent intentForLaunch(@NonNull Context context, @Nullable Bundle extras);

    /**
     * Unlike the intent methods it needs no context, and it is declared non-null, so a generator
     * always has an identifier to report.
     */
    @NonNull
    String getModuleId();
}
