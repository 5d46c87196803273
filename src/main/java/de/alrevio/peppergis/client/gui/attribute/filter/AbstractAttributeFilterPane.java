/*
 * Lets the user edit a tree of attribute-value filters: a JTree on the left mirrors a nested
 * AttributeValueFilterModel of AND, OR, NOT and SIMPLE nodes, and a SimpleAttriubteFilterPane on
 * the right edits whichever SIMPLE node is selected. The hidden "Filter" root holds at most one
 * child, the top-level filter. Each selection change writes the editor's pending values back into
 * its model and then runs refreshSelection, which rebinds the editor and decides whether adding or
 * removing is allowed. New nodes come from a modal type-chooser dialog and go under the selected
 * node. setFilter loads a whole model, and getCurrentAttributeValueFilter reads it back after
 * writing pending edits.
 */
package de.alrevio.peppergis.client.gui.attribute.filter;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModelImpl;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Relation;
import de.alrevio.peppergis.type.attribute.AttributeValueFilterType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralsarix.util.StringUtil;

public abstract class AbstractAttributeFilterPane<T extends Model, S extends Model> extends JPanel {

	private static final long serialVersionUID = 6522586706521909155L;

	/**
	 * Its root is a plain "Filter" node, and every node below the root is a FilterNode.
	 */
	private JTree tree;

	private Action addFilterAction;

	private Action removeFilterAction;

	/**
	 * The editor for the selected SIMPLE filter, created in buildLayout, which the constructor
	 * calls.
	 */
	private SimpleAttriubteFilterPane<T, S> simpleAttriubteFilterPane;
	
	/**
	 * Descriptors keyed by their own key, in insertion order; the only lookup is in
	 * toStringSimple, to turn a filter's key into a display name and value type.
	 */
	private Map<String, AttributeValueDescriptorModel<T, S>> descriptorMap;
	
	/**
	 * One entry per descriptor, followed by one per special key; the editor pane receives this
	 * same list, not a copy.
	 */
	private List<FilterValueDescriptorElement<T, S>> descriptorList;
	
	/**
	 * Owner window for the type-chooser dialog.
	 */
	private Window parent;

	public AbstractAttributeFilterPane(Window parent, Collection<T> descriptors) {
		super(new BorderLayout());
		this.parent = parent;
		
		descriptorMap = new LinkedHashMap<String, AttributeValueDescriptorModel<T,S>>();
		List<SpecialAttributeValueKey> specials = getSpecialAttributeValueKeys();
		// Sized for every entry at once, e.g. 5 descriptors and 2 special keys give a capacity of
		// 7.
		descriptorList = new ArrayList<FilterValueDescriptorElement<T, S>>(descriptors.size() + specials.size());
		for (T t : descriptors) {
			AttributeValueDescriptorModel<T, S> attributeValueDescriptorModel = createAttributeValueDescriptorModel(t);
			descriptorMap.put(attributeValueDescriptorModel.getKey(), attributeValueDescriptorModel);
			descriptorList.add(new FilterValueDescriptorElement<T, S>(attributeValueDescriptorModel));
		}
		// Special keys go after all descriptors and are not put into descriptorMap, so their
		// labels are resolved through the filter's special key instead.
		specials.forEach(s -> descriptorList.add(new FilterValueDescriptorElement<T, S>(s)));

		buildLayout();
	}
	
	/**
	 * Called from the constructor; subclasses return the special keys to offer as extra choices,
	 * and the default offers none.
	 */
	protected List<SpecialAttributeValueKey> getSpecialAttributeValueKeys() {
		return Collections.emptyList();
	}

	private void buildLayout() {

		JSplitPane splitPane = new JSplitPane();

		JPanel treePanel = new JPanel(new BorderLayout());
		{

			// The root's label comes from this string, while the FilterNode children get their
			// labels from FilterNode.toString.
			tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("Filter")));
			tree.setRootVisible(true);
			tree.setExpandsSelectedPaths(true);
			DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
			// Single selection keeps one node as the target for add, remove and the editor.
			selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.setSelectionModel(selectionModel);
			tree.addTreeSelectionListener(new FilterTreeSelectionListener());
			
			JScrollPane scroll = new JScrollPane(tree);
			scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			treePanel.add(scroll, BorderLayout.CENTER);

			JPanel treeButtonPanel = new JPanel(new BorderLayout());
			{
				JButton add = new JButton(addFilterAction = new AddFilterAction());
				treeButtonPanel.add(add, BorderLayout.EAST);

				JButton remove = new JButton(removeFilterAction = new RemoveFilterAction());
				// Disabled at first because nothing is selected yet; refreshSelection updates it
				// afterwards.
				removeFilterAction.setEnabled(false);
				treeButtonPanel.add(remove, BorderLayout.WEST);
			}
			treePanel.add(treeButtonPanel, BorderLayout.SOUTH);
		}
		splitPane.setLeftComponent(treePanel);

		// The anonymous subclass gives the editor the shared descriptorList as its set of choices.
		simpleAttriubteFilterPane = new SimpleAttriubteFilterPane<T, S>(this){

			private static final long serialVersionUID = -6705040578164729365L;

			@Override
			protected java.util.Collection<FilterValueDescriptorElement<T, S>> getDescriptors() {
				return descriptorList;
			};

		};

		splitPane.setRightComponent(simpleAttriubteFilterPane);
		// A proportional divider location only works once the split pane has a size, so it is set
		// after the pending layout has run.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				splitPane.setDividerLocation(0.7);
			}
		});

		add(splitPane, BorderLayout.CENTER);

	}

	/**
	 * True once buildLayout has created the editor, which happens during construction.
	 */
	public boolean simpleAttributeFilterPaneIsNotNull(){
		return simpleAttriubteFilterPane!=null;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// super.setEnabled runs first so that refreshSelection, which reads isEnabled(), sees the
		// new state when it enables or disables the actions.
		super.setEnabled(enabled);
		tree.setEnabled(enabled);
		refreshSelection();
		simpleAttriubteFilterPane.setEnabled(enabled);
	}
	
	public AttributeValueFilterModel getCurrentAttributeValueFilter() {
		// Writes the editor's pending values first, so the returned model includes edits the user
		// has not yet committed by changing the selection.
		adaptValuesToModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The root has at most one child, the top-level filter; with no child the result is null.
		@SuppressWarnings("unchecked")
		FilterNode filterNode = (FilterNode) (root.isLeaf() ? null : root.getChildAt(0));
		return filterNode==null?null:filterNode.getAttributeValueFilterModel();
	}
	
	/**
	 * Notwendig für getCurrentAttributeValueFilter
	 */
	public void adaptValuesToModel() {
		if(simpleAttriubteFilterPane!=null)
			simpleAttriubteFilterPane.adaptValuesToModel();
		
	}

	public void setFilter(AttributeValueFilterModel attributeValueFilterModel) {
		// Writes pending editor values into the old model before its node is dropped from the
		// tree.
		adaptValuesToModel();
		DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		// Drops only the tree node for the old filter; its model is not passed to deleteCascading,
		// unlike in RemoveFilterAction.
		if (root.isLeaf() == false) {
			dtm.removeNodeFromParent((MutableTreeNode) root.getChildAt(0));
		}
		// A null argument just clears the tree. Otherwise the whole subtree is built before a
		// single insert, so the tree model fires one insertion event.
		if (attributeValueFilterModel != null) {
			FilterNode filterNode = new FilterNode(attributeValueFilterModel);
			buildTree(filterNode, attributeValueFilterModel);
			dtm.insertNodeInto(filterNode, root, 0);
		}
	}

	private void buildTree(FilterNode current, AttributeValueFilterModel attributeValueFilterModel) {
		// Every type except SIMPLE, including a null type, recurses into its child filters; SIMPLE
		// nodes stay leaves.
		if (attributeValueFilterModel.getAttributeValueFilterType() != AttributeValueFilterType.SIMPLE) {
			for (AttributeValueFilterModel subAttributeValueFilterModel : attributeValueFilterModel.iterableChildAttributeValueFilters()) {
				FilterNode filterNode = new FilterNode(subAttributeValueFilterModel);
				current.add(filterNode);
				buildTree(filterNode, subAttributeValueFilterModel);
			}
		}
	}

	private void addFilter(AttributeValueFilterModel attributeValueFilterModel) {
		FilterNode filterNode = new FilterNode(attributeValueFilterModel);
		DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();

		TreePath expand;

		// An empty root means the new filter becomes the top-level one and gets no parent model.
		if (root.isLeaf()) {
			dtm.insertNodeInto(filterNode, root, 0);
			expand = new TreePath(new Object[] { root, filterNode });
		} else {
			// Reached only when refreshSelection has enabled the add action for a selected
			// FilterNode that is not SIMPLE (AND, OR, or a NOT without a child), so the cast
			// holds.
			TreePath treePath = tree.getSelectionPath();
			FilterNode selectedNode = (FilterNode) treePath.getLastPathComponent();
			AttributeValueFilterModel parentAttributeValueFilterModel = selectedNode.getAttributeValueFilterModel();
			// Links the model to its parent, and the node is added after any existing siblings.
			attributeValueFilterModel.setParentAttributeFilter(parentAttributeValueFilterModel);
			dtm.insertNodeInto(filterNode, selectedNode, selectedNode.getChildCount());

			// The new node's path is the selected path plus one element, e.g. [root, AND] becomes
			// [root, AND, new] with a length of 3.
			int pathCount = treePath.getPathCount();
			Object[] expandPath = new Object[pathCount + 1];
			System.arraycopy(treePath.getPath(), 0, expandPath, 0, pathCount);
			expandPath[pathCount] = filterNode;
			expand = new TreePath(expandPath);
		}
		

		tree.treeDidChange();
		// Selecting the new node expands its parent because expandsSelectedPaths is set, and it
		// fires the selection listener, which shows the new filter in the editor.
		tree.setSelectionPath(expand);
	}

	private void deleteCascading(AttributeValueFilterModel attributeValueFilterModel) {
		// Deletes depth-first: a SIMPLE filter deletes its simple model and logical filters delete
		// all their children, and in both cases before the filter itself is deleted.
		AttributeValueFilterType attributeValueFilterType = attributeValueFilterModel.getAttributeValueFilterType();
		// A null type skips the cascade and deletes only this model.
		if (attributeValueFilterType != null) {
			switch (attributeValueFilterType) {
			case SIMPLE:
				attributeValueFilterModel.getSimpleAttriubteValueFilter().delete();
				break;

			case AND:
			case NOT:
			case OR:
				for (AttributeValueFilterModel subAttributeValueFilterModel : attributeValueFilterModel.iterableChildAttributeValueFilters()) {
					deleteCascading(subAttributeValueFilterModel);
				}
				break;

			default:
				break;
			}

		}
		attributeValueFilterModel.delete();
	}
	
	/**
	 * Called from the constructor once per descriptor, in the collection's iteration order.
	 */
	protected abstract AttributeValueDescriptorModel<T, S>  createAttributeValueDescriptorModel(T descriptor);


	private void refreshSelection() {
		// Writes the previously shown filter's values back before the editor is rebound to another
		// filter.
		simpleAttriubteFilterPane.adaptValuesToModel();
		
		TreePath treePath = tree.getSelectionPath();
		// Nothing selected, or only the root selected: the editor is emptied, removal is off, and
		// adding is allowed only while there is no top-level filter yet.
		if (treePath == null || treePath.getPathCount() == 0 || FilterNode.class.isInstance(treePath.getLastPathComponent()) == false) {
			simpleAttriubteFilterPane.setFilter(null);
			removeFilterAction.setEnabled(false);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			addFilterAction.setEnabled(isEnabled() && root.isLeaf());
		} else {
			// Any FilterNode can be removed while the pane is enabled.
			removeFilterAction.setEnabled(isEnabled());
			@SuppressWarnings("unchecked")
			FilterNode filterNode = (FilterNode) treePath.getLastPathComponent();
			AttributeValueFilterModel attributeValueFilterModel = filterNode.getAttributeValueFilterModel();
			AttributeValueFilterType attributeValueFilterType = attributeValueFilterModel.getAttributeValueFilterType();

			// AND and OR take any number of children, NOT takes only one, and SIMPLE takes none;
			// e.g. a NOT that already has a child turns adding off.
			addFilterAction.setEnabled(isEnabled() && attributeValueFilterType != AttributeValueFilterType.SIMPLE && (attributeValueFilterType != AttributeValueFilterType.NOT || attributeValueFilterModel.isChildAttributeValueFiltersEmpty()));

			// Only SIMPLE filters are edited in the editor, which also follows the pane's enabled
			// state; logical nodes leave it empty.
			if (attributeValueFilterType == AttributeValueFilterType.SIMPLE) {
				simpleAttriubteFilterPane.setFilter(attributeValueFilterModel.getSimpleAttriubteValueFilter());
				simpleAttriubteFilterPane.setEnabled(isEnabled());
			} else {
				simpleAttriubteFilterPane.setFilter(null);
			}
		}
		// Repaints so that labels show any values written back above.
		tree.treeDidChange();
	}

	public JTree getTree() {
		return tree;
	}
	
	public void refreshTree() {
		// Writes pending values first so the redrawn label for the selected node reflects the
		// editor's current contents.
		adaptValuesToModel();
		// With any other UI delegate, only the values are written back. Editing is switched back
		// off right afterwards, so the user cannot edit labels.
		if(tree.getUI() instanceof BasicTreeUI){
			// start and stop editing on the selected path to force a redraw
			tree.setEditable(true);
			((BasicTreeUI)tree.getUI()).startEditingAtPath(tree, tree.getSelectionPath());
			((BasicTreeUI)tree.getUI()).stopEditing(tree);	
			tree.setEditable(false);
		}
	}

	private class FilterTreeSelectionListener implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			// Writes back the editor's values for the node being left; refreshSelection then
			// rebinds the editor to the newly selected node.
			adaptValuesToModel();
			refreshSelection();
		}
	}

	private class AddFilterAction extends AbstractAction {

		private static final long serialVersionUID = -835842436873362086L;

		private AddFilterAction() {
			super("Hinzufügen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is application-modal, so setVisible blocks until its OK or Cancel action
			// disposes it, and the OK action performs the actual insertion.
			FilterTypeChooserDialog filterTypeChooserDialog = new FilterTypeChooserDialog(parent);
			filterTypeChooserDialog.setVisible(true);
		}
	}

	private class RemoveFilterAction extends AbstractAction {

		private static final long serialVersionUID = -3125846709606115200L;

		private RemoveFilterAction() {
			super("Entfernen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Enabled only while a FilterNode is selected, so the path is non-null and the cast
			// holds.
			TreePath treePath = tree.getSelectionPath();
			DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();

			@SuppressWarnings("unchecked")
			FilterNode filterNode = (FilterNode) treePath.getLastPathComponent();

			// Delete from tree structure
			dtm.removeNodeFromParent(filterNode);
			// The node is removed from the tree before the model is deleted, and JTree drops the
			// selection of a removed node.
			AttributeValueFilterModel attributeValueFilterModel = filterNode.getAttributeValueFilterModel();

			//delete filterModel
			deleteCascading(attributeValueFilterModel);
			// Detaches the deleted model from its parent model after the cascade has run.
			attributeValueFilterModel.setParentAttributeFilter(null);

			tree.treeDidChange();
		}
	}

	/**
	 * Tree node bound to one filter model; JTree displays the node's toString as its label.
	 */
	private class FilterNode  extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 5795383280817808138L;

		private AttributeValueFilterModel attributeValueFilterModel;

		public FilterNode(AttributeValueFilterModel attributeValueFilterModel) {
			this.attributeValueFilterModel = attributeValueFilterModel;
		}

		public AttributeValueFilterModel getAttributeValueFilterModel() {
			return attributeValueFilterModel;
		}

		@Override
		public String toString() {
			AttributeValueFilterModel attributeValueFilterModel = getAttributeValueFilterModel();
			// Logical types are shown as localized words and a null type as "?".
			AttributeValueFilterType attributeValueFilterType = attributeValueFilterModel.getAttributeValueFilterType();
			if (attributeValueFilterType != null) {
				switch (attributeValueFilterType) {
				case SIMPLE:
					SimpleAttributeValueFilterModel simpleAttributeValueFilterModel = attributeValueFilterModel.getSimpleAttriubteValueFilter();

					return toStringSimple(simpleAttributeValueFilterModel);
				case AND:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.and");
				case NOT:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.not");
				case OR:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.or");
				default:
					break;
				}
			}
			return "?";
		}

		private String toStringSimple(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
			// The label has the form "name [relation] [value]", e.g. an INTEGER descriptor named
			// Height with value 5 gives "Height <relation> 5", where the relation is shown through
			// its toString.
			SpecialAttributeValueKey specialKey = simpleAttributeValueFilterModel.getSpecialKey();
			String name = null;
			AttributeValueType type = null;
			AttributeValueDescriptorModel<T, S> attributeValueDescriptorModel = null;

			// Without a special key, a null key shows "?", and a key not in descriptorMap shows
			// the raw key. In both cases the type stays null, so no value is appended.
			if (specialKey == null) {
				String key = simpleAttributeValueFilterModel.getKey();
				if (key == null) {
					name = "?";
				} else {
					attributeValueDescriptorModel = descriptorMap.get(key);
					if (attributeValueDescriptorModel == null) {
						name = key;
					} else {
						name = attributeValueDescriptorModel.getName();
						type = attributeValueDescriptorModel.getAttributeValueType();
					}
				}
			} else {
				name = ModelEnviroment.getMessageResolver().resolveMessageForEnum(specialKey);
				type = specialKey.getAttributeValueType();
			}
			
			StringBuilder sb = new StringBuilder(name);

			Relation relation = simpleAttributeValueFilterModel.getRelation();
			if (relation != null) {
				sb.append(" ").append(relation);
			}

			if (type != null) {
				MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

				// A non-null reference-key value is shown as it is and takes precedence over the
				// typed value.
				String value = simpleAttributeValueFilterModel.getRefKeyValue();
				if (value == null) {
					switch (type) {
					case BOOLEAN:
						Boolean booleanValue = simpleAttributeValueFilterModel.getBooleanValue();
						if (booleanValue == null) {
							// A missing boolean is shown as false, using the message key
							// "messages.default.false".
							booleanValue = false;
						}
						value = messageResolver.resolveMessage("messages.default." + booleanValue);
						break;
					case DATE:
						Long longValue = simpleAttributeValueFilterModel.getLongValue();
						// The long is taken as epoch milliseconds and formatted with the default
						// pattern and locale of SimpleDateFormat.
						value = longValue == null ? "?" : new SimpleDateFormat().format(new Date(longValue));
						break;
					case INTEGER:
						Integer intValue = simpleAttributeValueFilterModel.getIntegerValue();
						value = intValue == null ? "?" : intValue.toString();
						break;
					case STATIC_CHOICE:
						// Shows the name of the first choice whose value equals the stored value;
						// a missing descriptor (always the case for special keys), a missing value
						// or no matching choice each end as "?".
						if (attributeValueDescriptorModel != null) {
							String staticChoiceValueValue = simpleAttributeValueFilterModel.getStaticChoiceValue();
							if (staticChoiceValueValue != null) {
								for (StaticChoiceValue<S, T> staticChoiceValue : attributeValueDescriptorModel.getStaticChoiceValues()) {
									if (staticChoiceValue.getValue().equals(staticChoiceValueValue)) {
										value = staticChoiceValue.getName();
										break;
									}
								}
							} else {
								value = "?";
							}
						}
						if (value == null) {
							value = "?";
						}
						break;
					case STRING:
						// A null STRING, TEXT or FLOAT becomes an empty string, so the label ends
						// with a trailing space.
						value = StringUtil.nullToEmpty(simpleAttributeValueFilterModel.getStringValue());
						break;
					case TEXT:
						value = StringUtil.nullToEmpty(simpleAttributeValueFilterModel.getTextValue());
						break;
					case FLOAT:
						value = StringUtil.nullToEmpty(simpleAttributeValueFilterModel.getFloatValue());
						break;
					case TIME:
						Integer seconds = simpleAttributeValueFilterModel.getIntegerValue();
						// TIME stores seconds in the integer field and shows them through
						// FormUtil.formatSeconds.
						value = seconds == null ? "?" : FormUtil.formatSeconds(seconds);
						break;
					// An unhandled type leaves the value null, so nothing is appended.
					default:
						break;
					}
				}
				if (value != null) {
					sb.append(" ").append(value);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Modal dialog asking which kind of filter to add; its OK action performs the insertion
	 * through addFilter.
	 */
	private class FilterTypeChooserDialog extends CommonDialog {

		private static final long serialVersionUID = 1692002199643886469L;

		private JRadioButton simple;
		private JRadioButton and;
		private JRadioButton or;
		private JRadioButton not;

		public FilterTypeChooserDialog(Window parent) {
			super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.chooseType"), Dialog.ModalityType.APPLICATION_MODAL);
			buildLayout();
			pack();
			SwingUtils.centerDialog(this, parent);
		}

		@Override
		protected Action getCancelAction() {
			return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
				private static final long serialVersionUID = -7684038984762591704L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Closes the dialog without adding anything.
					dispose();
				}
			};
		}

		@Override
		protected Component getMainComponent() {
			JPanel nPanel = new JPanel(new BorderLayout());

			JPanel panel = new JPanel(new SpringLayout());

			// The button group lets at most one type be chosen, and none is preselected.
			ButtonGroup buttonGroup = new ButtonGroup();
			and = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.and"));
			buttonGroup.add(and);
			panel.add(and);

			or = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.or"));
			buttonGroup.add(or);
			panel.add(or);

			not = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.not"));
			buttonGroup.add(not);
			panel.add(not);

			simple = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.simple"));
			buttonGroup.add(simple);
			panel.add(simple);

			// Four rows in one column, with 5 pixels of initial offset and 2 pixels of padding in
			// each direction.
			SpringUtilities.makeCompactGrid(panel, 4, 1, 5, 5, 2, 2);
			nPanel.add(panel, BorderLayout.NORTH);

			return nPanel;
		}

		@Override
		protected Action getOkAction() {
			return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
				private static final long serialVersionUID = -7684038984762591704L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// With no button selected, OK adds nothing and only refreshes and closes.
					if (simple.isSelected()) {
						AttributeValueFilterModel attributeValueFilterModel = new AttributeValueFilterModelImpl();
						attributeValueFilterModel.setAttributeValueFilterType(AttributeValueFilterType.SIMPLE);
						// A SIMPLE filter gets an empty simple model right away, so the editor has
						// a model to bind to.
						SimpleAttributeValueFilterModel simpleAttributeValueFilterModel = new SimpleAttributeValueFilterModelImpl();
						attributeValueFilterModel.setSimpleAttriubteValueFilter(simpleAttributeValueFilterModel);
						addFilter(attributeValueFilterModel);
					} else if (and.isSelected()) {
						AttributeValueFilterModel attributeValueFilterModel = new AttributeValueFilterModelImpl();
						attributeValueFilterModel.setAttributeValueFilterType(AttributeValueFilterType.AND);
						addFilter(attributeValueFilterModel);
					} else if (or.isSelected()) {
						AttributeValueFilterModel attributeValueFilterModel = new AttributeValueFilterModelImpl();
						attributeValueFilterModel.setAttributeValueFilterType(AttributeValueFilterType.OR);
						addFilter(attributeValueFilterModel);
					} else if (not.isSelected()) {
						AttributeValueFilterModel attributeValueFilterModel = new AttributeValueFilterModelImpl();
						attributeValueFilterModel.setAttributeValueFilterType(AttributeValueFilterType.NOT);
						addFilter(attributeValueFilterModel);
					}
					// Recomputes the editor and the add and remove actions for the current
					// selection before the dialog closes.
					refreshSelection();
					dispose();
				}
			};
		}
	}
}
