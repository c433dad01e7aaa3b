package app.network

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * A no-op ProxySelector that ensures no proxy is ever used (i.e., NO_PROXY).
 */
object NoProxySelector : ProxySelector() {
    
    /**
     * No proxy is ever tried, so a failure here has nothing to report or reorder.
     */
    override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {
        // Do nothing
    }

    /**
     * Every URI gets one direct-connection entry; a null uri is rejected, as the ProxySelector
     * contract requires.
     */
    override fun select(uri: URI?): List<Proxy> {
        if (uri == null) {
            throw IllegalArgumentException("uri must not be null")
        }
        return listOf(Proxy.NO_PROXY)
    }
}
