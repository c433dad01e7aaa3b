/*
 * Wraps one modal's JSON definition together with its required ID, and builds the modal's
 * component from that JSON on request. The ID is checked once, at construction. Both values travel
 * through a Parcel as two strings: the JSON is serialized with toString and parsed back into a
 * JsonObject on the receiving side.
 */
package com.evrinor.videa.module.core.modals;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Holds the JSON configuration and the ID of a modal, and creates its component on demand.
 *
 */
public final class Modal implements Parcelable
{
    // ---
    // ATTRIBUTES
    // ---
    
    //the JSON object that represents the modal in question
    @NonNull
    private final JsonObject json;

    //the id of this modal
    @NonNull
    private final String id;

    // ---
    // METHODS
    // ---
    
    public Modal(@NonNull final JsonObject json) throws InvalidConfigurationException
    {
        this.json = json;

        final String id = JsonUtils.getString(json, "id");

        // TextUtils.isEmpty is true for both null and "", so a missing or blank id rejects the
        // whole modal with InvalidConfigurationException.
        if(TextUtils.isEmpty(id))
        {
            throw new InvalidConfigurationException("Cannot create a Modal without a valid ID");
        }

        this.id = id;
    }

    @NonNull
    public final String getId()
    {
        return this.id;
    }
    
    @NonNull
    @WorkerThread
    public final Component createComponent(@NonNull final ComponentContext componentContext, @Nullable final Bindable bindable) throws InvalidConfigurationException
    {
        // When the context is itself BindableData, its own bindable wins and the bindable argument
        // is ignored. Otherwise the argument, which may be null, is passed on. The component is
        // always built from the full stored JSON.
        final BindableProvider bindableProvider = BindableProvider.getInstance();

        //Create the component from the JSON
        return bindableProvider.createComponent(this.json, componentContext, componentContext instanceof BindableData ? ((BindableData)componentContext).getBindable() : bindable);
    }

    // ---
    // PARCELABLE IMPLEMENTATION
    // ---
    
    @NonNull
    @SuppressWarnings("unused")
    public static final Creator<Modal> CREATOR = new Creator<Modal>()
    {
        @Override
        @NonNull
        public Modal createFromParcel(@NonNull final Parcel in)
        {
            return new Modal(in);
        }

        @Override
        @NonNull
        public Modal[] newArray(@IntRange(from = 0)final int size)
        {
            return new Modal[size];
        }
    };

    private Modal(@NonNull final Parcel in)
    {
        // Reads the two strings in the order writeToParcel writes them, JSON first and then the
        // id. Swapping either side would feed the id to the JSON parser.
        this.json = (new JsonParser()).parse(in.readString()).getAsJsonObject();
        this.id = in.readString();
    }

    @Override
    public final int describeContents()
    {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.json.toString());
        dest.writeString(this.id);
    }
}
