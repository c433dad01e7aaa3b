/*
 * Carries an error message meant for display to users, given either directly or as a string
 * resource. It exposes that message through UserMessageProvider as the same text getMessage
 * returns.
 */
package com.evrinor.videa.module.core.exceptions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class UserFriendlyException extends Exception implements UserMessageProvider
{
///////////////////////////////////////////////////////////////////////////////////////////////////
//  CONSTRUCTION
///////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Creates a new exception with the specified friendly error message.
     *
     * @param context           A context to retrieve the resources from.
     * @param friendlyErrorId   The ID of the string to use as the error message to present to the user.
     */
    public UserFriendlyException(@NonNull Context context, @StringRes int friendlyErrorId)
    {
        // The resource is resolved immediately, so the message is fixed in the language active at
        // construction. An unknown id makes getString throw Resources.NotFoundException before the
        // exception is created.
        this(context.getResources().getString(friendlyErrorId));
    }

    /**
     * Creates a new exception with the specified friendly error message.
     *
     * @param friendlyErrorMessage  The error message to present to the user.
     */
    public UserFriendlyException(@Nullable String friendlyErrorMessage)
    {
        // A null message is accepted, and getUserMessage then returns null too.
        super(friendlyErrorMessage);
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
//  INTERFACE IMPLEMENTATION - UserMessageProvider
///////////////////////////////////////////////////////////////////////////////////////////////////
    @Nullable
    @Override
    public final String getUserMessage()
    {
        return this.getMessage();
    }
}
