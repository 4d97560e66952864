package unnamed

import rxhttp.wrapper.param.RxHttp

/**
 * Where the app's own API server lives: a setting that points at this machine.
 *
 * The host is "host[:port]", without scheme or path. It is read, in this order, from
 * - the system property [HOST_PROPERTY] ("ironbox.server.host"), so a run or a test can point the
 *   app at its own server, e.g. -Dironbox.server.host=127.0.0.1:18080;
 * - the loopback default [DEFAULT_HOST] ("127.0.0.1:8080").
 *
 * The same host serves the HTTP API (RxHttp, base URL [getBaseUrl]) and the session websocket
 * (WebSocketManager, "ws://host/").
 */
object ServerConfig {
    const val HOST_PROPERTY = "ironbox.server.host"
    const val DEFAULT_HOST = "127.0.0.1:8080"

    object HostSource {
        /** The server's host[:port]; never empty. */
        @JvmStatic
        fun getHost(): String {
            val property = System.getProperty(HOST_PROPERTY)
            return if (property.isNullOrBlank()) DEFAULT_HOST else property.trim()
        }
    }

    /** "http://host[:port]/": what ServerApi's relative paths are resolved against. */
    @JvmStatic
    fun getBaseUrl(): String = "http://${HostSource.getHost()}/"

    /** Hands the current base URL to RxHttp; App.onCreate calls it. */
    @JvmStatic
    fun apply() {
        RxHttp.setBaseUrl(getBaseUrl())
    }
}
