/*
 * Records the expanded paths of a tree, walking down from the root. For each expanded branch,
 * remember keeps the deepest expanded paths and stores them in treePaths.
 */
package de.alrevio.peppergis.client.gui.common.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeExpansionRememberAndRestore {
	private JTree tree;
	private Collection<TreePath> treePaths;
	
	public TreeExpansionRememberAndRestore(JTree tree) {
		this.tree=tree;
	}
	
	public void remember() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		treePaths=getExpandedTreePath(new TreePath(root));
	}

	/**
	 * An unexpanded path gives an empty result, so a collapsed root yields an empty list. An
	 * expanded node returns the expanded paths found below it, or its own path if none are found.
	 * Example: root and child A expanded, nothing under A expanded, gives [root, A].
	 */
	private Collection<TreePath> getExpandedTreePath(TreePath tp) {
		if (tree.isExpanded(tp)) {
			DefaultMutableTreeNode dtm =(DefaultMutableTreeNode)tp.getLastPathComponent(); 
			if (dtm.isLeaf()) return Collections.singletonList(tp);

			List<TreePath> tps = new LinkedList<TreePath>();
			for (int i=0;i<dtm.getChildCount();i++) {
				// Each child path copies the parent path and appends the child.
				Object[] nPath = new Object[tp.getPathCount()+1];
				System.arraycopy(tp.getPath(), 0, nPath, 0, tp.getPathCount());
				nPath[nPath.length-1]=dtm.getChildAt(i);
				TreePath sTp = new TreePath(nPath);
				tps.addAll(getExpandedTreePath(sTp));
			}
			if (tps.isEmpty()) {
				return Collections.singletonList(tp);
			} else {
				return tps;
			}
		}
		return Collections.emptyList();
	}

	public void restore() {
	}
}
