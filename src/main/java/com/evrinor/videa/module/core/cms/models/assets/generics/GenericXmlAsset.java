/*
 * Wraps an XML DOM Node as a bindable of type GENERIC_XML, with parsing and storage supplied by
 * SimpleXmlAsset parameterized with GenericXmlData. Instances come from a Node, an InputStream or
 * a Parcel; the Parcel route works both through the public constructor and through CREATOR.
 * preload finishes at once with true and getStreamInfo always returns null, so this type carries
 * data only and never a stream. It mirrors GenericJsonAsset but starts from a Node rather than a
 * JsonObject.
 */
package com.evrinor.videa.module.core.cms.models.assets.generics;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.ResolvedFuture;
import com.evrinor.videa.module.core.cms.assetdata.generics.GenericXmlData;
import com.evrinor.videa.module.core.cms.models.assets.SimpleXmlAsset;
import com.evrinor.videa.module.core.cms.models.parsers.Parser.ParserException;
import com.evrinor.videa.module.core.databinding.bindables.Bindable.BindableType;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import org.w3c.dom.Node;

/**
 * A bindable that loads in specialized data for xml assets, basically using the simple bindable base
 * class.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class GenericXmlAsset extends SimpleXmlAsset<GenericXmlData>
{
    @NonNull
    private static final String LOG_TAG = Logger.getTag(GenericXmlAsset.class);

    // Android looks up this public static CREATOR field when unparcelling a GenericXmlAsset.
    @NonNull
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GenericXmlAsset> CREATOR = new BindableCreator<GenericXmlAsset>()
    {
        // The type argument is not consulted, and a ParserException from the Parcel constructor
        // reaches the caller.
        @NonNull
        @Override
        protected final GenericXmlAsset createBindable(@NonNull final BindableType type, @NonNull final Parcel in) throws ParserException
        {
            // actual bindable creation method
            return new GenericXmlAsset(in);
        }

        @NonNull
        @Override
        public final GenericXmlAsset[] newArray(@IntRange(from = 0) final int size)
        {
            return new GenericXmlAsset[size];
        }
    };

    /**
     * Constructor that takes in the source XML Node
     *
     * @param node the source node from which this bindable will pull its data
     */
    public GenericXmlAsset(@NonNull final Node node)
    {
        // The node is handed straight to the base class; no XML is read in this class.
        super(node);
    }

    /**
     * Constructor that takes in the source parcel
     *
     * @param in the source parcel from which this bindable will pull its data
     * @throws ParserException if the parcel data cannot be parsed
     */
    public GenericXmlAsset(@NonNull final Parcel in) throws ParserException
    {
        super(in);
    }

    /**
     * Constructor that takes in the source InputStream
     *
     * @param in the source InputStream from which this bindable will pull its data
     * @throws IOException if the InputStream cannot be read
     */
    public GenericXmlAsset(@NonNull final InputStream in) throws IOException
    {
        // If reading the stream throws IOException, construction stops and no instance is
        // returned.
        super(in);
    }

    // Returns the same completed result whether or not deepPreload is set.
    @NonNull
    @Override
    public final Future<Boolean> preload(final boolean deepPreload)
    {
        // nothing further to load; report success right away
        return new ResolvedFuture<>(true);
    }

    @NonNull
    @Override
    public final BindableType getType()
    {
        return BindableType.GENERIC_XML;
    }

    @NonNull
    @Override
    public final String getSourceName()
    {
        // Constant label, independent of the node's content.
        return "XML";
    }

    @Nullable
    @Override
    public final PlayableAssetInfo getStreamInfo()
    {
        // xml assets have no playable stream
        return null;
    }
}
