/*
 * Shows the user's certification details: name, certificate number, avatar, and a status for both
 * the information row and the photo row. It queries the details once at start and again whenever a
 * PerfectInfoEvent arrives on the main thread. That event only arrives while the EventBus
 * registration made in initView is active, and onDestroy releases it. The stored reply decides
 * whether tapping a row opens PerfectInformationActivity or RealNameActivity with the model
 * attached, or does nothing.
 */
package com.norvatro.user.activity.safety.name2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.norvatro.user.R;
import com.norvatro.user.activity.safety.name.RealNameActivity;
import com.norvatro.user.activity.safety.perfect.PerfectInformationActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.event.PerfectInfoEvent;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.RealNameModel;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.widgets.bar.NormalActionBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证
 */
public class RealName2Activity extends MvpActivity<RealName2Presenter> implements RealName2View {

    @BindView(R.id.bar)
    NormalActionBar bar;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.ivReal)
    ImageView ivReal;
    @BindView(R.id.rlS1)
    RelativeLayout rlS1;
    @BindView(R.id.rlS2)
    RelativeLayout rlS2;
    @BindView(R.id.status1)
    TextView status1;
    @BindView(R.id.status2)
    TextView status2;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    /**
     * data holds the last detail reply that carried data. It stays null until such a reply
     * arrives, and while it is null both rows ignore taps.
     */
    private String code;
    private RealNameModel data;

    @Override
    protected RealName2Presenter createPresenter() {
        return new RealName2Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname2;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        bar.setTitle("实名认证");
        getData();
    }

    protected void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"));
        params.put("userId", SharedPrefsUtils.getStringPreference(this, "user_id"));
        mvpPresenter.queryUserAutionOne(params);
    }

    @Override
    public void queryUserAutionOneBack(BaseBean<RealNameModel> model) {
        // A reply without data keeps the previous model and only shows the server message.
        if (model.getData() != null) {
            this.data = model.getData();
            // State 0 hides the check mark and shows the mismatch texts. Any other state,
            // including 2, shows the check mark with the completed texts.
            if (data.getState() == 0) {
                ivReal.setVisibility(View.INVISIBLE);
                status1.setText("个人信息与照片不符");
                status2.setText("照片与个人信息不符");
            } else {
                ivReal.setVisibility(View.VISIBLE);
                status1.setText("已完善");
                status2.setText("已上传");
            }

            name.setText(data.getName());
            // The view bound as phone displays the certificate number.
            phone.setText(data.getCertNumber());

            // The avatar comes from shared preferences and is cropped to a circle, with the
            // default image shown if loading fails.
            String avatarStr = SharedPrefsUtils.getStringPreference(this, "avatar");
            Glide.with(this).load(avatarStr).apply(RequestOptions.bitmapTransform(new CircleCrop())).error(R.mipmap.default_avatar).into(avatar);

        } else {
            ToastUtils.showShort(model.getMsg());
        }
    }

    @Override
    public void queryWhetherAutionBack(BaseModel model) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.rlS1, R.id.rlS2})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.rlS1:
                // With no reply yet, or with state 2, the row ignores the tap. Otherwise the model
                // goes to PerfectInformationActivity under key_extra_3.
                if (data == null || data.getState() == 2) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_extra_3", data);
                JumpUtils.jumpActivity(this, PerfectInformationActivity.class, bundle);
                break;
            case R.id.rlS2:
                if (data == null || data.getState() == 2) {
                    return;
                }
                // Under key_extra_1 the model makes RealNameActivity show the stored photos with
                // picking blocked.
                Bundle photosBundle = new Bundle();
                photosBundle.putParcelable("key_extra_1", data);
                JumpUtils.jumpActivity(this, RealNameActivity.class, photosBundle);
                break;
        }

    }


    /**
     * 信息完善后重新查询认证详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPerfectInfoEvent(PerfectInfoEvent message) {
        // Uses the same parameters as getData, read again from shared preferences at the time of
        // the event.
        Map<String, String> params = new HashMap<>();
        params.put("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"));
        params.put("userId", SharedPrefsUtils.getStringPreference(this, "user_id"));
        mvpPresenter.queryUserAutionOne(params);
    }
}
