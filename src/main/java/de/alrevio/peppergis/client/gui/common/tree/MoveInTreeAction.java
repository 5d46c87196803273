/*
 * Moves the selected tree node among its siblings, one step up or down or to the first or last
 * place. The node is then reinserted, the model is notified and the same path is selected again.
 * Subclasses can hook doBefore and doAfter, with the value returned by doBefore passed on to
 * doAfter.
 */
package de.alrevio.peppergis.client.gui.common.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MoveInTreeAction<T> extends AbstractAction {
	private static final long serialVersionUID = -384774528960133886L;

	public enum MoveInListType {
		UP,
		DOWN, 
		HIGHEST, 
		LOWEST
	}
		
	private MoveInListType moveInListType;
	private JTree tree;

	public MoveInTreeAction(String name, MoveInListType moveInListType,JTree tree) {
		super(name);
		this.moveInListType=moveInListType;
		this.tree=tree;
	}
	
	public void actionPerformed(ActionEvent e) {
		final TreePath treePath = tree.getSelectionPath();
		
		if (treePath!=null) {
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dmt.getParent();
			
			// The original index is read before removal, because the removal shifts the later
			// siblings.
			int index = parent.getIndex(dmt);
			
			// doBefore runs before the tree changes, and doAfter runs after the model is notified.
			T t=doBefore();
			// New indexes refer to the remaining children. Example: with three children and the
			// node at index 1, DOWN gives min(2, 2) = 2, the end. UP at index 0 stays at 0.
			parent.remove(dmt);
			
			Integer newIndex=null;
			
			switch (moveInListType) {
			case DOWN:
				newIndex = Math.min(index+1, parent.getChildCount());
				parent.insert(dmt,newIndex);
				break;
			case HIGHEST:
				newIndex=0;
				parent.insert(dmt,0);
				break;
			case LOWEST:
				newIndex=parent.getChildCount();
				parent.add(dmt);
				break;
			case UP:
				newIndex = Math.max(index-1, 0);
				parent.insert(dmt,newIndex);
				break;
			}
			
			// One event after the node is back, so selection listeners never see it detached.
			if (newIndex!=null && tree.getModel() instanceof DefaultTreeModel) {
				((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parent);
			}
			doAfter(t);
			if (newIndex!=null) {
				// The node instances are unchanged, so the old path selects the moved node.
				tree.setSelectionPath(treePath);
			}
		}
	}

	protected T doBefore() {
		return null;
	}

	protected void doAfter(T t) {
	}

}
