/*
 * Shows a share poster built from a ShareModel in the launching intent and saves it to the
 * gallery. When the model has a poster URL, that single image is shown. Otherwise a layout is
 * filled with the background icon, QR code, store logo and store name. On save, the visible view
 * is drawn into a bitmap, written as a PNG under Constans.postPath and registered with the media
 * store, and then the screen closes.
 */
package com.norvatro.user.activity.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.ShareModel;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.util.Constans;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PostActivity extends MvpActivity<PostPresenter> implements PostView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.rlBar)
    RelativeLayout rlBar;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.qr)
    ImageView qr;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.mall)
    ImageView mall;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.poster)
    ImageView poster;

    /**
     * Set in initView and required there, since its getters are called without a null check.
     * saveToPhone branches on the same poster test.
     */
    ShareModel mShareModel;

    @Override
    protected PostPresenter createPresenter() {
        return new PostPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected void initView() {

        mShareModel = getIntent().getParcelableExtra("key_extra_1");


        if (!TextUtils.isEmpty(mShareModel.getPoster())) {
            poster.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
            Glide.with(this).load(mShareModel.getPoster()).into(poster);
        } else {
            poster.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);

            Glide.with(this).load(mShareModel.getIcon()).into(ivBg);
            Glide.with(this).load(mShareModel.getQr()).into(qr);
            // The store logo goes into the mall view; the logo view is not loaded here.
            Glide.with(this).load(mShareModel.getStorelogo()).into(mall);

            name.setText(mShareModel.getStorename());
        }
    }


    @OnClick({R.id.iv_back, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.save:
                saveToPhone();
                break;
        }
    }


    /**
     * The file name is the current time in milliseconds, so a save at 1234567890123 ms writes
     * 1234567890123.png.
     */
    private void saveToPhone() {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(mShareModel.getPoster())) {
            bitmap = getViewBitmap(poster);
            savePhotoToSDCard(bitmap, Constans.postPath, System.currentTimeMillis() + "");
        } else {
            bitmap = getViewBitmap(rlContent);
            savePhotoToSDCard(bitmap, Constans.postPath, System.currentTimeMillis() + "");
        }
    }


    /**
     * Draws the view at its current size. A view that has not been laid out has zero width or
     * height, and createBitmap rejects that with IllegalArgumentException. ARGB_4444 stores 2
     * bytes per pixel, so a 1000 by 1500 view needs about 3 MB.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getWidth(), addViewContent.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        addViewContent.draw(canvas);

        return bitmap;
    }


    /**
     * Creates the directory if needed, writes the PNG, then registers it with the media store and
     * a scanner broadcast. On an I/O failure the file is deleted and a failure toast is shown.
     */
    public void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photoFile = new File(path, photoName + ".png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile);
            // A null bitmap or a failed compress leaves the file empty, and the success steps
            // below still run.
            if (photoBitmap != null) {
                // PNG is lossless, so the quality value 100 is ignored.
                if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream)) {
                    fileOutputStream.flush();
                }
            }
            try {
                // A FileNotFoundException here is caught locally, so the scan broadcast, toast and
                // finish still happen.
                MediaStore.Images.Media.insertImage(getApplication().getContentResolver(),
                        photoFile.getAbsolutePath(), photoFile.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));

            ToastUtils.showShort("已经保存到相册");
            // The Handler binds to the calling thread's looper, here the main thread of the click,
            // and closes the screen 500 ms after the toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);

        } catch (FileNotFoundException e) {
            // Removes any partly written file before reporting failure.
            photoFile.delete();
            e.printStackTrace();
            ToastUtils.showShort("保存失败");
        } catch (IOException e) {
            photoFile.delete();
            e.printStackTrace();
            ToastUtils.showShort("保存失败");
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
