/*
 * Base for every screen. onCreate sets the layout, binds the views, then runs initStatusBar and
 * initView in that order, and registers the screen for connectivity callbacks. onDestroy undoes
 * this, and the class also owns one lazily made loading dialog that is shared by showLoading and
 * hideLoading.
 */
package com.norvatro.user.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cxz.networklib.NetworkManager;
import com.norvatro.user.activity.login.phone.LoginPhoneActivity;
import com.norvatro.user.util.JumpUtils;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the inflated layout, so it must follow setContentView, and it comes before
        // initView, which uses the bound views.
        ButterKnife.bind(this);
        initStatusBar();
        initView();
        // The screens' @Network methods are called when connectivity changes.
        NetworkManager.getDefault().registerObserver(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** 状态栏; by default the theme's. */
    protected void initStatusBar() {
    }

    public int dp2Pix(Context context, int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 plus 0.5, which truncates to
        // 44.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void showLoading() {
        // A finishing or destroyed screen cannot show a dialog, so the call is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog is created once, then reused; being non-cancellable, back cannot close it, so
        // only hideLoading does.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Skipped when the screen is already destroyed, since dismissing then would act on a dead
        // window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void goLogin() {
        goLoginWithOutDialog();
    }

    /** 打开短信登录页 */
    public void goLoginWithOutDialog() {
        JumpUtils.jumpActivity(this, LoginPhoneActivity.class);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed and the observer removed before the base teardown.
        hideLoading();
        NetworkManager.getDefault().unRegisterObserver(this);
        super.onDestroy();
    }
}
