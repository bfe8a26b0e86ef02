package com.norvatro.user.activity.safety;

import com.norvatro.user.base.BasePresenter;

/**
 * Presenter with no requests of its own; it only attaches the view.
 */
public class SafetyPresenter extends BasePresenter<SafetyView> {

    public SafetyPresenter(SafetyView view) {
        this.attachView(view);
    }
}
