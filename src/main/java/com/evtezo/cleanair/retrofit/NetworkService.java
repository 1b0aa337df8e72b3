package com.evtezo.cleanair.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.evtezo.cleanair.Utils.AppConstants;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiInterface on the backend's base URL. The Java system property cleanair.base_url,
 * when set, points the app at another server (the stand-in in stubs/); WebRequest.BASE_URL
 * otherwise. JSON names are the models' field names in snake_case, and callbacks are delivered on
 * the main looper, as Retrofit does on a device.
 */
public class NetworkService {

    public static String getBaseUrl() {
        return System.getProperty("cleanair.base_url", WebRequest.BASE_URL);
    }

    private static ApiInterface apiService;
    private static String apiBaseUrl;

    /** One client for every call, made again only when the base URL setting changes. */
    public static synchronized ApiInterface getApiService(Context context) {
        String baseUrl = getBaseUrl();
        if (apiService == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
                    .readTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
                    .build();
            final Handler handler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
            apiBaseUrl = baseUrl;
        }
        return apiService;
    }
}
