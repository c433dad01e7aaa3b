package com.evrinor.networking;

import androidx.annotation.Keep;

/**
 * This interface should be applied to specific JSON models/POJOs that represent the Java result
 * of a network request in which the result contains data that should never be cached—not to the
 * disk and not even in memory.
 */
@Keep
public interface NonCacheableNetworkResult {

}
