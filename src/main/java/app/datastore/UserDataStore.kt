/*
 * Keeps the user's session and per-item playback progress in two private SharedPreferences files,
 * and publishes the current UserSession and AuthState through state flows. Each session change
 * runs under authMutex: it edits userPreferences, then calls readPreferences. That call re-reads
 * every key, decodes the JSON entitlements and profile, replaces the "user" and "tve" binding
 * context in ThemeBindings, and updates both flows. The constructor starts the first load on
 * GlobalScope under the same mutex, so the flows hold an empty, logged-out session until that load
 * finishes. Progress writes skip the mutex and never trigger a reload.
 */
package app.datastore

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.extensions.createUtcDateFormat
import app.extensions.getDeviceId
import component.parser.OneComponentParser
import databinding.condition.BindingDictionaryFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.serializer
import logging.Logger
import java.util.UUID
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.Entitlements
import tv.accedo.one.core.model.Profile
import tv.accedo.one.core.model.Subscription
import tv.accedo.one.core.model.components.AuthResponse
import tv.accedo.one.core.model.content.PlaybackDescriptor

/**
 * Singleton scope matters because the mutex and the state flows only coordinate callers that share
 * one instance; a second instance would load and publish its own copy.
 */
@Singleton
class UserDataStore @Inject constructor(application: Application) {
    /**
     * All session keys from the companion object live here, and this file is the only one
     * readPreferences reads.
     */
    private val userPreferences: SharedPreferences = application.getSharedPreferences("${application.packageName}:user", Context.MODE_PRIVATE)
    /**
     * Keys in this file are item ids, each holding one JSON-encoded Progress.
     */
    private val progressPreferences: SharedPreferences = application.getSharedPreferences("${application.packageName}:progress", Context.MODE_PRIVATE)
    /**
     * Serializes each edit together with the reload that follows it. apply() updates the in-memory
     * map at once, so the reload sees its own edit before the next mutation can start.
     */
    private val authMutex = Mutex()
    /**
     * The device id is resolved on first use and then reused as the prefix of every generated
     * session id.
     */
    private val sessionIdLazy = lazy { application.getDeviceId() }
    /**
     * Used only by setUser to turn the response's expiration text into epoch milliseconds.
     */
    private val expirationDateFormatter = createUtcDateFormat()
    /**
     * These defaults are what observers see before the init load completes.
     */
    private val mutableUserState = MutableStateFlow(UserSession())
    private val mutableAuthState = MutableStateFlow(AuthState.LOGGED_OUT)
    private val sessionId get() = sessionIdLazy.value
    private val userState: StateFlow<UserSession> = mutableUserState
    val userStateFlow get() = userState
    private val authState: StateFlow<AuthState> = mutableAuthState
    val authStateFlow get() = authState

    /**
     * Not awaited, so a getAuthState call made right after construction can still return
     * LOGGED_OUT for a stored logged-in user.
     */
    init {
        GlobalScope.launch {
            authMutex.withLock { readPreferences() }
        }
    }

    /**
     * A fresh UUID is drawn on each call, so the bound "sessionId" changes on every
     * readPreferences, in the form "<deviceId>-<uuid>".
     */
    private fun generateSessionId(): String {
        return "$sessionId-${UUID.randomUUID()}"
    }

    fun getAuthState(): AuthState {
        return mutableAuthState.value
    }

    fun getUserState(): UserSession {
        return mutableUserState.value
    }

    /**
     * Written only by clear, so it is "" until the first clear and then holds the user id that
     * clear found in the state.
     */
    val previousUserId get() = userPreferences.getString(previousUserIdKey, "")

    fun getSubscriptions(): List<Subscription> {
        return getUserState().entitlements.subscriptions
    }

    /**
     * The current userId is captured before the wipe and written back as previousUserId in the
     * same edit. The reload then finds an empty userId and publishes LOGGED_OUT.
     */
    internal suspend fun clear() = authMutex.withLock {
        val previousId = getUserState().userId
        userPreferences.edit().clear().putString(previousUserIdKey, previousId).apply()
        progressPreferences.edit().clear().apply()
        readPreferences()
    }

    suspend fun dismissPreferencesPrompt() {
        authMutex.withLock {
            // Only clears the flag; setUser is the only place here that stores it from a server
            // response.
            userPreferences.edit().putBoolean(preferencesPromptKey, false).apply()
            readPreferences()
        }
    }

    /**
     * Does not take authMutex. A missing key gives null, and an entry that fails to decode is
     * deleted, so later calls return null instead of failing again.
     */
    suspend fun getProgress(key: String): PlaybackDescriptor.Watched.Progress? =
        withContext(Dispatchers.IO) {
            val type = typeOf<PlaybackDescriptor.Watched.Progress>()
            try {
                val stored = progressPreferences.getString(key, null)
                if (stored != null) {
                    OneComponentParser.json.decodeFromString(serializer(type), stored) as PlaybackDescriptor.Watched.Progress
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.w(e, "Unable to READ '$type' from SharedPreference key '$key'. Deleting key.")
                progressPreferences.edit().remove(key).apply()
                null
            }
        }

    /**
     * Follows readPreferences' rule, so it is false while the init load is still running.
     */
    val isLoggedIn get() = getAuthState() == AuthState.LOGGED_IN

    /**
     * Identity and refresh token are removed but an auth token is stored, so the reload yields
     * LOGGED_OUT. Mvpd, profile, entitlements and favorites are left as they were.
     */
    internal suspend fun setAnonymousUser(token: String) = authMutex.withLock {
        userPreferences
            .edit()
            .remove(userIdKey)
            .remove(userEmailKey)
            .remove(refreshTokenKey)
            .remove(expirationKey)
            .putString(authTokenKey, token)
            .apply()

        readPreferences()
    }

    /**
     * A null mvpd field passed to putString removes that key, which readPreferences then reads
     * back as "".
     */
    internal suspend fun setUser(authResponse: AuthResponse) = authMutex.withLock {
        userPreferences
            .edit()
            .putString(userIdKey, authResponse.principal.userId)
            .putString(mvpdIdKey, authResponse.principal.mvpd?.id)
            .putString(mvpdNameKey, authResponse.principal.mvpd?.name)
            .putString(mvpdLogoUrlKey, authResponse.principal.mvpd?.logoUrl)
            .putString(authTokenKey, authResponse.token)
            .putString(refreshTokenKey, authResponse.refreshToken)
            .putLong(
                expirationKey,
                try {
                    // An expiration that fails to parse, or parses to null, is stored as 0L rather
                    // than failing the login.
                    expirationDateFormatter.parse(authResponse.expiration)?.time ?: 0L
                } catch (e: Exception) {
                    0L
                }
            )
            .putBoolean(preferencesPromptKey, authResponse.preferences.prompt)
            .apply()

        readPreferences()
    }

    /**
     * Stored as a set, so duplicates collapse and order is lost; the reload turns it back into a
     * list in the set's iteration order.
     */
    internal suspend fun setFavoriteItemIds(favoriteItemIds: List<String>) = authMutex.withLock {
        userPreferences.edit().putStringSet(favoriteItemIdsKey, favoriteItemIds.toHashSet()).apply()
        readPreferences()
    }

    /**
     * A null email removes the key, so the session shows "" after the reload. Encoding runs on the
     * IO dispatcher while the mutex stays held.
     */
    internal suspend fun setProfile(userId: String, email: String?, profile: Profile) = authMutex.withLock {
        val editor = userPreferences.edit()
            .putString(userIdKey, userId)
            .putString(userEmailKey, email)
        val profileJson = withContext(Dispatchers.IO) {
            OneComponentParser.json.encodeToString(serializer<Profile>(), profile)
        }
        editor.putString(profileKey, profileJson)
        editor.apply()

        readPreferences()
    }

    /**
     * Only the entitlements JSON changes, but the full reload still rebuilds the session and
     * bindings.
     */
    internal suspend fun setEntitlement(entitlements: Entitlements) = authMutex.withLock {
        val editor = userPreferences.edit()
        val entitlementsJson = withContext(Dispatchers.IO) {
            OneComponentParser.json.encodeToString(serializer<Entitlements>(), entitlements)
        }
        editor.putString(entitlementsKey, entitlementsJson)
        editor.apply()

        readPreferences()
    }

    /**
     * No mutex and no reload, so userStateFlow is unaffected. The id is the same key getProgress
     * reads.
     */
    suspend fun setPlaybackProgress(id: String, progress: PlaybackDescriptor.Watched.Progress) {
        val editor = progressPreferences.edit()
        val progressJson = withContext(Dispatchers.IO) {
            OneComponentParser.json.encodeToString(serializer<PlaybackDescriptor.Watched.Progress>(), progress)
        }
        editor.putString(id, progressJson)
        editor.apply()
    }

    /**
     * One editor collects every entry and applies them together; an empty map applies an empty
     * edit.
     */
    suspend fun setPlaybackProgress(progressMap: Map<String, PlaybackDescriptor.Watched.Progress>) {
        val edit = progressPreferences.edit()
        progressMap.forEach {
            val progressJson = withContext(Dispatchers.IO) {
                OneComponentParser.json.encodeToString(serializer<PlaybackDescriptor.Watched.Progress>(), it.value)
            }
            edit.putString(it.key, progressJson)
        }
        edit.apply()
    }

    // Rebuilds the session from the stored preferences and publishes it to the bindings and state flows.
    private suspend fun readPreferences() {
        // Missing string keys fall back to "", so no session field is null.
        val userId = userPreferences.getString(userIdKey, "") ?: ""
        val userEmail = userPreferences.getString(userEmailKey, "") ?: ""
        // A corrupt entitlements entry is logged and deleted, and the default Entitlements() is
        // used in its place.
        val entitlements = withContext(Dispatchers.IO) {
            val type = typeOf<Entitlements>()
            try {
                val stored = userPreferences.getString(entitlementsKey, null)
                if (stored != null) {
                    OneComponentParser.json.decodeFromString(serializer(type), stored) as Entitlements
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.w(e, "Unable to READ '$type' from SharedPreference key '$entitlementsKey'. Deleting key.")
                userPreferences.edit().remove(entitlementsKey).apply()
                null
            }
        } ?: Entitlements()
        // Same fallback as entitlements: bad profile JSON is removed and Profile() is used.
        val profile = withContext(Dispatchers.IO) {
            val type = typeOf<Profile>()
            try {
                val stored = userPreferences.getString(profileKey, null)
                if (stored != null) {
                    OneComponentParser.json.decodeFromString(serializer(type), stored) as Profile
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.w(e, "Unable to READ '$type' from SharedPreference key '$profileKey'. Deleting key.")
                userPreferences.edit().remove(profileKey).apply()
                null
            }
        } ?: Profile()
        val mvpdId = userPreferences.getString(mvpdIdKey, "") ?: ""
        val mvpdName = userPreferences.getString(mvpdNameKey, "") ?: ""
        val mvpdLogoUrl = userPreferences.getString(mvpdLogoUrlKey, "") ?: ""
        val authToken = userPreferences.getString(authTokenKey, "") ?: ""
        val refreshToken = userPreferences.getString(refreshTokenKey, "") ?: ""
        val expiration = userPreferences.getLong(expirationKey, 0L)
        val favoriteItemIds = userPreferences.getStringSet(favoriteItemIdsKey, emptySet()) ?: emptySet()
        val preferencesPrompt = userPreferences.getBoolean(preferencesPromptKey, false)
        // Profile and mvpd values are not part of UserSession; they reach consumers only through
        // the binding context.
        val userSession = UserSession(userId, userEmail, authToken, refreshToken, expiration, favoriteItemIds.toList(), entitlements, preferencesPrompt)

        // All three values must be non-empty. For example, after setAnonymousUser the token is set
        // but userId and refreshToken are "", which gives LOGGED_OUT.
        val authState = if (userId.isNotEmpty() && refreshToken.isNotEmpty() && authToken.isNotEmpty())
            AuthState.LOGGED_IN else AuthState.LOGGED_OUT

        // The binding context is replaced before the flows change, so a collector reacting to a
        // new flow value finds matching bindings already set.
        ThemeBindings.setBindingContext(
            BindingDictionaryFactory.createBindingContext(
                BindingDictionaryFactory.createDictionary(
                    "user", mapOf(
                        "id" to userId,
                        "email" to userEmail,
                        "isEntitled" to entitlements.grantedEntitlementTags.isNotEmpty(),
                        "isLoggedIn" to (authState == AuthState.LOGGED_IN),
                        "favoriteItemIds" to userSession.favoriteItemIds,
                        "sessionId" to generateSessionId(),
                        "entitlements" to entitlements,
                        "profile" to profile
                    )
                ),
                BindingDictionaryFactory.createDictionary(
                    "tve", mapOf(
                        "mvpd" to mapOf(
                            "id" to mvpdId,
                            "name" to mvpdName,
                            "logoUrl" to mvpdLogoUrl
                        )
                    )
                )
            )
        )

        // User state is set before auth state, so an auth-state collector that calls getUserState
        // sees the new session.
        mutableUserState.value = userSession
        mutableAuthState.value = authState
    }

    /**
     * All keys here belong to userPreferences; progressPreferences uses item ids as keys instead.
     */
    companion object {
        const val refreshTokenKey = "refreshToken"
        const val expirationKey = "expiration"
        const val authTokenKey = "authToken"
        const val userIdKey = "userId"
        const val previousUserIdKey = "previousUserId"
        const val userEmailKey = "userEmail"
        const val entitlementsKey = "entitlements"
        const val profileKey = "profile"
        const val favoriteItemIdsKey = "favoriteItemIds"
        const val mvpdIdKey = "mvpdId"
        const val mvpdNameKey = "mvpdName"
        const val mvpdLogoUrlKey = "mvpdLogoUrl"
        const val preferencesPromptKey = "preferencesPrompt"
    }
}
