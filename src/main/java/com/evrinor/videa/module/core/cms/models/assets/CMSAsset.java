package com.evrinor.videa.module.core.cms.models.assets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.cms.types.AssetType;
import com.evrinor.videa.module.core.cms.models.contents.NotPlayableException;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;

import java.util.concurrent.Future;

/**
 * Represents an individual piece of content provided by a CMS. Each asset has an associated
 * {@link AssetType} describing what kind of asset is being represented.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public
interface CMSAsset<T extends AssetType> extends Bindable {
    /**
     * Provides the title of this asset if one is available.
     *
     * @return the title of this asset
     */
    @Nullable
    String getTitle();

    /**
     * Provides the sub-title of this asset if one is available.
     *
     * @return the sub-title of this asset
     */
    @Nullable
    String getSubtitle();

    /**
     * Provides the {@link AssetType} of this asset.
     *
     * @return the {@link AssetType} of this asset
     */
    @NonNull
    T getSource();

    /**
     * Tells whether this asset can be played back as part of media playback.
     *
     * @return {@code true} if this asset can be played back, {@code false} otherwise
     */
    boolean isPlayable();

    /**
     * Provides information for the media playback of this asset.
     *
     * @return the {@link PlayableAssetInfo} for this asset
     * @throws NotPlayableException if this asset cannot be played back
     */
    @NonNull
    PlayableAssetInfo getPlayableInfo() throws NotPlayableException;

    /**
     * Begins the asynchronous loading of data for this asset.
     *
     * @param includePlaybackPrereqs whether to also load the data needed for playback
     * @return a {@link Future} representing the asynchronous loading progress
     */
    @NonNull Future<Boolean> preload(boolean includePlaybackPrereqs);
}
