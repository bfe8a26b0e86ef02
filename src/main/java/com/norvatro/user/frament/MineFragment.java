/*
 * Builds the header from local sources only, with no request of its own: the cached mobile run
 * through NumberUtil.hideData, the IM client's own profile nickname, and the cached avatar, which
 * Glide loads and crops to a circle. The two rows are wired by ButterKnife's @OnClick to a single
 * handler that opens the matching screen.
 */
package com.norvatro.user.frament;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.norvatro.user.R;
import com.norvatro.user.activity.info.InfoActivity;
import com.norvatro.user.activity.safety.SafetyActivity;
import com.norvatro.user.base.BaseFragment;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.NumberUtil;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 我的 tab: the stored avatar, nickname (the IM profile's, else the masked mobile) and masked
 * mobile, refreshed on every resume, with rows to 我的资料 and 账户与安全.
 */
public class MineFragment extends BaseFragment {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.tvMobile)
    TextView tvMobile;

    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Left empty because every view is filled in onResume, which also runs each time the user
     * comes back from the info or safety screen.
     */
    @Override
    protected void initView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The masked mobile serves both as the mobile line and as the fallback nickname.
        String mobile = NumberUtil.hideData(GYCacheHelper.obtainMobile(), 3, 4);
        UserInfo myInfo = JMessageClient.getMyInfo();
        // getMyInfo() can return null, as the check shows; the nickname is then null and the
        // masked mobile is shown in its place.
        String nickname = myInfo == null ? null : myInfo.getNickname();
        tvNickname.setText(TextUtils.isEmpty(nickname) ? mobile : nickname);
        tvMobile.setText(mobile);
        String avatar = GYCacheHelper.obtainAvatar();
        // An empty avatar skips the load, so ivAvatar keeps whatever image it already showed.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this)
                    .load(avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivAvatar);
        }
    }

    @OnClick({R.id.tvInfo, R.id.tvSafety})
    public void onViewClicked(View view) {
        // Only the two bound ids reach here; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.tvInfo:
                JumpUtils.jumpActivity(getActivity(), InfoActivity.class);
                break;
            case R.id.tvSafety:
                JumpUtils.jumpActivity(getActivity(), SafetyActivity.class);
                break;
        }
    }
}
