/*
 * Presenter for the poster screen; it only attaches the view.
 */
package com.norvatro.user.activity.post;

import com.norvatro.user.base.BasePresenter;

public class PostPresenter extends BasePresenter<PostView> {

    public PostPresenter(PostView view) {
        this.attachView(view);
    }
}
