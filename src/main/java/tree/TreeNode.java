package tree;

/** A node of a category tree, as handed to the result callbacks of app.callback. */
public interface TreeNode {
}
