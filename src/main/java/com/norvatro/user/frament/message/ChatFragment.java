/*
 * Fragment that hands the fragment_chat layout to its base class and does no view setup of its
 * own.
 */
package com.norvatro.user.frament.message;

import com.norvatro.user.R;
import com.norvatro.user.base.BaseFragment;

public class ChatFragment extends BaseFragment {


    /**
     * Returns a new instance on every call, with no arguments attached.
     */
    public static ChatFragment getInstance() {
        return new ChatFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initView() {
    }
}
