/*
 * Keeps a set of order ids for each user in a private SharedPreferences file, using the user id as
 * the key. Adding and removing both read the current set, change a copy of it and write it back
 * through saveOrderIds.
 */
package app.datastore

import android.app.Application
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OrderIdStore @Inject constructor(application: Application) {
    private val preferences: SharedPreferences =
        application.getSharedPreferences("${application.packageName}:orderIdsByUser", MODE_PRIVATE)

    fun addOrderId(userId: String, orderId: String) {
        // The set from getStringSet must not be changed in place, so it is copied into a new
        // mutable set before the edit.
        val orderIds = getOrderIds(userId).toMutableSet()
        orderIds.add(orderId)
        saveOrderIds(userId, orderIds)
    }

    /**
     * Returns a set of all orderIds stored for the user
     */
    fun getOrderIds(userId: String): Set<String> = preferences.getStringSet(userId, emptySet()).orEmpty()

    /**
     * Clears all order ids for the user
     */
    fun clearOrders(userId: String) {
        preferences.edit {
            remove(userId)
        }
    }

    fun removeOrderId(userId: String, orderId: String) {
        val orderIds = getOrderIds(userId).toMutableSet()
        orderIds.remove(orderId)
        saveOrderIds(userId, orderIds)
    }

    private fun saveOrderIds(userId: String, orderIds: Set<String>) {
        preferences.edit {
            when {
                // An empty set deletes the key instead of storing an empty entry, and getOrderIds
                // then falls back to its empty default.
                orderIds.isEmpty() -> remove(userId)
                else -> putStringSet(userId, orderIds)
            }
        }
    }
}
