/*
 * Declares a bindable: a parcelable data-binding source that reports its type and can write itself
 * to an output stream. Its nested enum gives every type a single-byte marker and looks a type up
 * from a marker by scanning all values.
 */
package com.evrinor.videa.module.core.databinding.bindables;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.evrinor.videa.module.core.databinding.DataBindingSource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines a source for retrieving data about an asset.
 */
public interface Bindable extends Parcelable, DataBindingSource
{
    /**
     * Enumeration of supported types of bindables.
     */
    enum BindableType
    {
        /**
         * System data.
         */
        @Deprecated SYSTEM((byte)0x0),
        /**
         * User session data.
         */
        @Deprecated SESSION((byte)0x1),
        /**
         * Local storage data.
         */
        @Deprecated LOCAL_STORAGE((byte)0x2),
        /**
         * Information about the app.
         */
        @Deprecated APP_INFO((byte)0x3),
        /**
         * User profile information.
         */
        @Deprecated USER_PROFILE((byte)0x4),
        /**
         * Information pertaining to a screen.
         */
        @Deprecated SCREEN((byte)0x5),
        /**
         * Component data.
         */
        @Deprecated COMPONENT((byte)0x6),
        /**
         * Information about the app environment.
         */
        @Deprecated ENVIRONMENT((byte)0x7),
        /**
         * Strings for use within the app.
         */
        @Deprecated STRINGS((byte)0x8),
        /**
         * Function data.
         */
        @Deprecated FUNCTIONS((byte)0x9),
        /**
         * Content-Management System data.
         */
        @Deprecated CMS((byte)0xA),
        /**
         * Internal-only binding type.
         */
        @Deprecated INTERNAL((byte)0xB),
        /**
         * JSON-based asset.
         */
        JSON((byte)0x14),
        /**
         * Videa-based asset.
         */
        VIDEA((byte)0x15),
        /**
         * ThePlatform-based asset.
         */
        @SuppressWarnings("unused") THE_PLATFORM((byte)0x16),
        /**
         * ThePlatform Entertainment-based asset.
         */
        @SuppressWarnings({"unused", "deprecation"}) THE_PLATFORM_ENTERTAINMENT((byte)0x17),
        /**
         * TrueLogic-based asset.
         */
        TRUELOGIC((byte)0x18),
        /**
         * Generic JSON-based asset.
         */
        GENERIC_JSON((byte)0x19),
        /**
         * Akamai pVOC-based asset.
         * @deprecated
         */
        @SuppressWarnings({"unused", "deprecation"}) @Deprecated AKAMAI_PVOC_ITEM((byte)0x1A),
        /**
         * TVN-based asset.
         * @deprecated
         */
        @SuppressWarnings({"deprecation", "unused"}) @Deprecated TVN((byte)0x1B),
        /**
         * VIMOND-based asset.
         */
        VIMOND((byte)0x1C),
        /**
         * In-App Purchase-based asset.
         */
        IAP((byte)0x1D),
        /**
         * Brightcove-based asset.
         */
        @SuppressWarnings("unused") BRIGHTCOVE((byte)0x1E),
        /**
         * XML-based asset.
         */
        XML((byte)0x1F),
        /**
         * Generic XML-based asset.
         */
        GENERIC_XML((byte)0x20),
        /**
         * Hallmark-based asset.
         * @deprecated
         */
        @SuppressWarnings({"deprecation", "unused"}) @Deprecated HALLMARK((byte)0x21),
        /**
         * Vinson-based asset.
         * @deprecated
         */
        @SuppressWarnings({"deprecation", "unused"}) @Deprecated VINSON((byte)0x22),
        /**
         * DHX-based asset.
         * @deprecated
         */
        @SuppressWarnings({"deprecation", "unused"}) @Deprecated DHX((byte)0x23),
        /**
         * EPG data-based asset.
         */
        EPG_DATA((byte)0x24),
        /**
         * Gracenote-based asset.
         */
        GRACENOTE((byte)0x25),
        /**
         * Client integration asset.
         */
        CLIENT_INTEGRATION((byte)0x7E),
        /**
         * Reserved asset type.
         */
        RESERVED((byte)0x7F);

        /**
         * The marker value for this type.
         */
        private final byte marker;

        /**
         * Dynamic constructor.
         * @param marker single-byte marker value
         */
        BindableType(final byte marker)
        {
            // Each constant is given its marker once, at enum construction; every marker listed is
            // distinct, so fromMarker resolves at most one type.
            this.marker = marker;
        }

        /**
         * Retrieves the marker value assigned to this type.
         * @return marker value
         */
        public byte getMarker()
        {
            // Returns the byte assigned in the constant's declaration, not the ordinal; the two
            // differ, for example JSON is the 13th constant but its marker is 0x14.
            return marker;
        }

        /**
         * Retrieves the type based on the specified marker.
         * @param marker marker value
         * @return associated type
         */
        @SuppressWarnings("ThrowsRuntimeException")
        @NonNull
        public static BindableType fromMarker(final byte marker)
        {
            // A linear scan over values(), returning the first constant whose marker matches;
            // deprecated constants are still matched.
            for(BindableType type : values())
            {
                if(type.marker == marker)
                {
                    return type;
                }
            }
            // A marker not assigned to any constant, such as 0x0C, reaches this line and throws a
            // NullPointerException instead of returning null, so callers parsing stored markers
            // must expect an unchecked exception.
            throw new NullPointerException("Could not determine BindableType from byte marker");
        }
    }

    /**
     * Retrieves the type of data source represented by this bindable.
     * @return type of data for this bindable
     */
    @NonNull
    BindableType getType();

    /**
     * Writes this bindable to the specified output stream.
     * @param outputStream stream to write to
     * @throws IOException if writing to the stream fails
     */
    void writeTo(@NonNull final OutputStream outputStream) throws IOException;
}
