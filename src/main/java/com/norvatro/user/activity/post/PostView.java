/*
 * View contract for the poster screen, adding nothing to BaseView.
 */
package com.norvatro.user.activity.post;

import com.norvatro.user.base.BaseView;

public interface PostView extends BaseView {
}
