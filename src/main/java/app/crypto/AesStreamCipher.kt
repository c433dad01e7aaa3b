/*
 * Wraps input and output streams so bytes are decrypted or encrypted with AES in CBC mode with
 * PKCS5 padding. The key is either passed in directly or derived from a password and salt.
 * decryptStream and encryptStream derive the key, then hand it to cipherInputStream or
 * cipherOutputStream. The same 16-byte IV must be used for both directions. Any failure is logged
 * and returned as null rather than thrown, so callers must check for null.
 */
package app.crypto

import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import logging.Logger

object AesStreamCipher {
    fun decryptStream(
        password: String,
        salt: String,
        iv: ByteArray,
        inStream: InputStream
    ): CipherInputStream? {
        val secretKey = deriveKey(password, salt)
        return cipherInputStream(secretKey, iv, inStream)
    }

    fun cipherInputStream(
        secretKey: SecretKey?,
        iv: ByteArray,
        inStream: InputStream
    ): CipherInputStream? {
        try {
            // AES blocks are 16 bytes, and a CBC IV must match the block size. The thrown
            // exception lands in the catch below, so a wrong length yields null.
            if (iv.size != 16) {
                throw InvalidKeyException("Invalid IV length. IV should be exactly 16 bytes long.")
            }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // If deriveKey failed and returned null, init throws, which also ends in null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
            return CipherInputStream(inStream, cipher)
        } catch (e: Exception) {
            Logger.e(e)
            return null
        }
    }

    fun encryptStream(
        password: String,
        salt: String,
        iv: ByteArray,
        outStream: OutputStream
    ): CipherOutputStream? {
        val secretKey = deriveKey(password, salt)
        return cipherOutputStream(secretKey, iv, outStream)
    }

    fun cipherOutputStream(
        secretKey: SecretKey?,
        iv: ByteArray,
        outStream: OutputStream
    ): CipherOutputStream? {
        try {
            if (iv.size != 16) {
                throw InvalidKeyException("Invalid IV length. IV should be exactly 16 bytes long.")
            }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))
            // The final padded block is written only when the returned stream is closed, so
            // callers must close it.
            return CipherOutputStream(outStream, cipher)
        } catch (e: Exception) {
            Logger.e(e)
            return null
        }
    }

    fun generateIv(): ByteArray {
        val secureRandom = SecureRandom()
        // Each call gives a fresh random IV, which must be stored so the data can be decrypted
        // later.
        val iv = ByteArray(16)
        secureRandom.nextBytes(iv)

        return iv
    }

    fun deriveKey(password: String, salt: String): SecretKey? {
        try {
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            // With 1024 iterations and a 256-bit output, the key is 32 bytes, so AES-256 is used.
            // The same password and UTF-8 salt always give the same key.
            val keySpec = PBEKeySpec(
                password.toCharArray(),
                salt.toByteArray(Charset.forName("UTF-8")),
                1024,
                256
            )
            val keyBytes = factory.generateSecret(keySpec).encoded

            return SecretKeySpec(keyBytes, "AES")
        } catch (e: Exception) {
            Logger.e(e)
        }
        return null
    }
}
