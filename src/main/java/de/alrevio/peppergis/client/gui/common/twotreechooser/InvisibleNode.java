package de.alrevio.peppergis.client.gui.common.twotreechooser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that can be hidden. The node keeps all its children; only an
 * {@link InvisibleTreeModel} leaves the hidden ones out.
 */
public class InvisibleNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -2457358960532846121L;

	private boolean visible = true;

	public InvisibleNode() {
		super();
	}

	public InvisibleNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
