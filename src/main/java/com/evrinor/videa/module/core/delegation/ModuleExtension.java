package com.evrinor.videa.module.core.delegation;

import androidx.annotation.Keep;

/**
 * Indicates a generic extension of an application module.
 */
@Keep
public interface ModuleExtension
{
    /**
     * Indicates a unique module extension.
     */
    @Keep
	interface UniqueModuleExtension extends ModuleExtension
    {

    }
}
