package app.playback

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True when the active network goes over Wi-Fi.
 */
fun ConnectivityManager.isUsingWifi(): Boolean =
    getNetworkCapabilities(activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
