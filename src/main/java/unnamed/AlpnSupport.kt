/*
 * Contract for ALPN on an SSLSocket: checking support, configuring TLS with protocols and reading
 * the negotiated protocol.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

interface AlpnSupport {

  fun isAlpnSupported(socket: SSLSocket): Boolean

  fun getSelectedProtocol(socket: SSLSocket): String?

  fun isAvailable(): Boolean

  fun configureTls(socket: SSLSocket, hostname: String, protocolStrings: List<Protocol>)

}
