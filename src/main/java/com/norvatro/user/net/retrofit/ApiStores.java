/*
 * Declares the Retrofit service used for server calls; every method returns an RxJava Observable
 * of BaseModel, typed where needed with the model the response is converted into. Methods with a
 * path in the annotation resolve it against the Retrofit base URL, while those taking an @Url
 * argument let the caller pass the endpoint on each call. Arguments travel as query parameters,
 * form fields or a raw RequestBody, chosen by the parameter annotations.
 */
package com.norvatro.user.net.retrofit;

import com.norvatro.user.net.model.AnnounceListModel;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.CertificationModel;
import com.norvatro.user.net.model.DataModel;
import com.norvatro.user.net.model.InfoModel;
import com.norvatro.user.net.model.LoginModel;
import com.norvatro.user.net.model.LoginWxModel;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.model.NewsModel;
import com.norvatro.user.net.model.OneKeyLoginModel;
import com.norvatro.user.net.model.OrderReminderModel;
import com.norvatro.user.net.model.RealNameModel;
import com.norvatro.user.net.model.StoreModel;
import com.norvatro.user.net.model.wx.BindWxModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * API 接口
 */
public interface ApiStores {
    /**
     * All four base address constants hold the same value.
     */
    String API_SERVER_URL = "https://api.shop.example/";
    String PUSH = "https://api.shop.example/";

    String MALL_SERVER_URL = "https://api.shop.example/";
    String MALL_SERVER_URL_new = "https://api.shop.example/";

    /**
     * A leading slash makes Retrofit resolve the path from the host root, dropping any path in the
     * base URL.
     */
    @GET("/simple/send_yzm_msg")
    Observable<BaseModel> sendMsg(@Query("mobile") String mobile,
                                  @Query("type") String type);

    @FormUrlEncoded
    @POST
    Observable<BaseModel<LoginModel>> login(@Url String login,
                                            @Field("mobile") String userName,
                                            @Field("password") String password,
                                            @Field("passKey") String passKey,
                                            @Field("type") String type,
                                            @Field("number") String number,
                                            @Field("types") String types,
                                            @Field("user") String user);

    /**
     * POST with neither form fields nor body: the map goes into the query string and Retrofit
     * sends an empty body.
     */
    @POST
    Observable<BaseModel> clipboard(@Url String clipboard, @QueryMap Map<String, String> params);

    /**
     * Form POST whose fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseModel<BindWxModel>> wx_login_bind(@Url String appwxregist, @FieldMap Map<String, String> stringMap);

    //应用微信登录
    @GET
    Observable<BaseModel<LoginWxModel>> app_wxlogin(@Url String weixinLogin, @QueryMap Map<String, String> params);
    //应用内一键登录
    @GET
    Observable<BaseModel<OneKeyLoginModel>> oneclick_login(@Url String oneclick_login, @QueryMap Map<String, String> params);


    /**
     * The argument num is sent under the form key yzm, as in forgetPwd.
     */
    @FormUrlEncoded
    @POST("/simple/register")
    Observable<BaseModel> register(@Field("mobile") String mobile,
                                   @Field("password") String password,
                                   @Field("invite_user_id") String invite_user_id,
                                   @Field("yzm") String num,
                                   @Field("status") String status,
                                   @Field("clientId") String clientId);

    /**
     * The new password travels as newPassword alongside passKey.
     */
    @FormUrlEncoded
    @POST("/simple/forget_password")
    Observable<BaseModel> forgetPwd(@Field("mobile") String mobile,
                                    @Field("newPassword") String password,
                                    @Field("passKey") String passKey,
                                    @Field("invite_user_id") String invite_user_id,
                                    @Field("yzm") String num,
                                    @Field("clientId") String clientId);

    @GET
    Observable<BaseModel> app_send_sms(@Url String app_send_sms, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<BaseModel> updateTelOrPassword(@Url String updateTelOrPassword, @FieldMap Map<String, String> params);

    /**
     * Same pattern as clipboard, with query-string parameters and an empty body; the type argument
     * selects the model the response is converted into.
     */
    @POST
    Observable<BaseModel<InfoModel>> queryUserDataOne(@Url String queryUserDataOne, @QueryMap Map<String, String> params);

    @POST
    Observable<BaseModel<List<DataModel>>> queryAll(@Url String queryAll, @QueryMap Map<String, String> params);

    /**
     * Sends the caller's RequestBody unchanged; its content type comes from that body.
     */
    @POST
    Observable<BaseModel> updateOrInsertData(@Url String updateOrInsertData, @Body RequestBody body);

    @POST
    Observable<BaseModel<RealNameModel>> queryUserAutionOne(@Url String queryUserAutionOne, @QueryMap Map<String, String> params);

    @POST
    Observable<BaseModel<CertificationModel>> queryWhetherAution(@Url String queryWhetherAution, @QueryMap Map<String, String> params);

    /**
     * Same shape as the other query-map POSTs; here the endpoint parameter is simply named url.
     */
    @POST
    Observable<BaseModel> insertUserAution(@Url String url,@QueryMap Map<String, String> params);


    /**
     * addUserIDZheng and addUserIDFan share one shape: an endpoint plus a prebuilt RequestBody.
     */
    @POST
    Observable<BaseModel> addUserIDZheng(@Url String addUserIDZheng, @Body RequestBody body);

    @POST
    Observable<BaseModel> addUserIDFan(@Url String addUserIDFan, @Body RequestBody body);


    /**
     * click and click_cancel have identical signatures; only the endpoint string passed in tells
     * them apart.
     */
    @GET
    Observable<BaseModel> click(@Url String click, @QueryMap Map<String, String> params);
    @GET
    Observable<BaseModel> click_cancel(@Url String click_cancel, @QueryMap Map<String, String> params);

    /**
     * List-returning POSTs: the response is converted into a List of the named model.
     */
    @POST
    Observable<BaseModel<List<OrderReminderModel>>> getOrderMessage(@Url String getOrderMessage, @QueryMap Map<String, String> params);
    @POST
    Observable<BaseModel<List<StoreModel>>> nearbyStore(@Url String nearbyStore, @QueryMap Map<String, String> params);


    @POST
    Observable<BaseModel<List<NewsModel>>> getNewsModelMessage(@Url String getNewsModelMessage, @QueryMap Map<String, String> params);


    @POST
    Observable<BaseModel<List<MessageTypeModel>>> getOrderMreminder(@Url String getOrderMreminder, @QueryMap Map<String, String> params);

    /**
     * GET variant: the map is appended as query parameters and no body is sent.
     */
    @GET
    Observable<BaseModel<List<AnnounceListModel>>> announce_list(@Url String announce_list, @QueryMap Map<String, String> params);

}
