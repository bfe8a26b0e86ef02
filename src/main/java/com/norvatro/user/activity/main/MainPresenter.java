/*
 * Drives the main screen: reminders, clipboard data, version checks, WeChat login and IM account
 * setup, each sent through addSubscription with results passed to MainView. WeChat login is a
 * chain: app_wxlogin saves the token, then fetchUserInfo caches the user and hands it to the view.
 * registerJPush registers and logs in to JMessage before signalling onJPushRegisterComplete. The
 * constructor must attach the view because the callbacks read mvpView.
 */
package com.norvatro.user.activity.main;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.MyApp;
import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.CopyDataModel;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.model.StoreModel;
import com.norvatro.user.net.model.UpdateModel;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.net.v2.exception.ApiException;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.net.v2.utils.GYNetUtils;
import com.norvatro.user.util.GsonUtil;
import com.norvatro.user.util.JpushUtils;
import com.norvatro.user.util.NumberUtil;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.util.cache.ShareAndMemoryDoubleCheckUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import java.util.List;
import java.util.Map;

public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView view) {
        this.attachView(view);
    }

    /**
     * Passes the whole reminder response to the view. Unlike clipboard, it does not show loading
     * first, but onFinish still calls hideLoading.
     */
    public void getOrderMreminder() {
        addSubscription(mApiService.getOrderMember(), new ResultObserver<BaseBean<List<MessageTypeModel>>>() {
            @Override
            public void onSuccess(BaseBean<List<MessageTypeModel>> result) {
                mvpView.getOrderMreminderBack(result);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {
                mvpView.goLogin();
            }
        });
    }

    /**
     * The empty error override means failures reach neither the view nor the inherited handling,
     * so only onFinish runs and hides the indicator.
     */
    public void clipboard(final Map<String, String> data) {
        mvpView.showLoading();
        addSubscription(mApiService.getCopyData(data), new ResultObserver<BaseBean<CopyDataModel>>() {
            @Override
            public void onSuccess(BaseBean<CopyDataModel> result) {
                mvpView.clipboardBack(result);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {
                mvpView.goLogin();
            }

            @Override
            public void error(ApiException e) {

            }
        });
    }

    public void app_wxlogin(final Map<String, String> data) {
        mvpView.showLoading();
        // The token is cached before fetchUserInfo starts, so the second request is issued only
        // after a successful login response.
        addSubscription(mApiService.loginByWX(data), new ResultObserver<BaseBean<LoginSuccessBean>>() {
            @Override
            public void onSuccess(BaseBean<LoginSuccessBean> result) {
                GYCacheHelper.saveToken(result);
                fetchUserInfo();

            }

            // Code 202 is compared as text, so e.getCode() must be exactly "202". Any other code,
            // including null, goes to super.error.
            @Override
            public void error(ApiException e) {

                // 202: the WeChat account has no phone bound yet
                if (TextUtils.equals(String.valueOf(202), e.getCode())) {
                    // In this case the error message carries a full JSON response, parsed into
                    // BaseBean<LoginSuccessBean>. If parsing yields null, the raw message is shown
                    // as a toast instead.
                    BaseBean<LoginSuccessBean> model = GsonUtil.fromJson(e.getMsg(),
                            BaseBean.class, LoginSuccessBean.class);

                    if (model != null )
                        mvpView.loginByWXErrorBack(model);
                    else
                        ToastUtils.showShort(e.getMsg());
                } else {
                    super.error(e);
                }
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }

            @Override
            public void reLogin() {

            }
        });
    }

    /**
     * Loads the profile for the current session and stores it with GYCacheHelper before notifying
     * the view; reLogin is left empty.
     */
    public void fetchUserInfo() {
        addSubscription(mApiService.loginUserInfo(), new ResultObserver<BaseBean<BindWxModel>>() {
            @Override
            public void onSuccess(BaseBean<BindWxModel> result) {

                if (result == null || result.getData() == null) {
                    // A missing body or missing data is routed into this observer's own error with
                    // code 1005. It is then reported like a server failure and never reaches
                    // fetchUserInfoBack.
                    error(new ApiException(String.valueOf(1005),"登录失败，请重试"));
                    return;
                }

                BindWxModel data = result.getData();

                GYCacheHelper.saveUserInfo(data);

                mvpView.fetchUserInfoBack(result.getData());
            }


            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }


            @Override
            public void reLogin() {

            }
        });
    }


    /**
     * The IM user name is derived from the model id, and JIMLoginV2 derives the same name again.
     * Response codes 0 and 898001 both continue to login; any other code only shows a toast.
     */
    public void registerJPush(final BindWxModel model) {

        String name = JpushUtils.getJPushName(model.getId());

        JMessageClient.register(name, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (0 == responseCode) {
                    JIMLoginV2(model);
                    //注册成功或者已经注册，则走登录
                } else if (898001 == responseCode) {
                    JIMLoginV2(model);
                } else {
                    ToastUtils.showShort("IM注册失败!");

                }
            }
        });

    }

    /**
     * After a successful IM login, this pushes the nickname and avatar to the IM profile, stores
     * the DEBUG flag and notifies the view. A failed login only shows a toast.
     */
    private void JIMLoginV2(final BindWxModel model) {

        String name = JpushUtils.getJPushName(model.getId());

        JMessageClient.login(name, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (0 == responseCode) {
                    // When the model has no nickname, the stored mobile passed through
                    // NumberUtil.hideData with 3 and 4 becomes the IM nickname.
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    // 设置用户的昵称
                    if (TextUtils.isEmpty(model.getNickName()))
                        myInfo.setNickname(NumberUtil.hideData(getUserMobile(), 3, 4));
                    else
                        myInfo.setNickname(model.getNickName());

                    // The results of both profile updates are ignored; their callbacks are empty.
                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {

                        }
                    });
                    //设置用户的头像
                    if (!TextUtils.isEmpty(model.getHeadimg()))
                        myInfo.setAddress(model.getHeadimg());
                    // The avatar URL is kept in the IM address field. This update is sent even
                    // when headimg is empty, carrying whatever address myInfo already has.
                    JMessageClient.updateMyInfo(UserInfo.Field.address, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {

                        }
                    });

                    // DEBUG is written on every successful login, and it is true only when
                    // GYNetUtils reports the test environment.
                    Boolean debug = false;
                    if (GYNetUtils.isTestEnvironment())
                        debug = true;

                    SharedPrefsUtils.setBooleanPreference(MyApp.getAppContext(), "DEBUG", debug);

                    // The view is notified right after the update requests are sent, without
                    // waiting for their callbacks.
                    mvpView.onJPushRegisterComplete();
                } else {
                    ToastUtils.showShort("IM登录失败");
                }
            }
        });
    }

    /**
     * Passes the version response straight to the view; no loading indicator is shown or hidden.
     */
    public void updateVersion(Map<String, String> params) {
        addSubscription(mApiService.getUpdateVersion(params), new ResultObserver<BaseBean<UpdateModel.DataBean>>() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseBean<UpdateModel.DataBean> result) {
                mvpView.updateVersion(result);
            }


            @Override
            public void reLogin() {
                mvpView.goLogin();
            }
        });
    }

    public void fetchCoupon(Map<String, String> data) {
        addSubscription(mApiService.nearbyStore(data), new ResultObserver<BaseBean<List<StoreModel>>>() {
            @Override
            public void onSuccess(BaseBean<List<StoreModel>> result) {

            }


            @Override
            public void onFinish() {

            }

            @Override
            public void reLogin() {

            }
        });
    }

    /**
     * Reads the cached "mobile" value with an empty-string default and casts it to String.
     */
    public String getUserMobile() {
        return (String) ShareAndMemoryDoubleCheckUtils.getInstance().getData(MyApp.getAppContext(), "mobile", "");
    }
}
