/*
 * Keeps one OkHttpClient and one Retrofit, each created lazily on first call under the class lock.
 * retrofit() builds on client(), so each v2 call, and each v1 call through ApiClient, passes the
 * single interceptor. That interceptor reads the server property and the token again for each
 * request, so a token saved after login applies to the very next call without rebuilding anything.
 */
package com.norvatro.user.net.v2;

import android.text.TextUtils;

import com.norvatro.user.MyApp;
import com.norvatro.user.util.SharedPrefsUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * v2 Retrofit 客户端. The shared OkHttpClient sends the saved token as header "token", and when the
 * system property "norvatro.server" is set (e.g. http://127.0.0.1:34567/) it sends every request
 * to that scheme/host/port, keeping path and query.
 */
public class ApiClientV2 {

    private static OkHttpClient client;
    private static Retrofit retrofit;

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    // Read on each request, so a property set while the app runs takes effect on
                    // the next call.
                    String server = System.getProperty("norvatro.server");
                    if (!TextUtils.isEmpty(server)) {
                        // HttpUrl.get throws IllegalArgumentException for text that is not an http
                        // or https URL, so a malformed property fails every request.
                        HttpUrl target = HttpUrl.get(server);
                        builder.url(request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build());
                    }
                    // Read fresh each time; with no app context yet the request goes out without a
                    // token.
                    String token = MyApp.getAppContext() == null ? null
                            : SharedPrefsUtils.getStringPreference(MyApp.getAppContext(), "success_key");
                    if (!TextUtils.isEmpty(token)) {
                        // header() replaces any token header already on the request instead of
                        // adding a second one.
                        builder.header("token", token);
                    }
                    return chain.proceed(builder.build());
                }
            }).build();
        }
        return client;
    }

    public static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL)
                    .client(client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
