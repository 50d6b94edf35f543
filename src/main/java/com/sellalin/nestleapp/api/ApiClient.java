/*
 * Hands out the Retrofit service for the app's server. The base URL is the system property
 * hitrax.api.url (default http://127.0.0.1:8080/), read on every getClient call so that a changed
 * setting takes effect at once; one Retrofit instance is kept per URL. Timeouts are long because
 * photos are uploaded over mobile networks. Callbacks are delivered on the main thread, as the
 * screens that show dialogs from them expect.
 */
package com.sellalin.nestleapp.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final Map<String, ApiInteface> clients = new HashMap<>();

    public static synchronized ApiInteface getClient() {
        String baseUrl = System.getProperty("hitrax.api.url", "http://127.0.0.1:8080/");
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        ApiInteface client = clients.get(baseUrl);
        if (client == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
            Gson gson = new GsonBuilder().setLenient().create();
            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiInteface.class);
            clients.put(baseUrl, client);
        }
        return client;
    }
}
