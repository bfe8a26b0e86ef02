/*
 * Shows a single-choice list of options, such as industries, occupations or positions, fetched by
 * type code, and returns the chosen name. initView reads the Intent extras, sets up the
 * RecyclerView and its adapter, disables pull gestures and requests the data. queryAllBack flags
 * the entry whose name equals the preset content and remembers it in selectModel. A row tap moves
 * the single selection flag and updates selectModel. Saving posts a DataEvent with the type and
 * the selected name, then finishes, but only once something is selected.
 */
package com.norvatro.user.activity.edit.select;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.cxz.networklib.annotation.Network;
import com.cxz.networklib.type.NetType;
import com.norvatro.user.R;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.base.adapter.BaseRecyclerAdapter;
import com.norvatro.user.base.adapter.SmartViewHolder;
import com.norvatro.user.net.event.DataEvent;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.DataModel;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.widgets.MultiStateView;
import com.norvatro.user.widgets.bar.NormalActionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectListActivity extends MvpActivity<SelectPresenter> implements AdapterView.OnItemClickListener,SelectView {
    /**
     * Each type code is sent as the request's "type" and carried in the posted DataEvent.
     */
    public static int TYPE_INDUSTRYS = 1;
    public static int TYPE_OCCUPATION = 2;
    public static int TYPE_POSITION = 3;
    @BindView(R.id.bar)
    NormalActionBar bar;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    String title;
    String content;
    private int fromType;
    /**
     * Paging state: onRefresh resets it and onLoadMore advances it.
     */
    private int pageNum = 0;
    private boolean isMore = false;
    private BaseRecyclerAdapter<DataModel> mAdapter;
    /**
     * Stays null until the response matches the preset content or the user taps a row. The save
     * handler ignores clicks while it is null.
     */
    private DataModel selectModel;

    @BindView(R.id.mMultiStateView)
    MultiStateView mMultiStateView;

    @Override
    protected SelectPresenter createPresenter() {
        return new SelectPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_select;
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
        bar.setRightClick(new NormalActionBar.RightClick() {
            @Override
            public void onClickRight() {
                if (selectModel == null) {
                    return;
                }
                EventBus.getDefault().post(new DataEvent(fromType, selectModel.getName()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 150);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<DataModel>(R.layout.item_data) {
                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, DataModel model, int position) {
                        holder.text(R.id.name, model.getName());
                        ImageView imageView = holder.itemView.findViewById(R.id.selectYes);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This loop variable shadows the row's model only inside the loop.
                                // The lines after it use the model captured from onBindViewHolder.
                                // Clearing every flag first keeps at most one row selected.
                                for (DataModel model : mAdapter.getList()) {
                                    model.setSelectYes(false);
                                }
                                model.setSelectYes(true);
                                selectModel = model;
                                // Rebinds every row, so each check icon follows the updated flags.
                                notifyDataSetChanged();
                            }
                        });
                        // INVISIBLE keeps the icon's space in the layout, so row text stays
                        // aligned whether or not it is checked.
                        if (model.isSelectYes()) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
        );
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more only advances the counter and ends the footer animation after 1 s. No
                // request is made here.
                pageNum++;
                isMore = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets paging and fetches the whole list again through the presenter.
                pageNum = 0;
                isMore = false;
                getData();
            }
        });
        mAdapter.setOnItemClickListener(this);
        // Both gestures are off, so the list is loaded by the getData call just below.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"));
        params.put("userId", SharedPrefsUtils.getStringPreference(this, "user_id"));
        params.put("type", fromType + "");
        mvpPresenter.queryAll(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void queryAllBack(BaseBean<List<DataModel>> model) {
        // Example: content "Teacher" with names [Doctor, Teacher] flags Teacher and selects it. If
        // several names match, all are flagged and the last becomes selectModel. With null content
        // or no match, every flag is cleared and selectModel is unchanged.
        if (model != null && model.getData() != null) {
            for (DataModel dataModel : model.getData()) {
                if(content != null){
                    if(content.equals(dataModel.getName())){
                        dataModel.setSelectYes(true);
                        selectModel = dataModel;
                    }else {
                        dataModel.setSelectYes(false);
                    }
                }else {
                    dataModel.setSelectYes(false);
                }
            }
            // The flagged list is handed to the adapter, which binds the check icons from
            // isSelectYes.
            mAdapter.refresh(model.getData());
        } else if (model != null) {
            ToastUtils.showShort(model.getMsg());
        }
    }

    /**
     * 网络监听
     */
    @Network(netType = NetType.AUTO)
    public void network(NetType netType) {
        // Wi-Fi and both mobile types show the content, and NONE shows the error view. Other
        // values change nothing.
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
