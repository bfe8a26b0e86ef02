/*
 * Lists the message categories from message/types in a RecyclerView backed by a
 * BaseRecyclerAdapter. Each load first drops any request still held by the shared presenter, then
 * sends a fresh one whose non-null data replaces the adapter's list. Each row shows its name and a
 * capped unread badge. A tap parcels the row's model into a Bundle and opens the screen picked by
 * its type. The presenter is detached again when the view is destroyed, so a pending answer never
 * reaches an adapter whose list is gone.
 */
package com.norvatro.user.frament;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norvatro.user.R;
import com.norvatro.user.activity.reminder.news.NewsActivity;
import com.norvatro.user.activity.reminder.order.OrderReminderActivity;
import com.norvatro.user.base.BaseFragment;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.base.adapter.BaseRecyclerAdapter;
import com.norvatro.user.base.adapter.SmartViewHolder;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.v2.ApiClientV2;
import com.norvatro.user.net.v2.ApiService;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import java.util.List;

/**
 * 消息 tab: the message types with their unread counts, reloaded on every resume. Type 1 (order
 * reminders) opens OrderReminderActivity, the other types are notices and open NewsActivity.
 */
public class MessageFragment extends BaseFragment {
    /**
     * Compared with MessageTypeModel.getType() to choose the screen a tapped row opens.
     */
    private static final int TYPE_ORDER = 1;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BaseRecyclerAdapter<MessageTypeModel> mAdapter;
    /** Runs the request off the main thread and holds it, so it can be dropped. */
    private final BasePresenter<Object> mPresenter = new BasePresenter<>();

    public static MessageFragment getInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter inflates item_message_type for each MessageTypeModel; its list starts empty
        // until the first load refreshes it.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<MessageTypeModel>(R.layout.item_message_type) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final MessageTypeModel model, int position) {
                int hits = model.getHits();
                holder.text(R.id.tvName, model.getName());
                // Caps the badge text, e.g. hits 150 shows "99+", hits 7 shows "7".
                holder.text(R.id.tvHits, hits > 99 ? "99+" : String.valueOf(hits));
                TextView tvHits = holder.itemView.findViewById(R.id.tvHits);
                // The badge is hidden when hits is 0 or less, so a category with nothing unread
                // shows only its name.
                tvHits.setVisibility(hits > 0 ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // model is final so the click listener can capture it; the next screen
                        // reads it back under the same key.
                        bundle.putParcelable("key_extra_1", model);
                        // Type 1 opens OrderReminderActivity; any other type, e.g. 3, opens
                        // NewsActivity.
                        JumpUtils.jumpActivity(getActivity(), model.getType() == TYPE_ORDER
                                ? OrderReminderActivity.class : NewsActivity.class, bundle);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab only opens for a signed-in user; without one there is nothing to ask for.
        if (!TextUtils.isEmpty(GYCacheHelper.obtainUserId())) {
            loadTypes();
        }
    }

    private void loadTypes() {
        // A load still running is dropped first.
        mPresenter.detachView();
        // A fresh ApiService is created for each load from the single Retrofit held by
        // ApiClientV2.
        ApiService api = ApiClientV2.retrofit().create(ApiService.class);
        mPresenter.addSubscription(api.getOrderMember(), new ResultObserver<BaseBean<List<MessageTypeModel>>>() {
            @Override
            public void onSuccess(BaseBean<List<MessageTypeModel>> result) {
                // A null data list leaves the rows already shown untouched.
                if (result.getData() != null) {
                    mAdapter.refresh(result.getData());
                }
            }

            // Nothing to undo here, because this load never shows a loading indicator.
            @Override
            public void onFinish() {
            }

            @Override
            public void reLogin() {
                // The main screen's own request already sends the user to log in.
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops any pending load before the view goes, so onSuccess cannot refresh the adapter
        // afterwards.
        mPresenter.detachView();
        super.onDestroyView();
    }
}
