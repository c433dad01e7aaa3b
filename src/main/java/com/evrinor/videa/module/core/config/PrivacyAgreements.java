/*
 * Holds a fixed list of privacy agreements parsed from config and records which ones the user has
 * accepted in a private SharedPreferences file named "privacy.Agreements", keyed by each
 * agreement's id. isAllAgreed reads that file, and acceptAll writes true for every id in one
 * batched edit. Acceptance therefore lives in preferences rather than in these objects, and it is
 * not part of the parcel. Both the list and each agreement are Parcelable. Each agreement writes
 * its title, url and id in a fixed order that its parcel constructor reads back.
 */
package com.evrinor.videa.module.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

@SuppressWarnings("WeakerAccess")
public final class PrivacyAgreements implements Parcelable, Iterable<PrivacyAgreements.PrivacyAgreement>
{
    @NonNull
    public static final Parcelable.Creator<PrivacyAgreements> CREATOR = new Parcelable.Creator<PrivacyAgreements>()
    {
        @NonNull
        public PrivacyAgreements createFromParcel(@NonNull Parcel source) {return new PrivacyAgreements(source);}

        @NonNull
        public PrivacyAgreements[] newArray(@IntRange(from = 0) int size) {return new PrivacyAgreements[size];}
    };

    @NonNull
    private final PrivacyAgreement[] agreements;

    public PrivacyAgreements(@NonNull final JsonObject config) throws InvalidConfigurationException
    {
        final JsonArray a = ConfigReader.getArray(config, "agreements");
        // The array is sized to the JSON array and filled in the same order, so agreement order
        // follows the config.
        this.agreements = new PrivacyAgreement[a.size()];

        // Runtime failures inside the loop are rethrown as InvalidConfigurationException. An
        // example is getAsJsonObject throwing because an element is a string instead of an object.
        try
        {
            int i = 0;

            for(final JsonElement j : a)
            {
                this.agreements[i] = new PrivacyAgreement(j.getAsJsonObject());
                ++i;
            }
        }
        catch(RuntimeException e)
        {
            throw new InvalidConfigurationException("Failed to parse privacy agreements", e);
        }
    }

    public final boolean isAllAgreed(@NonNull final Context c)
    {
        // The preferences are looked up once and shared by every check. An empty agreement list
        // returns true.
        final SharedPreferences sp = PrivacyAgreement.getPreferences(c);

        for(final PrivacyAgreement a : this.agreements)
        {
            // The loop stops at the first agreement that has not been accepted.
            if(!a.isAccepted(sp))
            {
                return false;
            }
        }

        return true;
    }

    public final void acceptAll(@NonNull final Context c)
    {
        // All flags go into one editor, so a single apply() stores every acceptance together.
        final SharedPreferences.Editor e = PrivacyAgreement.getPreferences(c).edit();

        for(final PrivacyAgreement a : this.agreements)
        {
            a.accept(e);
        }

        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so an isAllAgreed call right afterwards already sees true.
        e.apply();
    }

    @IntRange(from = 0)
    public final int getAgreementCount()
    {
        return this.agreements.length;
    }

    @NonNull
    @Override
    public final Iterator<PrivacyAgreement> iterator()
    {
        return new org.apache.commons.collections4.a.c<>(this.agreements);
    }

    private PrivacyAgreements(@NonNull final Parcel p)
    {
        // This reads back the array that writeToParcel writes with writeParcelableArray.
        this.agreements = ParcelUtils.readParcelableArray(p, PrivacyAgreement.class, PrivacyAgreement[].class);
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags) {dest.writeParcelableArray(this.agreements, flags);}

    @Override
    public final int describeContents() {return 0;}

    public static final class PrivacyAgreement implements Parcelable
    {
        @NonNull
        public static final Parcelable.Creator<PrivacyAgreement> CREATOR = new Parcelable.Creator<PrivacyAgreement>()
        {
            @NonNull
            public PrivacyAgreement createFromParcel(@NonNull Parcel source) {return new PrivacyAgreement(source);}

            @NonNull
            public PrivacyAgreement[] newArray(@IntRange(from = 0) int size) {return new PrivacyAgreement[size];}
        };

        @NonNull
        private final String title;

        @NonNull
        private final String url;

        /**
         * The id is the preferences key, so two agreements with the same id share a single
         * accepted flag.
         */
        @NonNull
        private final String id;

        private PrivacyAgreement(@NonNull final JsonObject config) throws InvalidConfigurationException
        {
            this.title = ConfigReader.getString(config, "title");
            this.url = ConfigReader.getString(config, "url");
            this.id = ConfigReader.getString(config, "id");
        }

        @NonNull
        public final String getTitle()
        {
            return this.title;
        }

        @NonNull
        public final String getUrl()
        {
            return this.url;
        }

        @NonNull
        private SharedPreferences.Editor accept(@NonNull SharedPreferences.Editor editor)
        {
            // The editor is only filled here. Nothing is saved until the caller applies or commits
            // it.
            return editor.putBoolean(this.id, true);
        }

        private boolean isAccepted(@NonNull SharedPreferences sp)
        {
            // An id that was never written counts as not accepted.
            return sp.getBoolean(this.id, false);
        }

        @NonNull
        public static SharedPreferences getPreferences(@NonNull Context c)
        {
            return c.getSharedPreferences("privacy.Agreements", Context.MODE_PRIVATE);
        }

        private PrivacyAgreement(@NonNull final Parcel p)
        {
            // The read order must match writeToParcel: title, url, id.
            this.title = p.readString();
            this.url = p.readString();
            this.id = p.readString();
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.id);
        }

        @Override
        public final int describeContents() {return 0;}
    }
}
