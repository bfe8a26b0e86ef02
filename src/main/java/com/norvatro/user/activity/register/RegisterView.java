/*
 * Callbacks the presenter makes after SMS-code and registration requests.
 */
package com.norvatro.user.activity.register;

import com.norvatro.user.base.BaseView;

public interface RegisterView extends BaseView {

    void regTelBack(String msg);

    void registerBack(String msg);
}
