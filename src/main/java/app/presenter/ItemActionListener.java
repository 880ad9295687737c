package app.presenter;

import kotlin.jvm.internal.Intrinsics;

public interface ItemActionListener {

    /**
     * Default bodies: resolveItem always returns null, and onTabSelected does nothing beyond the
     * null check.
     */
    final class ItemActionDefaults {
        public static Object resolveItem(ItemActionListener listener, Object item) {
            Intrinsics.checkNotNullParameter(listener, "this");
            return null;
        }

        public static void onTabSelected(ItemActionListener listener, int tabIndex) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }
    }

    Object resolveItem(Object item);

    void onItemClick(Object item);

    void onTabSelected(int tabIndex);
}
