/*
 * Declares the location lookup as a GET whose whole target comes from the @Url argument, so it can
 * point away from the base URL, and returns a Deferred for coroutine callers. DefaultImpls holds
 * the bridge for the default argument.
 */
package app.network;

import com.selrito.androidtv.App;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.BaiduLocationData;

import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface OtherService {
    @GET
    Deferred<BaiduLocationData> baiduLocAsync(@Url String url);

    final class DefaultImpls {
        // Bit 1 of mask selects the default location URL
        public static Deferred baiduLocAsync$default(OtherService service, String url, int mask, Object marker) {
            // A non-null marker indicates a super call, which this bridge rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: baiduLocAsync");
            }
            // When mask bit 1 is set, the passed url is ignored in favour of the location_path
            // string resource.
            return service.baiduLocAsync((mask & 1) != 0
                    ? App.Companion.getInstance().getString(R.string.location_path)
                    : url);
        }
    }
}
