/*
 * Hands protocol selection and socket configuration to one SocketPlatform, which the injected
 * factory builds on demand. The delegate is created once, from the first socket the factory
 * matches, and is then reused for every later call.
 */
package app.tls.socket

import javax.net.ssl.SSLSocket

import okhttp3.Protocol

internal class DelegatingSocketPlatform(
  private val adapterFactory: SocketAdapterFactory
) : SocketPlatform {

  /**
   * Stays null until a matching socket is seen. It is read and written only inside the
   * synchronized findDelegate.
   */
  private var delegate: SocketPlatform? = null

  override fun isSupported(): Boolean = true

  override fun matchesSocket(sslSocket: SSLSocket): Boolean =
      adapterFactory.matchesSocket(sslSocket)

  override fun selectedProtocol(sslSocket: SSLSocket): String? =
      findDelegate(sslSocket)?.selectedProtocol(sslSocket)

  override fun configureSocket(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // Does nothing when no delegate exists yet and this socket does not match the factory.
    findDelegate(sslSocket)?.configureSocket(sslSocket, hostname, protocols)
  }

  /** Lazily creates the delegate from the first socket the factory matches */
  @Synchronized
  private fun findDelegate(sslSocket: SSLSocket): SocketPlatform? {
    if (delegate == null) {
      if (adapterFactory.matchesSocket(sslSocket)) {
        delegate = adapterFactory.createPlatform(sslSocket)
      }
    }

    return delegate
  }

  /**
   * Contract for building SocketPlatform instances
   */
  interface SocketAdapterFactory {

    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun createPlatform(sslSocket: SSLSocket): SocketPlatform
  }
}
