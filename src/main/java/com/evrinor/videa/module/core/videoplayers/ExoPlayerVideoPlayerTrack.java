/*
 * Describes one player track by its type, group index and track index, plus raw language strings.
 * The constructor derives a consolidated language code and display language from the raw strings.
 * Only the raw values are parcelled, so the parcel constructor runs the same derivation again.
 * Equality needs the same position and a loose match on the raw language strings, and
 * getDisplayLanguage2 falls back to a resource string when no display language could be derived.
 */
package com.evrinor.videa.module.core.videoplayers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.helpers.LocaleHelper;

/**
 * <p>ExoPlayer implementation of {@link VideoPlayerTrack}.</p>
 *
 */
public final class ExoPlayerVideoPlayerTrack implements VideoPlayerTrack
{
    private final int trackType;
    private final int groupIndex;
    private final int trackIndex;
    /**
     * The raw values are kept apart from the derived ones because writeToParcel and equals read
     * only the raw ones.
     */
    @Nullable private final String rawLanguageCode;
    @Nullable private final String rawDisplayLanguage;

    //  Consolidated values for outside pull.
    @Nullable private final String languageCode;
    @Nullable private final String displayLanguage;

    public ExoPlayerVideoPlayerTrack(final int trackType, @Nullable final String rawLanguageCode, @Nullable final String rawDisplayLanguage, @IntRange(from = 0) final int groupIndex, @IntRange(from = 0) final int trackIndex)
    {
        this.trackType = trackType;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.rawLanguageCode = rawLanguageCode;
        this.rawDisplayLanguage = rawDisplayLanguage;
        // If the raw code is null or empty, the raw display language takes its place. For example,
        // a null code with display "English" gives languageCode "English".
        this.languageCode = (TextUtils.isEmpty(rawLanguageCode) ? rawDisplayLanguage : rawLanguageCode);
        // The raw display language wins when no code is left, or when it is non-empty and differs
        // from the code. Otherwise the name comes from the locale. For example, code "en" with
        // display null takes the locale lookup of "en", and code null with display "English" makes
        // both equal, so it takes the locale lookup of "English".
        this.displayLanguage = ((TextUtils.isEmpty(this.languageCode) || (!TextUtils.isEmpty(rawDisplayLanguage) && !TextUtils.equals(this.languageCode, rawDisplayLanguage))) ?
                rawDisplayLanguage : LocaleHelper.getLocale(this.languageCode).getDisplayLanguage()
        );
    }

    @Nullable
    @Override
    public final String getLanguageCode()
    {
        return this.languageCode;
    }

    @NonNull
    @Override
    public final String getDisplayLanguage2(@NonNull final Context context)
    {
        // A null or empty derived display language is replaced by the unknown string from the
        // given context's resources, so this never returns null.
        return (TextUtils.isEmpty(this.displayLanguage) ? context.getResources().getString(AppResources.StringIds.unknown) : this.displayLanguage);
    }

    public final int getGroupIndex()
    {
        return this.groupIndex;
    }

    public final int getTrackIndex()
    {
        return this.trackIndex;
    }

    @Override
    public final boolean equals(@Nullable final Object object)
    {
        //  Consider the two tracks equal if they point to the same location and their languages match.
        if(object instanceof ExoPlayerVideoPlayerTrack)
        {
            final ExoPlayerVideoPlayerTrack other = (ExoPlayerVideoPlayerTrack) object;

            // The type and both indices must match exactly. The language test passes if any one of
            // four raw-field pairs matches, and TextUtils.equals counts two nulls as a match, so
            // two tracks at the same position with no raw code are equal.
            return (
                    this.trackType == other.trackType &&
                    this.groupIndex == other.groupIndex &&
                    this.trackIndex == other.trackIndex &&
                    (
                            (TextUtils.equals(this.rawLanguageCode, other.rawLanguageCode)) ||
                            (TextUtils.equals(this.rawLanguageCode, other.rawDisplayLanguage)) ||
                            (TextUtils.equals(this.rawDisplayLanguage, other.rawLanguageCode)) ||
                            (TextUtils.equals(this.rawDisplayLanguage, other.rawDisplayLanguage))
                    )
            );
        }

        //  Not a track representation - not equal.
        return false;
    }

    @Override
    public final int hashCode()
    {
        //  Only the position is hashed, since the language match in equals is loose.
        return ((31 * ((31 * this.trackType) + this.groupIndex)) + this.trackIndex);
    }

    @NonNull
    @Override
    public final String toString()
    {
        return ("TrackType=" + this.trackType + ", GroupIndex=" + this.groupIndex + ", TrackIndex=" + this.trackIndex + ", RawLanguageCode=" + this.rawLanguageCode + ", RawDisplayLanguage=" + this.rawDisplayLanguage + ", LanguageCode=" + this.languageCode + ", DisplayLanguage=" + this.displayLanguage);
    }

    private ExoPlayerVideoPlayerTrack(@NonNull final Parcel parcel)
    {
        // Reads trackType, raw code, raw display language, group index and track index, the same
        // order writeToParcel uses. It then goes through the public constructor, which recomputes
        // the derived language fields.
        this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel parcel, final int flags)
    {
        // The order here must stay in step with the parcel constructor, which passes the values
        // straight into the public constructor's parameters.
        parcel.writeInt(this.trackType);
        parcel.writeString(this.rawLanguageCode);
        parcel.writeString(this.rawDisplayLanguage);
        parcel.writeInt(this.groupIndex);
        parcel.writeInt(this.trackIndex);
    }

    @NonNull
    public static final Creator<ExoPlayerVideoPlayerTrack> CREATOR = new Creator<ExoPlayerVideoPlayerTrack>()
    {
        @NonNull
        @Override
        public ExoPlayerVideoPlayerTrack createFromParcel(@NonNull final Parcel parcel)
        {
            return new ExoPlayerVideoPlayerTrack(parcel);
        }

        @NonNull
        @Override
        public ExoPlayerVideoPlayerTrack[] newArray(@IntRange(from = 0) final int size)
        {
            return new ExoPlayerVideoPlayerTrack[size];
        }
    };
}
