/*
 * Runs password login and the IM sign-in that follows it, reporting both to a LoginView. loginV2
 * posts the credentials. Only a 200 status carrying an access token leads on: the mobile and token
 * are cached and a profile request is chained, and that profile is cached and handed to the view.
 * registerJPush takes such a profile, registers and logs into an IM account, pushes nickname and
 * avatar, stores the DEBUG flag and then calls onJPushRegisterComplete.
 */
package com.norvatro.user.activity.login;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.MyApp;
import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.net.v2.exception.ApiException;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.net.v2.utils.GYNetUtils;
import com.norvatro.user.util.GsonUtil;
import com.norvatro.user.util.JpushUtils;
import com.norvatro.user.util.NumberUtil;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Must run first, because every method below reports through mvpView.
     */
    public LoginPresenter(LoginView view) {
        attachView(view);
    }

    public void loginV2(final String mobile, final String password) {
        mvpView.showLoading();

        // flatMap turns the login response into the profile request, so the observer only ever
        // sees the second call's result.
        Observable<Response<BaseBean<BindWxModel>>> responseObservable = mApiService.loginByPassword(mobile, password)
                .flatMap(new Function<Response<BaseBean<LoginSuccessBean>>, Observable<Response<BaseBean<BindWxModel>>>>() {
                    @Override
                    public Observable<Response<BaseBean<BindWxModel>>> apply(Response<BaseBean<LoginSuccessBean>> baseBeanResponse) throws Exception {
                        if (baseBeanResponse.code() == 200) {
                            BaseBean<LoginSuccessBean> result = baseBeanResponse.body();
                            // A login counts only when the body, its data and a non-empty access
                            // token are all present; otherwise a retry toast is shown and the
                            // chain ends empty.
                            if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getAccess_token())) {
                                //入库 获取用户信息
                                GYCacheHelper.saveMobile(mobile);
                                GYCacheHelper.saveToken(result);
                                return mApiService.loginUserInfo();
                            }
                            ToastUtils.showShort("登录失败，请重试");
                        } else {
                            ResponseBody responseBody = baseBeanResponse.errorBody();
                            if (responseBody != null) {
                                // string() reads the error body and can throw IOException; since
                                // apply declares throws Exception, RxJava passes that to the
                                // observer as an error.
                                String strError = responseBody.string();
                                if (!TextUtils.isEmpty(strError)) {
                                    // The error JSON is parsed as a plain BaseBean only to show
                                    // its msg; an empty msg shows nothing.
                                    BaseBean bean = GsonUtil.jsonObj(strError, BaseBean.class);
                                    if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                                        ToastUtils.showShort(bean.getMsg());
                                    }
                                }
                            }
                        }

                        // An empty Observable completes with no item, so onSuccess is never
                        // reached for a failed login.
                        return Observable.empty();
                    }
                });

        addSubscription(responseObservable, new ResultObserver<BaseBean<BindWxModel>>() {
            @Override
            public void onSuccess(BaseBean<BindWxModel> result) {
                if (result != null && result.getData() != null) {
                    BindWxModel data = result.getData();
                    GYCacheHelper.saveUserInfo(data);
                    mvpView.loginInfoV2(result.getData());
                } else {
                    // A profile reply without data goes down the observer's error path as an
                    // ApiException with code 1005.
                    error(new ApiException(String.valueOf(1005), "登录失败，请重试"));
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
     * Returns the mobile that loginV2 cached, which JIMLoginV2 uses when the profile has no
     * nickname.
     */
    public String getUserMobile() {
        return GYCacheHelper.obtainMobile();
    }

    /**
     * The IM user name comes from JpushUtils.getJPushName on the profile id, and the fixed
     * password is the same one JIMLoginV2 uses.
     */
    public void registerJPush(final BindWxModel model) {
        String name = JpushUtils.getJPushName(model.getId());
        JMessageClient.register(name, "123456",  new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Result 0 and code 898001 both go on to log in with the same name; any other code
                // stops with a toast.
                if (responseCode == 0) {
                    JIMLoginV2(model);
                }else if (responseCode==898001){
                    JIMLoginV2(model);
                }else {
                    ToastUtils.showShort("IM注册失败!");
                }
            }
        });
    }

    private void JIMLoginV2(final BindWxModel model) {
        String name = JpushUtils.getJPushName(model.getId());
        JMessageClient.login(name, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    if (TextUtils.isEmpty(model.getNickName())) {
                        // With no nickname, the IM nickname becomes NumberUtil.hideData applied to
                        // the cached mobile with 3 and 4.
                        myInfo.setNickname(NumberUtil.hideData(getUserMobile(), 3, 4));
                    } else {
                        myInfo.setNickname(model.getNickName());
                    }
                    //修改极光昵称
                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {

                        }
                    });

                    //修改极光头像
                    if (!TextUtils.isEmpty(model.getHeadimg())) {
                        // The avatar is stored in the IM address field; with an empty headimg, the
                        // address update still sends whatever myInfo already holds.
                        myInfo.setAddress(model.getHeadimg());
                    }
                    JMessageClient.updateMyInfo(UserInfo.Field.address, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {

                        }
                    });
                    // DEBUG is stored as true only in the test environment.
                    Boolean debug = false;
                    if (GYNetUtils.isTestEnvironment()){
                        debug = true;
                    }
                    SharedPrefsUtils.setBooleanPreference(MyApp.getAppContext(), "DEBUG", debug);

                    // Sent without waiting for the two updateMyInfo calls, whose results are
                    // ignored.
                    mvpView.onJPushRegisterComplete();
                } else {
                    ToastUtils.showShort("IM登录失败");
                }
            }
        });
    }
}
