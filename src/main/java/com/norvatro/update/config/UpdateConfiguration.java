/*
 * Holds the update options as a mutable bean whose setters each return the same instance, so a
 * caller can chain them into one expression before handing the object to the download flow. The
 * flags default to false, except jumpInstallPage, and the colour and both listeners default to
 * null. Nothing is checked or copied, and a later setter call simply overwrites an earlier one.
 */
package com.norvatro.update.config;

import com.norvatro.update.listener.OnButtonClickListener;
import com.norvatro.update.listener.OnDownloadListener;

/**
 * Options of the update flow. showNotification is kept as a flag only; no notification is shown.
 */
public class UpdateConfiguration {
    private boolean enableLog;
    /**
     * Defaults to true, so after a successful download the installer is opened unless a caller
     * turns this off.
     */
    private boolean jumpInstallPage = true;
    /**
     * Boxed so that null can mean no colour chosen; the setter takes an int, so once a colour is
     * set this can no longer go back to null.
     */
    private Integer dialogButtonTextColor;
    private boolean showNotification;
    private boolean showBgdToast;
    private boolean forcedUpgrade;
    /**
     * Null until set, and every reader checks for null before calling it.
     */
    private OnButtonClickListener buttonClickListener;
    /**
     * Null until set; each download callback looks it up again when it runs, so replacing it
     * mid-download affects the remaining callbacks.
     */
    private OnDownloadListener onDownloadListener;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    /** null when not set. */
    public Integer getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }

    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public OnButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }
}
