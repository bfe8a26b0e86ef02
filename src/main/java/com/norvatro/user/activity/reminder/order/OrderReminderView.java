package com.norvatro.user.activity.reminder.order;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.MessageOrderListModel;

import java.util.List;

interface OrderReminderView extends BaseView {

    /**
     * Delivers one page; isMore true means a pull-up, so append rather than replace.
     */
    void getOrderMessageBack(BaseBean<List<MessageOrderListModel>>model,boolean isMore);

    /**
     * The page failed; isMore is echoed back as for getOrderMessageBack.
     */
    void getOrderMessageError(boolean isMore);
}
