/*
 * Static helpers for JTrees whose model nodes are DefaultMutableTreeNode instances. The path
 * search walks depth-first from the root and returns the path to the first node whose user object,
 * after an optional transform, equals the target. ExpansionState records expanded non-leaf nodes
 * by node identity, and applyExpansionState walks the tree again, expanding those nodes and
 * optionally collapsing the rest. Capture and apply therefore match only when the tree still holds
 * the same node instances.
 */
package de.alrevio.peppergis.client.gui.common.tree;

import de.alrevio.util.collection.Transformer;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.builder.EqualsBuilder;

public final class JTreeUtils {
	
	private JTreeUtils() {}
	
    /**
     * An identity transformer compares the user objects themselves.
     */
    public static TreePath findTreePathWithUserObject(JTree tree,Object o) {
        return findTreePathWithUserObject(tree, o, new Transformer<Object, Object>() {
            @Override
            public Object transform(Object t) {
                return t;
            }
        });
    }
        
	
	/**
	 * The stack holds the path from the root to dmt. Each child is pushed before recursing and
	 * popped after a failed subtree, so on a match the stack is exactly the path to the matching
	 * node.
	 */
	private static <T> TreePath findTreePathWithUserObjectRek(DefaultMutableTreeNode dmt,T o,Stack<DefaultMutableTreeNode> stack,Transformer<Object, T> transformer) {
        Object u = dmt.getUserObject();
        T value = transformer.transform(u);
		// EqualsBuilder treats two nulls as equal and compares arrays element by element. Matching
		// is pre-order, so a parent is tested before its children.
		if (new EqualsBuilder().append(value,o).isEquals()) {
			Object[] path = new Object[stack.size()];
			
			path=stack.toArray(path);
			return new TreePath(path);
		}
		for (int i=0;i<dmt.getChildCount();i++) {
			DefaultMutableTreeNode child = ((DefaultMutableTreeNode) dmt.getChildAt(i));
			
			stack.push(child);
			TreePath tp=findTreePathWithUserObjectRek(child,o,stack,transformer);
			if (tp!=null) return tp;
			
			stack.pop();
		}
		
		return null;
	}
	
	
	public static <T> TreePath findTreePathWithUserObject(JTree tree,T o, Transformer<Object, T> transformer) {
		Stack<DefaultMutableTreeNode> stack = new Stack<DefaultMutableTreeNode>();
		
		TreeModel model = tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		stack.push(root);
		
		return findTreePathWithUserObjectRek(root, o, stack, transformer);
	}

	public static ExpansionState getExpansionState(JTree tree) {
		TreeModel model = tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		
		ExpansionState expansionState = new ExpansionState();
		
		getExpansionStateRek(tree,root,expansionState);
		return expansionState;
	}

	private static void getExpansionStateRek(JTree tree,
			DefaultMutableTreeNode node, ExpansionState expansionState) {
		// Leaves cannot be expanded and are skipped. Children of collapsed nodes are still
		// visited, so their own expanded state is recorded as well.
		if (node.isLeaf()==false) {
			TreePath tp = getTreePathFromNode(node);
			
			if (tree.isExpanded(tp)) {
				// The map is used as an identity set, so key and value are the same node.
				expansionState.expansionPaths.put(node,node);
			}
			
			for (int i=0;i<node.getChildCount();i++) {
				getExpansionStateRek(tree, (DefaultMutableTreeNode) node.getChildAt(i), expansionState);
			}
		}
	}

	protected static TreePath getTreePathFromNode(DefaultMutableTreeNode node) {
		// The path needs the node's level plus one entries and is filled from the end while
		// walking up the parents. Example: a node at level 2 gives [root, parent, node].
		Object[] nodes = new Object[node.getLevel()+1];
		TreeNode n = node;
		for (int i=nodes.length-1;i>=0;i--) {
			nodes[i]=n;
			n=n.getParent();
		}
		return new TreePath(nodes);
	}

	public static void applyExpansionState(JTree tree,
			ExpansionState expansionState) {
		applyExpansionState(tree, expansionState,false);
	}
	public static void applyExpansionState(JTree tree,
			ExpansionState expansionState,boolean ignoreCollapse) {
		TreeModel model = tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		
		applyExpansionStateRek(tree,root,expansionState,ignoreCollapse);
		
	}

	private static void applyExpansionStateRek(JTree tree,
			DefaultMutableTreeNode node, ExpansionState expansionState,boolean ignoreCollapse) {
		if (node.isLeaf()==false) {
			TreePath tp = getTreePathFromNode(node);
			if (expansionState.expansionPaths.containsKey(node)) {
				tree.expandPath(tp);
			} else {
				// With ignoreCollapse, nodes absent from the state keep their current state, so
				// applying the state only adds expansions.
				if (ignoreCollapse==false) {
					tree.collapsePath(tp);
				}
			}
			// A parent is handled before its children. Expanding a stored child path through
			// JTree.expandPath also expands its ancestors, so a collapsed parent reopens when one
			// of its descendants is in the state.
			for (int i=0;i<node.getChildCount();i++) {
				applyExpansionStateRek(tree, (DefaultMutableTreeNode) node.getChildAt(i), expansionState,ignoreCollapse);
			}
		}
	}

	/**
	 * Klasse, die den Zustand des Baums (expanded oder nicht) speichert
	 *
	 */
	public static class ExpansionState {
		/**
		 * IdentityHashMap keys on node instances, so equal user objects in different nodes do not
		 * match.
		 */
		private Map<DefaultMutableTreeNode,DefaultMutableTreeNode> expansionPaths=new IdentityHashMap<DefaultMutableTreeNode, DefaultMutableTreeNode>();

		/**
		 * With includeParents, every ancestor up to the root is added too, so applying the state
		 * opens the path down to each added node.
		 */
		public void addNodes(Collection<? extends DefaultMutableTreeNode> added,boolean includeParents) {
			added.forEach(n -> {
				expansionPaths.put(n,n);
				if (includeParents) {
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
					while (parent!=null) {
						expansionPaths.put(parent, parent);
						parent = (DefaultMutableTreeNode) parent.getParent();
					}
				}
			});
		}
	}

	public static void expandAll(JTree tree) {
		// getRowCount grows as rows expand, so the loop reaches newly visible descendants and
		// opens the whole tree from the top down.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}

	}	
}
