/*
 * Backs a RecyclerView with one item layout and a private list. Each holder gets one click
 * listener at creation, and that listener reads the holder's position at click time. refresh and
 * loadMore change the list and then redraw everything; subclasses bind each row through the
 * three-argument onBindViewHolder.
 */
package com.norvatro.user.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One-layout list adapter: refresh replaces the items, loadMore appends. A row's own click
 * listener set in onBindViewHolder replaces the item-click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    private final List<T> mList = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final SmartViewHolder holder = new SmartViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the position stays correct after inserts or removals; it
                // is NO_POSITION while a layout is pending, and such a click is ignored.
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    // There is no AdapterView here, so the parent argument is null; the id comes
                    // from getItemId.
                    mListener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it appear only after a notify call.
     */
    public List<T> getList() {
        return mList;
    }

    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        // Clears the list first, then appends through loadMore, so refresh(null) empties the list
        // and still redraws.
        mList.clear();
        return loadMore(collection);
    }

    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        if (collection != null) {
            mList.addAll(collection);
        }
        // Redraws the whole list even when only appending, which also drops any item animations.
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }
}
