/*
 * Stand-in for the app-update dialog/downloader library (unidentified; not served by any registry),
 * in package "unnamed" as the app names it (see DownloadListener). Written from MineFragment.kt's
 * calls: the dialog's options and the download listener, read by DownloadBuilder.download().
 */
package unnamed;

public class UpdateDialogConfig {

    boolean enableIgnore;
    boolean enableSize;
    int headerColor = -1;
    boolean wifiOnly;
    boolean enableHideDownload = true;
    boolean forceUpdate;
    DownloadListener downloadListener;

    /** Offer "ignore this version": an ignored version code is not offered again (unless forced). */
    public UpdateDialogConfig setEnableIgnore(boolean enableIgnore) {
        this.enableIgnore = enableIgnore;
        return this;
    }

    /** Show the package size (DownloadBuilder.setApkSize) in the dialog when it is known. */
    public UpdateDialogConfig setEnableSize(boolean enableSize) {
        this.enableSize = enableSize;
        return this;
    }

    /** Colour of the dialog's title text (-1 keeps the theme's colour). */
    public UpdateDialogConfig setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    /** Warn before downloading when the device is not on Wi-Fi. */
    public UpdateDialogConfig setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /** Let the user send the progress dialog to the background while the download goes on. */
    public UpdateDialogConfig setEnableHideDownload(boolean enableHideDownload) {
        this.enableHideDownload = enableHideDownload;
        return this;
    }

    /** A forced update cannot be dismissed, ignored or cancelled. */
    public UpdateDialogConfig setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpdateDialogConfig setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }
}
