/*
 * Builds one OkHttp client builder per process, with a 10 MB disk cache in the app's cache
 * directory, 10 second timeouts and retry on connection failure. It also installs a cookie manager
 * that accepts all cookies as the JVM-wide default CookieHandler. Every caller gets the same
 * builder, so a setting one caller adds carries into clients built later.
 */
package com.renrirel.dorrerio.api;

import android.content.Context;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpClient.Builder mOkHttpClient;
    private static OkHttpClient httpClient;

    public static OkHttpClient.Builder newInstance(Context context) {
        // Double-checked locking. The volatile field and publishing the builder only after it is
        // fully set up mean that no thread sees a half-built builder.
        if (mOkHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (mOkHttpClient == null) {
                    httpClient = new OkHttpClient();
                    // Set up in full before it is published in mOkHttpClient.
                    OkHttpClient.Builder builder = httpClient.newBuilder();
                    //设置Http缓存
                    //设置缓存目录
                    File cacheDirectory = context.getCacheDir();
                    //设置缓存 10M
                    builder.cache(new Cache(cacheDirectory, 10 * 1024 * 1024));
                    //设置超时
                    builder.readTimeout(10, TimeUnit.SECONDS);
                    builder.writeTimeout(10, TimeUnit.SECONDS);
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    //设置自己的cookie管理器.
                    CookieHandler.setDefault(getCookieManager());
                    mOkHttpClient = builder;
                }
            }
        }
        return mOkHttpClient;
    }


    private static CookieManager getCookieManager() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        return cookieManager;
    }
}
