/*
 * Base for CMS assets backed by an XML node. Path lookups and serialization come from BindableXml:
 * the Node constructor keeps the given node, while the Parcel and stream constructors parse XML
 * text. Title, subtitle, source type, playback info and preloading are delegated to an AssetHelper
 * created after the superclass constructor with this object as its listener. Those getters are
 * final, and the asset reports itself unplayable with no stream info unless a subclass overrides
 * those two methods.
 */
package com.evrinor.videa.module.core.cms.models.assets;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.cms.types.AssetType;
import com.evrinor.videa.module.core.cms.models.BindableXml;
import com.evrinor.videa.module.core.cms.models.contents.NotPlayableException;
import com.evrinor.videa.module.core.cms.models.parsers.Parser;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import org.w3c.dom.Node;

public
abstract class SimpleXmlAsset<T extends AssetType> extends BindableXml implements CMSAsset<T>, AssetHelper.AssetHelperListener {
    @NonNull private final AssetHelper helper;

    protected SimpleXmlAsset(@NonNull Parcel parcel) throws Parser.ParserException {
        super(parcel);
        this.helper = new AssetHelper(this);
    }

    public SimpleXmlAsset(@NonNull InputStream inputStream) throws IOException {
        super(inputStream);
        this.helper = new AssetHelper(this);
    }

    public SimpleXmlAsset(@NonNull Node node) {
        super(node);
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
        // Returns false whatever getPlayableInfo would give, so a playable subclass must override
        // this.
        return false;
    }

    @Nullable
    @Override
    public PlayableAssetInfo getStreamInfo() {
        return null;
    }
}
