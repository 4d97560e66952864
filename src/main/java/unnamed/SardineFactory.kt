package unnamed

import com.thegrizzlylabs.sardineandroid.Sardine

/**
 * Gives the WebDAV client to the backup code (PrivateTextRepository, BackupManagerImpl): null until
 * WebDAV is configured. The client itself is held by WebDavManager.
 */
object SardineFactory {
    fun create(): Sardine? = WebDavManager.getClient()
}
