/*
 * Builds Retrofit services for the app server on one shared OkHttp client. create caches one
 * service per interface. It rebuilds Retrofit and drops that cache whenever the configured base
 * URL differs from the one it last built with. The interceptor reads the token again for every
 * request.
 */
package com.galronor.sports.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app-server client: one Retrofit over the base URL of the config (Application/Server/BaseUrl),
 * its callbacks on the main thread, and the user token in a header of every request once there is one.
 */
public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();
    /** The header that carries the user token; the stand-in server reads the same name. */
    public static final String TOKEN_HEADER = "Authorization";

    /**
     * A null or empty token sends the request unchanged; otherwise the header is set, replacing
     * any value the caller gave.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
        String token = TokenManager.getToken();
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder().header(TOKEN_HEADER, token).build());
    }).build();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private Retrofit retrofit;
    private String retrofitBaseUrl;

    private ApiClient() {
    }

    /** One service per interface, made again when the base URL setting changes. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T create(Class<T> service) {
        String baseUrl = getBaseUrl();
        // The URL is compared on every call, so a changed config value takes effect on the next
        // create without a restart.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Retrofit picks the main thread itself only on Dalvik: say it here.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            retrofitBaseUrl = baseUrl;
            // Services built on the old Retrofit would still target the old URL, so they are
            // dropped.
            services.clear();
        }
        Object api = services.get(service);
        if (api == null) {
            api = retrofit.create(service);
            services.put(service, api);
        }
        return (T) api;
    }

    public static String getBaseUrl() {
        String url = HSConfig.getString("Application", "Server", "BaseUrl");
        return url.endsWith("/") ? url : url + "/";
    }
}
