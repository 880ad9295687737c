package app.common;

import l4.e_2;
import l4.g_2;
import l4.h_2;

public final class EventBus {
    public static final Companion Companion = new Companion();
    public static final e_2<EventBus> instanceDelegate = g_2.a(h_2.SYNCHRONIZED, () -> new EventBus());
    public final e6.b<Object, Object> bus = new e6.b<>(e6.a_2.r());

    public static final e_2<EventBus> getInstanceDelegate() {
        return instanceDelegate;
    }

    // unique id made of the current time and a random number
    public final String newUniqueId() {
        return "" + System.currentTimeMillis() + b5.c_2.b_3.d(1000);
    }

    // errors of subscribers are ignored
    public static final void ignoreError(Throwable error) {}

    public final void post(Object event) {
        // Null events are dropped here rather than handed to the bus.
        if (event == null) return;
        bus.onNext(event);
    }

    public final <T> r5.k_2 subscribe(Class<T> eventType, v5.b<T> action) {
        // Subscriber errors go to ignoreError and are discarded. Keep the returned subscription so
        // it can be passed to unsubscribe.
        r5.k_2 subscription = bus
                .h(eventType)
                .e(t5.a_2.b())
                .k(action, error -> ignoreError(error));
        return subscription;
    }

    public final void unsubscribe(r5.k_2 subscription) {
        // A null or already cancelled subscription is left alone, so repeated calls do nothing.
        if (subscription == null || subscription.isUnsubscribed()) return;
        subscription.unsubscribe();
    }

    public static final class Companion {

        public final EventBus getInstance() {
            return EventBus.getInstanceDelegate().getValue();
        }
    }
}
