/*
 * Callback that delivers a tree node, a string list and a boolean flag.
 */
package app.callback;

import tree.TreeNode;

import java.util.List;

public interface FlaggedResultCallback {
    void onFlaggedResult(TreeNode treeNode, List<String> list, boolean flag);
}
