/*
 * Holds a second Retrofit setup, built once through a synchronized Lazy whose initializer is
 * OtherClientFactory. Its base URL comes from the location_base_url string resource, and its
 * OkHttp client has no interceptors. Because the static instance field reads the Lazy during class
 * loading, the client is built then, which requires the App instance to exist already.
 */
package app.network;

import com.selrito.androidtv.App;
import com.selrito.androidtv.R;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class OtherApiClient {
    public static final OtherApiClient.Companion Companion = new OtherApiClient.Companion();
    public static final Lazy<OtherApiClient> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OtherClientFactory.INSTANCE);
    public static final OtherApiClient instance = lazyInstance.getValue();
    public final OkHttpClient client;
    public final Retrofit retrofit;

    public OtherApiClient() {
        client = new OkHttpClient.Builder().build();
        retrofit = new Retrofit.Builder()
                .baseUrl(App.Companion.getInstance().getString(R.string.location_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.Companion.create())
                .build();
    }

    public static final Lazy<OtherApiClient> getLazyInstance() {
        return lazyInstance;
    }

    /**
     * Calls retrofit.create on each invocation instead of caching the result, so callers that
     * reuse the service should keep the returned object.
     */
    public final OtherService getOtherService() {
        return retrofit.create(OtherService.class);
    }

    public static final class Companion {
        public final OtherApiClient getInstance() {
            return OtherApiClient.getLazyInstance().getValue();
        }
    }
}
