/*
 * Stand-in for the app-update dialog/downloader library (unidentified; not served by any registry),
 * kept in package "unnamed" because the app names its classes without an import from that package
 * (MineFragment.kt, DownloadStatusListener.kt). Written from those callers: the download callbacks
 * DownloadStatusListener implements. All are called on the main thread.
 */
package unnamed;

import java.io.File;

public interface DownloadListener {

    /** The download begins. */
    void start();

    /** progress bytes of total so far (total is -1 when the server gives no length). */
    void onProgress(int progress, int total);

    /** The package is complete in file. */
    void onComplete(File file);

    /** The download failed. */
    void onError(Exception throwable);

    /** The user cancelled the download. */
    void cancel();
}
