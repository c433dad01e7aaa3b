package app.crypto

import kotlin.reflect.KType

/**
 * Convenience interface to store and retrieve typed key-value pairs
 */
interface KeyValueStore {
    /**
     * Returns the value saved under [key]
     */

    @Throws(StorageException::class)
    suspend fun <T> get(key: String, kType: KType): T

    /**
     * Saves [serializable] associated with [key]
     */
    suspend fun put(key: String, serializable: Any, kType: KType)
    fun remove(key: String)
    suspend fun contains(key: String): Boolean
    fun clear()
    /**
     * Declared on get when a value cannot be returned; the optional reason keeps the underlying
     * cause.
     */
    class StorageException(message: String, reason: Throwable? = null) : Exception(message, reason)
}
