/*
 * Offers a multi-select tag list of hobbies fetched from the server and returns the chosen names
 * as one DatasEvent. initView reads the Intent extras, attaches the shared mDataEvent list to
 * mDatasEvent and starts the request through SelectPresenter. queryAllBack turns the returned
 * models into tag names, marks the preset "/"-separated values as selected and installs the
 * adapter. The adapter's subscribe listener keeps mDataEvent equal to the current selection. The
 * action bar's save button posts mDatasEvent and closes the screen.
 */
package com.norvatro.user.activity.edit.select;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.cxz.networklib.annotation.Network;
import com.cxz.networklib.type.NetType;
import com.norvatro.user.R;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.event.DataEvent;
import com.norvatro.user.net.event.DatasEvent;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.DataModel;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.widgets.MultiStateView;
import com.norvatro.user.widgets.bar.NormalActionBar;
import com.norvatro.user.widgets.tag.flow.interfaces.OnFlexboxSubscribeListener;
import com.norvatro.user.widgets.tag.flow.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HobbyActivity extends MvpActivity<SelectPresenter> implements SelectView {
    /**
     * Tags every DataEvent built here. The request's "type" parameter comes from the Intent extra,
     * not from this constant.
     */
    public static int TYPE_HOBBY = 4;
    @BindView(R.id.flow_layout2)
    TagFlowLayout flowLayout2;

    private List<String> sourceData;
    private List<String> selectItems;
    private StringTagAdapter adapter;

    @BindView(R.id.bar)
    NormalActionBar bar;

    String title;
    String content;
    private int fromType;

    @BindView(R.id.mMultiStateView)
    MultiStateView mMultiStateView;
    /**
     * This instance initializer runs before initView, so both objects exist when initView attaches
     * the list and when the save handler posts it.
     */
    private DatasEvent mDatasEvent;

    List<DataEvent> mDataEvent;
    {
        mDatasEvent = new DatasEvent();
        mDataEvent = new ArrayList<>();

    }

    @Override
    protected SelectPresenter createPresenter() {
        return new SelectPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hobby;
    }

    @Override
    protected void initView() {
        bar.setRightTv("保存");
        View errorView = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        ImageView ivRefresh = errorView.findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fromType = getIntent().getIntExtra("key_extra_1", 0);
        title = getIntent().getStringExtra("key_extra_2");
        content = getIntent().getStringExtra("key_extra_3");
        bar.setTitle(title);
        // The list is attached once, before any data arrives. Later code only clears and refills
        // this same list and never reassigns the field.
        mDatasEvent.setDatasEvents(mDataEvent);
        bar.setRightClick(new NormalActionBar.RightClick() {
            @Override
            public void onClickRight() {
                // Posts whatever the list holds at that moment. It is empty if save is pressed
                // before the response arrives or if nothing is selected.
                EventBus.getDefault().post(mDatasEvent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 150);
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The session key and user id come from shared preferences, and the type is sent as its
        // decimal text, for example "4".
        params.put("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"));
        params.put("userId", SharedPrefsUtils.getStringPreference(this, "user_id"));
        params.put("type", fromType + "");
        mvpPresenter.queryAll(params);
    }

    @Override
    public void queryAllBack(BaseBean<List<DataModel>> model) {
        if (model.getData() != null) {
            sourceData = new ArrayList<>();
            for (DataModel dataModel : model.getData()) {
                sourceData.add(dataModel.getName());
            }
            selectItems = new ArrayList<>();
            if (!TextUtils.isEmpty(content)) {
                // Example: content "reading/music" gives two preselected items. String.split keeps
                // inner empty entries but drops trailing ones, so "a//b" yields an empty tag name
                // while "a/" does not.
                String[] split = content.split("/");
                for (int i = 0; i < split.length; i++) {
                    selectItems.add(split[i]);
                }
            }
            // Seeding from the preset means saving without touching any tag returns the original
            // selection.
            mDataEvent.clear();
            for (String str : selectItems) {
                DataEvent dataEvent = new DataEvent(TYPE_HOBBY, str);
                mDataEvent.add(dataEvent);
            }
            adapter = new StringTagAdapter(this, sourceData, selectItems);
            adapter.setOnSubscribeListener(new OnFlexboxSubscribeListener<String>() {
                @Override
                public void onSubscribe(List<String> selectedItem) {
                    Log.d("onSubscribe", Arrays.toString(selectedItem.toArray()));
                    mDataEvent.clear();
                    for (String str : selectedItem) {
                        DataEvent dataEvent = new DataEvent(TYPE_HOBBY, str);
                        mDataEvent.add(dataEvent);
                    }
                }
            });
            flowLayout2.setAdapter(adapter);
        } else {
            // With no data, the server message is shown and no adapter is installed, so the flow
            // layout stays empty.
            ToastUtils.showShort(model.getMsg());
        }
    }

    /**
     * 网络监听
     */
    @Network(netType = NetType.AUTO)
    public void network(NetType netType) {
        // Wi-Fi and both mobile types show the content, and NONE shows the error view. Other
        // values leave the state as it is.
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
