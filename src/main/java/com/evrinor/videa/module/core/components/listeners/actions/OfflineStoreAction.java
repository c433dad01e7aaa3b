/*
 * Describes saving a video for offline use. The JSON constructor chooses what to read from the
 * base action type: "SaveOffline" definitions also yield an embedded PlaybackAction and an
 * optional group template, while every type may list image URL templates. Before the action runs,
 * resolveGroupName and resolveImages bind those templates against the triggering component and the
 * current Bindable through a DataBinder. Images travel through a Parcel as JSON text, and the read
 * and write order must stay aligned.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Model that encapsulates the required information needed to perform an Action that results in a video being saved offline.
 */
public final class OfflineStoreAction extends Action
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<OfflineStoreAction> CREATOR = new Parcelable.Creator<OfflineStoreAction>()
    {
        @Override
        @NonNull
        public final OfflineStoreAction createFromParcel(@NonNull final Parcel in)
        {
            // Delegates to the private Parcel constructor.
            return new OfflineStoreAction(in);
        }

        @Override
        @NonNull
        public final OfflineStoreAction[] newArray(@IntRange(from = 0) final int size)
        {
            return new OfflineStoreAction[size];
        }
    };

    // REGION: Fields

    @Nullable
    private final PlaybackAction playbackAction;

    /**
     * Template for the offline group name; read only for SaveOffline definitions.
     */
    @Nullable
    private final String groupName;

    /**
     * Raw JSON array of image URL templates, left unbound until resolveImages runs.
     */
    @Nullable
    private final JsonArray images;

    // REGION: Constructors

    /**
     * Construct an OfflineStoreAction instance using the provided JSON data.
     *
     * @param data JSON data source representing the OfflineStoreAction.
     * @throws InvalidConfigurationException when the there is an error caused from a missing or malformed bit of JSON data.
     */
    @WorkerThread
    public OfflineStoreAction(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        super(data);

        // getActionType is filled by the base constructor, so this type test has to come after
        // super(data).
        if(getActionType().equals("SaveOffline"))
        {
            // A SaveOffline action also carries the playback definition and an optional group
            this.playbackAction = new PlaybackAction(data);
            // A missing group leaves groupName null, which makes resolveGroupName fall back to the
            // asset subtitle.
            this.groupName = JsonUtils.getString(data, "group");
        }
        else
        {
            this.playbackAction = null;
            this.groupName = null;
        }
        // Read for every action type; a null result makes resolveImages return an empty list.
        this.images = JsonUtils.getJsonArray(data, "images");
    }

    // REGION: Getters and setters

    /**
     * @return The playback action of a SaveOffline action, or null for other action types.
     */
    @Nullable
    public final PlaybackAction getPlaybackAction()
    {
        return this.playbackAction;
    }

    /**
     * This method allows Bindables to be bound to prior to performing the action such that the application can
     * parameterize group name based on values from the current Activity state.  The method will return the CMSAsset
     * subtitle if no group was formally defined.
     *
     * @param parent    The parent Component that triggered the Action (optional).
     * @param bindable  The Bindable instance to bind to the group name (optional).
     * @return The resolved group name for the offline action if one was specified, or null.
     */
    @WorkerThread
    @Nullable
    public final String resolveGroupName(@Nullable final Component parent, @Nullable final Bindable bindable)
    {
        // A defined group, even an empty string, is always bound through a DataBinder rather than
        // falling back.
        if(this.groupName != null)
        {
            final DataBinder dataBinder = new DataBinder.DataBinderBuilder().withAction(parent).withBindable(bindable).build();

            return dataBinder.bind(this.groupName);
        }

        // Without a group template, the subtitle is used only when the bindable is a CMSAsset; any
        // other or null bindable gives null.
        return bindable instanceof CMSAsset ? ((CMSAsset)bindable).getSubtitle() : null;
    }

    /**
     * This method allows Bindables to be bound to prior to performing the action such that the application can
     * parameterize the URL list based on values from the current Activity state.
     *
     * @param parent    The parent Component that triggered the Action (optional).
     * @param bindable  The Bindable instance to bind to the URL list (optional).
     * @return The resolved image URLs for the offline action.
     */
    @WorkerThread
    @NonNull
    public final ArrayList<String> resolveImages(@Nullable final Component parent, @Nullable final Bindable bindable)
    {
        // Capacity matches the array size so the list never has to grow; with no images it is
        // created empty.
        final ArrayList<String> result = new ArrayList<>(this.images != null ? this.images.size() : 0);

        if(this.images != null)
        {
            // One DataBinder, built from the same parent and bindable, serves every entry.
            final DataBinder dataBinder = new DataBinder.DataBinderBuilder().withAction(parent).withBindable(bindable).build();
            final Iterator<JsonElement> imagesIter = this.images.iterator();
            while(imagesIter.hasNext())
            {
                // Each entry is read with getAsString, so a JSON object entry makes the whole call
                // throw rather than being skipped.
                final String url = imagesIter.next().getAsString();
                // The result keeps the order of the JSON array, one bound URL per entry.
                result.add(dataBinder.bind(url));
            }
        }

        return result;
    }

    // REGION: Parcelable implementation

    private OfflineStoreAction(@NonNull final Parcel in)
    {
        super(in);

        // Read order groupName, images, playbackAction mirrors writeToParcel.
        this.groupName = in.readString();

        final String imagesString = in.readString();
        // Null or empty text means no images were written; otherwise the JSON text is parsed back
        // into an array.
        this.images = TextUtils.isEmpty(imagesString) ? null : new JsonParser().parse(imagesString).getAsJsonArray();
        this.playbackAction = in.readParcelable(PlaybackAction.class.getClassLoader());
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        super.writeToParcel(out, flags);

        out.writeString(this.groupName);
        // The array is written as JSON text, or null when absent.
        out.writeString(this.images != null ? this.images.toString() : null);
        // A null playbackAction is written too, so actions of other types restore it as null.
        out.writeParcelable(this.playbackAction, flags);
    }
}
