package app.crypto

import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.typeOf

suspend inline fun <reified T> KeyValueStore.getValue(key: String): T = this.get(key, typeOf<T>())
suspend inline fun <reified T : Any> KeyValueStore.putValue(key: String, serializable: T) =
    this.put(key, serializable, typeOf<T>())

/**
 * Any exception from the read other than cancellation, including StorageException, yields fallback, so no error reaches
 * the caller.
 */
suspend inline fun <reified T> KeyValueStore.getOrFallback(key: String, fallback: T): T {
    return try {
        this.getValue(key)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Exception) {
        fallback
    }
}
