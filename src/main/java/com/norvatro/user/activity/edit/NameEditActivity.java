/*
 * Lets the user edit a nickname or a self-introduction and hands the trimmed text back through
 * EventBus. initView reads the type, title and preset text from the launching Intent, then sets
 * the hint, the input limits and a live character counter. The TextWatcher and the counter share
 * MAX_COUNT: over-long input is cut back to it, and the label never shows more than it. The submit
 * click rejects blank text, posts an EditName event and closes the screen shortly afterwards. The
 * network callback switches between the content view and the error view.
 */
package com.norvatro.user.activity.edit;

import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.cxz.networklib.annotation.Network;
import com.cxz.networklib.type.NetType;
import com.norvatro.user.R;
import com.norvatro.user.base.BaseActivity;
import com.norvatro.user.net.event.EditName;
import com.norvatro.user.widgets.MultiStateView;
import com.norvatro.user.widgets.bar.NormalActionBar;

import org.greenrobot.eventbus.EventBus;

public class NameEditActivity extends BaseActivity {
    /**
     * These values are compared with the "key_extra_1" Intent extra. A missing extra reads as 0,
     * so a screen opened without a type behaves as the nickname editor.
     */
    public static int TYPE_NICKNAME = 0;
    public static int TYPE_BRIEFINTR = 1;

    @BindView(R.id.bar)
    NormalActionBar bar;

    @BindView(R.id.etContent)
    EditText etContent;

    @BindView(R.id.textCount)
    TextView textCount;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    String title;
    String content;
    private int fromType;
    /**
     * Cap used by the watcher and the counter label. For nicknames, the 10-character LengthFilter
     * set in initView stops typing first.
     */
    private int MAX_COUNT = 20;

    @BindView(R.id.mMultiStateView)
    MultiStateView mMultiStateView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void initView() {
        View errorView = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        ImageView ivRefresh = errorView.findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The three extras are the type code, the action-bar title and the current value to
        // prefill.
        fromType = getIntent().getIntExtra("key_extra_1", 0);
        title = getIntent().getStringExtra("key_extra_2");
        content = getIntent().getStringExtra("key_extra_3");
        bar.setTitle(title);
        String hintStr = "";
        if (fromType == TYPE_NICKNAME) {
            hintStr = "请填写昵称..";
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (fromType == TYPE_BRIEFINTR) {
            hintStr = "介绍一下自己，让更多人了解你吧..";
        }
        SpannableString hintSs = new SpannableString(hintStr);
        // The true flag makes 14 a dip size. The hint therefore renders at 14dp whatever text size
        // the EditText uses, and the span covers the whole hint.
        AbsoluteSizeSpan hintAss = new AbsoluteSizeSpan(14, true);
        hintSs.setSpan(hintAss, 0, hintSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etContent.setHint(new SpannedString(hintSs));
        // The counter is only initialised when there is preset text. Otherwise the label keeps its
        // layout text until the first edit.
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            etContent.setSelection(content.length());
            textCount.setText(content.length() + "/" + MAX_COUNT);
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                // Example: pasting to 23 characters keeps the first 20 and shows a toast. setText
                // re-enters this watcher with exactly 20 characters, so the branch does not
                // repeat. The selection call puts the caret back at the end, because setText moves
                // it.
                if (length > MAX_COUNT) {
                    ToastUtils.showShort("超出字数限制!");
                    //截断
                    String newString = charSequence.toString().substring(0, MAX_COUNT);
                    etContent.setText(newString);
                    etContent.setSelection(newString.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamped so the label never passes "20/20", even during the over-limit pass that
                // fires before truncation replaces the text.
                if (s.length() <= MAX_COUNT) {
                    textCount.setText(s.length() + "/" + MAX_COUNT);
                } else {
                    textCount.setText(MAX_COUNT + "/" + MAX_COUNT);
                }
            }
        });
    }

    @OnClick(R.id.btnSubmit)
    public void onViewClicked() {
        // Trimming makes whitespace-only input count as empty for both known types. Any other
        // fromType skips the check and posts even an empty string.
        String strContent = etContent.getText().toString().trim();
        if (fromType == TYPE_NICKNAME) {//昵称
            if (TextUtils.isEmpty(strContent)) {
                ToastUtils.showShort("昵称不能为空");
                return;
            }
        } else if(fromType == TYPE_BRIEFINTR) {
            if (TextUtils.isEmpty(strContent)) {
                ToastUtils.showShort("内容不能为空");
                return;
            }
        }
        // The result leaves through the default EventBus as the type plus the text. The activity
        // finishes 150 ms later through a Handler created on the thread running this click.
        EventBus.getDefault().post(new EditName(fromType, strContent));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 150);
    }

    /**
     * 网络监听
     */
    @Network(netType = NetType.AUTO)
    public void network(NetType netType) {
        // Wi-Fi and both mobile types show the content, and NONE shows the error view. Any other
        // NetType leaves the current state unchanged, because there is no default branch.
        switch (netType) {
            case WIFI:
            case CMNET:
            case CMWAP:
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                break;
            case NONE:
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                break;
        }
    }
}
