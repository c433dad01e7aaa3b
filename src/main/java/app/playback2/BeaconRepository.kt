/*
 * Keeps the latest playback beacon for each object id in memory and mirrors the whole map to a
 * key-value store. Construction starts a background load that merges stored beacons without
 * overwriting newer ones. Each update or deletion changes the map under its own lock and then
 * writes a full snapshot under STORAGE_KEY.
 */
package app.playback2

import app.crypto.KeyValueStore
import app.datastore.UserDataStore
import app.extensions.createUtcDateFormat
import app.extensions.safeSubList
import logging.Logger
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.typeOf
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.accedo.one.core.model.content.BeaconEvent
import java.util.Date
import java.util.UUID

@Singleton
class BeaconRepository @Inject constructor(
    private val userDataStore: UserDataStore,
    private val persistentStorage: KeyValueStore,
) {
    /**
     * The map keeps insertion order, and replacing an existing key keeps that key's position.
     * Every access goes through synchronized(beacons).
     */
    private val beacons = mutableMapOf<String, BeaconEvent>() // Key is beacon object id

    init {
        // Loading runs asynchronously, so calls made right after construction may not yet see
        // stored beacons; a beacon updated meanwhile is newer than the stored one and is kept.
        GlobalScope.launch {
            try {
                if (persistentStorage.contains(STORAGE_KEY)) {
                    val data: Map<String, BeaconEvent> = persistentStorage.get(STORAGE_KEY, typeOf<Map<String, BeaconEvent>>())
                    synchronized(beacons) { data.forEach { (objectId, beacon) -> beacons.putIfAbsent(objectId, beacon) } }
                }
                Logger.instance.info("Beacons loaded: ${synchronized(beacons) { beacons.toString() }}")
            } catch (e: KeyValueStore.StorageException) {
                Logger.instance.error(e)
            }
        }
    }

    private suspend fun persistBeacons() {
        // The map is copied under the lock so the suspending write runs without holding it and
        // still sees a consistent map.
        val snapshot = synchronized(beacons) { beacons.toMap() }
        persistentStorage.put(STORAGE_KEY, snapshot, typeOf<Map<String, BeaconEvent>>())
    }

    suspend fun deleteBeacons(beaconsToDelete: List<BeaconEvent>) {
        val objectIds = beaconsToDelete.map { it.getObjectId() }
        // The map is persisted only when removeAll reports that at least one of the keys was
        // present.
        if (synchronized(beacons) { beacons.keys.removeAll(objectIds.toSet()) }) {
            persistBeacons()
        }
    }

    suspend fun deleteExpiredBeacons(maxEventAge: Long) {
        val beaconsToDelete = synchronized(beacons) { beacons
            .filter { it.value.timestampMillis < Date().time - maxEventAge } }
        if (synchronized(beacons) { beacons.keys.removeAll(beaconsToDelete.keys) }) {
            persistBeacons()
        }
    }

    fun getRecentBeacons(maxElementCount: Int): List<BeaconEvent> {
        return synchronized(beacons) { beacons.values.toList() }.safeSubList(
            fromIndex = 0,
            toIndex = maxElementCount
        )
    }

    /**
     * Beacons whose payload has no objectId all share the empty key, so each one replaces the
     * previous one.
     */
    private fun BeaconEvent.getObjectId() = payload["objectId"] as String? ?: ""

    suspend fun updateBeacon(progressEvent: Map<String, Any?>) {
        val beacon = BeaconEvent(
            id = UUID.randomUUID().toString(),
            timestamp = createUtcDateFormat().format(Date().time),
            accessToken = userDataStore.getUserState().token,
            payload = progressEvent
        )
        // A newer event for the same object id replaces the stored one, so only the latest
        // progress for each object is kept.
        synchronized(beacons) { beacons[beacon.getObjectId()] = beacon }
        persistBeacons()
        Logger.instance.info("Beacon updated $beacon")
    }

    companion object {
        const val STORAGE_KEY = "beacons"
    }
}
