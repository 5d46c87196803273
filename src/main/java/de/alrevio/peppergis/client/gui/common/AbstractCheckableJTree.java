/*
 * Builds a two-level checkbox tree from a map of parents to child lists, with parents sorted by
 * compareParents and each child list by compareChildren. Each child's checked state lives in its
 * ChildUserObject, which starts checked. A parent's check mark is worked out from its children
 * each time the row is drawn. The renderer creates one JCheckBox per user object on first draw and
 * keeps it in boxMap. The mouse handler toggles that box and the child state, and
 * getSelectedValues and setSelectedValues walk the same root, parent, child structure.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class AbstractCheckableJTree<T, S> extends JTree {

	private static final long serialVersionUID = -3269094248982317446L;

	private boolean actionLock = false;

	/**
	 * One checkbox per user object, created on first render. Because the user objects compare by
	 * identity, lookups only hit the exact object stored in a node.
	 */
	private Map<Object, JCheckBox> boxMap;

	public AbstractCheckableJTree(Map<T, List<S>> data) {
		init(data);
	}

	private void init(Map<T, List<S>> data) {
		setRootVisible(false);

		// A copy of the keys is sorted, so the map itself is not reordered.
		List<T> parents = new ArrayList<>(data.keySet());
		Collections.sort(parents, (t1, t2) -> compareParents(t1, t2));

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		parents.forEach(p -> {
			DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode(new ParentUserObject(p));
			root.add(parentNode);
			List<S> children = data.get(p);
			// Sorts the caller's list in place, so each list in the map must be non-null and
			// modifiable.
			Collections.sort(children, (s1, s2) -> compareChildren(s1, s2));
			children.forEach(c -> {
				parentNode.add(new DefaultMutableTreeNode(new ChildUserObject(c)));
			});
		});
		DefaultTreeModel dtm = new DefaultTreeModel(root);
		setModel(dtm);

		boxMap = new HashMap<>();
		setCellRenderer(new TreeCellRenderer() {

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				Object object = node.getUserObject();

				boolean selected = false;
				// A parent renders checked only when every child is selected. For children [true,
				// false, true] the loop stops at the second child. A parent with no children
				// renders checked because the loop never runs.
				if (object instanceof AbstractCheckableJTree.ParentUserObject) {
					selected = true;
					for (int i = 0; i < node.getChildCount(); i++) {
						ChildUserObject child = (ChildUserObject) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
						if (!child.isSelected()) {
							selected = false;
							break;
						}
					}
				} else if (object instanceof AbstractCheckableJTree.ChildUserObject) {
					ChildUserObject child = (ChildUserObject) object;
					selected = child.isSelected();
				}

				// The renderer hands back the same stored box for a node, and the mouse handler
				// reads that box's state.
				JCheckBox box = boxMap.get(object);
				if (box == null) {
					box = new JCheckBox(object.toString());
					boxMap.put(object, box);
				}
				box.setSelected(selected);

				return box;
			}
		});

		// expand 1 level
		for (int i = 0; i < getRowCount(); i++) {
			// The root is hidden, so the starting rows are the parents. Expanding row i inserts
			// its children after it, and the loop then walks over those leaves, where expanding
			// does nothing.
			expandRow(i);
		}

		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only single left clicks anywhere on a row toggle it.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
					TreePath selPath = getPathForLocation(e.getX(), e.getY());
					if (selPath != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
						Object object = node.getUserObject();
						// The box is null when the row has never been rendered, and then nothing
						// is toggled.
						JCheckBox box = boxMap.get(object);
						if (box != null) {
							// The new state is the inverse of what the box shows. A partly
							// selected parent shows unchecked, so clicking it selects all its
							// children.
							boolean selected = !box.isSelected();
							box.setSelected(selected);
							if (object instanceof AbstractCheckableJTree.ParentUserObject) {
								for (int i = 0; i < node.getChildCount(); i++) {
									DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
									ChildUserObject child = (ChildUserObject) childNode.getUserObject();
									child.setSelected(selected);
									// Each child row is marked changed so it re-renders with its
									// new state.
									dtm.nodeChanged(childNode);
								}
							} else if (object instanceof AbstractCheckableJTree.ChildUserObject) {
								ChildUserObject child = (ChildUserObject) object;
								child.setSelected(selected);
							}
						}
						// The repaint lets the parent row recompute its mark from the updated
						// children.
						repaint(1);
					}
				}
			}
		});
	}

	private class BoxActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

		}

	}

	protected abstract int compareChildren(S s1, S s2);

	protected abstract int compareParents(T t1, T t2);

	protected abstract String getParentText(T t);

	protected abstract String getChildText(S s);

	/**
	 * Wraps a parent value and takes its label from getParentText. Equality is identity.
	 */
	private class ParentUserObject {
		private T t;

		public ParentUserObject(T t) {
			super();
			this.t = t;
		}

		public T getT() {
			return t;
		}

		@Override
		public String toString() {
			return getParentText(t);
		}

		@Override
		public boolean equals(Object obj) {
			return this == obj;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(t).toHashCode();
		}
	}

	private class ChildUserObject {
		private S s;
		/**
		 * Starts true, so every child is checked until the user or setSelectedValues clears it.
		 */
		private boolean selected = true;

		public ChildUserObject(S s) {
			super();
			this.s = s;
		}

		public S getS() {
			return s;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public String toString() {
			return getChildText(s);
		}

		@Override
		public boolean equals(Object obj) {
			return this == obj;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(s).toHashCode();
		}
	}

	/**
	 * Returns the selected child values in tree order: parents in sorted order, then their sorted
	 * children.
	 */
	public Collection<S> getSelectedValues() {
		DefaultTreeModel dtm = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		List<S> result = new LinkedList<>();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(i);
			for (int j = 0; j < parent.getChildCount(); j++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(j);
				ChildUserObject object = (ChildUserObject) child.getUserObject();
				if (object.isSelected()) {
					result.add(object.getS());
				}
			}
		}
		return result;
	}

	/**
	 * Checks each child whose value is in values, tested with values.contains, and unchecks the
	 * rest. Each parent box then shows whether all of its children ended up checked.
	 */
	public void setSelectedValues(Collection<S> values) {
		DefaultTreeModel dtm = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(i);
			boolean allSelected = true;
			for (int j = 0; j < parent.getChildCount(); j++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(j);
				ChildUserObject object = (ChildUserObject) child.getUserObject();
				// boxes are created lazily by the renderer and may not exist yet
				JCheckBox box = boxMap.get(object);
				if (values.contains(object.getS())) {
					object.setSelected(true);
					if (box != null) {
						box.setSelected(true);
					}
				} else {
					object.setSelected(false);
					if (box != null) {
						box.setSelected(false);
					}
					// One unchecked child is enough to leave the parent box unchecked.
					allSelected = false;
				}
			}
			Object parentObject = parent.getUserObject();
			JCheckBox box = boxMap.get(parentObject);
			if (box != null) {
				box.setSelected(allSelected);
			}
		}
		repaint(1);
	}

	/**
	 * Counts the child entries under all parents, not the number of parents under the root.
	 */
	public int getChildCount() {
		DefaultTreeModel dtm = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		int count = 0;
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(i);
			count += parent.getChildCount();
		}
		return count;
	}
}
