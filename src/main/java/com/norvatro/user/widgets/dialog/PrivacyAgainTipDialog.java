/*
 * Confirm dialog with agree and exit buttons that reports the user's choice through an optional
 * listener. It overrides layoutId and initView from BaseConfirmDialog to supply its layout and
 * wire the two buttons.
 */
package com.norvatro.user.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvatro.user.R;
import com.norvatro.user.widgets.dialog.kz.BaseConfirmDialog;

public class PrivacyAgainTipDialog extends BaseConfirmDialog {
    private TextView mTextAgree;
    private TextView mTextExit;
    private OnPrivacyDialogClickListener mListener;

    public PrivacyAgainTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_privacy_again;
    }

    @Override
    public void initView(View view) {
        mTextAgree = view.findViewById(R.id.tv_privacy_again_agree);
        mTextExit = view.findViewById(R.id.tv_privacy_again_exit);

        mTextAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then reports true for agree or false for exit;
                // with no listener set, the dialog only closes.
                dismiss();
                if (mListener!=null){
                    mListener.onClick(true);
                }
            }
        });

        mTextExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener!=null){
                    mListener.onClick(false);
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public PrivacyAgainTipDialog setOnClickListener(OnPrivacyDialogClickListener listener){
        mListener = listener;
        return this;
    }


    public interface OnPrivacyDialogClickListener{
        void onClick(boolean isAgree);
    }
}
