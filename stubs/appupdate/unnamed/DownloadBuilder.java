/*
 * Stand-in for the app-update dialog/downloader library (unidentified; not served by any registry),
 * in package "unnamed" as the app names it (see DownloadListener). Written from MineFragment.kt's
 * calls: create(context), the setters, download().
 *
 * download() shows a plain AlertDialog with the version and update text; on confirm it downloads
 * apkUrl with OkHttp into the app's external cache (the internal cache when there is none) as
 * apkName, showing a progress dialog and calling the DownloadListener of the UpdateDialogConfig.
 * Then it hands the file to the installer intent (utilcode's AppUtils.installApp). No notification is posted.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {

    private static final String PREFS = "app_update_stub";
    private static final String KEY_IGNORED = "ignored_version_code";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNotification;
    private UpdateDialogConfig uiConfig = new UpdateDialogConfig();
    private int versionCode;
    private String versionName;
    private String apkSize;
    private String updateContent;

    private volatile Call call;
    private volatile boolean cancelled;

    private DownloadBuilder(Context context) {
        this.context = context;
    }

    public static DownloadBuilder create(Context context) {
        return new DownloadBuilder(context);
    }

    public DownloadBuilder setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadBuilder setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Kept for the caller; this stand-in posts no notification. */
    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setUiConfig(UpdateDialogConfig uiConfig) {
        this.uiConfig = uiConfig == null ? new UpdateDialogConfig() : uiConfig;
        return this;
    }

    public DownloadBuilder setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public DownloadBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public DownloadBuilder setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadBuilder setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    /** Shows the update dialog (unless this version was ignored and the update is not forced). */
    public void download() {
        final UpdateDialogConfig cfg = uiConfig;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!cfg.forceUpdate && cfg.enableIgnore && prefs.getInt(KEY_IGNORED, Integer.MIN_VALUE) == versionCode) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        StringBuilder message = new StringBuilder();
        if (cfg.enableSize && apkSize != null && !apkSize.isEmpty()) {
            message.append("安装包大小：").append(apkSize).append('\n');
        }
        if (updateContent != null) message.append(updateContent);
        if (cfg.wifiOnly && !onWifi()) {
            message.append("\n\n当前不是 Wi-Fi 网络，下载会使用移动数据。");
        }

        CharSequence title = "发现新版本" + (versionName == null || versionName.isEmpty() ? "" : " " + versionName);
        if (cfg.headerColor != -1) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new ForegroundColorSpan(cfg.headerColor), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = s;
        }

        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message.toString())
                .setCancelable(!cfg.forceUpdate)
                .setPositiveButton("立即更新", (d, w) -> startDownload());
        if (!cfg.forceUpdate) {
            b.setNegativeButton("以后再说", null);
            if (cfg.enableIgnore) {
                b.setNeutralButton("忽略此版本", (d, w) -> prefs.edit().putInt(KEY_IGNORED, versionCode).apply());
            }
        }
        b.show();
    }

    private boolean onWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void startDownload() {
        final UpdateDialogConfig cfg = uiConfig;
        final DownloadListener listener = cfg.downloadListener;
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        String name = apkName == null || apkName.isEmpty() ? "update.apk" : apkName;
        if (!name.endsWith(".apk")) name = name + ".apk";
        final File target = new File(dir, name);

        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("正在下载" + (versionName == null ? "" : " " + versionName));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        if (!cfg.forceUpdate) {
            progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (d, w) -> {
                cancelled = true;
                Call c = call;
                if (c != null) c.cancel();
            });
        }
        if (cfg.enableHideDownload) {
            progress.setButton(DialogInterface.BUTTON_NEUTRAL, "后台下载", (d, w) -> d.dismiss());
        }
        progress.show();
        if (listener != null) listener.start();

        cancelled = false;
        Thread worker = new Thread(() -> {
            try {
                fetch(target, (done, total) -> main.post(() -> {
                    if (total > 0) progress.setProgress((int) (done * 100 / total));
                    if (listener != null) listener.onProgress(clamp(done), total > 0 ? clamp(total) : -1);
                }));
                main.post(() -> {
                    dismiss(progress);
                    if (listener != null) listener.onComplete(target);
                    // The package goes to the system installer, as the library does after a download.
                    com.blankj.utilcode.util.AppUtils.installApp(target);
                });
            } catch (final Exception e) {
                target.delete();
                main.post(() -> {
                    dismiss(progress);
                    if (listener == null) return;
                    if (cancelled) listener.cancel();
                    else listener.onError(e);
                });
            }
        }, "apk-download");
        worker.setDaemon(true);
        worker.start();
    }

    private interface Progress {
        void update(long done, long total);
    }

    private void fetch(File target, Progress progress) throws IOException {
        if (apkUrl == null || apkUrl.isEmpty()) throw new IOException("No apk URL");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Call c = client.newCall(new Request.Builder().url(apkUrl).build());
        call = c;
        if (cancelled) c.cancel();
        try (Response response = c.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + apkUrl);
            }
            ResponseBody body = response.body();
            if (body == null) throw new IOException("Empty reply for " + apkUrl);
            long total = body.contentLength();
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            long done = 0;
            long lastReport = -1;
            byte[] buf = new byte[16 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) throw new IOException("Cancelled");
                    out.write(buf, 0, n);
                    done += n;
                    if (lastReport < 0 || done - lastReport >= 64 * 1024 || done == total) {
                        lastReport = done;
                        progress.update(done, total);
                    }
                }
            }
            progress.update(done, total > 0 ? total : done);
        }
    }

    private static int clamp(long v) {
        return v > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) v;
    }

    private static void dismiss(DialogInterface d) {
        try {
            d.dismiss();
        } catch (RuntimeException ignored) {
        }
    }
}
