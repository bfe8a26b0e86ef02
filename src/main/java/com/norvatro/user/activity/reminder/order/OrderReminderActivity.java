/*
 * Lists order reminders of one message type, passed in the intent, in pages of 20, and opens a
 * row's link in a web page. Each row shows the goods name, the message, the order number and a
 * picture. initView binds the list and the pull gestures and asks for page 1. Each gesture sets
 * pageNum and isMore and hands the query to the presenter, whose callback carries the same isMore
 * back. That flag decides whether rows replace or extend the list and which indicator is closed; a
 * network callback switches the state view between content and error.
 */
package com.norvatro.user.activity.reminder.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.cxz.networklib.annotation.Network;
import com.cxz.networklib.type.NetType;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.base.adapter.BaseRecyclerAdapter;
import com.norvatro.user.base.adapter.SmartViewHolder;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.MessageOrderListModel;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.widgets.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderReminderActivity extends MvpActivity<OrderReminderPresenter> implements OrderReminderView {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mMultiStateView)
    MultiStateView mMultiStateView;
    /**
     * Taken from the intent extra in initView; both request methods dereference it for its type,
     * so the screen needs this extra before it can load.
     */
    MessageTypeModel mTypeModel;

    private BaseRecyclerAdapter<MessageOrderListModel> mAdapter;
    /**
     * 1-based page to request; a refresh sets it to 1, a pull-up adds one before asking, and a
     * failed pull-up takes that one back.
     */
    private int pageNum = 1;
    /**
     * Records the current gesture and is sent with the request; the callbacks use the echoed copy.
     */
    private boolean isMore = false;

    @Override
    protected OrderReminderPresenter createPresenter() {
        return new OrderReminderPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reminder_order;
    }


    @Override
    protected void initView() {
        // state 1 is the error view
        ImageView ivRefresh = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTypeModel = getIntent().getParcelableExtra("key_extra_1");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<MessageOrderListModel>(R.layout.item_reminder_order) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, MessageOrderListModel model, int position) {
                holder.text(R.id.title, model.getType());
                holder.text(R.id.time, model.getSend_time());
                holder.text(R.id.subTitle, model.getGoods_name());
                holder.text(R.id.content, model.getMessage());
                holder.text(R.id.code, "订单编号:" + model.getOrder_sn());
                ImageView image = holder.itemView.findViewById(R.id.image);
                // Each bind starts a new Glide load for the current model's picture into the
                // reused image view.
                Glide.with(OrderReminderActivity.this).load(model.getOriginal_img()).into(image);
                RelativeLayout llDetail = holder.itemView.findViewById(R.id.llDetail);
                // The detail row shows only when there is a link. The listener is set on each
                // bind, so a recycled row opens the link of its current model.
                if (TextUtils.isEmpty(model.getReminder_url())) {
                    llDetail.setVisibility(View.GONE);
                } else {
                    llDetail.setVisibility(View.VISIBLE);
                }
                llDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebActivity.WEB_URL, convertUrl(model.getReminder_url()));
                        JumpUtils.jumpActivity(OrderReminderActivity.this, WebActivity.class, bundle);
                    }
                });
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page advances before the request (a failed one steps back); two pull-ups ask
                // for page 3.
                pageNum++;
                isMore = true;
                getMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 with isMore false, so the reply replaces the list.
                pageNum = 1;
                isMore = false;
                getData();
            }
        });
        // The first load behaves like a refresh of page 1.
        getData();

    }

    /**
     * Null, empty and values starting with "http" pass through unchanged; other values get the
     * shop site root in front, so "order/5.html" becomes that root followed by "order/5.html".
     */
    private String convertUrl(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }
        if (mUrl.startsWith("http")) {
            return mUrl;
        }
        return "http://www.shop.example/" + mUrl;
    }

    /**
     * Builds the page query from the type, pageNum and a page size of 20, and sends it with
     * isMore.
     */
    private void getData() {
        Map params = new HashMap<>();
        params.put("type", mTypeModel.getType());
        params.put("page", pageNum);
        params.put("page_size", 20);
        mvpPresenter.getOrderMessage(params, isMore);
    }

    private void getMoreData() {
        // The same query; onLoadMore has already raised pageNum.
        Map params = new HashMap<>();
        params.put("type", mTypeModel.getType());
        params.put("page", pageNum);
        params.put("page_size", 20);
        mvpPresenter.getOrderMessage(params, isMore);
    }

    @Override
    public void getOrderMessageBack(BaseBean<List<MessageOrderListModel>> model, boolean isMore) {
        // A reply with no data list keeps the current list and shows nothing, yet the indicator
        // below still closes.
        if (model.getData() != null) {
            List<MessageOrderListModel> data = model.getData();
            if (isMore) {
                mAdapter.loadMore(data);
            } else {
                mAdapter.refresh(data);
            }
        }
        // The indicator closes only after the list has been updated, whether or not data came
        // back.
        if (isMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * A failed page closes the indicator of its gesture; a failed pull-up gives its page back to
     * the next one.
     */
    @Override
    public void getOrderMessageError(boolean isMore) {
        if (isMore) {
            pageNum--;
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 网络监听，可以加载页面
     *
     * @param netType 网络类型
     */
    @Network(netType = NetType.AUTO)
    public void network(NetType netType) {
        // Only the state view changes; regaining a network does not request a page again, and AUTO
        // keeps the current state.
        switch (netType) {
            case AUTO:
                break;
            case WIFI:
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                break;
            case CMNET:
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                break;
            case CMWAP:
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                break;
            case NONE:
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                break;
        }
    }

}
