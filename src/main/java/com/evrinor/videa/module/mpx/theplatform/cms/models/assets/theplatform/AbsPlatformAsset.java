/*
 * Base for the two JSON-backed MPX asset models. Preloading is skipped for assets tagged "free".
 * Playback info is built from the title, the description and one source: the "model.content"
 * source is tried first as SMIL, and only if that yields no URL is "model.model" tried as HLS.
 * Parse failures are logged, not thrown, and builder validation decides whether playback info or
 * null is returned.
 */
package com.evrinor.videa.module.mpx.theplatform.cms.models.assets.theplatform;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.async.ResolvedFuture;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.types.AssetType;
import com.evrinor.videa.module.core.cms.models.assets.SimpleJsonAsset;
import com.evrinor.videa.module.core.cms.models.parsers.Parser;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;
import com.evrinor.videa.module.core.videoplayers.StreamingType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

abstract class AbsPlatformAsset<T extends AssetType> extends SimpleJsonAsset<T>
{
    AbsPlatformAsset(final @NonNull JsonObject json)
    {
        super(json);
    }
    
    AbsPlatformAsset(final @NonNull Parcel parcel) throws Parser.ParserException
    {
        super(parcel);
    }
    
    AbsPlatformAsset(final @NonNull InputStream inputStream) throws IOException
    {
        super(inputStream);
    }

    @Override
    public final @NonNull
    Future<Boolean> preload(final boolean prefetchImages)
    {
        // A free asset gets an already-completed future holding true, which skips the superclass
        // preload and any image prefetching.
        if(isFreeAsset())
        {
            return new ResolvedFuture<>(true);
        }

        return super.preload(prefetchImages);
    }

  private boolean isFreeAsset(){
      try {
          String free = "free";
          // A missing "tags" array, a tag that is not an object, or a tag without a title throws.
          // The catch logs it and the asset counts as not free.
          JsonArray element = getJson().getAsJsonArray("tags");
          for (JsonElement tag : element) {
              // The match is exact and case-sensitive, and the first tag titled "free" ends the
              // scan.
              if (tag.getAsJsonObject().get("title").getAsString().equals(free)) {
                  return true;
              }
          }
      } catch(Exception e){
        Logger.e(getLogTag(), "Failed to determine if this asset is free");
      }
      return false;
    }

    @Nullable
    protected final PlayableAssetInfo createPlayableAssetInfo()
    {
        final PlayableAssetInfo.PlayableAssetInfoBuilder builder = new PlayableAssetInfo.PlayableAssetInfoBuilder(this);
        // The binder resolves bindings in the strings against this asset before they are stored in
        // the builder.
        final DataBinder binder = new DataBinder.DataBinderBuilder().withBindableHolder(this).build();
    
        try
        {
            // Title and description are both required. If either is null, the thrown
            // NullPointerException goes to the outer catch, skips all source parsing, and leaves
            // the builder without a location.
            final String title = this.getStringValue("model.title");
            if(title != null)
            {
                final String description = this.getStringValue("model.description");
            
                if(description != null)
                {
                    builder.putExtraString("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_TITLE", binder.bind(title));
                    builder.putExtraString("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_DESCRIPTION", binder.bind(description));
    
                    boolean sourceDiscovered = false;
    
                    // Attempt to parse "standard" MPX asset content
                    try
                    {
                        final String contentsJsonString = this.getStringValue("model.content");
                        if(contentsJsonString != null)
                        {
                            final JsonParser parser = new JsonParser();
                            // "model.content" holds a JSON array as a string, and only its first
                            // element is used.
                            final JsonObject contentJson = parser.parse(contentsJsonString).getAsJsonArray().get(0).getAsJsonObject();
                            // The duration is in seconds; for example 120 becomes 120000
                            // milliseconds.
                            builder.setDurationMillis(contentJson.get("duration").getAsInt() * 1000);
                            final String url = binder.bind(contentJson.get("url").getAsString());
                            builder.putExtraParcelable("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT", new PlayableAssetInfo.PlayableAssetLocationAndFormat(url, StreamingType.SMIL.getFormat(), false));
                            // This flag is set only after the URL is stored. A failure after the
                            // duration was set still lets the second path run, and the earlier
                            // duration stays unless that path overwrites it.
                            sourceDiscovered = true;
                        }
                    }
                    catch(final RuntimeException x)
                    {
                        Logger.e(this.getLogTag(), "Failed to determine playback availability of standard MPX asset", x);
                    }
    
                    // Attempt to parse "ent" MPX asset content
                    if(!sourceDiscovered)
                    {
                        try
                        {
                            final String modelJsonString = this.getStringValue("model.model");
                            if(modelJsonString != null)
                            {
                                final JsonParser parser = new JsonParser();
                                final JsonObject modelJson = parser.parse(modelJsonString).getAsJsonArray().get(0).getAsJsonObject();
                                // "model.runtime" must be a decimal string of seconds. If it is
                                // missing or not a number, parseInt throws NumberFormatException,
                                // which the catch below logs.
                                builder.setDurationMillis(Integer.parseInt(this.getStringValue("model.runtime")) * 1000);
                                final String url = binder.bind(modelJson.get("publicUrl").getAsString());
                                // This source is marked as HLS, while the standard path marks its
                                // source as SMIL.
                                builder.putExtraParcelable("PlayableAssetInfo.PLAYBACK_METADATA_FIELD_LOCATION_AND_FORMAT", new PlayableAssetInfo.PlayableAssetLocationAndFormat(url, StreamingType.HLS.getFormat(), false));
                            }
                        }
                        catch(final RuntimeException x)
                        {
                            Logger.e(this.getLogTag(), "Failed to determine playback availability of entertainment MPX asset", x);
                        }
                    }
                }
                else
                {
                    throw new NullPointerException("Could not extract description");
                }
            }
            else
            {
                throw new NullPointerException("Could not extract title");
            }
        }
        catch(final RuntimeException x)
        {
            Logger.e(this.getLogTag(), "Failed to extract required information", x);
        }
    
        // Block the writing of any invalid info returned from the builder
        try
        {
            // Validation runs on whatever the steps above left in the builder. If it throws
            // IllegalStateException, this returns null instead of partial info.
            return builder.buildValidated();
        }
        catch(final IllegalStateException x)
        {
            Logger.w(this.getLogTag(), "Failed to generate playback info; this asset may not be playable", x);
            return null;
        }
    }
}
