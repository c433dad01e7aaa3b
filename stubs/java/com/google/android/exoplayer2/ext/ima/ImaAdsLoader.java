/*
 * Stand-in for com.google.android.exoplayer2.ext.ima.ImaAdsLoader (ExoPlayer 2.19.1 extension-ima,
 * not served here). Only the members the app calls: Builder(context), setAdEventListener,
 * setAdErrorListener, build, and the AdsLoader interface.
 *
 * What it does: it takes the ad tag from the ads configuration but does not request or insert
 * ads. On start() it publishes an AdPlaybackState without ad groups, so AdsMediaSource plays the
 * content at once, and it tells the error listener (when set) that client-side ads are not
 * available in this build. The listener objects are kept as the real loader keeps them.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {

    /** Builds an {@link ImaAdsLoader}. */
    public static final class Builder {
        private final Context context;
        @Nullable private AdEvent.AdEventListener adEventListener;
        @Nullable private AdErrorEvent.AdErrorListener adErrorListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(context, adEventListener, adErrorListener);
        }
    }

    private final Context context;
    @Nullable private final AdEvent.AdEventListener adEventListener;
    @Nullable private final AdErrorEvent.AdErrorListener adErrorListener;
    @Nullable private Player player;

    private ImaAdsLoader(Context context, @Nullable AdEvent.AdEventListener adEventListener,
                         @Nullable AdErrorEvent.AdErrorListener adErrorListener) {
        this.context = context;
        this.adEventListener = adEventListener;
        this.adErrorListener = adErrorListener;
    }

    /** The player the ads would play in; the app sets it before preparing. */
    @Nullable
    public Player getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        // Every content type plays, since no ad media are loaded.
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        // No ad groups: the content starts at once.
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
    }
}
