/*
 * Runs the app update flow from one process-wide instance. Callers set the offered version,
 * address and texts through chained setters, then call download. download compares the offered
 * version code with the installed one and either shows a toast or the dialog. The upgrade button
 * starts a worker thread that streams the file into a cache directory and, on success, hands it to
 * the package installer. Each listener callback and the installer launch are posted to the
 * main-thread handler, while the network and file writes stay on the worker. Settings live on in
 * the singleton between calls, so any value that is not set again is reused.
 */
package com.norvatro.update.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norvatro.update.config.UpdateConfiguration;
import com.norvatro.update.listener.OnButtonClickListener;
import com.norvatro.update.listener.OnDownloadListener;
import com.norvatro.user.net.v2.ApiClientV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App update: when the offered version code is newer than the installed one, asks the user in a
 * dialog, downloads the APK into the cache directory and opens the installer.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final String AUTHORITY = "com.norvatro.user.fileprovider";
    private static final int BUTTON_COLOR = 0xFFFF6A3C;
    /**
     * Created once; after that, getInstance only swaps its context.
     */
    private static DownloadManager instance;

    private Context context;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same name is reused, so each download overwrites the file left by the previous one.
     */
    private String apkName = "update.apk";
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    /**
     * Left at 0, it is never newer than an installed code of 0 or more, so download stops at the
     * toast step.
     */
    private int apkVersionCode;
    /**
     * These three start as empty strings and their setters map null to empty, so showDialog can
     * call isEmpty and concatenate without null checks.
     */
    private String apkVersionName = "";
    private String apkSize = "";
    private String apkDescription = "";

    private DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The settings are kept between calls; the context (which shows the dialog) is the latest one.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        // The first caller's context is kept; each later call replaces it with the newest one.
        if (instance == null) {
            instance = new DownloadManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** The notification icon; kept, since no notification is shown. */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName == null ? "" : apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize == null ? "" : apkSize;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription == null ? "" : apkDescription;
        return this;
    }

    /**
     * Shows the update dialog when apkVersionCode is newer than the installed version; otherwise
     * only the "already newest" toast, if asked for.
     */
    public void download() {
        // Equal codes count as not newer: with 12 installed, an offer of 12 only logs, while an
        // offer of 13 shows the dialog.
        if (apkVersionCode <= installedVersionCode()) {
            log("no newer version: " + apkVersionCode);
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showDialog();
    }

    private int installedVersionCode() {
        try {
            // Any failure, such as a missing package, yields 0, which makes every offered code
            // above 0 look newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private void showDialog() {
        final boolean forced = configuration.isForcedUpgrade();
        // With a size of "20MB" the message is the size line, a line break, then the description;
        // with no size it is the description alone.
        String message = apkSize.isEmpty() ? apkDescription : "新版本大小：" + apkSize + "\n" + apkDescription;
        // A forced upgrade is not cancellable and gets no cancel button, so the only way out of
        // the dialog is the upgrade button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本" + apkVersionName)
                .setMessage(message)
                .setCancelable(!forced)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button listener is told before the download starts.
                        buttonClick(OnButtonClickListener.UPDATE);
                        startDownload();
                    }
                });
        if (!forced) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonClick(OnButtonClickListener.CANCEL);
                    // cancel, unlike dismiss, fires the cancel listener below, so the download
                    // listener's cancel runs both for this button and for back or outside taps.
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OnDownloadListener listener = configuration.getOnDownloadListener();
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });
        }
        // The dialog's buttons exist only once it is shown, so the colour is applied after show.
        AlertDialog dialog = builder.show();
        Integer color = configuration.getDialogButtonTextColor();
        if (color != null) {
            // The upgrade button gets a solid background so the chosen text colour (white in the
            // app) stays readable whatever the dialog theme.
            Button upgrade = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            upgrade.setTextColor(color);
            upgrade.setBackgroundColor(BUTTON_COLOR);
        }
    }

    private void buttonClick(int id) {
        OnButtonClickListener listener = configuration.getButtonClickListener();
        if (listener != null) {
            listener.onButtonClick(id);
        }
    }

    private void startDownload() {
        // The worker and the installer use the application context, not the context that showed
        // the dialog.
        final Context app = context.getApplicationContext();
        // The external cache directory can be null when that storage is unavailable; the internal
        // cache directory is used instead.
        File dir = app.getExternalCacheDir();
        final File apk = new File(dir != null ? dir : app.getCacheDir(), apkName);
        // The address is captured now, so a later setApkUrl does not change a download that is
        // already running.
        final String url = apkUrl;
        // start is queued before the thread begins, so it reaches the main thread ahead of any
        // progress, done or error callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (configuration.isShowBgdToast()) {
                    Toast.makeText(app, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
                }
                OnDownloadListener listener = configuration.getOnDownloadListener();
                if (listener != null) {
                    listener.start();
                }
            }
        });
        // Any exception from fetch, including one thrown while building the request, ends here and
        // is reported through error; done and install run only after a complete download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, apk);
                    log("downloaded " + apk);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            OnDownloadListener listener = configuration.getOnDownloadListener();
                            if (listener != null) {
                                listener.done(apk);
                            }
                            if (configuration.isJumpInstallPage()) {
                                install(app, apk);
                            }
                        }
                    });
                } catch (final Exception e) {
                    log("download failed: " + e);
                    reportError(e);
                }
            }
        }, "apk-download").start();
    }

    /** Runs on the download thread; progress is reported whenever the whole percentage moves. */
    private void fetch(String url, File apk) throws IOException {
        // A missing or malformed address throws here, on the worker thread, and reaches error
        // through the catch in startDownload.
        Request request = new Request.Builder().url(url).build();
        try (Response response = ApiClientV2.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx reply or a missing body becomes an IOException such as "HTTP 404".
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server gives no length; max is then not positive and
            // percentages are skipped.
            final int max = (int) body.contentLength();
            int done = 0, lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // The long multiply keeps done times 100 from overflowing int past about 21
                    // MB. Example: with max 1000000, 8192 bytes give 0 percent and 16384 bytes
                    // give 1, so only the second chunk posts.
                    int percent = max > 0 ? (int) (done * 100L / max) : -1;
                    // With an unknown length, every chunk is reported, with a max that is not
                    // positive.
                    if (percent != lastPercent || max <= 0) {
                        lastPercent = percent;
                        // done changes on each loop, so its current value is copied into a final
                        // local for the posted runnable.
                        final int progress = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                OnDownloadListener listener = configuration.getOnDownloadListener();
                                if (listener != null) {
                                    listener.downloading(max, progress);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void install(Context app, File apk) {
        try {
            // getUriForFile throws when the authority has no matching provider or the file lies
            // outside its configured paths; the catch below turns that into an error callback.
            Uri uri = FileProvider.getUriForFile(app, AUTHORITY, apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK is required
            // when an activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (Exception e) {
            log("install failed: " + e);
            reportError(e);
        }
    }

    /**
     * The error is posted, so it reaches the listener on the main thread even when raised on the
     * worker.
     */
    private void reportError(final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                OnDownloadListener listener = configuration.getOnDownloadListener();
                if (listener != null) {
                    listener.error(e);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String msg) {
        // Reads the current configuration each time, so a later setConfiguration also changes
        // logging.
        if (configuration.isEnableLog()) {
            Log.d(TAG, msg);
        }
    }
}
