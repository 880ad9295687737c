/*
 * Supplies the initializer that RetrofitClient's synchronized Lazy calls to build the client,
 * which the Lazy then returns for each later getInstance call.
 */
package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RetrofitClientFactory extends Lambda<RetrofitClient> implements Function0<RetrofitClient> {
    public static final RetrofitClientFactory INSTANCE = new RetrofitClientFactory();

    public RetrofitClientFactory() {
        super(0);
    }

    @Override
    public final RetrofitClient invoke() {
        return new RetrofitClient();
    }
}
