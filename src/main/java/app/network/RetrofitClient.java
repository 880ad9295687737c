/*
 * Builds the Retrofit instance for the main app server, which DataManager uses, once, through a
 * synchronized Lazy whose initializer is RetrofitClientFactory; nothing is built until
 * Companion.getInstance first reads it. The OkHttp client logs traffic through HttpLogInterceptor,
 * and the base URL is read from FeatureFlags during construction.
 */
package app.network;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import config.FeatureFlags;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitClient {
    public static final RetrofitClient.Companion Companion = new RetrofitClient.Companion();
    public static final Lazy<RetrofitClient> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, RetrofitClientFactory.INSTANCE);
    public final OkHttpClient client;
    public final Retrofit retrofit;

    public RetrofitClient() {
        client = new OkHttpClient.Builder().addInterceptor(new HttpLogInterceptor("BSLife_HttpLog")).build();
        // Scalars is registered before Gson because Retrofit tries converters in order. String
        // results such as createOrder's therefore reach the caller as raw text instead of passing
        // through Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(FeatureFlags.INSTANCE.getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.Companion.create())
                .build();
    }

    public static final Lazy<RetrofitClient> getLazyInstance() {
        return lazyInstance;
    }

    public final RetrofitService getRetrofitService() {
        return retrofit.create(RetrofitService.class);
    }

    public static final class Companion {
        public final RetrofitClient getInstance() {
            return RetrofitClient.getLazyInstance().getValue();
        }
    }
}
