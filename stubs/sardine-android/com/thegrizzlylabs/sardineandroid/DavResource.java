/*
 * Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid): DavResource, one entry of a
 * PROPFIND reply. Written from the app's calls (PrivateTextRepository.kt, BackupFileAdapter.kt,
 * RestoreCodeFragment.kt, PrivateTextRestorePopup.kt): getHref, getPath, getName, getModified.
 */
package com.thegrizzlylabs.sardineandroid;

import java.net.URI;
import java.util.Date;

public class DavResource {

    private final URI href;
    private final Date modified;
    private final long contentLength;
    private final boolean directory;

    public DavResource(URI href, Date modified, long contentLength, boolean directory) {
        this.href = href;
        this.modified = modified;
        this.contentLength = contentLength;
        this.directory = directory;
    }

    /** The href the server gave, as a URI (usually server-absolute, percent-encoded). */
    public URI getHref() {
        return href;
    }

    /** The decoded path of the href. */
    public String getPath() {
        return href.getPath();
    }

    /** The last segment of the path (a collection's trailing slash is ignored). */
    public String getName() {
        String path = getPath();
        if (path == null) return "";
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** getlastmodified, or null when the server gave none. */
    public Date getModified() {
        return modified;
    }

    /** getcontentlength, or -1 when the server gave none. */
    public Long getContentLength() {
        return contentLength;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
