/*
 * Describes which editions to show. It holds an optional case-insensitive name substring, an
 * optional exact brand, the Environment, and state and device masks built from Edition's bit
 * constants. matches tests an Edition against all four conditions, and describe renders the
 * settings as a comma-separated label. The nested Builder copies an existing Filter, edits it, and
 * builds a new one. The Builder keeps each mask non-zero by resetting an emptied mask to all four
 * bits, since a mask of 0 would match no edition.
 */
package com.evrinor.videa.module.configselector.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bloomberg.btva.R;

/**
 * Stores immutable information about how to filter the account editions.
 */
@SuppressWarnings("unused")
public final class Filter implements Parcelable
{
    // region Parcel Defs
    //
    //
    @NonNull
    public static final Creator<Filter> CREATOR = new Creator<Filter>()
    {
        @NonNull
        @Override
        @UiThread
        public Filter createFromParcel(@NonNull final Parcel in)
        {
            return new Filter(in);
        }

        @NonNull
        @Override
        @UiThread
        public Filter[] newArray(@IntRange(from = 0) final int size)
        {
            return new Filter[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }
    // endregion

    // region Member Vars
    //
    //
    @Nullable
    private final String query;
    /**
     * Precomputed so matches does not lowercase the query on every edition.
     */
    @Nullable
    private final String lowercaseQuery;
    /**
     * True for both a null and an empty query, in which case the name test is skipped.
     */
    private final boolean noQuery;
    @NonNull
    private final Environment environment;
    @Nullable
    private final String brandName;
    /**
     * True for a null or empty brand name, in which case any brand matches.
     */
    private final boolean noBrandName;
    /**
     * OR of the STATE_ bits to show. 15 means all states.
     */
    private final int stateFlags;
    private final int deviceFlags;
    // endregion

    // region Constructor
    //
    //
    public Filter(@Nullable final String query, @NonNull final Environment environment, @Nullable final String brandName, final int stateFlags, final int deviceFlags)
    {
        this.query = query;
        // Only a non-empty query is lowercased. Null stays null, and noQuery guards its use in
        // matches.
        this.lowercaseQuery = (!TextUtils.isEmpty(this.query) ? this.query.toLowerCase() : this.query);
        this.noQuery = TextUtils.isEmpty(this.lowercaseQuery);
        this.environment = environment;
        this.brandName = brandName;
        this.noBrandName = TextUtils.isEmpty(this.brandName);
        this.stateFlags = stateFlags;
        this.deviceFlags = deviceFlags;
    }
    // endregion

    // region Getters & Tests
    //
    //

    /**
     * Returns the search query string to filter the account editions.
     *
     * @return A String that is part of the name of the edition. Null if no search query is applied.
     */
    @Nullable
    public String getQuery()
    {
        return this.query;
    }

    /**
     * Returns the environment where this account came from.
     *
     * @return The Environment. Not null.
     */
    @NonNull
    public Environment getEnvironment()
    {
        return this.environment;
    }

    /**
     * Returns the specific name of the brand that is being filtered.
     *
     * @return The name of a brand. Null if no brand filter is applied.
     */
    @Nullable
    public String getBrandName()
    {
        return this.brandName;
    }

    /**
     * Returns combined bitset flags that represent the edition's state filtering options.
     *
     * @return The state flags.
     */
    public int getStateFlags()
    {
        return this.stateFlags;
    }

    /**
     * Returns combined bitset flags that represent the edition's device filtering options.
     *
     * @return The device flags.
     */
    public int getDeviceFlags()
    {
        return this.deviceFlags;
    }

    /**
     * Checks to see if the Edition matches this filter implementation.
     *
     * @param edition - A non-null Edition.
     * @return true iff the Edition is to be visible based on the implemented filtering rules.
     */
    public boolean matches(@NonNull final Edition edition)
    {

        // All four tests must pass. For example, the query "news" matches the name "Evening NEWS"
        // because the lowercased name contains it. The brand must equal brandName exactly, letter
        // case included. A state mask of 3 rejects an IN_PROGRESS edition because 3 & 8 is 0, not
        // 8.
        return ((this.noQuery || edition.getLowercaseName().contains(this.lowercaseQuery))
                && (this.noBrandName || edition.getBrand().equals(this.brandName))
                && this.hasStateFlag(edition.getStateFlags())
                && this.hasDeviceFlag(edition.getDeviceFlags()));
    }

    /**
     * Check whether this filter has the specified state flag.
     *
     * @param state - One or more state flags OR'd together.
     * @return True if all the flags matching the filter.
     */
    public boolean hasStateFlag(final int state)
    {
        // True only when every bit of the argument is in the mask. An argument of 0 always yields
        // true.
        return ((this.stateFlags & state) == state);
    }

    /**
     * Check whether this filter has the specified device flag.
     *
     * @param device - One or more device flags OR'd together.
     * @return True if all the flags matching the filter.
     */
    public boolean hasDeviceFlag(final int device)
    {
        // Same all-bits test as hasStateFlag, applied to the device mask.
        return ((this.deviceFlags & device) == device);
    }
    // endregion

    /**
     * Builds a human readable summary of this filter.
     */
    @NonNull
    public String describe(@NonNull final Context context)
    {
        final StringBuilder descriptionBuilder = new StringBuilder();
        // The label always starts with the account id, followed by the brand, the states, the
        // devices and the query.
        descriptionBuilder.append(this.environment.getAccountId());

        final Resources resources = context.getResources();

        if (TextUtils.isEmpty(this.brandName))
        {
            descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_brand_all));
        }
        else
        {
            descriptionBuilder.append(", ").append(this.brandName);
        }

        // A full mask (1 | 2 | 4 | 8 = 15) is shown as a single "all" label. Otherwise each
        // selected state is listed in the order needs review, in progress, completed, published.
        if (this.stateFlags == (Edition.STATE_COMPLETED | Edition.STATE_IN_PROGRESS | Edition.STATE_NEEDS_REVIEW | Edition.STATE_PUBLISHED))
        {
            descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_card_all));
        }
        else
        {
            if (this.hasStateFlag(Edition.STATE_NEEDS_REVIEW))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_card_needs_review));
            }
            if (this.hasStateFlag(Edition.STATE_IN_PROGRESS))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_card_in_progress));
            }
            if (this.hasStateFlag(Edition.STATE_COMPLETED))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_card_completed));
            }
            if (this.hasStateFlag(Edition.STATE_PUBLISHED))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_card_published));
            }
        }

        // Same approach for devices: 15 becomes the "all" label, and otherwise the bits are listed
        // as phone, tablet, TV, web.
        if (this.deviceFlags == (Edition.DEVICE_TYPE_PHONE | Edition.DEVICE_TYPE_TABLET | Edition.DEVICE_TYPE_TV | Edition.DEVICE_TYPE_WEB))
        {
            descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_device_all));
        }
        else
        {
            if (this.hasDeviceFlag(Edition.DEVICE_TYPE_PHONE))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_device_phone));
            }
            if (this.hasDeviceFlag(Edition.DEVICE_TYPE_TABLET))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_device_tablet));
            }
            if (this.hasDeviceFlag(Edition.DEVICE_TYPE_TV))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_device_tv));
            }
            if (this.hasDeviceFlag(Edition.DEVICE_TYPE_WEB))
            {
                descriptionBuilder.append(", ").append(resources.getString(R.string.edition_load_device_web));
            }
        }

        if (!TextUtils.isEmpty(this.query))
        {
            // The raw query, not the lowercased one, is put on its own line in double quotes.
            descriptionBuilder.append('\n').append('\"').append(this.query).append('\"');
        }

        return descriptionBuilder.toString();
    }

    // region To String
    //
    //
    @Override
    @NonNull
    public String toString()
    {
        // Debug text that spells out each bit of both masks as true or false.
        return "{" +
                "\nSearch Query: \"" + this.query + "\"" +
                "\nSource Environment: " + this.environment +
                ",\nFiltered Brand Name: " + this.brandName +
                ",\nState Flags: [" +
                "PUBLISHED=" + this.hasStateFlag(Edition.STATE_PUBLISHED) +
                ", COMPLETED=" + this.hasStateFlag(Edition.STATE_COMPLETED) +
                ", IN_PROGRESS=" + this.hasStateFlag(Edition.STATE_IN_PROGRESS) +
                ", NEEDS_REVIEW=" + this.hasStateFlag(Edition.STATE_NEEDS_REVIEW) +
                "]\n}," +
                "\nDevice Flags: [" +
                "PHONE=" + this.hasDeviceFlag(Edition.DEVICE_TYPE_PHONE) +
                ", TABLET=" + this.hasDeviceFlag(Edition.DEVICE_TYPE_TABLET) +
                ", TV=" + this.hasDeviceFlag(Edition.DEVICE_TYPE_TV) +
                ", WEB=" + this.hasDeviceFlag(Edition.DEVICE_TYPE_WEB) +
                "]\n}";
    }
    // endregion

    // region Equality
    //
    //
    @Override
    public boolean equals(@Nullable final Object other)
    {
        if (other instanceof Filter)
        {
            final Filter that = (Filter)other;
            // Compares the raw query, so queries that differ only in letter case make two filters
            // unequal. Environments are compared through Environment.equals, which uses only the
            // base Uri.
            return TextUtils.equals(this.query, that.query)
                    && (that.stateFlags == this.stateFlags)
                    && (that.deviceFlags == this.deviceFlags)
                    && TextUtils.equals(that.brandName, this.brandName)
                    && that.environment.equals(this.environment);
        }
        return false;
    }
    // endregion

    // region Constructor (parcel version)
    //
    //
    private Filter(@NonNull final Parcel in)
    {
        // The lowercased query and the no-query and no-brand booleans are recomputed, not
        // parceled, so they always follow the stored strings.
        this.query = in.readString();
        this.lowercaseQuery = (!TextUtils.isEmpty(this.query) ? this.query.toLowerCase() : this.query);
        this.noQuery = TextUtils.isEmpty(this.lowercaseQuery);
        this.environment = in.readParcelable(Environment.class.getClassLoader());
        this.brandName = in.readString();
        this.noBrandName = TextUtils.isEmpty(this.brandName);
        this.stateFlags = in.readInt();
        this.deviceFlags = in.readInt();

    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Order must match the Parcel constructor: query, environment, brand, state mask, device
        // mask.
        dest.writeString(this.query);
        dest.writeParcelable(this.environment, flags);
        dest.writeString(this.brandName);
        dest.writeInt(this.stateFlags);
        dest.writeInt(this.deviceFlags);
    }
    // endregion

    // region Builder
    //
    //

    /**
     * Builds an immutable Filter object.
     */
    public static final class Builder
    {
        @Nullable
        private String query;
        @NonNull
        private Environment environment;
        @Nullable
        private String brandName;
        private int stateFlags;
        private int deviceFlags;

        /**
         * The only constructor copies an existing Filter, so the first Filter must come from the
         * public Filter constructor.
         */
        public Builder(@NonNull final Filter filter)
        {
            this.query = filter.getQuery();
            this.environment = filter.getEnvironment();
            this.brandName = filter.getBrandName();
            this.stateFlags = filter.getStateFlags();
            this.deviceFlags = filter.getDeviceFlags();
        }

        @Nullable
        public String getQuery()
        {
            return this.query;
        }

        @NonNull
        public Builder setQuery(@Nullable final String query)
        {
            this.query = query;
            return this;
        }

        @NonNull
        public Builder setEnvironment(@NonNull final Environment environment)
        {
            this.environment = environment;
            return this;
        }

        public boolean matchesEnvironment(@NonNull final Environment environment)
        {
            // Uses Environment.equals, so only the base Uri is compared.
            return this.environment.equals(environment);
        }

        @NonNull
        public Builder setBrandName(@NonNull final String brandName)
        {
            this.brandName = brandName;
            return this;
        }

        @NonNull
        public Builder clearBrandName()
        {
            this.brandName = null;
            return this;
        }

        public boolean matchesBrandName(@Nullable final String brandName)
        {
            // Null-safe comparison. Two null brand names are equal.
            return TextUtils.equals(this.brandName, brandName);
        }

        @NonNull
        public Builder addStateFlag(final int state)
        {
            // Adds bits to the mask. Adding a bit that is already present changes nothing.
            this.stateFlags |= state;
            return this;
        }

        @NonNull
        public Builder removeStateFlag(final int state)
        {
            // Clears the given bits. If that empties the mask, it is reset to all four states. For
            // example, removing 2 from a mask of 2 gives 0, which then becomes 15.
            this.stateFlags &= ~state;
            if (this.stateFlags == 0)
            {
                this.stateFlags = (Edition.STATE_PUBLISHED | Edition.STATE_COMPLETED | Edition.STATE_IN_PROGRESS | Edition.STATE_NEEDS_REVIEW);
            }
            return this;
        }

        @NonNull
        public Builder setStateFlags(final int state)
        {
            // A mask of 0 is treated as "all" (15), so a built Filter never rejects every edition
            // on state.
            this.stateFlags = (state == 0 ? (Edition.STATE_PUBLISHED | Edition.STATE_COMPLETED | Edition.STATE_IN_PROGRESS | Edition.STATE_NEEDS_REVIEW) : state);
            return this;
        }

        public boolean hasStateFlag(final int state)
        {
            return ((this.stateFlags & state) == state);
        }

        @NonNull
        public Builder addDeviceFlag(final int state)
        {
            // The parameter is named state but takes DEVICE_TYPE_ bits, which are ORed into the
            // device mask.
            this.deviceFlags |= state;
            return this;
        }

        @NonNull
        public Builder removeDeviceFlag(final int state)
        {
            // Same reset rule as removeStateFlag. Removing the last device bit restores all four
            // devices (15).
            this.deviceFlags &= ~state;
            if (this.deviceFlags == 0)
            {
                this.deviceFlags = (Edition.DEVICE_TYPE_PHONE | Edition.DEVICE_TYPE_TABLET | Edition.DEVICE_TYPE_TV | Edition.DEVICE_TYPE_WEB);
            }
            return this;
        }

        @NonNull
        public Builder setDeviceFlags(final int state)
        {
            // A mask of 0 becomes 15, matching setStateFlags.
            this.deviceFlags = (state == 0 ? (Edition.DEVICE_TYPE_PHONE | Edition.DEVICE_TYPE_TABLET | Edition.DEVICE_TYPE_TV | Edition.DEVICE_TYPE_WEB) : state);
            return this;
        }

        public boolean hasDeviceFlag(final int state)
        {
            return ((this.deviceFlags & state) == state);
        }

        @NonNull
        public Filter build()
        {
            // Takes a snapshot of the current values, so the Builder can keep being edited and
            // used to build further Filters.
            return new Filter(this.query, this.environment, this.brandName, this.stateFlags, this.deviceFlags);
        }
    }
    // endregion
}
