package tree;

/** A leaf of a category tree. */
public interface LeafNode extends TreeNode {
}
