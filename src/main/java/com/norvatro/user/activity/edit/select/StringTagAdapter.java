/*
 * Feeds a flow layout with one TextView per source string and keeps its own copy of the chosen
 * strings. getView colours each tag from that copy and wires a click that toggles the string and
 * recolours only the tapped view. After each toggle, the listener gets a fresh list in selection
 * order, with the preselected strings first.
 */
package com.norvatro.user.activity.edit.select;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatro.user.R;
import com.norvatro.user.widgets.tag.flow.interfaces.OnFlexboxSubscribeListener;
import com.norvatro.user.widgets.tag.flow.interfaces.TagWithListener;
import com.norvatro.user.widgets.tag.flow.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select text tags: a tap toggles the tag and the listener gets the whole chosen list.
 * Preselected names that are not among the options stay chosen.
 */
public class StringTagAdapter implements TagFlowLayout.Adapter, TagWithListener<String> {
    private static final int COLOR_SELECTED = 0xFFFF6A3C;
    private static final int COLOR_NORMAL = 0xFFF2F2F2;

    private final Context mContext;
    private final List<String> mSource;
    private final List<String> mSelected;
    private OnFlexboxSubscribeListener<String> mListener;

    public StringTagAdapter(Context context, List<String> source, List<String> selected) {
        mContext = context;
        mSource = source;
        // Copied, so toggling never changes the caller's list, and a null list means nothing is
        // chosen.
        mSelected = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
    }

    public void setOnSubscribeListener(OnFlexboxSubscribeListener<String> listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        final String item = mSource.get(position);
        final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        tv.setText(item);
        // Matching uses equals, so two options with the same text show and toggle together.
        show(tv, mSelected.contains(item));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelect(item);
                // Only this view is recoloured; other views showing the same text keep their old
                // colour until they are rebuilt.
                show(tv, mSelected.contains(item));
            }
        });
        return tv;
    }

    /** Toggles the tag and reports the chosen list. */
    @Override
    public void onItemSelect(String model) {
        // remove returns false when the string is absent, which turns this into a toggle; with
        // duplicates in the chosen list, one tap removes only one copy.
        if (!mSelected.remove(model)) {
            mSelected.add(model);
        }
        if (mListener != null) {
            // The listener gets a copy, so changing the list it receives does not alter the
            // adapter's selection.
            mListener.onSubscribe(new ArrayList<>(mSelected));
        }
    }

    private void show(TextView tv, boolean selected) {
        tv.setSelected(selected);
        // A chosen tag gets the accent background with white text; an unchosen one gets light grey
        // with dark text.
        tv.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        tv.setTextColor(selected ? Color.WHITE : 0xFF333333);
    }
}
