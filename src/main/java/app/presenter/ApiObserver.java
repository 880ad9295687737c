package app.presenter;

import kotlin.jvm.internal.Intrinsics;

public interface ApiObserver<T> {
    void onError(Throwable e);

    void onNext(T t);

    void onSuccess(T t);

    // default bodies shared by the observers
    public static final class DefaultImpls {
        /**
         * onError only rejects a null throwable and otherwise ignores it; onNext ignores the
         * value.
         */
        public static <T> void onError(ApiObserver<T> observer, Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
        }

        public static <T> void onNext(ApiObserver<T> observer, T t) {
        }
    }
}
