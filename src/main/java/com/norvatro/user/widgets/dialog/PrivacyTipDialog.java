/*
 * Centered privacy prompt with agree and refuse buttons, whose outcome is left to the caller. The
 * factories store the listeners and optional rich text in fields, and onCreate sets the style.
 * onViewCreated then binds the views and click handlers, and onStart blocks dismissal by outside
 * touch or the back key and sizes the window. Neither button closes the dialog; each listener
 * receives this fragment and decides whether to dismiss it.
 */
package com.norvatro.user.widgets.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norvatro.user.R;

public class PrivacyTipDialog extends DialogFragment {
    private TextView mTextAgree;
    private TextView mTextCancel;
    private TextView mTextContent;

    private SureClickListener mClickListener;
    private CancelClickListener mCancelClickListener;
    /**
     * Text for the content view; when it is null, the view keeps whatever text the layout
     * provides.
     */
    private SpannableStringBuilder mData;

    /**
     * Values travel in fields rather than arguments, so a fragment recreated by the system has no
     * listeners and no content.
     */
    public static PrivacyTipDialog newInstance(SureClickListener listener, CancelClickListener cancelClickListener) {
        PrivacyTipDialog fragment = new PrivacyTipDialog();
        fragment.mClickListener = listener;
        fragment.mCancelClickListener = cancelClickListener;
        return fragment;
    }

    public static PrivacyTipDialog newInstance(SpannableStringBuilder content, SureClickListener listener, CancelClickListener cancelClickListener) {
        PrivacyTipDialog fragment = new PrivacyTipDialog();
        fragment.mClickListener = listener;
        fragment.mCancelClickListener = cancelClickListener;
        fragment.mData = content;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        //dialog点击外部不消失
        getDialog().setCanceledOnTouchOutside(false);
        //dialog不能取消回退键
        setCancelable(false);

        // Centered window at 90% of the width and 80% of the height, truncated to int; on a
        // 1080x2340 display that is 972 by 1872 pixels.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int height = (int) (dm.heightPixels * 0.8F);
        int width = (int) (dm.widthPixels * 0.9F);
        lp.height = height;
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for STYLE_NO_TITLE and
        // YqmDialog to apply.
        setStyle(STYLE_NO_TITLE, R.style.YqmDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privacy_tips, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mTextAgree = view.findViewById(R.id.tv_privacy_agree);
        mTextCancel = view.findViewById(R.id.tv_privacy_refuse);
        mTextContent = view.findViewById(R.id.tv_privacy_content);
        // LinkMovementMethod makes clickable spans in the supplied text respond to taps.
        if (mData != null) {
            mTextContent.setText(mData);
            mTextContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mTextAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers check for null, so a button without a listener does nothing when
                // tapped.
                if (mClickListener != null) mClickListener.onAgreeClick(PrivacyTipDialog.this);
            }
        });

        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) mCancelClickListener.onCancelClick(PrivacyTipDialog.this);
            }
        });
    }

    public interface SureClickListener {
        void onAgreeClick(DialogFragment dialogFragment);
    }

    public interface CancelClickListener {
        void onCancelClick(DialogFragment dialogFragment);
    }
}
