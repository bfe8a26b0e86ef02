/*
 * Bottom dialog where the user picks one of four rate values and an area string, then passes both
 * to a SettingListener on confirm. onCreateDialog sizes the window and reads the starting rate and
 * local from the arguments. onCreateView wires the buttons and paints the initial selection, and
 * onClick then changes rate and local as the user taps. The listener must be set before the view
 * is created, because onCreateView, the tvCurrent handler and the sure button all call it
 * directly.
 */
package com.norvatro.user.widgets.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvatro.user.R;

public class BottomSearchSheet extends DialogFragment implements View.OnClickListener {

    private TextView rate85;
    private TextView rate90;
    private TextView rate95;
    private TextView rate100;
    private TextView tvLocal;
    private RelativeLayout rlLocal;


    private SettingListener mSettingListener;
    private int rate = -1;// 100 / 95 / 90 / 85，-1 表示未选
    private String local;//选定区域
    /**
     * Latest area text fetched from the listener; it becomes the selection only when rlLocal is
     * tapped.
     */
    private String localStr;

    public void setSettingListener(SettingListener settingListener) {
        this.mSettingListener = settingListener;
    }

    /**
     * The bundle is empty, so onCreateDialog falls back to rate -1 and an empty local unless the
     * caller puts "rate" and "local" into getArguments() before showing.
     */
    public static BottomSearchSheet newInstance() {
        Bundle args = new Bundle();
        BottomSearchSheet fragment = new BottomSearchSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No title bar, and a touch outside the window dismisses the sheet.
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM;

        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Full screen width and 70% of the height, truncated by the int cast; on a 1080x2340
        // display that is 1080 by 1638 pixels.
        int width = (int) (dm.widthPixels * 1F);
        int height = (int) (dm.heightPixels * 0.7F);
        lp.height = height;
        lp.width = width;
        window.setAttributes(lp);
        Bundle arguments = getArguments();
        // Arguments are read here, before onCreateView uses rate and local to paint the starting
        // state; newInstance guarantees a non-null bundle.
        rate = arguments.getInt("rate", -1);
        local = arguments.getString("local", "");
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bottom_sheet_search, container, false);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(this);

        rate100 = view.findViewById(R.id.rate100);
        rate100.setOnClickListener(this);
        rate95 = view.findViewById(R.id.rate95);
        rate95.setOnClickListener(this);
        rate90 = view.findViewById(R.id.rate90);
        rate90.setOnClickListener(this);
        rate85 = view.findViewById(R.id.rate85);
        rate85.setOnClickListener(this);

        tvLocal = view.findViewById(R.id.local);
        rlLocal = view.findViewById(R.id.rlLocal);
        rlLocal.setOnClickListener(this);

        TextView reset = view.findViewById(R.id.reset);
        reset.setOnClickListener(this);
        TextView sure = view.findViewById(R.id.sure);
        sure.setOnClickListener(this);

        TextView tvCurrent = view.findViewById(R.id.tvCurrent);
        tvCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the label, then after 800 ms asks the listener again for the area string
                // and shows it. Only localStr and the label change; local still changes only
                // through an rlLocal tap.
                tvLocal.setText("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        localStr = mSettingListener.getLocalStr();
                        tvLocal.setText(localStr);
                    }
                }, 800);

            }
        });

        // Marks the preset rate with the s_fee400_5 drawable; -1 or any other value matches no
        // case and leaves all four rates unmarked.
        switch (rate) {
            case 100:
                rate100.setBackgroundResource(R.drawable.s_fee400_5);
                break;
            case 95:
                rate95.setBackgroundResource(R.drawable.s_fee400_5);
                break;
            case 90:
                rate90.setBackgroundResource(R.drawable.s_fee400_5);
                break;
            case 85:
                rate85.setBackgroundResource(R.drawable.s_fee400_5);
                break;
        }
        // A preset area is marked as chosen on rlLocal.
        if (!TextUtils.isEmpty(local)) {
            tvLocal.setText(local);
            rlLocal.setBackgroundResource(R.drawable.s_fee400_5);
        }
        // The label shows the preset local when there is one, otherwise the listener's current
        // area string, which is kept in localStr for a later rlLocal tap.
        localStr = mSettingListener.getLocalStr();
        tvLocal.setText(TextUtils.isEmpty(local) ? localStr : local);
        return view;
    }

    @Override
    public void onClick(View v) {

        // Any rate tap first resets all four rate backgrounds, so at most one rate is marked once
        // the switch below has run.
        if (v.getId() == R.id.rate100
                || v.getId() == R.id.rate95
                || v.getId() == R.id.rate90
                || v.getId() == R.id.rate85) {
            rate100.setBackgroundResource(R.drawable.s_f4f4f4_5);
            rate95.setBackgroundResource(R.drawable.s_f4f4f4_5);
            rate90.setBackgroundResource(R.drawable.s_f4f4f4_5);
            rate85.setBackgroundResource(R.drawable.s_f4f4f4_5);
        }

        switch (v.getId()) {
            case R.id.rate100:
                // Tapping the chosen rate deselects it and leaves it unmarked, while tapping
                // another rate selects and marks it; for example, with rate 95, tapping rate95
                // gives -1 and tapping rate90 gives 90.
                if (rate == 100) {
                    rate = -1;
                } else {
                    rate = 100;
                    rate100.setBackgroundResource(R.drawable.s_fee400_5);
                }
                break;
            case R.id.rate95:
                if (rate == 95) {
                    rate = -1;
                } else {
                    rate = 95;
                    rate95.setBackgroundResource(R.drawable.s_fee400_5);
                }
                break;
            case R.id.rate90:
                if (rate == 90) {
                    rate = -1;
                } else {
                    rate = 90;
                    rate90.setBackgroundResource(R.drawable.s_fee400_5);
                }
                break;
            case R.id.rate85:
                if (rate == 85) {
                    rate = -1;
                } else {
                    rate = 85;
                    rate85.setBackgroundResource(R.drawable.s_fee400_5);
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.rlLocal:
                // Copies the last fetched area string into the selection; a second tap repeats the
                // copy and does not toggle it off.
                local = localStr;
                rlLocal.setBackgroundResource(R.drawable.s_fee400_5);
                break;
            case R.id.reset:
                // Clears both selections and every background but leaves the text in tvLocal as it
                // is.
                rate = -1;
                local = "";
                rate100.setBackgroundResource(R.drawable.s_f4f4f4_5);
                rate95.setBackgroundResource(R.drawable.s_f4f4f4_5);
                rate90.setBackgroundResource(R.drawable.s_f4f4f4_5);
                rate85.setBackgroundResource(R.drawable.s_f4f4f4_5);
                rlLocal.setBackgroundResource(R.drawable.s_f4f4f4_5);
                break;
            case R.id.sure:
                // The listener receives the current rate (-1 when none is chosen) and local (empty
                // when none is chosen), and the sheet closes 500 ms later.
                mSettingListener.onSureClick(rate, local);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                break;
        }
    }


    /**
     * Host callback: onSureClick receives the confirmed choice, and getLocalStr supplies the area
     * text shown in the sheet.
     */
    public interface SettingListener {
        void onSureClick(int rate, String local);

        String getLocalStr();
    }
}
