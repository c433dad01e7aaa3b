/*
 * Holds a downloadable item's data in one Bundle: a CMSAsset, string fields for id, title, source
 * URI, mime type and UI config id, and a nested Bundle for custom data. OfflineItemBuilder fills
 * that Bundle through setAsset and setField. Its build method adds the custom Bundle and passes
 * everything to the private constructor, which rejects the Bundle unless every required entry is
 * present. Parceling writes that single Bundle and rebuilds the item through the same checked
 * constructor, so an item read from a Parcel meets the same rules as one built directly. The
 * nested State class parcels a download's numeric state, URI, streaming type, duration and
 * progress, and sorts the state number into active or pending.
 */
package com.evrinor.videa.module.core.offlinedownloads;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.videoplayers.StreamingType;

/**
 * A parcelable pojo that represents a "downloadable" known to <code>OfflineManager</code>.
 *
 * <p>This currently relies on a <code>CMSAsset</code> for its data.</p>
 */
public final class OfflineItem implements Parcelable {

    /**
     * <code>Creator</code> to bootstrap <code>Parcelable</code> functionality.
     */
    @NonNull
    public static final Creator<OfflineItem> CREATOR = new Creator<OfflineItem>() {
        /**
         * Called to create the instance of <code>OfflineItem</code> from a <code>Parcel</code>.
         *
         * @param source <code>Parcel</code> containing the <code>OfflineItem</code> data.
         * @return <code>OfflineItem</code> inflated from the given <code>Parcel</code>.
         */
        @Override
        @NonNull
        public OfflineItem createFromParcel(@NonNull final Parcel source) {
            // Delegates to the Parcel constructor, which reads the Bundle and validates it, so a
            // Parcel lacking any required entry throws IllegalArgumentException here.
            return new OfflineItem(source);
        }

        /**
         * Called to create an array of specific size of <code>OfflineItem</code>.
         *
         * @param size Size of array to create.
         * @return Array of <code>OfflineItem</code> instances.
         */
        @Override
        @NonNull
        public OfflineItem[] newArray(@IntRange(from = 0) final int size) {
            return new OfflineItem[size];
        }
    };

    /**
     * Bundle key to indicate the {@link CMSAsset} representation of this <code>OfflineItem</code>.
     */
    public static final String KEY_ASSET = "OfflineItem.KEY_ASSET";

    /**
     * Bundle key to indicate the id to be used by download provider when storing this item.
     */
    public static final String KEY_UID = "OfflineItem.KEY_UID";

    /**
     * Bundle key to indicate the title to be used by for this item in the offline provider data
     * storage system.
     */
    public static final String KEY_TITLE = "OfflineItem.KEY_TITLE";

    /**
     * Bundle key to indicate the {@link android.net.Uri} source URI to be used by for this item in
     * the offline provider data storage system.
     */
    public static final String KEY_SOURCE_URI = "OfflineItem.KEY_SOURCE_URI";

    /**
     * Bundle key to indicate the mime type for this item in the offline provider data storage
     * system.
     */
    public static final String KEY_MIME_TYPE = "OfflineItem.KEY_MIME_TYPE";

    /**
     * Bundle key to indicate the UI config id that this asset was built from.
     */
    public static final String KEY_FROM_UI_CONFIG = "OfflineItem.KEY_FROM_UI_CONFIG";

    /**
     * Bundle key to indicate a <code>Bundle</code> that is used to store custom data for this item.
     */
    private static final String KEY_SET_CUSTOM_FIELDS = "OfflineItem.KEY_SET_CUSTOM_FIELDS";

    /**
     * Tag used to identify log messages from this class.
     */
    @NonNull
    @SuppressWarnings("UnusedDeclaration")
    private final String logTag = Logger.getTag(this);

    /**
     * <code>Bundle</code> that houses all of our data.
     */
    @NonNull
    private final Bundle bundle;

    /**
     * <code>Bundle</code> that is used to store custom data that this item may require.
     */
    @NonNull
    private final Bundle customFields;

    /**
     * Method to check whether all keys within a given <code>Bundle</code> exist such that it could
     * be used to construct an instance of <code>OfflineItem</code>.
     *
     * @param bundle <code>Bundle</code> to check.
     * @return <code>true</code> if all keys mapped to valid values, <code>false</code> otherwise.
     */
    private static boolean isValid(@NonNull final Bundle bundle) {
        // Requires a non-null value for each of the seven keys, and only null values are rejected.
        // The custom fields Bundle is among them because build always adds it, so a Bundle
        // assembled by other means must include it too or it fails here.
        return bundle.getBundle(KEY_SET_CUSTOM_FIELDS) != null && bundle.getParcelable(KEY_ASSET) != null && bundle.getString(KEY_UID) != null && bundle.getString(KEY_TITLE) != null && bundle.getString(KEY_SOURCE_URI) != null && bundle.getString(KEY_MIME_TYPE) != null
               && bundle.getString(KEY_FROM_UI_CONFIG) != null;
    }

    /**
     * Private constructor for use internally.
     *
     * @param bundle {@link Bundle} to use when constructing this <code>OfflineItem</code>.
     */
    private OfflineItem(@NonNull final Bundle bundle) {
        // Validation runs before any field is assigned, so a failing Bundle never yields a partly
        // built item.
        if(!isValid(bundle)) {
            throw new IllegalArgumentException("Could not verify valid values in bundle!");
        }

        // The given Bundle is kept as is, not copied, so the caller that passed it in (the builder
        // or the Parcel read) shares the same instance with this item.
        this.bundle = bundle;
        // The nested custom Bundle is the same instance stored inside bundle, so anything later
        // put into it is also written out by writeToParcel.
        this.customFields = this.bundle.getBundle(KEY_SET_CUSTOM_FIELDS);
    }

    /**
     * Method to get the {@link CMSAsset} representation of this <code>OfflineItem</code>.
     *
     * @return {@link CMSAsset} representation of this <code>OfflineItem</code>.
     */
    @NonNull
    public final CMSAsset getAsset() {
        // Never null for a constructed item, because the constructor's check requires a value
        // under KEY_ASSET.
        return this.bundle.getParcelable(KEY_ASSET);
    }

    /**
     * Returns the string corresponding to the given key that was set at the time of construction.
     *
     * @param key {@link String} key intended to be retrieved.
     * @return {@link String} value corresponding to the given key that was set at construction.
     */
    @NonNull
    public final String getField(@NonNull final String key) {
        // Delegates to getFieldOrNull. The required keys checked by isValid always yield a value,
        // while any other key yields null when absent.
        return this.getFieldOrNull(key);
    }

    /**
     * Returns the string corresponding to the given key if one was set at the time of construction;
     * otherwise <code>null</code>.
     *
     * @param key {@link String} key intended to be retrieved.
     * @return {@link String} value corresponding to the given key that was set at construction, or
     * <code>null</code> if none was set.
     */
    @Nullable
    public final String getFieldOrNull(@NonNull final String key) {
        // Reads from the top-level Bundle only, so values stored in the nested custom fields
        // Bundle are not reachable through this method.
        return this.getString(key, null);
    }

    /**
     * Method to get a standard string.
     *
     * @param key          Identifier of the string to get from the data attached to this
     *                     <code>OfflineItem</code>.
     * @param defaultValue Value to use in place of the real value if one could not be found.
     * @return String held within the data attached to this <code>OfflineItem</code> if available;
     * otherwise the provided default.
     */
    @Nullable
    public final String getString(@NonNull final String key, @Nullable final String defaultValue) {
        // Bundle.getString returns defaultValue both when the key is missing and when it maps to
        // null.
        return this.bundle.getString(key, defaultValue);
    }

    /**
     * Override of {@link Object#equals(Object)} to compare for equality based on like "ids".
     *
     * @param o Object to compare.
     * @return <code>true</code> if the UID, asset, and UI config id are all the same;
     * <code>false</code> otherwise.
     */
    @Override
    public final boolean equals(@Nullable final Object o) {
        // The identity shortcut skips the field comparisons when an item is compared with itself.
        if(o == this) {
            return true;
        }

        if(o instanceof OfflineItem) {
            final OfflineItem compare = (OfflineItem) o;

            // Equality uses only the UID, the asset (compared through DisplayHelper.areEqual) and
            // the UI config id. Two items that differ only in title, source URI, mime type or
            // custom fields compare equal.
            return TextUtils.equals(this.getField(KEY_UID), compare.getField(KEY_UID)) && DisplayHelper.areEqual(this.getAsset(), compare.getAsset()) && TextUtils.equals(this.getField(KEY_FROM_UI_CONFIG), compare.getField(KEY_FROM_UI_CONFIG));
        }

        return false;
    }

    /**
     * Built from the UID and the UI config id, which equal items share.
     */
    @Override
    public final int hashCode() {
        return java.util.Objects.hash(this.getField(KEY_UID), this.getField(KEY_FROM_UI_CONFIG));
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns a description of this <code>OfflineItem</code> including its data bundle.
     */
    @NonNull
    @Override
    public final String toString() {
        // Appends the full data Bundle, as formatted by ColorUtils.bundleToString, to the default
        // identity string.
        return super.toString() + " :: " + ColorUtils.bundleToString(this.bundle);
    }

    /**
     * Constructor used to bootstrap our object from a <code>Parcel</code>.
     *
     * @param in <code>Parcel</code> of information to deserialize.
     */
    private OfflineItem(final Parcel in) {
        // The OfflineItem class loader is passed so the Parcelable CMSAsset inside the Bundle can
        // be recreated. The result then goes through the validating Bundle constructor.
        this(in.readBundle(OfflineItem.class.getClassLoader()));
    }

    /**
     * Method used by the <code>Parcelable</code> pattern to turn this object into a serialized
     * form.
     *
     * @param dest  <code>Parcel</code> to populate.
     * @param flags Additional method flags to be considered.
     */
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Everything, including the asset and the nested custom fields, travels inside this one
        // Bundle, which the Parcel constructor reads back with readBundle.
        dest.writeBundle(this.bundle);
    }

    /**
     * The state of an {@link OfflineItem}.
     */
    public static final class State implements Parcelable {

        /**
         * Constructor used to bootstrap our object from a <code>Parcel</code>.
         *
         * @param state <code>Parcel</code> of information to deserialize.
         */
        protected State(@NonNull final Parcel state) {
            // Reads fields in exactly the order writeToParcel writes them: state int, flagged URI,
            // flagged streaming type, duration long, then progress float. Changing the order on
            // one side only would misread every value after the change.
            this.state = state.readInt();

            // A flag byte of 1 means a string follows. A 0 means the value was null and no string
            // was written, so none is read.
            if(state.readByte() == 1) {
                this.uri = Uri.parse(state.readString());
            } else {
                this.uri = null;
            }

            if(state.readByte() == 1) {
                // Rebuilt with StreamingType.fromString from the toString form that writeToParcel
                // wrote.
                this.sourceType = StreamingType.fromString(state.readString());
            } else {
                this.sourceType = null;
            }

            this.durationMs = state.readLong();
            this.progress = state.readFloat();
        }

        /**
         * @see Parcelable.Creator
         */
        @NonNull
        public static final Creator<State> CREATOR = new Creator<State>() {
            /**
             * Called to create the instance of <code>State</code> from a <code>Parcel</code>.
             *
             * @param source <code>Parcel</code> containing the <code>State</code> data.
             * @return <code>State</code> inflated from the given <code>Parcel</code>.
             */
            @NonNull
            @Override
            public State createFromParcel(@NonNull final Parcel source) {
                return new State(source);
            }

            /**
             * Called to create an array of specific size of <code>State</code>.
             *
             * @param size Size of array to create.
             * @return Array of <code>State</code> instances.
             */
            @NonNull
            @Override
            public State[] newArray(@IntRange(from = 0) final int size) {
                return new State[size];
            }
        };

        /**
         * Current state of this item in the provider's data storage system.
         */
        private final int state;

        /**
         * May be null; it is parceled behind a presence flag byte so that null survives the round
         * trip.
         */
        private @Nullable
        final Uri uri;

        private @Nullable
        final StreamingType sourceType;

        /**
         * Current progress taken from 0 to 1.
         *
         * @see #getProgress()
         */
        private @FloatRange(from = 0, to = 1)
        final float progress;

        /**
         * Duration in milliseconds; the annotation allows -1 as its lowest value.
         */
        private @IntRange(from = -1)
        final long durationMs;

        /**
         * Method to get the Uri of the offline downloadable of the state.
         */
        @Nullable
        public final Uri getUri() {
            return this.uri;
        }

        /**
         * Method to get the stream type of the offline downloadable of the state.
         */
        @Nullable
        public final StreamingType getSourceType() {
            return this.sourceType;
        }

        /**
         * Method to get the current progress of the download.
         *
         * @return Progress of the download as a float between 0 and 1.
         */
        public final @FloatRange(from = 0, to = 1) float getProgress() {
            return this.progress;
        }

        /**
         * Method to check whether this <code>OfflineItem</code> is in one of the active states.
         *
         * @return <code>true</code> if the state is 3 or 4; <code>false</code> otherwise.
         */
        public final boolean isActive() {
            // Only states 0 to 5 are handled. States 3 and 4 count as active, and any other number
            // throws RuntimeException instead of returning false.
            switch(this.state) {
                case 0:
                case 1:
                case 2:
                case 5:
                    return false;

                case 3:
                case 4:
                    return true;

                default:
                    throw new RuntimeException("Unhandled offline provider state: " + this.state);
            }
        }

        /**
         * Method to check whether this item is in one of the pending states.
         *
         * @return <code>true</code> if the state is 1 or 2; <code>false</code> otherwise.
         */
        public final boolean isPending() {
            // Covers the same 0 to 5 range as isActive. States 1 and 2 are pending, so no state is
            // both active and pending, while 0 and 5 are neither.
            switch(this.state) {
                case 0:
                case 3:
                case 4:
                case 5:
                    return false;

                case 1:
                case 2:
                    return true;

                default:
                    throw new RuntimeException("Unhandled offline provider state: " + this.state);
            }
        }

        /**
         * @see Parcelable#describeContents()
         */
        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Method used by the <code>Parcelable</code> pattern to turn this object into a serialized
         * form.
         *
         * @param dest  <code>Parcel</code> to populate.
         * @param flags Additional method flags to be considered.
         */
        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
            // Written in the same order the Parcel constructor reads them back.
            dest.writeInt(this.state);

            // A null URI is marked with a 0 byte and no string, which lets the reader tell null
            // apart from a present value.
            if(this.uri != null) {
                dest.writeByte((byte) 1);
                dest.writeString(this.uri.toString());
            } else {
                dest.writeByte((byte) 0);
            }

            if(this.sourceType != null) {
                dest.writeByte((byte) 1);
                dest.writeString(this.sourceType.toString());
            } else {
                dest.writeByte((byte) 0);
            }

            dest.writeLong(this.durationMs);
            dest.writeFloat(this.progress);
        }
    }

    /**
     * A builder pattern object to help with creating an {@link OfflineItem}.
     */
    public static final class OfflineItemBuilder {
        /**
         * <code>Bundle</code> to store all "standard" offline item information.
         */
        @NonNull
        private final Bundle fields = new Bundle();

        /**
         * <code>Bundle</code> to store all "custom" information that this offline item may need.
         */
        @NonNull
        private final Bundle customFields = new Bundle();

        /**
         * @param asset The asset associated with this offline item.
         * @return A <code>OfflineItemBuilder</code> to be used in a chaining pattern.
         */
        @NonNull
        public final OfflineItemBuilder setAsset(@NonNull final CMSAsset asset) {
            // Stored under KEY_ASSET, which isValid requires, so build throws if this was never
            // called.
            this.fields.putParcelable(KEY_ASSET, asset);
            return this;
        }

        /**
         * Method to set a field within the standard data storage bundle.
         *
         * @param key   <code>String</code> key to use.
         * @param value Value to store in the <code>Bundle</code>.
         * @return A <code>OfflineItemBuilder</code> to be used in a chaining pattern.
         */
        @SuppressWarnings("SameParameterValue")
        @NonNull
        public final OfflineItemBuilder setField(@NonNull final String key, @Nullable final String value) {
            // Required fields are set through this method with the public KEY_ constants. KEY_UID,
            // KEY_TITLE, KEY_SOURCE_URI, KEY_MIME_TYPE and KEY_FROM_UI_CONFIG must all be non-null
            // before build, or it throws. Passing null for a key leaves it counted as missing.
            this.fields.putString(key, value);
            return this;
        }

        /**
         * Builds a new {@link OfflineItem} based on the data given.
         *
         * @return {@link OfflineItem} that was built.
         */
        @NonNull
        public final OfflineItem build() {
            // The custom Bundle is added at build time, so its key is always present when isValid
            // runs. The new item keeps this builder's fields Bundle itself, so calling setField on
            // the builder afterwards changes the item already built.
            this.fields.putBundle(KEY_SET_CUSTOM_FIELDS, this.customFields);
            return new OfflineItem(this.fields);
        }
    }
}
