package com.norvatro.update.listener;

import java.io.File;

/**
 * Follows the APK download; every call arrives on the main thread.
 */
public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
