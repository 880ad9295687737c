/*
 * Callback for item clicks in a list, with optional hooks whose defaults do nothing: resolveItem
 * returns null and onTabSelected ignores the index. Only onItemClick must be implemented.
 */
package app.presenter;

import kotlin.jvm.internal.Intrinsics;

public interface ItemActionListener {

    final class ItemActionDefaults {
        public static Object resolveItem(ItemActionListener listener, Object item) {
            Intrinsics.checkNotNullParameter(listener, "this");
            return null;
        }

        public static void onTabSelected(ItemActionListener listener, int tabIndex) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }
    }

    default Object resolveItem(Object item) {
        return ItemActionDefaults.resolveItem(this, item);
    }

    void onItemClick(Object item);

    default void onTabSelected(int tabIndex) {
        ItemActionDefaults.onTabSelected(this, tabIndex);
    }
}
