/*
 * Stores values as encrypted files, one per key, under a folder in the app's files directory. put
 * writes a 16-byte IV and then ciphertext; the ciphertext wraps an object stream that carries the
 * value's JSON. get reads the same layers back in the same order. Both run under one mutex on the
 * IO dispatcher, while contains, remove and clear do not take the lock. On any failure both delete
 * the key's file, and get then throws StorageException.
 */
package app.crypto

import android.content.Context
import app.extensions.toBase64
import app.extensions.md5
import logging.Logger
import component.parser.OneComponentParser
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import kotlin.reflect.KType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream
import kotlinx.serialization.serializer

@ExperimentalSerializationApi
class SecureFileStorage(context: Context, folder: String = "localCache") : KeyValueStore {

    /**
     * With the default folder this resolves to "<filesDir>/localCache", and every key's file lives
     * directly inside it.
     */
    private val basePath = String.format("%s/%s", context.filesDir.absolutePath, folder)
    /**
     * Both this value and packageHash come only from the package name. Together with the IV, they
     * are handed to each encrypt and decrypt stream.
     */
    private val keyAlias = "S${context.packageName}".md5()
    private val packageHash = context.packageName.md5()

    /**
     * Serializes put and get within this instance only. Other instances pointing at the same
     * folder do not share this lock.
     */
    private val mutex = Mutex()

    override suspend fun contains(key: String): Boolean {
        val file = File(basePath, toFileName(key))
        return file.exists()
    }

    override fun remove(key: String) {
        val file = File(basePath, toFileName(key))
        if (file.exists())
            file.delete()
    }

    override fun clear() {
        val file = File(basePath)
        file.deleteRecursively()
    }

    override suspend fun put(key: String, serializable: Any, kType: KType) {
        // The lock is taken before switching to the IO dispatcher, so a waiting caller does not
        // hold an IO thread while it waits.
        mutex.withLock {
            withContext(Dispatchers.IO) {
                val fileName = toFileName(key)
                var objectStream: ObjectOutputStream? = null
                var cipherStream: CipherOutputStream? = null
                var fileStream: FileOutputStream? = null

                try {
                    Logger.d("WRITE '$kType' to file '$basePath/$fileName'")

                    val directory = File(basePath)
                    // mkdir creates only the last folder level.
                    if (!directory.exists()) directory.mkdir()

                    val cipher = AesStreamCipher
                    val iv = cipher.generateIv()
                    fileStream = FileOutputStream(File(basePath, fileName))
                    // The IV is stored unencrypted in the first 16 bytes of the file.
                    fileStream.write(iv, 0, 16)
                    cipherStream = cipher.encryptStream(keyAlias, packageHash, iv, fileStream)
                    objectStream = ObjectOutputStream(cipherStream)

                    val parser = OneComponentParser.json
                    parser.encodeToStream(serializer(kType), serializable, objectStream)

                    // Asks the OS to flush the file's written bytes to storage before the streams
                    // are closed.
                    fileStream.fd.sync()
                } catch (e: Exception) {
                    Logger.e(e, "Unable to WRITE '$kType' to file '$basePath/$fileName'. Deleting key.")
                    // Deletes any partly written file, so a later get or contains does not find a
                    // half-finished entry.
                    remove(key)
                } finally {
                    // Streams are closed from the outer wrapper inward, so the object and cipher
                    // layers can pass their final bytes to the file stream before it closes.
                    objectStream.closeQuietly()
                    cipherStream.closeQuietly()
                    fileStream.closeQuietly()
                }
            }
        }
    }

    override suspend fun <T> get(key: String, kType: KType): T = mutex.withLock {
        withContext(Dispatchers.IO) {
            val fileName = toFileName(key)
            var objectStream: ObjectInputStream? = null
            var cipherStream: CipherInputStream? = null
            var fileStream: FileInputStream? = null

            try {
                Logger.d("READ '$kType' from file '$basePath/$fileName'")

                val cipher = AesStreamCipher
                val iv = ByteArray(16)
                fileStream = FileInputStream(String.format("%s/%s", basePath, fileName))
                // The first 16 bytes of the file hold the IV.
                fileStream.read(iv, 0, 16)
                cipherStream = cipher.decryptStream(keyAlias, packageHash, iv, fileStream)
                objectStream = ObjectInputStream(cipherStream)

                val parser = OneComponentParser.json
                // The cast is unchecked, so the caller's T must match kType.
                return@withContext parser.decodeFromStream(serializer(kType), objectStream) as T
            } catch (e: Exception) {
                Logger.w("Unable to READ '$kType' from file '$basePath/$fileName'. Deleting key.")
                remove(key)
                // A missing file, a decryption error and a parse error all end up here. In each
                // case the file is deleted first.
                throw KeyValueStore.StorageException("Saved object of type '$kType' for key '$key' not found.", e)
            } finally {
                objectStream.closeQuietly()
                cipherStream.closeQuietly()
                fileStream.closeQuietly()
            }
        }
    }

    /**
     * Logs close failures instead of throwing them, so a failed close in finally does not replace
     * the returned value or the original exception.
     */
    private fun Closeable?.closeQuietly() {
        try {
            this?.close()
        } catch (e: Exception) {
            Logger.i(e)
        }
    }

    /**
     * The same key always maps to the same file name, which is why contains, remove, put and get
     * agree on the file.
     */
    fun toFileName(key: String) = "_" + key.toBase64(10)
}
