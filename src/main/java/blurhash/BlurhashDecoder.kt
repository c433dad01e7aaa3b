/*
 * Turns a BlurHash string into an ARGB_8888 bitmap by reading base-83 digits as colour components
 * and summing their cosine terms at each pixel. decode checks the header digit and the length,
 * then builds one linear-RGB triple per component with decode83, signedPow2 and srgbToLinear. It
 * converts each pixel's sum back with linearToSrgb, and any invalid character or size gives null.
 */
package blurhash

import android.graphics.Bitmap
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

/**
 * Decodes a BlurHash string (https://blurha.sh) into a small [Bitmap] of [width] x [height].
 * Returns null when the hash is malformed.
 */
object BlurhashDecoder {
    private const val CHARS =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#\$%*+,-.:;=?@[]^_{|}~"

    fun decode(blurHash: String?, width: Int, height: Int, punch: Float = 1f): Bitmap? {
        if (blurHash == null || blurHash.length < 6 || width <= 0 || height <= 0) return null
        val sizeFlag = decode83(blurHash, 0, 1) ?: return null
        // Worked example: a first digit of 21 gives numY = 3 and numX = 4, so 12 components and a
        // required length of 4 + 2 * 12 = 28.
        val numY = sizeFlag / 9 + 1
        val numX = sizeFlag % 9 + 1
        if (blurHash.length != 4 + 2 * numX * numY) return null
        // One digit q scales every AC triple: q = 9 gives (9 + 1) / 166 ≈ 0.06 before punch, and a
        // larger punch enlarges every AC term.
        val maxAc = ((decode83(blurHash, 1, 2) ?: return null) + 1) / 166f * punch
        // colors[i] holds the linear RGB factor of component i (0 = DC / average colour)
        val colors = Array(numX * numY) { i ->
            if (i == 0) {
                val v = decode83(blurHash, 2, 6) ?: return null
                floatArrayOf(srgbToLinear(v shr 16), srgbToLinear((v shr 8) and 255), srgbToLinear(v and 255))
            } else {
                val v = decode83(blurHash, 4 + i * 2, 6 + i * 2) ?: return null
                // Each two-digit value splits into three base-19 digits, each shifted to -9..9.
                // For example, v = 0 gives -9 for each, so every channel becomes -maxAc.
                floatArrayOf(signedPow2((v / (19 * 19)) - 9) * maxAc, signedPow2((v / 19) % 19 - 9) * maxAc, signedPow2(v % 19 - 9) * maxAc)
            }
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) for (x in 0 until width) {
            var r = 0f; var g = 0f; var b = 0f
            for (j in 0 until numY) for (i in 0 until numX) {
                // Every pixel sums all numX * numY cosine terms, so the cost grows with width *
                // height * the number of components.
                val basis = (cos(Math.PI * x * i / width) * cos(Math.PI * y * j / height)).toFloat()
                val c = colors[j * numX + i]
                r += c[0] * basis; g += c[1] * basis; b += c[2] * basis
            }
            pixels[y * width + x] = (0xFF shl 24) or (linearToSrgb(r) shl 16) or (linearToSrgb(g) shl 8) or linearToSrgb(b)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun decode83(s: String, from: Int, to: Int): Int? {
        var value = 0
        for (k in from until to) {
            val digit = CHARS.indexOf(s[k])
            if (digit < 0) return null
            value = value * 83 + digit
        }
        return value
    }

    /** Quantised AC value q in -9..9 mapped to sign(q) * (q / 9)^2. */
    private fun signedPow2(q: Int): Float = (q / 9f).pow(2).withSign(q.toFloat())

    private fun srgbToLinear(v: Int): Float {
        val f = v / 255f
        return if (f <= 0.04045f) f / 12.92f else ((f + 0.055f) / 1.055f).pow(2.4f)
    }

    private fun linearToSrgb(v: Float): Int {
        val f = v.coerceIn(0f, 1f)
        return if (f <= 0.0031308f) (f * 12.92f * 255 + 0.5f).toInt()
        else ((1.055f * f.pow(1 / 2.4f) - 0.055f) * 255 + 0.5f).toInt()
    }
}
