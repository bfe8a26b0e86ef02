/*
 * Custom title bar that inflates action_bar_normal into itself. It takes its title, right-hand
 * text, visibilities and back icon from XML attributes, then wires the back arrow and right text
 * to callbacks. A back click calls the Back callback if one is set. Otherwise it finishes the
 * hosting activity with a slide-right transition, which needs the context to be an
 * AppCompatActivity. Public setters change texts and visibility after inflation.
 */
package com.norvatro.user.widgets.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvatro.user.R;

public class NormalActionBar extends RelativeLayout {
    private TextView tv_left, tv_right;
    private TextView title;
    private ImageView back;
    private String strText;
    private Context mContext;
    private RelativeLayout rl_bg;
    private ImageView iv_back;
    /**
     * These hold raw visibility values from the attributes and are passed straight to
     * setVisibility.
     */
    private Integer backImg, leftVisibility, rightVisibility;
    private String rightText;
    private Back mBack;
    private RightClick mRightClick;

    /**
     * The click listeners read the callback fields on each click, so the callback can be set or
     * replaced at any time after construction.
     */
    public void setRightClick(RightClick rightClick) {
        mRightClick = rightClick;
    }

    public void setBack(Back back) {
        mBack = back;
    }


    public NormalActionBar(Context context) {
        this(context, null);
    }

    public NormalActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Inflation must come before the findViewById calls below.
        LayoutInflater.from(mContext).inflate(R.layout.action_bar_normal, this, true);
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.NormalActionBar);
        // 索引对应 R.styleable.NormalActionBar 中的属性顺序
        strText = arr.getString(R.styleable.NormalActionBar_nab_titleText);
        rightText = arr.getString(R.styleable.NormalActionBar_nab_rightText);
        // Missing visibility attributes default to 0, which is View.VISIBLE. The values 4 and 8
        // give INVISIBLE and GONE.
        leftVisibility = arr.getInt(R.styleable.NormalActionBar_nab_leftVisibility, 0);
        rightVisibility = arr.getInt(R.styleable.NormalActionBar_nab_rightVisibility, 0);
        // Falls back to R.mipmap.back when no icon is given.
        backImg = arr.getResourceId(R.styleable.NormalActionBar_nab_backImg, R.mipmap.back);
        // Every attribute is read before the TypedArray is recycled.
        arr.recycle();
        rl_bg = findViewById(R.id.rl_customizeBar);
        title = findViewById(R.id.tv_title);
        title.setSelected(true);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        // back and iv_back are the same view, both found by R.id.iv_back.
        back = findViewById(R.id.iv_back);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(backImg);
        title.setText(strText);
        back.setVisibility(leftVisibility);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set callback replaces the default finish entirely.
                if (mBack != null) {
                    mBack.onClickBack();
                    return;
                }
                ((AppCompatActivity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(R.anim.anim_swipe_right_enter, R.anim.anim_swipe_right_exit);
            }
        });

        tv_right.setText(rightText);
        tv_right.setVisibility(rightVisibility);
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, clicking the right text does nothing.
                if (mRightClick != null) {
                    mRightClick.onClickRight();
                }
            }
        });
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, so the current title stays.
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
    }

    public void setLeftTv(String left) {
        tv_left.setText(left);
    }

    public void setRightTv(String right) {
        tv_right.setText(right);
    }

    public String getRightStr() {
        // Returns "" rather than null when the right text is unset.
        return tv_right.getText().toString();
    }

    /**
     * The Integer is unboxed into a visibility constant such as View.GONE.
     */
    public void setLeftArrowVisibility(Integer visibility) {
        back.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
    }

    public void setLeftTvVisibility(int visibility) {
        tv_left.setVisibility(visibility);
    }

    public void setRightTvVisibility(int visibility) {
        tv_right.setVisibility(visibility);
    }

    public interface Back {
        public void onClickBack();
    }

    public interface RightClick {
        public void onClickRight();
    }

}
