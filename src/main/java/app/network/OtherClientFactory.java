/*
 * Supplies the no-argument initializer that OtherApiClient's synchronized Lazy runs to construct
 * the client and then caches.
 */
package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OtherClientFactory extends Lambda<OtherApiClient> implements Function0<OtherApiClient> {
    public static final OtherClientFactory INSTANCE = new OtherClientFactory();

    public OtherClientFactory() {
        super(0);
    }

    @Override
    public final OtherApiClient invoke() {
        return new OtherApiClient();
    }
}
