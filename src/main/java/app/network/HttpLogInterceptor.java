/*
 * OkHttp interceptor that logs at debug level before passing the request on with chain.proceed,
 * then logs again when the reply is back, timing the wait in between.
 */
package app.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request (method, URL, form fields) and its reply (code, time, start of the body)
 * under the given tag.
 */
public final class HttpLogInterceptor implements Interceptor {
    private final String tag;

    public HttpLogInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
        // Only form bodies are written out, joined like a query string; other bodies log just the
        // method and URL.
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                sb.append(i == 0 ? " ? " : "&").append(form.name(i)).append('=').append(form.value(i));
            }
        }
        Log.d(tag, sb.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000L;
        // peekBody copies at most 4096 bytes into its own buffer, so the body the caller reads
        // later is left unconsumed.
        Log.d(tag, response.code() + " " + request.url() + " (" + ms + " ms) " + response.peekBody(4096).string());
        return response;
    }
}
