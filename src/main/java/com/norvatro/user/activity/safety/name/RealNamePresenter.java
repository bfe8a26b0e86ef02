/*
 * Presenter for the ID photo screen; it only attaches its view and makes no requests.
 */
package com.norvatro.user.activity.safety.name;

import com.norvatro.user.base.BasePresenter;

public class RealNamePresenter extends BasePresenter<RealNameView> {

    public RealNamePresenter(RealNameView view) {
        this.attachView(view);
    }
}
