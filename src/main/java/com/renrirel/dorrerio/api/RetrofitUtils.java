/*
 * Makes a Retrofit implementation of a service interface. Each call takes the shared OkHttp
 * builder, builds a lenient Gson converter and a new Retrofit aimed at the configured base URL,
 * stores them in the static fields, and returns the generated proxy.
 */
package com.renrirel.dorrerio.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrirel.dorrerio.util.AppConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    static Retrofit retrofit;
    private static Retrofit.Builder mRetrofitBuilder;
    private static GsonBuilder mGsonBuilder;
    private static Gson mGson;
    private static OkHttpClient.Builder mHttpClient;

    public static <T> T createApi(Context context, Class<T> clazz) {
        mHttpClient = OkHttpUtils.newInstance(context);
        mGsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept JSON that strict mode rejects.
        mGson = mGsonBuilder.setLenient().create();
        mRetrofitBuilder = new Retrofit.Builder();

        mRetrofitBuilder.baseUrl(AppConfig.First_DORRERIO_API_URL);
        mRetrofitBuilder.addConverterFactory(GsonConverterFactory.create(mGson));
        // build() makes a new OkHttpClient from the shared builder on every call.
        mRetrofitBuilder.client(mHttpClient.build());
        // Callbacks from enqueued calls are posted to the main looper, so they can update views
        // directly.
        mRetrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        retrofit = mRetrofitBuilder.build();
        return retrofit.create(clazz);
    }
}
