/*
 * Shows the account and security screen: the stored mobile number, plus rows that open the phone
 * change, password reset and real-name screens. On each resume it sends the stored passkey and
 * user id through SafetyPresenter, and the reply's code and data are kept in fields. A later tap
 * on the real-name row reads those fields to choose between the photo upload screen and the
 * certification detail screen. A tap made before the first reply arrives finds both fields null.
 */
package com.norvatro.user.activity.safety;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatro.user.R;
import com.norvatro.user.activity.pwd.ForgetPwdActivity;
import com.norvatro.user.activity.safety.name.RealNameActivity;
import com.norvatro.user.activity.safety.name2.RealName2Activity;
import com.norvatro.user.activity.safety.phone.ModifyPhoneActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.CertificationModel;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.widgets.bar.NormalActionBar;

import java.util.HashMap;
import java.util.Map;

public class SafetyActivity extends MvpActivity<SafetyPresenter> implements SafetyView {

    @BindView(R.id.bar)
    NormalActionBar bar;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.realStatus)
    TextView realStatus;
    /**
     * Reply from the last certification query. Both fields stay null until queryWhetherAutionBack
     * runs, and each later reply replaces them.
     */
    private CertificationModel data;
    private String code;

    @Override
    protected SafetyPresenter createPresenter() {
        return new SafetyPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked again on every return, so a finished submission changes where the row leads.
        Map<String, String> params = new HashMap<>();
        params.put("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"));
        params.put("userId", SharedPrefsUtils.getStringPreference(this, "user_id"));
        mvpPresenter.queryWhetherAution(params);
    }


    @Override
    protected void initView() {
        bar.setTitle("账户与安全");
        // The number is read from shared preferences, not from the certification reply.
        tvPhone.setText(SharedPrefsUtils.getStringPreference(this, "mobile"));
    }

    @Override
    public void queryWhetherAutionBack(BaseModel<CertificationModel> model) {
        code = model.getCode();
        data = model.getData();
    }

    @OnClick({R.id.name, R.id.phone, R.id.pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.name:
                toRealName();
                break;
            case R.id.phone:
                JumpUtils.jumpActivity(SafetyActivity.this, ModifyPhoneActivity.class);
                break;
            case R.id.pwd:
                Bundle bundle = new Bundle();
                // The forgotten-password screen is reused here with the uiType flag set to true.
                bundle.putBoolean("uiType", true);
                JumpUtils.jumpActivity(this, ForgetPwdActivity.class, bundle);
                break;
        }
    }

    private void toRealName() {
        // The stored state counts only when the reply code is "100"; any other code, including
        // null before a reply, opens the upload screen. With "100", state "0" opens the upload
        // screen, "2" opens the detail screen, and "1" or any other value opens no screen.
        if ("100".equals(code)) {
            if ("0".equals(data.getState())) {
                JumpUtils.jumpActivity(this, RealNameActivity.class);
            } else if ("1".equals(data.getState())) {
            } else if ("2".equals(data.getState())) {
                JumpUtils.jumpActivity(this, RealName2Activity.class);
            }
        } else {
            JumpUtils.jumpActivity(this, RealNameActivity.class);
        }
    }
}
