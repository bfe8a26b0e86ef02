/*
 * Row holder for RecyclerView whose chainable text() looks up a TextView in the row by id and sets
 * its text, returning the same holder.
 */
package com.norvatro.user.base.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder {

    public SmartViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public SmartViewHolder text(int viewId, CharSequence text) {
        // Looked up on every call, so the id must name a TextView inside this row.
        TextView view = itemView.findViewById(viewId);
        view.setText(text);
        return this;
    }
}
