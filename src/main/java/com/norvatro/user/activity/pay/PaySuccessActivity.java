/*
 * Payment-success screen that offers a return to the main screen, or a web view of the order URL
 * passed in the launching intent.
 */
package com.norvatro.user.activity.pay;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.base.BaseActivity;

/**
 * 支付成功返回
 */
public class PaySuccessActivity extends BaseActivity {


    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {

        // The extra is read once here. If it is absent, url is null and is passed to WebActivity
        // as is.
        url = getIntent().getStringExtra("key_extra_1");
    }

    @OnClick({R.id.backMain, R.id.checkOrder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backMain:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity in the task
                // instead of stacking another one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.checkOrder:
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra(WebActivity.WEB_URL, url);
                startActivity(webIntent);
                break;
        }
    }
}
