/*
 * The three overrides give a JTree one numbering of visible children. getChildCount counts the
 * visible children. getChild walks to the n-th visible one. getIndexOfChild turns a child back
 * into that same position. Because all three use isVisible, the index a JTree gets from one of
 * them is valid for the others.
 */
package de.alrevio.peppergis.client.gui.common.twotreechooser;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model that shows only the visible children of each node. Children that are no
 * {@link InvisibleNode} are always shown.
 */
public class InvisibleTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 3604569183553564183L;

	public InvisibleTreeModel(TreeNode root) {
		super(root);
	}

	/**
	 * A node that is not an InvisibleNode has no visibility flag, so it counts as visible.
	 */
	private static boolean isVisible(TreeNode node) {
		return !(node instanceof InvisibleNode) || ((InvisibleNode) node).isVisible();
	}

	@Override
	public Object getChild(Object parent, int index) {
		TreeNode node = (TreeNode) parent;
		// Starting at -1 lets the pre-increment number the first visible child 0. For children A
		// (hidden), B and C, index 1 stops at C.
		int visibleIndex = -1;
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if (isVisible(child) && ++visibleIndex == index) {
				return child;
			}
		}
		throw new ArrayIndexOutOfBoundsException("no visible child at " + index);
	}

	@Override
	public int getChildCount(Object parent) {
		TreeNode node = (TreeNode) parent;
		int count = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			if (isVisible(node.getChildAt(i))) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null) {
			return -1;
		}
		TreeNode node = (TreeNode) parent;
		int visibleIndex = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode c = node.getChildAt(i);
			if (c == child) {
				// A hidden child has no place in the visible numbering, so it gets -1, the same as
				// a node that is not a child at all.
				return isVisible(c) ? visibleIndex : -1;
			}
			if (isVisible(c)) {
				visibleIndex++;
			}
		}
		return -1;
	}
}
