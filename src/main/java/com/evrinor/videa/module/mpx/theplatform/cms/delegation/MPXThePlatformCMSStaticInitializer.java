/*
 * Registers the delegates for the standard and entertainment asset types with the shared
 * BindableProvider when the class is initialized. @Keep stops code shrinking from removing or
 * renaming the class, because the registration runs only when the class is loaded.
 */
package com.evrinor.videa.module.mpx.theplatform.cms.delegation;

import androidx.annotation.Keep;

import com.evrinor.videa.module.core.delegation.StaticInitializer;
import com.evrinor.videa.module.core.delegation.BindableProvider;

@Keep
public final class MPXThePlatformCMSStaticInitializer implements StaticInitializer
{
    static
    {
        // Static blocks within this module to initialize implementations to automatically
        // register themselves with the provider
        final BindableProvider provider = BindableProvider.getInstance();
        // Each delegate is a new object, registered in this order.
        provider.register(new ThePlatformAssetDelegate());
        provider.register(new ThePlatformEntertainmentAssetDelegate());
    }
}
