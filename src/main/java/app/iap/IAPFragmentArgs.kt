/*
 * Holds the optional item id and entitlement tags passed to the in-app purchase screen as
 * navigation arguments. It converts to and from a Bundle or a SavedStateHandle using the same two
 * keys, "itemId" and "entitlementTags". A key that is missing from the source becomes null.
 */
package app.iap

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/**
 * @property entitlementTags The entitlement tags to grant access to
 */
data class IAPFragmentArgs(
    val itemId: String? = null,
    val entitlementTags: Array<String>? = null,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        // Null values are still written, so fromBundle finds the key and reads back null.
        putString("itemId", this@IAPFragmentArgs.itemId)
        putStringArray("entitlementTags", this@IAPFragmentArgs.entitlementTags)
    }

    fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
        this["itemId"] = itemId
        this["entitlementTags"] = entitlementTags
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IAPFragmentArgs {
            // The class loader is set before any read so the bundle can unparcel its contents with
            // this app's classes.
            bundle.setClassLoader(IAPFragmentArgs::class.java.classLoader)
            val __itemId : String?
            if (bundle.containsKey("itemId")) {
                __itemId = bundle.getString("itemId")
            } else {
                __itemId = null
            }
            val __entitlementTags : Array<String>?
            if (bundle.containsKey("entitlementTags")) {
                __entitlementTags = bundle.getStringArray("entitlementTags")
            } else {
                __entitlementTags = null
            }
            return IAPFragmentArgs(
                    itemId = __itemId,
                    entitlementTags = __entitlementTags
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): IAPFragmentArgs {
            val __itemId : String?
            if (savedStateHandle.contains("itemId")) {
                __itemId = savedStateHandle["itemId"]
            } else {
                __itemId = null
            }
            val __entitlementTags : Array<String>?
            if (savedStateHandle.contains("entitlementTags")) {
                __entitlementTags = savedStateHandle["entitlementTags"]
            } else {
                __entitlementTags = null
            }
            return IAPFragmentArgs(
                    itemId = __itemId,
                    entitlementTags = __entitlementTags
            )
        }
    }
}
