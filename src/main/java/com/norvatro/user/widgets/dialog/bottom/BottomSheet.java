/*
 * Shows a row of share items in a dialog pinned to the bottom of the screen and forwards each tap
 * to a BottomSheetClick callback. newInstance stores a variant number in the type field.
 * onCreateDialog builds the full-width, dimmed window. onCreateView then inflates the items and
 * uses type to choose which ones get click handlers and which are hidden. Each item handler calls
 * its callback method and then dismisses the sheet, so the callback has to be set with
 * setBottomSheetClick before the user can tap.
 */
package com.norvatro.user.widgets.dialog.bottom;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norvatro.user.R;

public class BottomSheet extends DialogFragment
{
    LinearLayout llWx;
    LinearLayout llCircle;
    LinearLayout llWb;
    LinearLayout llQq;
    LinearLayout llZone;
    LinearLayout llLink;
    TextView cancel;
    /**
     * Variant chosen in newInstance. 0 wires all eight items, 1 hides every item except llWx, and
     * any other value hides only llLink, llPost and llQr.
     */
    private int type;
    LinearLayout llPost;
    LinearLayout llQr;
    
    //内部定义接口
    public interface BottomSheetClick
    {
        /**
         * One method per share item; each one is invoked from that item's click handler right
         * before the sheet is dismissed.
         */
        void wxClick();                    //执行某项点击事件
        
        void circleClick();

        void sinaClick();

        void qqClick();

        void zoneClick();

        void linkClick();

        void postClick();

        void qrClick();
    }
    //内部定义实例化好的接口
    private BottomSheetClick mBottomSheetClick;
    
    //提供给外部调用的获取实例化好的接口的set方法
    public void setBottomSheetClick(BottomSheetClick bottomSheetClick)
    {
        // Every item handler calls into this field directly, so it has to be set before the sheet
        // is shown.
        mBottomSheetClick = bottomSheetClick;
    }
    
    /**
     * The arguments Bundle stays empty; type is copied into the instance field, which is where
     * onCreateView reads it.
     */
    public static BottomSheet newInstance(int type){
        Bundle args = new Bundle();
        BottomSheet fragment = new BottomSheet();
        fragment.setArguments(args);
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * 做一些初始化
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // The dialog is built directly with the app theme; the window attributes below then set
        // its placement and size.
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height pins the sheet to the
        // lower edge at the height of its content.
        wlp.gravity = Gravity.BOTTOM;
        //修改布局样式
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        //设置弹框背景
        window.setBackgroundDrawable(null);
        wlp.dimAmount = 0.5f;                //背景灰度值
        // FLAG_DIM_BEHIND darkens the activity under the sheet.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //修改窗口动画
        window.setWindowAnimations(R.style.bottomSheetAnim);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because a DialogFragment attaches the returned view to its dialog
        // itself.
        View view = inflater.inflate(R.layout.layout_bottom_sheet, container, false);
        // llWx, llCircle, llWb, llQq and llZone get handlers for every type, and each handler
        // calls its callback before dismissing. Type 1 later hides and disables all of them except
        // llWx.
        llWx = view.findViewById(R.id.llWx);
        llWx.setClickable(true);
        llWx.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBottomSheetClick.wxClick();
                dismiss();
            }
        });
        llCircle = view.findViewById(R.id.llCircle);
        llCircle.setClickable(true);
        llCircle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBottomSheetClick.circleClick();
                dismiss();
            }
        });
        llWb = view.findViewById(R.id.llWb);
        llWb.setClickable(true);
        llWb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBottomSheetClick.sinaClick();
                dismiss();
            }
        });
        llQq = view.findViewById(R.id.llQq);
        llQq.setClickable(true);
        llQq.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBottomSheetClick.qqClick();
                dismiss();
            }
        });
        llZone = view.findViewById(R.id.llZone);
        llZone.setClickable(true);
        llZone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBottomSheetClick.zoneClick();
                dismiss();
            }
        });

        llLink = view.findViewById(R.id.llLink);
        llPost = view.findViewById(R.id.llPost);
        llQr = view.findViewById(R.id.llQr);
        // Cancel only dismisses the sheet and never reaches the callback.
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //按类型决定显示哪些分享项
        if (this.type == 0){
            // Type 0: link, post and QR get handlers like the five items above, so all eight items
            // reach the callback.
            llLink.setClickable(true);
            llLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetClick.linkClick();
                    dismiss();
                }
            });
            llPost.setClickable(true);
            llPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetClick.postClick();
                    dismiss();
                }
            });
            llQr.setClickable(true);
            llQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetClick.qrClick();
                    dismiss();
                }
            });
        } else if (this.type == 1){

            //动态隐藏消失
            llLink.setVisibility(View.INVISIBLE);
            // Type 1 leaves only llWx and cancel visible. INVISIBLE, unlike GONE, still reserves
            // each item's space in the layout.
            llPost.setVisibility(View.INVISIBLE);
            llQr.setVisibility(View.INVISIBLE);
            llCircle.setVisibility(View.INVISIBLE);
            llWb.setVisibility(View.INVISIBLE);
            llQq.setVisibility(View.INVISIBLE);
            llZone.setVisibility(View.INVISIBLE);

            // Disabling stops clicks on llCircle, llWb, llQq and llZone, whose listeners were
            // attached above. Link, post and QR never get listeners in this branch.
            llLink.setEnabled(false);
            llPost.setEnabled(false);
            llQr.setEnabled(false);
            llCircle.setEnabled(false);
            llWb.setEnabled(false);
            llQq.setEnabled(false);
            llZone.setEnabled(false);
        } else {

            // Any other type hides only link, post and QR, which have no listeners here; the five
            // items wired above stay active.
            llLink.setVisibility(View.INVISIBLE);
            llPost.setVisibility(View.INVISIBLE);
            llQr.setVisibility(View.INVISIBLE);


        }

        return view;
    }


    
}
