/*
 * Callback contract for network requests: implementers must supply onSuccess, while the default
 * onError only rejects a null throwable and the default onNext does nothing, both delegating to
 * DefaultImpls.
 */
package app.presenter;

import kotlin.jvm.internal.Intrinsics;

public interface ApiObserver<T> {
    default void onError(Throwable e) {
        DefaultImpls.onError(this, e);
    }

    default void onNext(T t) {
        DefaultImpls.onNext(this, t);
    }

    void onSuccess(T t);

    // default bodies shared by the observers
    public static final class DefaultImpls {
        public static <T> void onError(ApiObserver<T> observer, Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
        }

        public static <T> void onNext(ApiObserver<T> observer, T t) {
        }
    }
}
