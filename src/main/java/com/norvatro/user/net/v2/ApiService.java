package com.norvatro.user.net.v2;

import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.CopyDataModel;
import com.norvatro.user.net.model.DataModel;
import com.norvatro.user.net.model.InfoModel;
import com.norvatro.user.net.model.MessageOrderListModel;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.model.NewsModel;
import com.norvatro.user.net.model.RealNameModel;
import com.norvatro.user.net.model.StoreModel;
import com.norvatro.user.net.model.UpdateModel;
import com.norvatro.user.net.model.wx.BindWxModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * v2 接口 (base ApiStores.API_SERVER_URL). Every answer is a BaseBean {code, msg, data}; HTTP 200 is
 * success, another status carries a BaseBean with msg, 401 means the "token" header is missing or
 * unknown. All calls except the login/register/SMS ones need the token.
 *
 * path                     method  parameters                                        data returned
 * info/query_all           GET     passkey, userId, type                             [DataModel{name}]
 * user/info                GET     -                                                 InfoModel{nickname, headimg, industrys,
 *                                                                                      briefIntr, hobby, occupation, position,
 *                                                                                      ext{sex, birthday}}
 * upload/image             POST    multipart: file                                   String (image URL)
 * user/update              POST    form: any of sex, birthday, nickname, img         -
 * login/password           POST    form: mobile, password (MD5)                      LoginSuccessBean{access_token, refresh_token}
 * user/login_info          GET     -                                                 BindWxModel{id, nickName, headimg, mobile}
 * sms/reg_code             POST    form: data (RSA of TelCodeBean JSON {date, mobile,
 *                                  key=md5(mobile+date)}), type (1 register/bind,
 *                                  2 forgot password)                               -
 * sms/login_code           POST    form: mobile, type (2 login, 3 bind)              -
 * login/wx_bind_phone      POST    form: mobile, yzm, source, appopen_id, unionid    LoginSuccessBean
 * message/types            GET     -                                                 [MessageTypeModel{type (int: 1 order reminders,
 *                                                                                      listed by message/orders; other types are
 *                                                                                      notices, message/notices), name, hits (unread)}]
 * clipboard                POST    form: clip                                        CopyDataModel{urlstr}
 * login/wx                 POST    form: code                                        LoginSuccessBean; HTTP 202 when no phone is
 *                                                                                      bound: data {appopen_id, unionid}
 * app/version              GET     version, plat, type                               UpdateModel.DataBean{upgradeType (1 forced),
 *                                                                                      packageUrl, packageTitle, packageRemarks}
 * store/nearby             GET     user_id, lat, lng, page                           [StoreModel] (ignored by the app)
 * password/find            POST    form: mobile, yzm, passwd (MD5)                   -
 * register                 POST    form: mobile, password (plain), yzm, clientId     -
 * message/notices          GET     type, page, page_size                             [NewsModel{title, content, add_time,
 *                                                                                      reminder_url}]
 * message/orders           GET     type, page, page_size                             [MessageOrderListModel{type, send_time,
 *                                                                                      goods_name, message, order_sn,
 *                                                                                      original_img, reminder_url}]
 * aution/query             GET     passkey, userId                                   RealNameModel{state, name, sex, certType,
 *                                                                                      certNumber, certInvalid, certZheng, certFan}
 * aution/insert            POST    form: passkey, userId, name, sex, nationality,
 *                                  certType, certNumber, certInvalid                 -
 * aution/id_front          POST    multipart: userId, passkey, file                  -
 * aution/id_back           POST    multipart: userId, passkey, file                  -
 * user/modify              POST    form: passkey, userId, mobile, yzm, newMobile
 *                                  (phone change) or password, newpassword (MD5)     -
 * order/data               POST    form: order_count, exchange_id, day, goods_id     -
 * order/log                POST    form: store_id, exchange_id, user_id, order_sn,
 *                                  goods_id                                          -
 * login/sms                POST    form: mobile, yzm, source (logs in, creating the
 *                                  account when the mobile is new)                   LoginSuccessBean
 * login/one_key_bind       POST    form: source, loginToken, appopen_id, unionid     LoginSuccessBean
 */
public interface ApiService {

    @GET("info/query_all")
    Observable<Response<BaseBean<List<DataModel>>>> infoQueryAll(@QueryMap Map<String, String> data);

    @GET("user/info")
    Observable<Response<BaseBean<InfoModel>>> queryUserInfo();

    @POST("upload/image")
    Observable<Response<BaseBean<String>>> uploadImage(@Body MultipartBody body);

    @FormUrlEncoded
    @POST("user/update")
    Observable<Response<BaseBean>> updateOrInsertData(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("login/password")
    Observable<Response<BaseBean<LoginSuccessBean>>> loginByPassword(@Field("mobile") String mobile,
                                                                     @Field("password") String password);

    @GET("user/login_info")
    Observable<Response<BaseBean<BindWxModel>>> loginUserInfo();

    @FormUrlEncoded
    @POST("sms/reg_code")
    Observable<Response<BaseBean<Object>>> regTelCode(@Field("data") String rsaData, @Field("type") String type);

    @FormUrlEncoded
    @POST("sms/login_code")
    Observable<Response<BaseBean>> loginPhoneCode(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("login/wx_bind_phone")
    Observable<Response<BaseBean<LoginSuccessBean>>> wxBindPhone(@FieldMap Map<String, String> data);

    @GET("message/types")
    Observable<Response<BaseBean<List<MessageTypeModel>>>> getOrderMember();

    @FormUrlEncoded
    @POST("clipboard")
    Observable<Response<BaseBean<CopyDataModel>>> getCopyData(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("login/wx")
    Observable<Response<BaseBean<LoginSuccessBean>>> loginByWX(@FieldMap Map<String, String> data);

    @GET("app/version")
    Observable<Response<BaseBean<UpdateModel.DataBean>>> getUpdateVersion(@QueryMap Map<String, String> data);

    @GET("store/nearby")
    Observable<Response<BaseBean<List<StoreModel>>>> nearbyStore(@QueryMap Map<String, String> data);

    @FormUrlEncoded
    @POST("password/find")
    Observable<Response<BaseBean>> findPwd(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("register")
    Observable<Response<BaseBean<Object>>> registerV2(@Field("mobile") String mobile,
                                                      @Field("password") String password,
                                                      @Field("yzm") String yzm,
                                                      @Field("clientId") String clientId);

    @GET("message/notices")
    Observable<Response<BaseBean<List<NewsModel>>>> getOrderMessage(@QueryMap Map<String, String> data);

    @GET("message/orders")
    Observable<Response<BaseBean<List<MessageOrderListModel>>>> messageOrderList(@QueryMap Map<String, String> data);

    @GET("aution/query")
    Observable<Response<BaseBean<RealNameModel>>> queryUserAutionOne(@QueryMap Map<String, String> data);

    @FormUrlEncoded
    @POST("aution/insert")
    Observable<Response<BaseBean>> insertUserAution(@FieldMap Map<String, String> data);

    @POST("aution/id_front")
    Observable<Response<BaseBean>> addUserIDZheng(@Body RequestBody body);

    @POST("aution/id_back")
    Observable<Response<BaseBean>> addUserIDFan(@Body RequestBody body);

    @FormUrlEncoded
    @POST("user/modify")
    Observable<Response<BaseBean>> modifyPwd(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("order/data")
    Observable<Response<BaseBean>> setOrderData(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("order/log")
    Observable<Response<BaseBean>> setOrderLogData(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("login/sms")
    Observable<Response<BaseBean<LoginSuccessBean>>> loginOrBindBySMS(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("login/one_key_bind")
    Observable<Response<BaseBean<LoginSuccessBean>>> bindPhoneByOneKey(@FieldMap Map<String, String> data);
}
