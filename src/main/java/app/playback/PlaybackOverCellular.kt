/*
 * Publishes through playOverCellular whether playback may go ahead given the current network,
 * offline mode and the "play_over_cellular" preference. The value is computed once at
 * construction, then recomputed when network capabilities change or that preference changes. Both
 * the preference listener and the network callback are registered on ON_START and removed on
 * ON_STOP of the lifecycle owner, so updates only arrive while it is started.
 */
package app.playback

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.playback2.ConfigRepository
import app.extensions.isNetworkConnected
import app.extensions.isOfflineModeEnabled
import app.playback.isUsingWifi
import app.datastore.PreferencesDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PlaybackOverCellular(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val configRepository: ConfigRepository,
    private val preferencesDataStore: PreferencesDataStore
) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Starts as true until init computes the real value.
     */
    private val mutablePlayOverCellular = MutableLiveData<Boolean>(true)

    val playOverCellular: LiveData<Boolean> = mutablePlayOverCellular

    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    /**
     * Matches any network that has internet capability.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // The callback runs on a ConnectivityManager thread, while LiveData.setValue must run
            // on the main thread, so the update is launched there in the owner's scope.
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                mutablePlayOverCellular.value = isPlayOverCellular()
            }
        }
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            preferencesDataStore.preferences.registerOnSharedPreferenceChangeListener(this)
            connectivityManager.registerNetworkCallback(
                networkRequest,
                networkCallback
            )
        } else if (event == Lifecycle.Event.ON_STOP) {
            preferencesDataStore.preferences.unregisterOnSharedPreferenceChangeListener(this)
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    init {
        // If the owner is already started, the observer gets ON_START at once and registers right
        // away.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        mutablePlayOverCellular.value = isPlayOverCellular()
    }

    private fun isPlayOverCellular(): Boolean {
        val isNetworkConnected = context.isNetworkConnected()
        val isOfflineModeEnabled =
            configRepository.getS3Config().isOfflineModeEnabled(context)
        // Defaults to allowed when the preference was never set.
        val canPlayOverCellular = preferencesDataStore.getBoolean("play_over_cellular", true)
        val isUsingWifi = connectivityManager.isUsingWifi()
        // && binds tighter than ||, so this is (offline mode while disconnected) or the setting
        // allows it or on Wi-Fi.
        return !isNetworkConnected && isOfflineModeEnabled || canPlayOverCellular || isUsingWifi
    }

    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        key: String?
    ) {
        // Changes to other keys are ignored.
        if (key == "play_over_cellular")
            mutablePlayOverCellular.value = isPlayOverCellular()
    }
}
