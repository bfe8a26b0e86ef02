/*
 * Bottom share sheet with five channel buttons that report an index to a ShareClickListener and
 * then close. onCreateDialog pins a full-width, content-height window to the bottom, dims what
 * lies behind it and applies the bottomSheetAnim animations. onCreateView wires the buttons and
 * hides three of them when type is 1. onClick maps the tapped view to its index before dismissing.
 */
package com.norvatro.user.widgets.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvatro.user.R;

public class ShareBottom extends DialogFragment implements View.OnClickListener {

    private TextView tvCancel;
    private LinearLayout llWx;
    private LinearLayout llPyq;
    private LinearLayout llQq;
    private LinearLayout llQqZone;
    private LinearLayout llSina;
    private ShareClickListener mClickListener;
    /**
     * Layout variant; only the value 1 is checked, and it hides the last three channels. It stays
     * 0 with the single-argument factory and also after the system recreates the fragment.
     */
    private int type;

    public static ShareBottom newInstance(ShareClickListener shareClickListener) {
        ShareBottom fragment = new ShareBottom();
        fragment.mClickListener = shareClickListener;
        return fragment;
    }

    public static ShareBottom newInstance(int type, ShareClickListener shareClickListener) {
        ShareBottom fragment = new ShareBottom();
        fragment.mClickListener = shareClickListener;
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Maps each channel view to 0 through 4; a view outside the switch would report 0, but
        // only the five channel views are bound to this handler.
        int index = 0;

        switch (v.getId()) {
            case R.id.llWx:
                index = 0;
                break;
            case R.id.llPyq:
                index = 1;
                break;
            case R.id.llQq:
                index = 2;
                break;
            case R.id.llQqZone:
                index = 3;
                break;
            case R.id.llSina:
                index = 4;
                break;
        }
        // Both factories set the listener; a sheet recreated by the system has none and only closes.
        if (mClickListener != null) {
            mClickListener.onClick(index);
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the sheet; the cancel button or a channel tap closes it.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        // MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen and is as tall
        // as its layout.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        // A null background drawable removes the window's own background, leaving only what the
        // inflated layout draws.
        window.setBackgroundDrawable(null);
        // 窗外图层亮度
        windowParams.dimAmount = 0.5f;
        // 窗口背后变暗
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.bottomSheetAnim);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_bottom_share, container);
        this.tvCancel = inflate.findViewById(R.id.tvCancel);
        this.llWx = inflate.findViewById(R.id.llWx);
        this.llPyq = inflate.findViewById(R.id.llPyq);
        this.llQq = inflate.findViewById(R.id.llQq);
        this.llQqZone = inflate.findViewById(R.id.llQqZone);
        this.llSina = inflate.findViewById(R.id.llSina);
        this.llWx.setOnClickListener(this);
        this.llPyq.setOnClickListener(this);
        this.llQq.setOnClickListener(this);
        this.llQqZone.setOnClickListener(this);
        this.llSina.setOnClickListener(this);

        if (type == 1) {
            // INVISIBLE rather than GONE, so the hidden channels keep their space and the first
            // two stay where they are.
            llQq.setVisibility(View.INVISIBLE);
            llQqZone.setVisibility(View.INVISIBLE);
            llSina.setVisibility(View.INVISIBLE);
        }

        // Cancel has its own handler and closes the sheet without calling the listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return inflate;
    }

    /**
     * Host callback for the chosen share channel.
     */
    public interface ShareClickListener {
        /**
         * 分享渠道点击回调
         *
         * @param index 0-微信 1-朋友圈 2-QQ 3-QQ空间 4-新浪
         */
        void onClick(int index);
    }
}
