/*
 * Keeps the device UUID in a private SharedPreferences file and exposes it through
 * CoreStorageContract using small private typed getters and setters. Reads return a fallback when
 * a key is missing: null for strings and -1 for longs. Writes go through apply(), so the in-memory
 * value updates at once and the disk write happens in the background.
 */
package com.npaw.core.data.persistance

import android.content.Context
import android.content.SharedPreferences

/**
 * Core SharedPreferences manager for storing core package specific data
 */
internal class CoreSharedPreferencesManager(
    context: Context,
) : CoreStorageContract {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A stored value of -1 cannot be told apart from a missing key.
     */
    private fun getLong(key: String) = sharedPreferences.getLong(key, -1)

    private fun getString(key: String) = sharedPreferences.getString(key, null)

    private fun saveLong(
        key: String,
        data: Long,
    ) {
        sharedPreferences
            .edit()
            .putLong(key, data)
            .apply()
    }

    private fun saveString(
        key: String,
        data: String,
    ) {
        sharedPreferences
            .edit()
            .putString(key, data)
            .apply()
    }

    override fun getDeviceUUID() = getString(PREFERENCES_DEVICE_UUID)

    override fun saveDeviceUUID(deviceUUID: String) = saveString(PREFERENCES_DEVICE_UUID, deviceUUID)

    companion object {
        const val PREFERENCES_FILE_NAME = "npaw_app_analitics"
        const val PREFERENCES_DEVICE_UUID = "device_uuid"
    }
}
