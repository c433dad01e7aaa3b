/*
 * Uses class initialization to register one analytics factory with the shared provider, so the
 * class itself needs no members.
 */
package com.evrinor.videa.module.youbora.videoanalytics.exoplayer;

import androidx.annotation.Keep;

import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.delegation.StaticInitializer;

/**
 * <p>A {@link StaticInitializer} implementation which registers the
 * {@link YouboraExoPlayerVideoAnalyticsFactory} with the {@link BindableProvider}.</p>
 */
@Keep
public final class YouboraExoPlayerVideoAnalyticsStaticInitializer implements StaticInitializer
{
    /**
     * Runs once, only when the class is first initialized, so registration waits until something
     * loads this class.
     */
    static
    {
        BindableProvider.getInstance().register(new YouboraExoPlayerVideoAnalyticsFactory());
    }
}
