/*
 * Base for confirmation dialogs. A subclass names its layout through layoutId and binds its views
 * in initView, and the constructor inflates that layout into a Dialog styled with
 * ConfirmDialogStyle. The dialog starts out not closable by touches outside it; setCancelOut
 * changes that, and show and dismiss control whether it is visible.
 */
package com.norvatro.user.widgets.dialog.kz;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norvatro.user.R;

import java.lang.ref.WeakReference;

public abstract class BaseConfirmDialog {

    protected Context mContext;
    private View mRootView;
    private Dialog mAlertDialog;

    public BaseConfirmDialog(Context context) {
        mContext = new WeakReference<>(context).get();
        // With a null context the dialog is never built, and show, dismiss and setCancelOut do
        // nothing.
        if (mContext == null)
            return;
        // layoutId and initView run inside this constructor, before the subclass constructor body,
        // so they must not rely on fields the subclass sets there.
        mRootView = LayoutInflater.from(mContext).inflate(layoutId(), null);
        mAlertDialog = new Dialog(mContext, R.style.ConfirmDialogStyle);
        mAlertDialog.setContentView(mRootView);
        mAlertDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        initView(mRootView);
    }

    public View getRootView() {
        return mRootView;
    }

    // 具体实现ui
    public abstract void initView(View view);

    public abstract int layoutId();

    public void setCancelOut(boolean isEnable) {
        if (mAlertDialog != null)
            mAlertDialog.setCanceledOnTouchOutside(isEnable);
    }

    public void show() {
        if (mAlertDialog != null) {
            // Returning early when the dialog is already showing keeps repeated show calls from
            // acting twice.
            if (mAlertDialog.isShowing())
                return;
            mAlertDialog.show();
        }
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
