/*
 * Callback that delivers a boolean flag and two string lists in one call.
 */
package app.callback;

import java.util.List;

public interface DualListCallback {
    void onDualResult(boolean flag, List<String> list, List<String> list2);
}
