/*
 * Holds three launch arguments, a required authNavStart string plus an optional item id and an
 * optional tag array, and converts them to and from a Bundle or a SavedStateHandle under the same
 * three string keys. The to-methods write every field, nulls included, and the companion
 * from-methods read those keys back. Only authNavStart is validated on read: a missing key or a
 * null value throws IllegalArgumentException, while absent optional keys become null. equals,
 * hashCode and toString are overridden so the tag array is compared, hashed and printed by its
 * contents.
 */
package app.auth

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.util.Arrays
import kotlin.jvm.JvmStatic

/**
 * Safe Args for [AuthenticationActivity].
 */
data class AuthenticationActivityArgs(
    val authNavStart: String,
    val itemId: String? = null,
    val entitlementTags: Array<String>? = null,
) : NavArgs {
    /**
     * Null optional fields are still written, so the key exists with a null value and fromBundle
     * turns it back into null.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("authNavStart", this.authNavStart)
        result.putString("itemId", this.itemId)
        result.putStringArray("entitlementTags", this.entitlementTags)
        return result
    }

    /**
     * Uses the same keys that fromSavedStateHandle reads, so a round trip through the handle
     * rebuilds an equal instance.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["authNavStart"] = this.authNavStart
        result["itemId"] = this.itemId
        result["entitlementTags"] = this.entitlementTags
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthenticationActivityArgs) return false
        if (this.authNavStart != other.authNavStart) return false
        if (this.itemId != other.itemId) return false
        // Arrays.equals compares element by element: two null arrays count as equal, but a null
        // array and an empty array do not.
        if (!Arrays.equals(this.entitlementTags, other.entitlementTags)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = this.authNavStart.hashCode()
        result = 31 * result + (this.itemId?.hashCode() ?: 0)
        // Content-based hashing keeps hashCode consistent with equals; for example, authNavStart
        // "a" with both optionals null gives (97 * 31 + 0) * 31 + 0 = 93217.
        result = 31 * result + (this.entitlementTags?.let { Arrays.hashCode(it) } ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString lists the array elements, and prints null when the array is null.
        return "AuthenticationActivityArgs(" +
            "authNavStart=${this.authNavStart}, " +
            "itemId=${this.itemId}, " +
            "entitlementTags=${this.entitlementTags.contentToString()}" +
            ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AuthenticationActivityArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = AuthenticationActivityArgs::class.java.classLoader
            val __authNavStart: String?
            if (bundle.containsKey("authNavStart")) {
                __authNavStart = bundle.getString("authNavStart")
                // A key that is present but holds null is rejected with its own message, separate
                // from the missing-key case below.
                if (__authNavStart == null) {
                    throw IllegalArgumentException("Argument \"authNavStart\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"authNavStart\" is missing and does not have an android:defaultValue")
            }
            // An absent optional key and a key holding null both produce null.
            val __itemId: String??
            if (bundle.containsKey("itemId")) {
                __itemId = bundle.getString("itemId")
            } else {
                __itemId = null
            }
            val __entitlementTags: Array<String>??
            if (bundle.containsKey("entitlementTags")) {
                __entitlementTags = bundle.getStringArray("entitlementTags")
            } else {
                __entitlementTags = null
            }
            return AuthenticationActivityArgs(
                authNavStart = __authNavStart,
                itemId = __itemId,
                entitlementTags = __entitlementTags
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AuthenticationActivityArgs {
            // Follows the same checks as fromBundle but reads from the handle, which needs no
            // class loader setup.
            val __authNavStart: String?
            if (savedStateHandle.contains("authNavStart")) {
                __authNavStart = savedStateHandle["authNavStart"]
                if (__authNavStart == null) {
                    throw IllegalArgumentException("Argument \"authNavStart\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"authNavStart\" is missing and does not have an android:defaultValue")
            }
            val __itemId: String??
            if (savedStateHandle.contains("itemId")) {
                __itemId = savedStateHandle["itemId"]
            } else {
                __itemId = null
            }
            // An absent tag key yields null rather than an empty array.
            val __entitlementTags: Array<String>??
            if (savedStateHandle.contains("entitlementTags")) {
                __entitlementTags = savedStateHandle["entitlementTags"]
            } else {
                __entitlementTags = null
            }
            return AuthenticationActivityArgs(
                authNavStart = __authNavStart,
                itemId = __itemId,
                entitlementTags = __entitlementTags
            )
        }
    }
}
