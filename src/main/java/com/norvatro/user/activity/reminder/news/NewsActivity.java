/*
 * Shows a paged list of reminder messages of one type, passed in the intent, and opens a message's
 * link in a web page. initView binds the list and the pull gestures, then asks for page 1. Each
 * gesture sets pageNum and isMore and hands the query to the presenter, which calls back
 * getOrderMessageBack or getOrderMessageError with the same isMore. That flag decides whether rows
 * replace the list or are appended, and which indicator to close. A separate network callback
 * switches the state view between content and error.
 */
package com.norvatro.user.activity.reminder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.cxz.networklib.annotation.Network;
import com.cxz.networklib.type.NetType;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.base.adapter.BaseRecyclerAdapter;
import com.norvatro.user.base.adapter.SmartViewHolder;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.model.NewsModel;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.widgets.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsActivity extends MvpActivity<NewsPresenter> implements NewsView {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mMultiStateView)
    MultiStateView mMultiStateView;

    /**
     * Read from the intent extra in initView; getData and getMoreData dereference it for its type,
     * so the screen needs this extra before the first request.
     */
    MessageTypeModel mTypeModel;

    private BaseRecyclerAdapter<NewsModel> mAdapter;
    /**
     * 1-based page to ask for next; a refresh resets it to 1, a pull-up raises it and a failed
     * pull-up lowers it again. After page 3 fails it is back at 2, so the next pull-up asks for
     * page 3 again.
     */
    private int pageNum = 1;
    /**
     * Set by each gesture before its request and sent along with it; the callbacks use the value
     * echoed back, not this field.
     */
    private boolean isMore =false;

    @Override
    protected NewsPresenter createPresenter() {
        return new NewsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reminder_notice;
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
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<NewsModel>(R.layout.item_reminder_notice) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, NewsModel model, int position) {
                holder.text(R.id.time, model.getAdd_time());
                holder.text(R.id.message, model.getContent());
                holder.text(R.id.tvType, model.getTitle());
                RelativeLayout rlDetail = holder.itemView.findViewById(R.id.rlDetail);
                // The detail row shows only when the message has a link. The listener is set again
                // on every bind, so a recycled row opens the link of the model it now holds.
                if (TextUtils.isEmpty(model.getReminder_url())) {
                    rlDetail.setVisibility(View.GONE);
                } else {
                    rlDetail.setVisibility(View.VISIBLE);
                }
                rlDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebActivity.WEB_URL, convertUrl(model.getReminder_url()));
                        JumpUtils.jumpActivity(NewsActivity.this, WebActivity.class, bundle);
                    }
                });
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page advances before the request (a failed one steps back); after two pull-ups
                // the request asks for page 3.
                pageNum++;
                isMore = true;
                getMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and clears isMore, so its rows replace the list
                // instead of being appended.
                pageNum = 1;
                isMore = false;
                getData();
            }
        });
        // The first load runs as a refresh: page 1 with isMore false.
        getData();
    }

    /**
     * Null, empty and values starting with "http" are returned as they are; anything else gets the
     * shop site root in front, so "news/7.html" becomes that root followed by "news/7.html".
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
     * Builds a query for one page of 20 messages of the passed type and sends it with isMore, so
     * the reply can be told apart from a pull-up.
     */
    private void getData() {
        Map params = new HashMap<>();
        params.put("type", mTypeModel.getType());
        params.put("page", pageNum);
        params.put("page_size", 20);
        mvpPresenter.getNewsModelMessage(params, isMore);
    }

    private void getMoreData() {
        // The same query as getData; onLoadMore has already raised pageNum.
        Map params = new HashMap<>();
        params.put("type", mTypeModel.getType());
        params.put("page", pageNum);
        params.put("page_size", 20);
        mvpPresenter.getNewsModelMessage(params, isMore);
    }

    @Override
    public void getOrderMessageBack(BaseBean<List<NewsModel>> model, boolean isMore) {
        // The indicator is closed before the data is checked, so it stops even when the reply
        // carries no list.
        if (isMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
        // A reply without data leaves the list as it is and shows the server's message as a toast.
        if (model.getData() != null) {
            List<NewsModel> data = model.getData();
            if (isMore) {
                mAdapter.loadMore(data);
            } else {
                mAdapter.refresh(data);
            }
        } else {
            ToastUtils.showShort(model.getMsg());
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


    /**
     * 网络监听，可以加载页面
     *
     * @param netType 网络类型
     */
    @Network(netType = NetType.AUTO)
    public void network(NetType netType) {
        // Only the state view changes here; no page is requested again when the network returns.
        // AUTO leaves the current state.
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
