/*
 * Builds one Retrofit API for the app on the first getInstance call and reuses it afterwards.
 * BASE_URL is read once, when the class loads, so the system property must be set before then.
 * Gson maps JSON bodies to model objects. Callbacks are posted through a main-looper Handler, so
 * asynchronous responses arrive on the UI thread, where views can be touched.
 */
package com.calrenor.articlerewriter.models.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.calrenor.articlerewriter.api.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The rewriter API's address; the system property rewriter.api.url points it elsewhere, such
     * as the stand-in server on this machine.
     */
    private static final String BASE_URL = System.getProperty("rewriter.api.url", "https://www.rewriter-app.example/");
    private static ApiClient instance;
    private final API api;

    private ApiClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        api = retrofit.create(API.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public API getApi() {
        return api;
    }
}
