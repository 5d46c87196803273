/*
 * Checks that the model leaves invisible InvisibleNode children out of counting, lookup and
 * indexing, counts plain tree nodes as shown, and changes nothing in the nodes themselves.
 */
package de.alrevio.peppergis.client.gui.common.twotreechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class InvisibleTreeModelTest {

	@Test
	public void hiddenChildrenAreLeftOutOfTheTree() {
		InvisibleNode root = new InvisibleNode();
		InvisibleNode hidden = new InvisibleNode("hidden", false);
		InvisibleNode shown = new InvisibleNode("shown", false);
		DefaultMutableTreeNode plain = new DefaultMutableTreeNode("plain");
		root.add(hidden);
		root.add(shown);
		root.add(plain);
		// Only this node is hidden, and only after it was added to the root.
		hidden.setVisible(false);
		InvisibleTreeModel model = new InvisibleTreeModel(root);

		assertEquals(2, model.getChildCount(root));
		assertSame(shown, model.getChild(root, 0));
		assertSame(plain, model.getChild(root, 1));
		assertEquals(1, model.getIndexOfChild(root, plain));
		// -1 is what TreeModel.getIndexOfChild gives for a node that is not a child.
		assertEquals(-1, model.getIndexOfChild(root, hidden));
		// the node itself keeps all its children
		assertEquals(3, root.getChildCount());
	}
}
