/*
 * Keeps a shared readiness flag in OneApplication in step with network connectivity for every
 * activity that extends this class, and records when the user last interacted. A connectivity
 * callback is registered in onStart and removed in onStop. Its events and onResume each schedule a
 * delayed re-check on the lifecycle scope, which writes the flag only when the value differs. The
 * font scale is capped at 1.15 before the base context is attached.
 */
package app.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.extensions.ignoreValue
import app.extensions.isNetworkConnected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.accedo.one.app.OneApplication

abstract class BaseActivity : AppCompatActivity() {
    private val connectivityManager by lazy {
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // The re-check waits 1000 ms after a network appears but only 100 ms after one is
            // lost, so a loss is reported sooner.
            updateNetworkState(1000)
        }

        override fun onLost(network: Network) {
            updateNetworkState(100)
        }
    }

    private fun updateNetworkState(delayMs: Long = 0) {
        // Network callbacks arrive off the main thread, and LiveData.value may only be set on the
        // main thread, so the check runs on Main. The lifecycle scope drops pending checks when
        // the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(delayMs)
            val isConnected = this@BaseActivity.isNetworkConnected()
            // Only publish the connectivity state when it actually changed
            if (OneApplication.isReadyLiveData.value != isConnected) {
                (OneApplication.isReadyLiveData as MutableLiveData<Boolean>).value = isConnected
            }
        }.let(::ignoreValue)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Adjust the font scale
        val newFontScale = 1.15f
        val newConfiguration = newBase?.resources?.configuration
        // A system scale of 1.3 becomes 1.15, while 1.0 stays 1.0. A null context skips this step.
        newConfiguration?.let { it.fontScale = it.fontScale.coerceAtMost(newFontScale) }

        super.attachBaseContext(newBase)
    }

    override fun onUserInteraction() {
        OneApplication.lastActiveTime = SystemClock.uptimeMillis()
    }

    override fun onResume() {
        super.onResume()
        // With no delay, this catches any change that happened while the callback was unregistered
        // after onStop.
        updateNetworkState()
    }

    override fun onStart() {
        super.onStart()
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }

    override fun onStop() {
        // This undoes the registration from onStart, so the same callback object is registered at
        // most once at a time.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onStop()
    }
}
