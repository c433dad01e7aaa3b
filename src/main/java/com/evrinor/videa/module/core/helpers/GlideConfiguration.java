/*
 * Supplies app-wide Glide settings. Every request decodes bitmaps as ARGB_8888 by default, and
 * Glide's older manifest-declared modules are not looked up. @Keep keeps the class through code
 * shrinking.
 */
package com.evrinor.videa.module.core.helpers;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@Keep
public final class GlideConfiguration extends AppGlideModule
{
    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder)
    {
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
        );
    }

    @Override
    public final boolean isManifestParsingEnabled()
    {
        return false;
    }
}
