/*
 * Shows a store's QR image, loaded with Glide, and the store name, both taken from a ShareModel
 * that the caller passes in the intent extras under "key_extra_1"; the close button finishes the
 * screen.
 */
package com.norvatro.user.activity.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.ShareModel;
import com.norvatro.user.base.BaseActivity;

public class ScanCodeActivity extends BaseActivity {


    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.qr)
    ImageView qr;
    @BindView(R.id.name)
    TextView name;

    private ShareModel mShareModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView() {

        // The caller must put the ShareModel under "key_extra_1" before starting this activity.
        mShareModel = getIntent().getParcelableExtra("key_extra_1");
        Glide.with(this)
                .load(mShareModel.getQr())
                .into(qr);

        name.setText(mShareModel.getStorename());

    }

    @OnClick({R.id.close, R.id.qr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            // A tap on the QR image is bound but does nothing.
            case R.id.qr:
                break;
        }
    }
}
