/*
 * Wraps one CMS content item, held as JSON, and adds preformatted display strings before handing
 * the object to SimpleJsonAsset. The public constructor passes the JSON through
 * addDisplayProperties, which adds publishedDisplay and durationDisplay when the matching fields
 * are present, and then adds formattedStartTimer when a start field is present. Items restored
 * from a Parcel go through CREATOR and the private constructor without any reformatting. The type
 * and the provider name are fixed values.
 */
package com.evrinor.videa.cms.models.assets.bloomberg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.cms.providers.CmsProvider;
import com.evrinor.videa.module.core.cms.models.assets.SimpleJsonAsset;
import com.evrinor.videa.module.core.cms.models.parsers.Parser;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.google.gson.JsonObject;

public final class BloombergAsset extends SimpleJsonAsset<CmsProvider>
{
    /**
     * Parcelable creator: BindableCreator hands the parsed type and the Parcel to createBindable,
     * which always builds this class through the private Parcel constructor and ignores the type.
     */
    @NonNull
    public static final Parcelable.Creator<BloombergAsset> CREATOR = new BindableCreator()
    {
        @Override
        @NonNull
        protected Bindable createBindable(@NonNull Bindable.Type type, @NonNull Parcel in) throws Parser.ParserException
        {
            return this.createAsset(type, in);
        }

        @Override
        @NonNull
        public Object[] newArray(@IntRange(from = 0) final int size)
        {
            // Returns a typed BloombergAsset array, so the arrays this creator produces hold this
            // class.
            return this.createArray(size);
        }

        @NonNull
        public final BloombergAsset[] createArray(@IntRange(from = 0) final int size)
        {
            return new BloombergAsset[size];
        }

        @NonNull
        protected final BloombergAsset createAsset(@NonNull final Bindable.Type type, @NonNull final Parcel in) throws Parser.ParserException
        {
            return new BloombergAsset(in);
        }
    };
    //region LOGGING
    @NonNull
    private static final String logTag = Logger.getTag(BloombergAsset.class);
    //endregion LOGGING

    @NonNull
    private static String lastAssetId;

    /**
     * Parameterized constructor for a simple JSON-based asset.
     *
     * @param element The root-object in the JSON data for the item.
     */
    public BloombergAsset(@NonNull final JsonObject element)
    {
        // The formatting runs inside the super call because super must be the first statement;
        // this is why addDisplayProperties is static.
        super(BloombergAsset.addStartTimer(BloombergAsset.addDisplayProperties(element)));
    }

    /**
     * Adds formattedStartTimer to the given object when a start field is present, and returns the
     * same object.
     */
    @NonNull
    private static JsonObject addStartTimer(@NonNull final JsonObject element)
    {
        try
        {
            // start is read as seconds, so for example a start of 1800 becomes 1,800,000 ms before
            // formatting.
            if(element.get("start") != null)
            {
                long startTime = element.getAsJsonObject().get("start").getAsLong();
                startTime *= 1000; // Seconds to MilliSeconds as DateFormat.format expects Milliseconds
                // hh:mm a gives a 12-hour time in the device's time zone, for example 02:30 PM.
                element.getAsJsonObject().addProperty("formattedStartTimer", DateFormat.format("hh:mm a", startTime).toString());
            }
        } catch(RuntimeException e){
            // Catching RuntimeException covers a start value that getAsLong can't read. In that
            // case the item is still built, just without formattedStartTimer.
            Logger.error(logTag, "Failed to generate assets from json request", e);
        }
        return element;
    }

    /**
     * Parcel-based constructor for a simple JSON-based asset.
     *
     * @param in The parcel containing the cached data for the item.
     */
    private BloombergAsset(@NonNull final Parcel in) throws Parser.ParserException
    {
        super(in);
    }

    /**
     * Returns the argument itself when none of published, date or duration is present. Otherwise
     * it returns a deep copy with the display fields added, and the caller's object is left
     * unchanged.
     */
    private static JsonObject addDisplayProperties(@NonNull JsonObject jsonObject)
    {
        JsonObject json = jsonObject;

        if((jsonObject.get("published") != null) || (jsonObject.get("date") != null) || (jsonObject.get("duration") != null))
        {
            json = jsonObject.deepCopy();

            //Add a publishedDisplay property: the date if published before today, otherwise the time.
            if((jsonObject.get("published") != null) || (jsonObject.get("date") != null))
            {
                // lastAssetId is set each time an item with published or date is formatted.
                lastAssetId = json.getAsJsonObject().get("id").toString();
                // Current time in whole seconds, to match the second-based published and date
                // values.
                Long currentUnix = System.currentTimeMillis() / 1000L;
                // We prioritize published over date.
                Long epoch = (jsonObject.get("published") != null) ? json.get("published").getAsLong() : json.get("date").getAsLong();
                // There are 86,400 seconds in a day
                // Thus, comparing the day numbers tells whether the asset was published before today.
                if (currentUnix / 86400L > epoch / 86400L)
                {
                    epoch *= 1000; // Seconds to MilliSeconds as DateFormat.format expects Milliseconds
                    json.addProperty("publishedDisplay", DateFormat.format("MMM dd, yyyy", epoch).toString());
                }
                else
                {
                    epoch *= 1000; // Seconds to MilliSeconds as DateFormat.format expects Milliseconds
                    // The time is lower-cased, for example 02:30 pm.
                    json.addProperty("publishedDisplay", DateFormat.format("hh:mm a", epoch).toString().toLowerCase());
                }
            }

            //Add a durationDisplay property formatted as hours:minutes:seconds or minutes:seconds.
            if(jsonObject.get("duration") != null)
            {
                // This runs inside the super call, outside the constructor's try block, so a
                // duration that can't be read as a long throws out of the constructor.
                final long durationSecs = jsonObject.get("duration").getAsLong();
                // The test is strictly greater than, so exactly 3600 seconds takes the else branch
                // and shows as 60:00.
                if (durationSecs > 3600L)  //greater than one hour
                {
                    // Worked example: 3725 seconds gives hour 1, remainder 125, minute 2, second
                    // 5, so the display is " 1:02:05".
                    long hour = durationSecs / 3600;
                    long seconds = durationSecs % 3600;
                    long minute = seconds / 60;
                    long second = seconds % 60;
                    json.addProperty("durationDisplay", String.format("%2d:%02d:%02d", hour, minute, second));
                }
                else{  //less than one hour
                    // Worked example: 125 seconds gives " 2:05". %2d pads values below 10 with a
                    // leading space, not a zero.
                    final long minutes = durationSecs / 60;
                    final long second = durationSecs % 60;
                    json.addProperty("durationDisplay", String.format("%2d:%02d", minutes, second));
                }
            }
        }
        return json;
    }

    @NonNull
    @Override
    public final Bindable.Type getType()
    {
        return Bindable.Type.CLIENT_INTEGRATION;
    }

    @NonNull
    @Override
    protected final String getLogTag()
    {
        return logTag;
    }

    @NonNull
    @Override
    public final String getProviderName()
    {
        return "Bloomberg";
    }
}
