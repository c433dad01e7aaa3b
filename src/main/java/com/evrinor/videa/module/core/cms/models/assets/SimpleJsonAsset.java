/*
 * Base for CMS assets backed by a JSON object. The data and its path lookups come from
 * BindableJson, while title, subtitle, source type, playback info and preloading are answered by
 * an AssetHelper built with this object as its listener. Each constructor lets the superclass
 * parse or store the JSON first and then creates the helper. The helper-backed getters are final,
 * and the asset reports itself unplayable with no stream info until a subclass overrides those two
 * methods.
 */
package com.evrinor.videa.module.core.cms.models.assets;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.cms.types.AssetType;
import com.evrinor.videa.module.core.cms.models.BindableJson;
import com.evrinor.videa.module.core.cms.models.contents.NotPlayableException;
import com.evrinor.videa.module.core.cms.models.parsers.Parser;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

public
abstract class SimpleJsonAsset<T extends AssetType> extends BindableJson implements CMSAsset<T>, AssetHelper.AssetHelperListener {
    @NonNull private final AssetHelper helper;

    protected SimpleJsonAsset(@NonNull Parcel parcel) throws Parser.ParserException {
        super(parcel);
        this.helper = new AssetHelper(this);
    }

    public SimpleJsonAsset(@NonNull JsonObject jsonObject) {
        super(jsonObject);
        this.helper = new AssetHelper(this);
    }

    public SimpleJsonAsset(@NonNull InputStream inputStream) throws IOException {
        super(inputStream);
        this.helper = new AssetHelper(this);
    }

    @Override
    public final @NonNull T getSource() {
        return this.helper.getSource();
    }

    @Override
    public final @Nullable String getTitle() {
        return this.helper.getTitle();
    }

    @Nullable
    @Override
    public final String getSubtitle() {
        return this.helper.getSubtitle();
    }

    @Override
    public final @NonNull PlayableAssetInfo getPlayableInfo() throws NotPlayableException {
        return this.helper.getPlayableInfo();
    }

    @Override
    public @NonNull Future<Boolean> preload(boolean includePlaybackPrereqs) {
        return this.helper.preload(includePlaybackPrereqs);
    }

    @Override
    public boolean isPlayable() {
        // Returns false whatever getPlayableInfo would give, so a subclass that can play must
        // override this.
        return false;
    }

    @Nullable
    @Override
    public PlayableAssetInfo getStreamInfo() {
        return null;
    }
}
