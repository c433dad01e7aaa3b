/*
 * Models one edition of an account. It is built either by parsing a JSON object or by reading it
 * back from a Parcel. The JSON constructor turns the textual state and device values into
 * single-bit flags, and turns the modified date into both display text and epoch milliseconds.
 * Those flags and values drive the static label and color lookups, Filter.matches, and the
 * comparator returned by createComparator. That comparator reads its sort settings from
 * SortPreferences, and the id stored by saveAsLastSelected, once when it is created. The config
 * endpoint is delegated to the owning Environment.
 */
package com.evrinor.videa.module.configselector.data;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.DisplayHelper;
import com.bloomberg.btva.R;
import com.evrinor.videa.module.core.helpers.PreferenceHelper;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Immutable POJO that represents an Edition for a given Account.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class Edition implements Parcelable
{
    // region Constants
    //
    //
    private static final String DEVICE_VALUE_MOBILE = "mobile";
    private static final String DEVICE_VALUE_TABLET = "tablet";
    private static final String DEVICE_VALUE_WEB    = "web";
    private static final String DEVICE_VALUE_TV     = "tv";

    // Keys read by the JSON constructor. Each one must be present with a string value, or
    // construction fails with IllegalArgumentException.
    private static final String JSON_KEY_ID              = "id";
    private static final String JSON_KEY_NAME            = "name";
    private static final String JSON_KEY_APP             = "app";
    private static final String JSON_KEY_BRAND           = "brand";
    private static final String JSON_KEY_BRAND_ID        = "brandId";
    private static final String JSON_KEY_CONFIG_ID = "clientConfigId";
    private static final String JSON_KEY_MODIFIED_DATE   = "modifiedDate";
    private static final String JSON_KEY_STATE           = "state";
    private static final String JSON_KEY_DEVICE_TYPE     = "type";

    // The only accepted values of the state key. Any other value, including a difference in letter
    // case, makes the constructor throw.
    private static final String STATE_TYPE_IN_PROGRESS = "IN_PROGRESS";
    private static final String STATE_TYPE_COMPLETED   = "COMPLETED";
    private static final String STATE_TYPE_NEED_REVIEW = "NEED_REVIEW";
    private static final String STATE_TYPE_PUBLISHED   = "PUBLISHED";

    // State and device constants are distinct powers of two, so Filter can OR several into one
    // mask. An Edition itself always holds exactly one bit from each group. For example, a
    // COMPLETED tablet edition has stateFlags 2 and deviceFlags 2.
    public static final int STATE_PUBLISHED   = 1;
    public static final int STATE_COMPLETED   = 2;
    public static final int STATE_NEEDS_REVIEW = 4;
    public static final int STATE_IN_PROGRESS = 8;

    // The numeric order of these bits (phone 1, tablet 2, TV 4, web 8) is the order the device
    // sort in createComparator produces.
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_TABLET = 2;
    public static final int DEVICE_TYPE_TV = 4;
    public static final int DEVICE_TYPE_WEB = 8;
    // endregion

    // region Parcel Defs
    //
    //
    @NonNull
    public static final Creator<Edition> CREATOR = new Creator<Edition>()
    {
        @NonNull
        @Override
        public Edition createFromParcel(@NonNull final Parcel in)
        {
            // Delegates to the private Parcel constructor, which reads fields in the same order
            // writeToParcel writes them.
            return new Edition(in);
        }

        @NonNull
        @Override
        public Edition[] newArray(@IntRange(from = 0) final int size)
        {
            return new Edition[size];
        }
    };

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
    // endregion

    // region Member vars
    //
    //
    @NonNull
    private final Environment environment;
    @NonNull
    private final String accountId;
    @NonNull
    private final String editionId;
    @NonNull
    private final String name;
    // Derived from name rather than parceled. It is kept so Filter.matches can do a
    // case-insensitive substring test without lowercasing on every call.
    @NonNull
    private final String lowercaseName;
    @NonNull
    private final String app;
    @NonNull
    private final String brand;
    @NonNull
    private final String brandId;
    @NonNull
    private final String clientConfigId;
    // Month-day-year text produced by displayDateFormat at construction. It is parceled as-is and
    // not re-formatted when read back.
    @NonNull
    private final String modifiedDateText;
    // Holds exactly one STATE_ bit, chosen by the constructor's switch.
    private final int stateFlags;
    // Holds exactly one DEVICE_TYPE_ bit.
    private final int deviceFlags;
    // Epoch milliseconds of the modified date. The date sort compares this value, not the display
    // text.
    @IntRange
    private final long modifiedTime;
    // endregion

    // region Date Formatters & Helpers
    //
    //
    @NonNull
    private static final SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    static
    {
        apiDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // Both formatters are shared statics that use the device default locale. In apiDateFormat the
    // T and Z are literal characters, so the input text must match that pattern exactly or parse
    // throws ParseException.
    @NonNull
    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    // endregion

    // region Constructor
    //
    //

    /**
     * Parses an Edition from its JSON representation.
     *
     * @throws IllegalArgumentException if a value is missing or not recognized.
     */
    public Edition(@NonNull final Environment environment, @NonNull final String accountId, @NonNull final JsonObject accountEditionJsonObject)
    {
        // These two are assigned before the try block because they come from the caller and cannot
        // fail.
        this.environment = environment;
        this.accountId = accountId;

        // Gson's get returns null for a missing key, so getAsString on it throws. That, Gson's
        // exceptions for non-string values, and ParseException are all caught below and rethrown
        // as IllegalArgumentException, so callers handle a single type.
        try
        {
            this.editionId = accountEditionJsonObject.get(JSON_KEY_ID).getAsString();
            this.name = accountEditionJsonObject.get(JSON_KEY_NAME).getAsString();
            // Uses the default locale, the same as Filter's query lowercasing, so both sides of
            // the contains test are lowercased alike.
            this.lowercaseName = this.name.toLowerCase();
            this.app = accountEditionJsonObject.get(JSON_KEY_APP).getAsString();
            this.brand = accountEditionJsonObject.get(JSON_KEY_BRAND).getAsString();
            this.brandId = accountEditionJsonObject.get(JSON_KEY_BRAND_ID).getAsString();
            this.clientConfigId = accountEditionJsonObject.get(JSON_KEY_CONFIG_ID).getAsString();

            // Throws ParseException when the text does not fit the API pattern.
            final Date modifiedDate = apiDateFormat.parse(accountEditionJsonObject.get(JSON_KEY_MODIFIED_DATE).getAsString());
            this.modifiedDateText = displayDateFormat.format(modifiedDate);
            // Milliseconds taken from the same Date, so the text and the sort key always describe
            // the same instant.
            this.modifiedTime = modifiedDate.getTime();

            final String stateTypeValue = accountEditionJsonObject.get(JSON_KEY_STATE).getAsString();

            // Maps the API state text to one bit. Because the field is final, every branch must
            // assign it or throw.
            switch (stateTypeValue)
            {
                case STATE_TYPE_IN_PROGRESS:
                    this.stateFlags = Edition.STATE_IN_PROGRESS;
                    break;
                case STATE_TYPE_COMPLETED:
                    this.stateFlags = Edition.STATE_COMPLETED;
                    break;
                case STATE_TYPE_NEED_REVIEW:
                    this.stateFlags = Edition.STATE_NEEDS_REVIEW;
                    break;
                case STATE_TYPE_PUBLISHED:
                    this.stateFlags = Edition.STATE_PUBLISHED;
                    break;
                default:
                    // This IllegalArgumentException is itself a RuntimeException, so the catch
                    // below wraps it again and the message travels as the cause.
                    throw new IllegalArgumentException("Unhandled state: " + stateTypeValue);
            }

            final String deviceTypeValue = accountEditionJsonObject.get(JSON_KEY_DEVICE_TYPE).getAsString();

            // Maps the API device text to one bit. For example, "mobile" becomes DEVICE_TYPE_PHONE
            // (1), and an unknown value throws.
            switch (deviceTypeValue)
            {
                case DEVICE_VALUE_MOBILE:
                    this.deviceFlags = DEVICE_TYPE_PHONE;
                    break;
                case DEVICE_VALUE_TABLET:
                    this.deviceFlags = DEVICE_TYPE_TABLET;
                    break;
                case DEVICE_VALUE_WEB:
                    this.deviceFlags = DEVICE_TYPE_WEB;
                    break;
                case DEVICE_VALUE_TV:
                    this.deviceFlags = DEVICE_TYPE_TV;
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled device type: " + deviceTypeValue);
            }
        }
        catch (RuntimeException | ParseException e)
        {
            // Wrapping keeps the original exception as the cause for logging.
            throw new IllegalArgumentException(e);
        }
    }
    // endregion

    // region Getters
    //
    //
    @NonNull
    public String getAccountId()
    {
        return this.accountId;
    }

    @NonNull
    public String getEditionId()
    {
        return this.editionId;
    }

    @NonNull
    public String getName()
    {
        return this.name;
    }

    @NonNull
    public String getLowercaseName()
    {
        return this.lowercaseName;
    }

    @NonNull
    public String getBrand()
    {
        return this.brand;
    }

    public int getStateFlags()
    {
        return this.stateFlags;
    }

    public int getDeviceFlags()
    {
        return this.deviceFlags;
    }

    @NonNull
    public String getClientConfigId()
    {
        return this.clientConfigId;
    }

    @NonNull
    public Uri getEndpoint()
    {
        // Built fresh on each call from this edition's accountId and clientConfigId, giving base
        // path/accounts/<accountId>/config/<clientConfigId>.
        return this.environment.getEditionConfigUri(this);
    }

    @NonNull
    public String getModifiedDateText()
    {
        return this.modifiedDateText;
    }
    // endregion

    // region Saved Last Selection
    //
    //
    private static final String PREFERENCE_KEY_LAST_SELECTED_EDITION_ID = "EditionSelectorFragment.PREFERENCE_KEY_LAST_SELECTED_EDITION_ID";

    @AnyThread
    @Nullable
    public static String getLastSelectedEditionId(@NonNull final Context context)
    {
        // Returns null when no edition has been saved yet. The comparator then matches no edition
        // as last selected.
        return PreferenceHelper.getString(context, PREFERENCE_KEY_LAST_SELECTED_EDITION_ID, null);
    }

    @AnyThread
    public final void saveAsLastSelected(@NonNull final Context context)
    {
        // Stores this edition's id through the general saver below.
        this.saveLastSelected(context, this);
    }

    @AnyThread
    public final void saveLastSelected(@NonNull final Context context, @NonNull final Edition edition)
    {
        // Stores only the id, overwriting any earlier one, so later lookups match by editionId
        // rather than by object.
        PreferenceHelper.putString(context, PREFERENCE_KEY_LAST_SELECTED_EDITION_ID, edition.editionId);
    }
    //endregion

    // region Edition -> Text
    //
    //

    /**
     * Returns the human readable text for the given state value.
     *
     * @param stateFlag - a single state flag applicable to {@link #getStateFlags()}.
     *
     * @return A human readable String that is suitable for a label, or the unknown label if the flag is not recognized. Not null.
     */
    @NonNull
    public static String getStateLabel(@NonNull final Context context, final int stateFlag)
    {
        // Expects a single bit. A combined mask such as 3 (published and completed) matches no
        // case and returns the unknown label.
        final Resources resources = context.getResources();

        switch (stateFlag)
        {
            case STATE_PUBLISHED:
                return resources.getString(R.string.edition_load_card_published);
            case STATE_COMPLETED:
                return resources.getString(R.string.edition_load_card_completed);
            case STATE_IN_PROGRESS:
                return resources.getString(R.string.edition_load_card_in_progress);
            case STATE_NEEDS_REVIEW:
                return resources.getString(R.string.edition_load_card_needs_review);
            default:
                return resources.getString(R.string.unknown);
        }
    }

    /**
     * Returns the color assigned to the given state.
     *
     * @param stateFlag - a single state flag applicable to {@link #getStateFlags()}.
     *
     * @return An int suitable for use with a {@link android.graphics.drawable.ColorDrawable} or 0 if the flag is not recognized.
     */
    @ColorInt
    public static int getStateColor(@NonNull final Context context, final int stateFlag)
    {
        // Returns 0 for anything but a single known bit. As a color int, 0 is fully transparent.
        final Resources resources = context.getResources();

        switch (stateFlag)
        {
            case STATE_PUBLISHED:
                return resources.getColor(R.color.edition_load_card_published_fill);
            case STATE_COMPLETED:
                return resources.getColor(R.color.edition_load_card_completed_fill);
            case STATE_IN_PROGRESS:
                return resources.getColor(R.color.edition_load_card_in_progress_fill);
            case STATE_NEEDS_REVIEW:
                return resources.getColor(R.color.edition_load_card_needs_review_fill);
            default:
                return 0;
        }
    }

    /**
     * Returns the human readable text for the given device value.
     *
     * @param deviceFlag - a single device flag applicable to {@link #getDeviceFlags()}.
     *
     * @return A human readable String that is suitable for a label, or the unknown label if the flag is not recognized. Not null.
     */
    @NonNull
    public static String getDeviceLabel(@NonNull final Context context, final int deviceFlag)
    {
        // Like getStateLabel, this expects one bit. A mask such as 15 yields the unknown label.
        final Resources resources = context.getResources();

        switch (deviceFlag)
        {
            case DEVICE_TYPE_TV:
                return resources.getString(R.string.edition_load_device_tv);
            case DEVICE_TYPE_WEB:
                return resources.getString(R.string.edition_load_device_web);
            case DEVICE_TYPE_PHONE:
                return resources.getString(R.string.edition_load_device_phone);
            case DEVICE_TYPE_TABLET:
                return resources.getString(R.string.edition_load_device_tablet);
            default:
                return resources.getString(R.string.unknown);
        }
    }
    // endregion

    // region Comparators and Sorting
    //
    //

    /**
     * Creates a comparator that will order Editions based on the categories in the order they appear.
     *
     * @param context - A non-null Context.
     * @return A newly created Comparator.
     */
    @AnyThread
    @NonNull
    public static Comparator<Edition> createComparator(@NonNull final Context context)
    {
        // the sort settings are read once, when the comparator is created
        return new Comparator<Edition>()
        {
            // These initializers run once when the anonymous comparator is created. A change to
            // the sort preferences only takes effect in a newly created comparator.
            final boolean useLastSelected = SortPreferences.isLastSelectedFirst(context);
            // The saved id is looked up only when the last-selected option is on. Otherwise it
            // stays null.
            @Nullable final String lastSelectedId = (this.useLastSelected ? Edition.getLastSelectedEditionId(context) : null);
            final boolean sortByState        = SortPreferences.isSortByState(context);
            final boolean stateAscending     = SortPreferences.isStateAscending(context);
            final boolean sortByDate         = SortPreferences.isSortByDate(context);
            final boolean dateAscending      = SortPreferences.isDateAscending(context);
            final boolean sortByBrand        = SortPreferences.isSortByBrand(context);
            final boolean sortByDevice       = SortPreferences.isSortByDevice(context);
            final boolean sortByName         = SortPreferences.isSortByName(context);

            @Override
            public int compare(@NonNull final Edition l, @NonNull final Edition r)
            {
                return this.compareEditions(l, r);
            }

            private int compareEditions(@NonNull final Edition left, @NonNull final Edition right)
            {
                // The last-selected edition sorts ahead of every other. When neither side matches,
                // the enabled criteria below decide.
                if (this.useLastSelected)
                {
                    if (TextUtils.equals(this.lastSelectedId, left.editionId))
                    {
                        return -1;
                    }
                    else if (TextUtils.equals(this.lastSelectedId, right.editionId))
                    {
                        return 1;
                    }
                }

                // Criteria are tried in a fixed order: state, date, brand, device, name. The first
                // enabled criterion on which the two editions differ decides, and later ones only
                // break ties. For example, with ascending state, PUBLISHED (1) against IN_PROGRESS
                // (8) gives 1 - 8 = -7, so published comes first. The flags are at most 8, so the
                // subtraction cannot overflow.
                if (this.sortByState && (left.stateFlags != right.stateFlags))
                {
                    return (this.stateAscending ? (left.stateFlags - right.stateFlags) : (right.stateFlags - left.stateFlags));
                }
                else if (this.sortByDate && (left.modifiedTime != right.modifiedTime))
                {
                    // The helper's ordering is kept when dateAscending is set and negated
                    // otherwise.
                    return (this.dateAscending ? DisplayHelper.compare(left.modifiedTime, right.modifiedTime) : -DisplayHelper.compare(left.modifiedTime, right.modifiedTime));
                }
                else if (this.sortByBrand && !left.brand.equalsIgnoreCase(right.brand))
                {
                    // Brand order ignores letter case.
                    return String.CASE_INSENSITIVE_ORDER.compare(left.brand, right.brand);
                }
                else if (this.sortByDevice && (left.deviceFlags != right.deviceFlags))
                {
                    // Ascending by bit value: phone, tablet, TV, then web.
                    return (left.deviceFlags - right.deviceFlags);
                }
                else if (this.sortByName)
                {
                    // Name is the last tiebreaker and ignores case. It runs whenever it is
                    // enabled, even if the names are equal, which returns 0.
                    return String.CASE_INSENSITIVE_ORDER.compare(left.name, right.name);
                }
                // Reached when no enabled criterion separates the two, so their relative order is
                // left to the sort algorithm.
                return 0;
            }
        };
    }
    // endregion

    // region Object Override
    //
    //

    @Override
    @NonNull
    public String toString()
    {
        // Multi-line debug text. It calls getEndpoint, so each call builds a new Uri.
        return "{" +
                "\nSource Environment: " + this.environment +
                ",\nAccount Id: " + this.accountId +
                ",\nID: " + this.editionId +
                ",\nName: " + this.name +
                ",\nApp: " + this.app +
                ",\nBrand: " + this.brand +
                ",\nBrandID: " + this.brandId +
                ",\nState: " + this.stateFlags +
                ",\nType: " + this.deviceFlags +
                ",\nConfig ID: " + this.clientConfigId +
                ",\nEndpoint: " + getEndpoint() +
                ",\nLastEditedDate: " + this.modifiedDateText + "(" + this.modifiedTime + ")" +
                "\n}";
    }
    // endregion

    // region Constructor (Parcel Ver)
    //
    //
    private Edition(@NonNull final Parcel in)
    {
        // Reads in exactly the order writeToParcel writes: environment, ids, name, app, brand,
        // brandId, device, config id, state, date text, time. Reordering either side corrupts
        // every later field.
        this.environment = in.readParcelable(Environment.class.getClassLoader());
        this.accountId = in.readString();
        this.editionId = in.readString();
        this.name = in.readString();
        // Recomputed rather than parceled, so it always follows name.
        this.lowercaseName = this.name.toLowerCase();
        this.app = in.readString();
        this.brand = in.readString();
        this.brandId = in.readString();
        this.deviceFlags = in.readInt();
        this.clientConfigId = in.readString();
        this.stateFlags = in.readInt();
        this.modifiedDateText = in.readString();
        this.modifiedTime = in.readLong();
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // The Environment is nested as a Parcelable, so its own writeToParcel runs here.
        dest.writeParcelable(this.environment, flags);
        dest.writeString(this.accountId);
        dest.writeString(this.editionId);
        dest.writeString(this.name);
        dest.writeString(this.app);
        dest.writeString(this.brand);
        dest.writeString(this.brandId);
        dest.writeInt(this.deviceFlags);
        dest.writeString(this.clientConfigId);
        dest.writeInt(this.stateFlags);
        dest.writeString(this.modifiedDateText);
        dest.writeLong(this.modifiedTime);
    }
    // endregion
}
