/*
 * Abstraction for reading and writing the device UUID, which may be absent.
 */
package com.npaw.core.data.persistance

interface CoreStorageContract {
    fun getDeviceUUID(): String?

    fun saveDeviceUUID(deviceUUID: String)
}
