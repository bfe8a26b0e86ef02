package com.norvatro.user.activity.reminder.news;

import com.norvatro.user.base.BaseView;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.NewsModel;

import java.util.List;

interface NewsView extends BaseView {

    /**
     * Delivers one page; isMore is true for a pull-up, meaning append to the list.
     */
    void getOrderMessageBack(BaseBean<List<NewsModel>> model, boolean isMore);

    /**
     * The page failed; isMore is echoed back as for getOrderMessageBack.
     */
    void getOrderMessageError(boolean isMore);
}
