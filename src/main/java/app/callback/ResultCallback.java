/*
 * Callback that delivers a tree node together with a list of strings.
 */
package app.callback;

import tree.TreeNode;

import java.util.List;

public interface ResultCallback {
    void onResult(TreeNode treeNode, List<String> list);
}
