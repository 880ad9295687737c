/*
 * Application-wide publish/subscribe channel over an RxJava subject: post pushes any non-null
 * event into a serialized PublishSubject, and subscribe filters events by class and delivers
 * matches on the Android main thread. Subscribers see only events posted after they subscribe, and
 * a throwing handler does not end its subscription.
 */
package app.common;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.random.Random;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public final class EventBus {
    public static final Companion Companion = new Companion();
    public static final Lazy<EventBus> instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> new EventBus());
    /**
     * Read at class load, so the lazy delegate is resolved at once and both getInstance paths
     * return this same object.
     */
    public static final EventBus instance = instanceDelegate.getValue();
    /**
     * SerializedSubject lets post be called from several threads while keeping onNext calls
     * serialized.
     */
    public final SerializedSubject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static final Lazy<EventBus> getInstanceDelegate() {
        return instanceDelegate;
    }

    // unique id made of the current time and a random number
    public final String newUniqueId() {
        // Digits are joined without padding, so millis 123456 and random 42 give "12345642".
        return "" + System.currentTimeMillis() + Random.Default.nextInt(1000);
    }

    // errors of subscribers are ignored
    public static final void ignoreError(Throwable error) {}

    public final void post(Object event) {
        if (event == null) return;
        bus.onNext(event);
    }

    public final <T> Subscription subscribe(Class<T> eventType, Action1<T> action) {
        Subscription subscription = bus
                .ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    try {
                        // Catching here keeps one failing event from ending the subscription; the
                        // second handler absorbs stream errors.
                        action.call(event);
                    } catch (Exception error) {
                        ignoreError(error);
                    }
                }, error -> ignoreError(error));
        return subscription;
    }

    public final void unsubscribe(Subscription subscription) {
        // A null or already-unsubscribed subscription is a no-op.
        if (subscription == null || subscription.isUnsubscribed()) return;
        subscription.unsubscribe();
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static final class Companion {

        public final EventBus getInstance() {
            return EventBus.getInstanceDelegate().getValue();
        }
    }
}
