/*
 * Builds one Retrofit for the v1 ApiStores interface on first call. The synchronized method stops
 * two first calls at once from building two instances. Because it reuses ApiClientV2.client(), v1
 * requests go through the same interceptor and get the token header and server redirect.
 */
package com.norvatro.user.net.retrofit;

import com.norvatro.user.net.v2.ApiClientV2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * v1 Retrofit 客户端 for ApiStores, on the shared OkHttpClient of ApiClientV2
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit retrofit() {
        // Built only once; later calls return the same instance, so a change to the base URL needs
        // a new process.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiStores.API_SERVER_URL)
                    .client(ApiClientV2.client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
