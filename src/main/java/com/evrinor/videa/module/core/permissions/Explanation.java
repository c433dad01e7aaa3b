/*
 * Holds the text and priority of a permission explanation and moves it across Android parcels.
 * createDefault builds one from app resource strings, with the app name inserted into the default
 * title and a priority of 0. Ordering goes by priority difference, while equality looks only at
 * title and message. writeToParcel and the private parcel constructor must handle title, message
 * and priority in the same order.
 */
package com.evrinor.videa.module.core.permissions;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bloomberg.btva.R;

/**
 * <p>Object that represents an explanation that can be shown to the user when requesting a
 * permission.</p>
 *
 */
public final class Explanation implements Parcelable, Comparable
{
    @NonNull
    private final String title;

    @NonNull
    private final String message;

    private final int priority;

    @NonNull
    public static Explanation createDefault(@NonNull final Context context)
    {
        // The default title resource is used as a String.format pattern, and the app name string
        // is its only argument.
        final String title = String.format(context.getResources().getString(R.string.permissions_explanation_title_default), context.getResources().getString(R.string.app_name));
        final String message = context.getResources().getString(R.string.permissions_explanation_message_default);

        // Default explanations get priority 0, so an explanation with a positive priority compares
        // above them and one with a negative priority compares below.
        return new Explanation(title, message, 0);
    }

    public Explanation(@NonNull final String title, @NonNull final String message, final int priority)
    {
        this.title = title;
        this.message = message;
        this.priority = priority;
    }

    @NonNull
    public final String getTitle()
    {
        return this.title;
    }

    @NonNull
    public final String getMessage()
    {
        return this.message;
    }

    public final int getPriority()
    {
        return this.priority;
    }

    /**
     * Returns the raw difference of the two priorities, so only its sign orders the pair. For
     * example, 5 against 2 gives 3.
     */
    public final int comparePriority(@Nullable final Explanation otherExplanation)
    {
        if(otherExplanation == null)
        {
            // A null argument is treated as if it had priority 0, so priority 5 against null gives
            // 5.
            return this.priority;
        }

        return (this.priority - otherExplanation.getPriority());
    }

    @Override
    public int compareTo(@Nullable final Object otherObject)
    {
        // A null argument goes on to comparePriority, but any other object that is not an
        // Explanation makes the cast throw ClassCastException.
        return this.comparePriority((Explanation) otherObject);
    }

    @Override
    public final boolean equals(@Nullable final Object otherObject)
    {
        //  Check if it is an Explanation.
        if(otherObject instanceof Explanation)
        {
            //  Cast it and check the title and message.
            final Explanation otherExplanation = (Explanation) otherObject;

            // Priority is left out, so two explanations with the same title and message are equal
            // even when their priorities differ.
            return
                    (otherExplanation.title.equals(this.title) &&
                    otherExplanation.message.equals(this.message));
        }

        //  Not an explanation - not equal.
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Uses the same fields as equals, so priority is left out here too.
        return (31 * this.title.hashCode() + this.message.hashCode());
    }

    @NonNull
    @Override
    public final String toString()
    {
        return ("[{" + this.title + "},{" + this.message + "},{" + this.priority + "}]");
    }

    private Explanation(@NonNull final Parcel parcel)
    {
        // Reads title, message and then priority, which is the order writeToParcel writes them in.
        this(parcel.readString(), parcel.readString(), parcel.readInt());
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel parcel, final int flags)
    {
        // The private Parcel constructor reads these fields back in this exact order, so the two
        // must change together.
        parcel.writeString(this.title);
        parcel.writeString(this.message);
        parcel.writeInt(this.priority);
    }

    @NonNull
    public static final Creator<Explanation> CREATOR = new Creator<Explanation>()
    {
        @NonNull
        @Override
        public Explanation createFromParcel(@NonNull final Parcel parcel)
        {
            return new Explanation(parcel);
        }

        @NonNull
        @Override
        public Explanation[] newArray(@IntRange(from = 0) int size)
        {
            return new Explanation[size];
        }
    };
}
