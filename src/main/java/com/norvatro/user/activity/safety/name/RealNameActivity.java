/*
 * Lets the user pick a front and a back ID photo, each by camera or album once permissions are
 * granted, and then forwards both file paths to PerfectInformationActivity. The isRealZ flag is
 * set by whichever image was tapped, and onActivityResult uses it to decide which path and preview
 * receive the picked photo. When a RealNameModel arrives in the intent extras, the screen only
 * shows the two stored images and picking is blocked. In that mode realZ and realF stay empty, so
 * saving just shows the upload prompt.
 */
package com.norvatro.user.activity.safety.name;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.norvatro.user.R;
import com.norvatro.user.activity.info.GlideEngine;
import com.norvatro.user.activity.safety.perfect.PerfectInformationActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.model.RealNameModel;
import com.norvatro.user.util.Constans;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.widgets.bar.NormalActionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证：上传身份证照片
 */
public class RealNameActivity extends MvpActivity<RealNamePresenter> implements RealNameView {

    private static final String TAG = "RealNameActivity";
    @BindView(R.id.bar)
    NormalActionBar bar;
    @BindView(R.id.real_z)
    ImageView ivRealZ;
    @BindView(R.id.real_f)
    ImageView ivRealF;
    @BindView(R.id.save)
    TextView tvSave;
    private List<File> resultPath = new ArrayList<>();
    private File tarFile;
    /**
     * True when the front image was tapped and false for the back. It is read when the picker
     * returns, so it must be set before toSelect is called.
     */
    private boolean isRealZ;
    /**
     * Local file paths of the picked front and back photos. Both must be non-empty before toSave
     * moves on.
     */
    private String realZ, realF;
    RealNameModel mRealNameModel;

    @Override
    protected RealNamePresenter createPresenter() {
        return new RealNamePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname;
    }

    @Override
    protected void initView() {
        bar.setTitle("身份验证");
        tarFile = new File(Constans.realNamePath);
        // A model is present when RealName2Activity opens this screen to show photos that were
        // already submitted. The two images then load from the model's cert fields.
        mRealNameModel = getIntent().getParcelableExtra("key_extra_1");

        if (mRealNameModel != null) {
            Glide.with(this).load(mRealNameModel.getCertZheng()).into(ivRealZ);
            Glide.with(this).load(mRealNameModel.getCertFan()).into(ivRealF);
            tvSave.setBackgroundResource(R.mipmap.bt_bg1);
        }
    }

    @OnClick({R.id.real_z, R.id.real_f, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.real_z:
                // While a model is shown, taps on the images are ignored, so the stored photos
                // cannot be replaced here.
                if (mRealNameModel != null) {
                    return;
                }
                isRealZ = true;
                toSelect();
                break;
            case R.id.real_f:
                if (mRealNameModel != null) {
                    return;
                }
                isRealZ = false;
                toSelect();
                break;
            case R.id.save:
                toSave();
                break;
            default:
                break;
        }
    }

    private void toSave() {
        if (TextUtils.isEmpty(realZ) || TextUtils.isEmpty(realF)) {
            ToastUtils.showShort("请上传身份证照片");
            return;
        }
        // Only the two paths are passed on: key_extra_1 carries the front and key_extra_2 carries
        // the back.
        Bundle bundle = new Bundle();
        bundle.putString("key_extra_1", realZ);
        bundle.putString("key_extra_2", realF);
        JumpUtils.jumpActivity(this, PerfectInformationActivity.class, bundle);
    }

    private void toSelect() {
        // The menu is shown from onGranted without checking the all flag.
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The dialog style is a global setting and is set again before each menu
                        // is shown.
                        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
                        DialogSettings.init();
                        BottomMenu.show(RealNameActivity.this, new String[]{"拍照", "相册"}, new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                // Index 0 is the first menu entry, the camera; any other index
                                // opens the album.
                                if (index == 0) {
                                    takePhoto();
                                } else {
                                    selectPic();
                                }
                            }

                        });
                    }
                });
    }

    private void selectPic() {
        // Opens the album with the camera option turned off. Request code 101 is shared with
        // takePhoto, so onActivityResult handles both results the same way.
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .start(101);
    }

    private void takePhoto() {
        EasyPhotos.createCamera(this)
                .setFileProviderAuthority("com.norvatro.user.fileprovider")
                .start(101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored, so the earlier photo and path stay in place.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 101) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                // An empty result list leaves both paths unchanged; otherwise only the first photo
                // is used.
                if (resultPhotos.size() <= 0) {
                    return;
                }
                resultPath.clear();
                // The path is what toSave forwards, while the preview loads from the photo's uri.
                if (isRealZ) {
                    realZ = resultPhotos.get(0).path;
                    Glide.with(this).load(resultPhotos.get(0).uri).into(ivRealZ);
                } else {
                    realF = resultPhotos.get(0).path;
                    Glide.with(this).load(resultPhotos.get(0).uri).into(ivRealF);
                }
            }
        }
    }


}
