/*
 * Registers one new ExoPlayerDelegate with the shared BindableProvider when the class is first
 * initialized. @Keep stops code shrinking from removing or renaming the class.
 */
package com.evrinor.videa.module.exoplayer.delegation;

import androidx.annotation.Keep;

import com.evrinor.videa.module.core.delegation.StaticInitializer;
import com.evrinor.videa.module.core.delegation.BindableProvider;

@Keep
public final class ExoPlayerStaticInitializer implements StaticInitializer
{
    static
    {
        // Static blocks within this module to initialize implementations to automatically
        // register themselves with the provider
        BindableProvider.getInstance().register(new ExoPlayerDelegate());
    }
}
