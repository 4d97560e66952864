package unnamed

import com.thegrizzlylabs.sardineandroid.Sardine
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine

/**
 * The app's one WebDAV client. WebDavSettingFragment hands it the client that has just passed its
 * connection check ([setClient]); everything else gets it through SardineFactory.create(), which
 * builds one from the saved WebDAV settings (the PreferenceStore "webdav" settings) when none is held.
 */
object WebDavManager {
    @Volatile
    private var client: Sardine? = null

    /** The user and password the held client was made for; null while not yet known. */
    @Volatile
    private var clientCredentials: Pair<String, String>? = null

    /** Holds a verified client; the settings it was verified with are saved just after. */
    @Synchronized
    fun setClient(sardine: Sardine?) {
        client = sardine
        clientCredentials = null
    }

    /**
     * The client for the saved settings, or null while WebDAV is not configured (no user, password
     * or server address saved). A client held for other credentials is replaced.
     */
    @Synchronized
    fun getClient(): Sardine? {
        val user = PreferenceStore.webdavUsername
        val password = PreferenceStore.webdavPassword
        if (user.isEmpty() || password.isEmpty() || PreferenceStore.webdavServerHost.isEmpty()) {
            return null
        }
        val credentials = user to password
        val held = client
        if (held != null && (clientCredentials == null || clientCredentials == credentials)) {
            clientCredentials = credentials
            return held
        }
        val fresh: Sardine = OkHttpSardine()
        fresh.setCredentials(user, password)
        client = fresh
        clientCredentials = credentials
        return fresh
    }

    /** Drops the held client (after logout or a settings change). */
    @Synchronized
    fun clear() {
        client = null
        clientCredentials = null
    }

    /**
     * The saved server address as a folder URL: the user's address with a trailing slash, so
     * folder names can be appended to it.
     */
    fun serverRoot(): String {
        val host = PreferenceStore.webdavServerHost
        return if (host.endsWith("/")) host else "$host/"
    }
}
