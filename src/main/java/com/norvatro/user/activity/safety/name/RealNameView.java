/*
 * Empty view contract, because the photo screen needs only the base view callbacks.
 */
package com.norvatro.user.activity.safety.name;

import com.norvatro.user.base.BaseView;

public interface RealNameView extends BaseView {
}
