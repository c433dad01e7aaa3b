/*
 * Wraps a JSON record as a bindable of type VIMOND, with parsing and storage supplied by
 * SimpleJsonAsset parameterized with VimondData. Instances come from a JsonObject or an
 * InputStream, or from a Parcel through CREATOR only, because that constructor is private. The
 * overrides only fix the type, log tag and source label; all data handling is inherited.
 */
package com.evrinor.videa.module.core.cms.models.assets.vimond;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.assetdata.vimond.VimondData;
import com.evrinor.videa.module.core.cms.models.assets.SimpleJsonAsset;
import com.evrinor.videa.module.core.cms.models.parsers.Parser.ParserException;
import com.evrinor.videa.module.core.databinding.bindables.Bindable.BindableType;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bindable that loads in specialized data for vimond assets, basically using the simple bindable base
 * class.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class VimondAsset extends SimpleJsonAsset<VimondData>
{
    @NonNull
    private static final String LOG_TAG = Logger.getTag(VimondAsset.class);

    // Android reads this public static CREATOR field when restoring a VimondAsset from a Parcel;
    // as a nested class it may call the private Parcel constructor.
    @NonNull
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<VimondAsset> CREATOR = new BindableCreator<VimondAsset>()
    {
        // Every parcel passed here becomes a VimondAsset whatever the type argument, and a
        // ParserException propagates to the caller.
        @NonNull
        @Override
        protected final VimondAsset createBindable(@NonNull final BindableType type, @NonNull final Parcel in) throws ParserException
        {
            // actual bindable creation method
            return new VimondAsset(in);
        }

        @NonNull
        @Override
        public final VimondAsset[] newArray(@IntRange(from = 0) final int size)
        {
            // Returned slots are null until the caller fills them.
            return new VimondAsset[size];
        }
    };

    /**
     * Constructor that takes in the source JSON object
     *
     * @param json the source object from which this bindable will pull its data
     */
    public VimondAsset(@NonNull final JsonObject json)
    {
        super(json);
    }

    /**
     * Constructor that takes in the source parcel
     *
     * @param in the source parcel from which this bindable will pull its data
     * @throws ParserException if the parcel data cannot be parsed
     */
    private VimondAsset(@NonNull final Parcel in) throws ParserException
    {
        super(in);
    }

    /**
     * Constructor that takes in the source InputStream
     *
     * @param in the source InputStream from which this bindable will pull its data
     * @throws IOException if the InputStream cannot be read
     */
    public VimondAsset(@NonNull final InputStream in) throws IOException
    {
        super(in);
    }

    @NonNull
    @Override
    public final BindableType getType()
    {
        // Constant for every instance regardless of the JSON content.
        return BindableType.VIMOND;
    }

    @NonNull
    @Override
    protected final String getLogTag()
    {
        return LOG_TAG;
    }

    @NonNull
    @Override
    public final String getSourceName()
    {
        // Fixed label, the same for every instance.
        return "Vimond";
    }
}
