package unnamed

import android.content.Context
import com.cydaza.ironbox.application.App
import rxhttp.wrapper.param.RxHttp

/**
 * Where the app's own API server lives (README decision 8: a setting that points at this machine).
 *
 * The host is "host[:port]", without scheme or path. It is read, in this order, from
 * - the system property [HOST_PROPERTY] ("ironbox.server.host"), so a run or a test can point the
 *   app at its own server, e.g. -Dironbox.server.host=127.0.0.1:18080;
 * - the SharedPreferences file [PREFS_NAME] ("server"), key [PREFS_KEY] ("server_host"), written by
 *   [setHost];
 * - the loopback default [DEFAULT_HOST] ("127.0.0.1:8080").
 *
 * The same host serves the HTTP API (RxHttp, base URL [getBaseUrl]) and the session websocket
 * (WebSocketManager, "ws://host/").
 */
object ServerConfig {
    const val HOST_PROPERTY = "ironbox.server.host"
    const val PREFS_NAME = "server"
    const val PREFS_KEY = "server_host"
    const val DEFAULT_HOST = "127.0.0.1:8080"

    object HostSource {
        /** The server's host[:port]; never empty. */
        @JvmStatic
        fun getHost(): String {
            val property = System.getProperty(HOST_PROPERTY)
            if (!property.isNullOrBlank()) return property.trim()
            val saved = try {
                App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(PREFS_KEY, null)
            } catch (e: RuntimeException) {
                // No application yet (e.g. a plain JVM test): fall through to the default.
                null
            }
            return if (saved.isNullOrBlank()) DEFAULT_HOST else saved.trim()
        }
    }

    /** "http://host[:port]/": what ServerApi's relative paths are resolved against. */
    @JvmStatic
    fun getBaseUrl(): String = "http://${HostSource.getHost()}/"

    /** Hands the current base URL to RxHttp; App.onCreate calls it, and so does [setHost]. */
    @JvmStatic
    fun apply() {
        RxHttp.setBaseUrl(getBaseUrl())
    }

    /**
     * Saves host[:port] as the setting (null or blank removes it, back to the default) and applies
     * it. The system property, when set, still wins.
     */
    @JvmStatic
    fun setHost(host: String?) {
        val prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        if (host.isNullOrBlank()) prefs.remove(PREFS_KEY) else prefs.putString(PREFS_KEY, host.trim())
        prefs.commit()
        apply()
    }
}
