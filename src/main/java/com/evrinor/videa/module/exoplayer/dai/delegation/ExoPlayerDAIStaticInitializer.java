/*
 * Registers this module's two delegates with the shared BindableProvider when the class is
 * initialized. Nothing is registered until the class is loaded, and @Keep stops code shrinking
 * from removing or renaming the class.
 */
package com.evrinor.videa.module.exoplayer.dai.delegation;

import androidx.annotation.Keep;

import com.evrinor.videa.module.core.delegation.StaticInitializer;
import com.evrinor.videa.module.core.delegation.BindableProvider;

@Keep
public final class ExoPlayerDAIStaticInitializer implements StaticInitializer
{
    static
    {
        // Static blocks within this module to initialize implementations to automatically
        // register themselves with the provider
        final BindableProvider provider = BindableProvider.getInstance();
        // The first delegate is a shared instance from getInstance, while the stream delegate is a
        // new object.
        provider.register(ExoPlayerDAIDelegate.getInstance());
        provider.register(new ExoPlayerDAIStreamDelegate());
    }
}
