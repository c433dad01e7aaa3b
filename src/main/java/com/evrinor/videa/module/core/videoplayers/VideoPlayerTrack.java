/*
 * A parcelable track that exposes an optional language code and a display language that is never
 * null, with a Context supplied for resource fallbacks.
 */
package com.evrinor.videa.module.core.videoplayers;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VideoPlayerTrack extends Parcelable
{
    @Nullable
    public String getLanguageCode();

    @NonNull
    public String getDisplayLanguage2(@NonNull final Context context);
}
