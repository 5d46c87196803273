/*
 * A horizontal split pane for editing objection causes. The left side is a tree of cause nodes
 * under a hidden root, with move, add and remove buttons. The right side is a form with key, name,
 * description and a type list for the selected cause. The two sets of used keys and names are
 * filled on load and kept in step by add, remove and edit, so duplicates can be rejected. On each
 * selection change the listener first writes the form back into the previously selected model, and
 * only shows the new node if that succeeds. updateSortOrder turns tree positions back into sort
 * orders.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.client.gui.common.tree.MoveInTreeAction;
import de.alrevio.peppergis.client.gui.common.tree.MoveInTreeAction.MoveInListType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModelImpl;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class ObjectionCauseConfigPane extends JSplitPane{

	private static final long serialVersionUID = 1L;

	private ModelEnviroment modelEnviroment;

	private JTree tree;

	private DefaultTreeModel treeModel;

	/**
	 * Keys (model values) and names currently in use. AddCauseAction reads them to pick a free
	 * key, and adaptValuesToModel reads them to reject duplicates. Null keys or names are never
	 * added.
	 */
	private TreeSet<String> keySet;
	private TreeSet<String> nameSet;

	private CauseMoveInTreeAction moveToFirstPosition;

	private CauseMoveInTreeAction moveToLastPosition;

	private CauseMoveInTreeAction moveUp;

	private CauseMoveInTreeAction moveDown;

	private RemoveCauseAction removeCauseAction;

	private JTextField key;

	private JTextField name;

	private JTextPane description;

	private JList<ObjectionType> showForList;
	
	/**
	 * Node whose model the form currently shows and whose model adaptValuesToModel writes into. It
	 * stays null until the first selection, and while it is null saving is skipped.
	 */
	private DefaultMutableTreeNode selectedNode;

	public ObjectionCauseConfigPane(ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);

		this.modelEnviroment = modelEnviroment;

		keySet = new TreeSet<String>();
		nameSet = new TreeSet<String>();

		// Must run before fillValues and the enable updates, because it creates tree, treeModel
		// and the actions they use.
		buildLayout();

		fillValues();
		updateMovesEnabled();
		updateRemoveEnabled();
	}

	private void buildLayout() {

		final int pref = GroupLayout.PREFERRED_SIZE;

		// TREE STUFF
		JPanel treePanel = new JPanel(null);
		GroupLayout layout = new GroupLayout(treePanel);
		treePanel.setLayout(layout);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		// The root stays hidden, so loaded causes appear as top-level rows.
		tree = new JTree(treeModel = new DefaultTreeModel(root));
		tree.setRootVisible(false);
		tree.addTreeSelectionListener(new CauseTreeSelectionListener());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				// Shows the model's key (getValue) as the row text instead of the node's own
				// toString.
				if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)value).getUserObject() instanceof ObjectionCauseStaticChoiceValueModel) {
					value = ((ObjectionCauseStaticChoiceValueModel)((DefaultMutableTreeNode)value).getUserObject()).getValue();
				}

				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
		});

		JScrollPane treeScrollPane = new JScrollPane(tree);
		treeScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

		// Each move action is kept in a field so updateMovesEnabled can enable or disable it after
		// every selection or move.
		JButton first = new JButton(moveToFirstPosition = new CauseMoveInTreeAction("\u21D1", MoveInListType.HIGHEST));
		JButton up = new JButton(moveUp = new CauseMoveInTreeAction("\u2191", MoveInListType.UP));
		JButton down = new JButton(moveDown = new CauseMoveInTreeAction("\u2193", MoveInListType.DOWN));
		JButton last = new JButton(moveToLastPosition = new CauseMoveInTreeAction("\u21D3", MoveInListType.LOWEST));
		JButton add = new JButton(new AddCauseAction());
		JButton remove = new JButton(removeCauseAction = new RemoveCauseAction());

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(
			layout.createParallelGroup()
			.addGroup(layout.createSequentialGroup()
				.addComponent(treeScrollPane)
				.addGroup(layout.createParallelGroup()
					.addComponent(first)
					.addComponent(up)
					.addComponent(down)
					.addComponent(last)
				)
			)
			.addGroup(layout.createSequentialGroup()
				.addComponent(remove)
				.addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
				.addComponent(add)
			)
		);

		layout.setVerticalGroup(
			layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup()
				.addComponent(treeScrollPane)
				.addGroup(layout.createSequentialGroup()
					.addComponent(first)
					.addComponent(up)
					.addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
					.addComponent(down)
					.addComponent(last)
				)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(add)
				.addComponent(remove)
			)
		);

		// PROPERTIES PANEL
		JPanel causePanel = new JPanel(null);
		layout = new GroupLayout(causePanel);
		causePanel.setLayout(layout);

		JLabel nameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		JLabel keyLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.key"));
		JLabel descriptionLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.description"));
		JLabel typesLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.types"));

		name = new JTextField();
		key = new JTextField();
		description = new JTextPane();
		JScrollPane descriptionScrollPane = new JScrollPane(description, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// The list holds every ObjectionType in declaration order, so a row index equals the enum
		// ordinal. setCauseModel relies on this when it selects rows.
		showForList = new JList<ObjectionType>(ObjectionType.values());
		// Wraps the default renderer and replaces only the label text with the localized enum
		// message, keeping its selection colours.
		final ListCellRenderer<? super ObjectionType> renderer = showForList.getCellRenderer();
		showForList.setCellRenderer(new ListCellRenderer<ObjectionType>() {
			public Component getListCellRendererComponent(JList<? extends ObjectionType> list, ObjectionType value, int index, boolean isSelected, boolean cellHasFocus) {
				final Component comp = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				if (comp instanceof JLabel) {
					JLabel label = (JLabel)comp;
					label.setText(ModelEnviroment.getMessageResolver().resolveMessageForEnum(value));
				}

				return comp;
			}
		});
		JScrollPane typesScroll = new JScrollPane(showForList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(
			layout.createParallelGroup()
			.addComponent(nameLabel)
			.addComponent(name)
			.addComponent(keyLabel)
			.addComponent(key)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup()
					.addComponent(descriptionLabel)
					.addComponent(descriptionScrollPane)
				)
				.addGroup(layout.createParallelGroup()
					.addComponent(typesLabel)
					.addComponent(typesScroll)
				)
			)
		);

		// Name and key fields are held at preferred height, so the description and the type list
		// share any extra vertical space.
		layout.setVerticalGroup(
			layout.createSequentialGroup()
			.addComponent(nameLabel)
			.addPreferredGap(ComponentPlacement.RELATED)
			.addComponent(name, pref, pref, pref)
			.addComponent(keyLabel)
			.addPreferredGap(ComponentPlacement.RELATED)
			.addComponent(key, pref, pref, pref)
			.addGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
					.addComponent(descriptionLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(descriptionScrollPane)
				)
				.addGroup(layout.createSequentialGroup()
					.addComponent(typesLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(typesScroll)
				)
			)
		);

		// PUT BOTH PANELS INTO BASE PANEL
		this.setLeftComponent(treePanel);
		this.setRightComponent(causePanel);
	}

	private void fillValues() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		root.removeAllChildren();

		// Loads causes from the base caller and rebuilds the root's children. Keys and names found
		// are added to the duplicate-check sets.
		List<ObjectionCauseStaticChoiceValueModel> causes = modelEnviroment.getAllCaller().getBaseCaller().fetchObjectionCauses();
		TreeMap<ObjectionCauseStaticChoiceValueModel, TreeSet<ObjectionCauseStaticChoiceValueModel>> map = new TreeMap<ObjectionCauseStaticChoiceValueModel, TreeSet<ObjectionCauseStaticChoiceValueModel>>(new CauseComparator());

		for (ObjectionCauseStaticChoiceValueModel cause : causes) {
			map.put(cause, new TreeSet<ObjectionCauseStaticChoiceValueModel>(new CauseComparator()));
		}

		ArrayList<DefaultMutableTreeNode> causeNodes = new ArrayList<DefaultMutableTreeNode>(causes.size());

		// Sorted ascending by sort order; for example sort orders 2, 0, 1 give rows in the order
		// 0, 1, 2. The sort is stable, so equal sort orders keep fetch order.
		for (ObjectionCauseStaticChoiceValueModel cause : causes.stream().sorted(new CauseComparator()).toList()) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cause);
			causeNodes.add(node);
			root.add(node);

			String causeName = cause.getName();
			if(causeName!=null) {
				nameSet.add(causeName);
			}
			String causeValue = cause.getValue();
			if(causeValue!=null) {
				keySet.add(causeValue);
			}
		}

		// Reload tells the JTree the structure changed. Expansion must come after it, because
		// reload collapses nodes.
		treeModel.nodeChanged(root);
		treeModel.reload();

		for (DefaultMutableTreeNode node : causeNodes) {
			tree.expandPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Copies the node's model into the form, with null fields shown as empty text. The stored
	 * showFor string is turned into types by ObjectionType.getTypes.
	 */
	public void setCauseModel(DefaultMutableTreeNode node) {
		ObjectionCauseStaticChoiceValueModel model = (ObjectionCauseStaticChoiceValueModel)node.getUserObject();

		key.setText(StringUtil.nullToEmpty(model.getValue()));
		name.setText(StringUtil.nullToEmpty(model.getName()));
		description.setText(StringUtil.nullToEmpty(model.getDescription()));
		Collection<ObjectionType> types = ObjectionType.getTypes(model.getShowFor());
		// Clearing first means that when getTypes returns null, no type rows remain selected from
		// the previous cause.
		showForList.clearSelection();

		if (types != null) {
			int[] indices = new int[types.size()];
			int i = 0;
			for (ObjectionType type : types) {
				// This works only because the list rows are ObjectionType.values() in order; a
				// type with ordinal 3 selects row 3.
				indices[i++] = type.ordinal();
			}
			showForList.setSelectedIndices(indices);
		}

		updateParentDialog();
	}

	/**
	 * First and Up need a previous sibling, and Down and Last need a next sibling. For the first
	 * of three causes, only Down and Last are enabled. With no selection all four are disabled.
	 */
	private void updateMovesEnabled() {
		TreePath path = tree.getSelectionPath();
		final boolean predecessorExists;
		final boolean successorExists;

		if (path != null) {
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode)path.getLastPathComponent();
			predecessorExists = dmt.getPreviousSibling() != null;
			successorExists = dmt.getNextSibling() != null;
		} else {
			predecessorExists = false;
			successorExists = false;
		}

		moveToFirstPosition.setEnabled(predecessorExists);
		moveUp.setEnabled(predecessorExists);
		moveDown.setEnabled(successorExists);
		moveToLastPosition.setEnabled(successorExists);
	}

	private void updateRemoveEnabled() {
		TreePath path = tree.getSelectionPath();
		removeCauseAction.setEnabled(path != null);
	}

	/**
	 * adapts the local copy of data to the model
	 *
	 * @return true if successful, false otherwise
	 */
	public boolean adaptValuesToModel() {
		// Returns true without changes when no node is selected, so the first selection always
		// proceeds.
		if (selectedNode != null) {
			ObjectionCauseStaticChoiceValueModel model = (ObjectionCauseStaticChoiceValueModel)selectedNode.getUserObject();
			// The entered key is trimmed and compared with the old key, with null counted as
			// empty. Only a changed key is checked against keySet. For example, old "CAUSE0" and
			// entered " CAUSE1 " become "CAUSE1", which is rejected if another cause uses it.
			String enteredKey = StringUtil.nullToEmpty(key.getText()).trim();
			String oldKey = StringUtil.nullToEmpty(model.getValue());
			if (!new EqualsBuilder().append(oldKey, enteredKey).isEquals()) {
				if (keySet.contains(enteredKey)) {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
						ModelEnviroment.getMessageResolver().resolveMessage("errors.keyExists", enteredKey),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// The model is updated before the set swap, so the old key is freed and the new
				// one claimed together.
				model.setValue(enteredKey);
				keySet.remove(oldKey);
				keySet.add(enteredKey);
			}

			String enteredName = StringUtil.nullToEmpty(name.getText()).trim();
			String oldName = StringUtil.nullToEmpty(model.getName());
			// Names must be unique only among top-level causes, meaning nodes whose parent is the
			// root. A deeper node's name is set without checking and is not tracked in nameSet.
			if (!new EqualsBuilder().append(oldName, enteredName).isEquals()) {
				boolean isParent = selectedNode.getParent() != null && selectedNode.getParent().equals(treeModel.getRoot());

				// This check runs after a key change has already been applied. Returning false
				// here leaves the new key in both the model and keySet.
				if (isParent && nameSet.contains(enteredName)) {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
						ModelEnviroment.getMessageResolver().resolveMessage("errors.nameExists", enteredName),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
					return false;
				}

				model.setName(enteredName);
				if (isParent) {
					nameSet.remove(oldName);
					nameSet.add(enteredName);
				}
			}

			// Description and showFor are written on every call without validation. The selected
			// types are stored as the string built by ObjectionModelUtil.
			model.setDescription(description.getText());

			List<ObjectionType> selectedTypes = showForList.getSelectedValuesList();
			String selectedTypesString = ObjectionModelUtil.getTypeString(selectedTypes);
			model.setShowFor(selectedTypesString);
		}

		return true;
	}

	/**
	 * Renumbers from tree position. Top-level causes get 0, 1, 2 and so on, and each cause's
	 * children restart at 0 among themselves. For example, three causes with two children each get
	 * 0, 1, 2 and 0, 1 under each.
	 */
	protected void updateSortOrder() {
		int childIndex = 0;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		for (Enumeration<?> children = root.children(); children.hasMoreElements();) {
			int grandChildIndex = 0;
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			ObjectionCauseStaticChoiceValueModel cause = (ObjectionCauseStaticChoiceValueModel)child.getUserObject();
			cause.setSortOrder(childIndex++);

			for (Enumeration<?> grandChildren = child.children(); grandChildren.hasMoreElements();) {
				DefaultMutableTreeNode grandChild = (DefaultMutableTreeNode)grandChildren.nextElement();
				ObjectionCauseStaticChoiceValueModel subCause = (ObjectionCauseStaticChoiceValueModel)grandChild.getUserObject();
				subCause.setSortOrder(grandChildIndex++);
			}
		}
	}

	private class AddCauseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public AddCauseAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Picks the smallest i for which "CAUSE" + i is unused. With CAUSE0 and CAUSE1 taken,
			// the key is CAUSE2 and the name is "neu2". The name is not checked against nameSet.
			ObjectionCauseStaticChoiceValueModel newModel = new ObjectionCauseStaticChoiceValueModelImpl();
			int i = 0;
			String prefix = "CAUSE"; //$NON-NLS-1$
			String value = prefix + i;

			while (keySet.contains(value)) {
				value = prefix + ++i;
			}

			newModel.setName("neu" + i); //$NON-NLS-1$
			newModel.setValue(value);
			newModel.setDescription(""); //$NON-NLS-1$

			DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
			// The new cause is appended after the last top-level node. It is not selected, and its
			// sort order is not set here.
			root.add(new DefaultMutableTreeNode(newModel));
			nameSet.add(newModel.getName());
			keySet.add(value);

			reloadTree();
		}
	}

	private class RemoveCauseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public RemoveCauseAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes the selected node together with its subtree. The models are only
			// invalidated, not deleted.
			TreePath path = tree.getSelectionPath();

			if (path != null) {
				DefaultMutableTreeNode dmt = (DefaultMutableTreeNode)path.getLastPathComponent();
				ObjectionCauseStaticChoiceValueModel model = (ObjectionCauseStaticChoiceValueModel)dmt.getUserObject();
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)dmt.getParent();

				// Children leave with the removed subtree, so their keys and names are freed as
				// well. Each of them also gets sort order -1.
				for (Enumeration<?> children = dmt.children(); children.hasMoreElements();) {
					invalidateModel((ObjectionCauseStaticChoiceValueModel)((DefaultMutableTreeNode)children.nextElement()).getUserObject());
				}

				// actually remove the node from the tree model
				parent.remove(dmt);
				invalidateModel(model);

				// reload the tree
				reloadTree();
			}
		}
	}

	/**
	 * soft-remove a model: frees its key and name and resets its sort order,
	 * but does not call model.delete()
	 */
	private void invalidateModel(ObjectionCauseStaticChoiceValueModel model) {
		keySet.remove(model.getValue());
		nameSet.remove(model.getName());
		model.setSortOrder(-1);
	}

	/**
	 * DefaultTreeModel.reload collapses expanded nodes, so every reload is followed by
	 * re-expanding. Only top-level nodes are expanded, which shows one level of children.
	 */
	private void reloadTree() {
		treeModel.reload();
		expandAllTreeNodes();
	}
	
	private void expandAllTreeNodes() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		for (Enumeration<?> children = root.children(); children.hasMoreElements();) {
			tree.expandPath(new TreePath(((DefaultMutableTreeNode)children.nextElement()).getPath()));
		}
	}

	/**
	 * Orders ascending by getSortOrder. The TreeMap in fillValues treats causes with equal sort
	 * orders as one key.
	 */
	private class CauseComparator implements Comparator<ObjectionCauseStaticChoiceValueModel> {
		@Override
		public int compare(ObjectionCauseStaticChoiceValueModel o1, ObjectionCauseStaticChoiceValueModel o2) {
			return o1.getSortOrder().compareTo(o2.getSortOrder());
		}
	}

	/**
	 * The moving itself is done by MoveInTreeAction on this tree.
	 */
	private class CauseMoveInTreeAction extends MoveInTreeAction<Boolean> {
		private static final long serialVersionUID = 1L;

		public CauseMoveInTreeAction(String name, MoveInListType moveInListType) {
			super(name, moveInListType, tree);
		}

		@Override
		protected void doAfter(Boolean t) {
			updateMovesEnabled();
			reloadTree();
		}
	}

	private class CauseTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Re-entrance guard. setSelectionPath inside valueChanged fires this listener again, and
		 * without the flag the restore or reselect would run the save and load cycle recursively.
		 */
		private boolean enabled = true;

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			if (enabled) {
				enabled = false;
				try {
					TreePath path = e.getNewLeadSelectionPath();

					// The previous node's form values are saved first. The new node is loaded only
					// if that save passes the duplicate checks.
					if (adaptValuesToModel()) {
						TreePath newPath = e.getNewLeadSelectionPath();
						if (newPath != null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode)newPath.getLastPathComponent();
							selectedNode = node;
							setCauseModel(node);
							updateMovesEnabled();
							// reloadTree can drop the selection, so the new path is selected again
							// afterwards. That nested event is ignored by the guard.
							reloadTree();
							tree.setSelectionPath(newPath);
						}
					} else {
						// When validation fails, the old selection is restored, and path then
						// follows it so Remove's enablement matches the restored selection.
						tree.setSelectionPath(path = e.getOldLeadSelectionPath());
					}

					removeCauseAction.setEnabled(path != null);
				} finally {
					// Reset in finally so an exception does not leave the listener permanently
					// disabled.
					enabled = true;
				}
			}
		}
	}

	/**
	 * Invoked at the end of setCauseModel, after each load of the form.
	 */
	protected void updateParentDialog() {
		// hook for subclasses, does nothing by default
	}

	/**
	 * Wraps a tree node. getUserObject returns the node's cause model, or null for any other user
	 * object, and toString shows that model's key or an empty string.
	 */
	private class NodeWrapper {
		DefaultMutableTreeNode node;

		public NodeWrapper(DefaultMutableTreeNode node) {
			this.node = node;
		}

		public ObjectionCauseStaticChoiceValueModel getUserObject() {
			if (getNode() != null && (getNode().getUserObject() instanceof ObjectionCauseStaticChoiceValueModel)) {
				return (ObjectionCauseStaticChoiceValueModel)node.getUserObject();
			}

			return null;
		}

		public DefaultMutableTreeNode getNode() {
			return node;
		}

		@Override
		public String toString() {
			return getUserObject() == null ? "" : getUserObject().getValue(); //$NON-NLS-1$
		}

		@Override
		public boolean equals(Object obj) {
			// Two wrappers are equal when both have no model, or when both models are equal and
			// have equal ids.
			return obj instanceof NodeWrapper &&
				((((NodeWrapper)obj).getUserObject() == null && getUserObject() == null) ||
				(((NodeWrapper)obj).getUserObject() != null && getUserObject() != null &&
				 new EqualsBuilder().
					append(((NodeWrapper)obj).getUserObject(), getUserObject()).
					append(((NodeWrapper)obj).getUserObject().getId(), getUserObject().getId()).isEquals()));
		}
	}
}
