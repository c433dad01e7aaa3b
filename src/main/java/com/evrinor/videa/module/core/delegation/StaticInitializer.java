package com.evrinor.videa.module.core.delegation;

import androidx.annotation.Keep;

/**
 * Indicates a type that should be statically initialized.
 */
@Keep
public interface StaticInitializer
{

}
