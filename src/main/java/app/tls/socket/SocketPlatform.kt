package app.tls.socket

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Protocol

/** Access platform-specific methods for configuring SSL sockets */
internal interface SocketPlatform {
  /** Set the supported protocols list for the given [sslSocket] */
  fun configureSocket(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  )

  /** Select the negotiated protocol or null if not set */
  fun selectedProtocol(sslSocket: SSLSocket): String?

  /** Possibly gets a TrustManager for the given [sslSocketFactory] */
  @Throws(IllegalAccessException::class)
  fun trustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

  /** Returns true if this SSLSocketFactory is supported */
  fun supportsFactory(sslSocketFactory: SSLSocketFactory): Boolean = false

  /**
   * Every implementation must answer this, unlike the members above, which fall back to null or
   * false when not overridden.
   */
  fun isSupported(): Boolean

  /** Check to see that the given [sslSocket] is supported */
  fun matchesSocket(sslSocket: SSLSocket): Boolean
}
