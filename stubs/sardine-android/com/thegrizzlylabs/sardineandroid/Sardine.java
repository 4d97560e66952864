/*
 * Stand-in for sardine-android (thegrizzlylabs/sardine-android), the WebDAV client, not served by any
 * registry. Written from the app's calls (WebDavSettingFragment.kt, PrivateTextRepository.kt):
 * setCredentials, exists, createDirectory, put, get, list. The one implementation,
 * impl.OkHttpSardine, does real WebDAV requests with OkHttp.
 */
package com.thegrizzlylabs.sardineandroid;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface Sardine {

    /** Basic-auth user and password sent with every request. */
    void setCredentials(String username, String password);

    /** True when the resource answers PROPFIND (depth 0), false on 404; other failures throw. */
    boolean exists(String url) throws IOException;

    /** MKCOL: creates the collection at url. */
    void createDirectory(String url) throws IOException;

    /** PUT: uploads the file's bytes to url with the given content type. */
    void put(String url, File localFile, String contentType) throws IOException;

    /** GET: the body of the resource; the caller closes the stream. */
    InputStream get(String url) throws IOException;

    /** PROPFIND depth 1: the collection itself followed by its members. */
    List<DavResource> list(String url) throws IOException;
}
