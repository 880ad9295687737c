/*
 * Callback that delivers a leaf node together with a list of strings.
 */
package app.callback;

import tree.LeafNode;

import java.util.List;

public interface NodeResultCallback {
    void onNodeResult(LeafNode leafNode, List<String> list);
}
