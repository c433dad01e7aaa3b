/*
 * Represents playback of several items in sequence, built from the "playbackActions" array in its
 * JSON configuration. The constructor turns the array into a chain of PlaybackAction objects, each
 * linked to the next, and keeps only the first as the head. An empty array is rejected, so a built
 * instance always has a head. Only the head is written to a Parcel, after the base-class fields.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.config.ConfigReader;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class MultiPlaybackAction extends Action {
    /**
     * First link of the chain; later items are reached through the links given to each
     * PlaybackAction at construction.
     */
    @NonNull
    private final PlaybackAction head;

    @NonNull
    public static final Parcelable.Creator<MultiPlaybackAction> CREATOR = new Parcelable.Creator<MultiPlaybackAction>() {
        @NonNull
        @Override
        public MultiPlaybackAction createFromParcel(@NonNull Parcel in) {
            return new MultiPlaybackAction(in);
        }

        @NonNull
        @Override
        public MultiPlaybackAction[] newArray(@IntRange(from = 0) int size) {
            return new MultiPlaybackAction[size];
        }
    };

    @WorkerThread
    public MultiPlaybackAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        super(actionData);

        final JsonArray playbackActionsArray = ConfigReader.getJsonArray(actionData, "playbackActions");

        // build the chain back to front so each action links to the next one
        PlaybackAction head = null;
        // For the array [a, b, c], i=2 builds c with no next, i=1 builds b linked to c, and i=0
        // builds a linked to b, so head ends up as a.
        for (int i = (playbackActionsArray.size() - 1); i >= 0; i--) {
            // getAsJsonObject throws for an element that is not a JSON object; nothing here
            // catches that.
            head = new PlaybackAction(playbackActionsArray.get(i).getAsJsonObject(), head);
        }

        // head stays null only when the loop never ran, that is, when the array has no elements.
        if (head != null) {
            this.head = head;
        } else {
            throw new InvalidConfigurationException("Missing or empty key: playbackActions");
        }
    }

    @NonNull
    public final PlaybackAction getHead() {
        return this.head;
    }

    private MultiPlaybackAction(@NonNull Parcel source) {
        super(source);
        // Uses PlaybackAction's class loader so the parcelled class can be resolved when the head
        // is rebuilt.
        this.head = source.readParcelable(PlaybackAction.class.getClassLoader());
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base-class fields so the Parcel constructor reads them in the same
        // order.
        dest.writeParcelable(this.head, flags);
    }
}
