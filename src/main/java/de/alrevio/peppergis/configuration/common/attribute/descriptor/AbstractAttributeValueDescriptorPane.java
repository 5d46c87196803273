/*
 * Builds an abstract Swing split pane for editing attribute value descriptors: a tree on the left
 * lists them, grouped by attribute group when groupable, and a form on the right shows the one
 * selected. Subclasses supply the descriptors through fetchValues, create new descriptor and
 * static choice models, and may add setting rows, a print option pane and a key check through
 * protected hooks. Most form edits stay in the fields until the selection changes, a drop moves
 * the selected descriptor, or adaptValuesToModel is called; a value type change is written into
 * the selected model at once. Moving descriptors by button or drag and drop only rearranges tree
 * nodes, and reorgSortorder, getDescriptors and checkDescriptorsForUniqueness later read the
 * descriptors back in tree order.
 */
package de.alrevio.peppergis.configuration.common.attribute.descriptor;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.attribute.AttributeGroupComboBox;
import de.alrevio.peppergis.client.gui.common.tree.JTreeUtils;
import de.alrevio.peppergis.client.gui.common.tree.MoveInTreeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T and U are only passed through to the descriptor and static choice models, which is why the
 * static choice pane is typed with them swapped as U, T.
 */
public abstract class AbstractAttributeValueDescriptorPane<T extends Model, U extends Model>
		extends JSplitPane {

	private static final long serialVersionUID = -4045681456121857579L;
	/**
	 * Card names for the special pane's CardLayout; setSpecialComponent picks one from the
	 * descriptor's value type and falls back to SIMPLE for any type that has no card of its own.
	 */
	private static final String CARD_SIMPLE = "SIMPLE";
	private static final String CARD_LIMIT_INTEGER = "LIMIT_INTEGER";
	private static final String CARD_LIMIT_FLOAT = "LIMIT_FLOAT";
	private static final String CARD_STATIC_CHOICE = "STATIC_CHOICE";
	/**
	 * Drag-and-drop flavor whose data is a descriptor's attached object id as a Long; the
	 * transferable below accepts any flavor with a Long representation class, not just this
	 * instance.
	 */
	private static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(Long.class, "Desc");

	private ModelEnviroment modelEnviroment;
	private JTree descriptorList;
	private JComboBox valueType;
	private AttributeGroupComboBox attributeGroup;
	private JTextField name;
	private JTextField key;
	private JTextArea description;
	private JCheckBox editable;
	private JCheckBox obligatory;
	private AddDescriptorAction addDescriptorAction;
	private RemoveDescriptorAction removeDescriptorAction;
	/**
	 * Descriptor the form currently shows. The selection listener writes the form back into it
	 * before switching, and the type combo listener writes type changes into it directly. It is
	 * null while nothing or a group node is selected.
	 */
	private AttributeValueDescriptorModel<T, U> selectedValueDescriptorModel;
	/**
	 * Kept in a field so setDescriptorValues and the move actions can switch it off while they
	 * change the combo themselves, and so the combo does not write the type back into the model at
	 * those times.
	 */
	private AttributeValueTypeComboBoxActionListener attributeValueTypeComboBoxActionListener;
	private JPanel specialPane;
	private CardLayout specialCardLayout;
	private AttributeDescriptorMoveInListAction moveUpAction;
	private AttributeDescriptorMoveInListAction moveDownAction;
	private AttributeDescriptorMoveInListAction moveHighestAction;
	private AttributeDescriptorMoveInListAction moveLowestAction;
	private AttributePrintOptionPane attributePrintOptionPane;
	private AttributeValueLimitPane attributeValueLimitIntegerPane;
	private AttributeValueLimitPane attributeValueLimitFloatPane;
	private StaticChoiceDescriptorPane<U, T> staticChoiceDescriptorPane;

	/**
	 * Makes the will-expand listener veto every expand and collapse, so the user cannot fold the
	 * tree; expandAllTreeNodes clears it only while it opens rows itself and then sets it again.
	 */
	private boolean expansionLocked = true;
	/**
	 * When false, descriptors hang directly under the root and no group combo is built, so
	 * attributeGroup stays null; when true, the root holds one node per group followed by a last
	 * node for descriptors without a group.
	 */
	private boolean groupable;
	/**
	 * Switch set through setEnabled; setEnablings reads it to decide between turning everything
	 * off and recomputing enablement from the selection.
	 */
	private boolean enabled = true;
	/**
	 * When false, INTEGER and FLOAT descriptors show the SIMPLE card instead of a limit pane.
	 */
	private boolean numbersLimitable;

	/**
	 * Uses groupable and numbersLimitable both true.
	 */
	public AbstractAttributeValueDescriptorPane(final ModelEnviroment modelEnviroment) {
		this(modelEnviroment, true);
	}

	public AbstractAttributeValueDescriptorPane(final ModelEnviroment modelEnviroment, final boolean groupable) {
		this(modelEnviroment, groupable, true);
	}

	/**
	 * buildLayout must run before fillValues, which fills the tree it creates. Both reach abstract
	 * hooks such as getAttributePrintOptionPane, getAttributeGroupType and fetchValues from this
	 * constructor, so subclass overrides run before the subclass's own field initializers and
	 * constructor body.
	 */
	public AbstractAttributeValueDescriptorPane(final ModelEnviroment modelEnviroment, final boolean groupable,
			final boolean numbersLimitable) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.modelEnviroment = modelEnviroment;
		this.groupable = groupable;
		this.numbersLimitable = numbersLimitable;
		buildLayout();
		fillValues(fetchValues(this.modelEnviroment));
	}

	protected abstract AttributeGroupType getAttributeGroupType();

	/**
	 * Builds the left side (scrolling tree, remove and add buttons, and a column of move buttons)
	 * and the right side (descriptor form at the top, type-specific card in the centre, optional
	 * print options at the bottom).
	 */
	private void buildLayout() {
		JPanel descriptorListPanel = new JPanel(new BorderLayout());
		descriptorList = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
		descriptorList.setRootVisible(false);
		descriptorList.addTreeSelectionListener(new DescriptorListSelectionListener());
		descriptorList.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		descriptorList.setCellRenderer(new AttributeTreeRenderer(descriptorList.getCellRenderer()));
		// Throwing ExpandVetoException cancels the user's expand or collapse, so the tree only
		// changes shape through expandAllTreeNodes.
		descriptorList.addTreeWillExpandListener(new TreeWillExpandListener() {

			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
				if (expansionLocked) {
					throw new ExpandVetoException(event);
				}

			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
				if (expansionLocked) {
					throw new ExpandVetoException(event);
				}

			}
		});
		// Both helpers register themselves with the tree inside their constructors, so the
		// instances need not be kept in fields.
		new TreeDragSource(descriptorList, DnDConstants.ACTION_COPY_OR_MOVE);
		new TreeDropTarget(descriptorList);
		JScrollPane scroll = new JScrollPane(descriptorList);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		descriptorListPanel.add(scroll, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		removeDescriptorAction = new RemoveDescriptorAction();
		JButton remove = new JButton(removeDescriptorAction);
		// Remove and all four move actions start disabled because nothing is selected yet;
		// setEnablings and setMovingEnablings turn them on once a descriptor node is selected.
		removeDescriptorAction.setEnabled(false);
		buttonPanel.add(remove, BorderLayout.WEST);
		addDescriptorAction = new AddDescriptorAction();
		JButton add = new JButton(addDescriptorAction);
		buttonPanel.add(add, BorderLayout.EAST);
		descriptorListPanel.add(buttonPanel, BorderLayout.SOUTH);

		buttonPanel = new JPanel(new BorderLayout());
		JPanel upperButtonPanel = new JPanel(new SpringLayout());
		// Each pair of move buttons is laid out as a two-row, one-column grid, with highest and up
		// at the top of the column and down and lowest at the bottom; the labels are arrow glyphs.
		upperButtonPanel.add(
				new JButton(moveHighestAction = new AttributeDescriptorMoveInListAction("\u21d1", MoveInTreeAction.MoveInListType.HIGHEST)));
		upperButtonPanel.add(new JButton(moveUpAction = new AttributeDescriptorMoveInListAction("\u2191", MoveInTreeAction.MoveInListType.UP)));
		SpringUtilities.makeCompactGrid(upperButtonPanel, 2, 1, 2, 2, 2, 5);
		buttonPanel.add(upperButtonPanel, BorderLayout.NORTH);
		upperButtonPanel = new JPanel(new SpringLayout());
		upperButtonPanel.add(
				new JButton(moveDownAction = new AttributeDescriptorMoveInListAction("\u2193", MoveInTreeAction.MoveInListType.DOWN)));
		upperButtonPanel.add(
				new JButton(moveLowestAction = new AttributeDescriptorMoveInListAction("\u21d3", MoveInTreeAction.MoveInListType.LOWEST)));
		SpringUtilities.makeCompactGrid(upperButtonPanel, 2, 1, 2, 2, 2, 5);
		buttonPanel.add(upperButtonPanel, BorderLayout.SOUTH);
		moveDownAction.setEnabled(false);
		moveUpAction.setEnabled(false);
		moveHighestAction.setEnabled(false);
		moveLowestAction.setEnabled(false);

		descriptorListPanel.add(buttonPanel, BorderLayout.EAST);

		setLeftComponent(descriptorListPanel);

		JPanel valuePanel = new JPanel(new BorderLayout());
		// One WidthUnifier gathers the labels of the descriptor form, the special pane row and the
		// print option pane, so unifyWidth has to run after all three are built for the label
		// column to line up.
		WidthUnifier labelWidthUnifier = new WidthUnifier();
		JPanel cPanel = buildDescriptorPanel(labelWidthUnifier);
		valuePanel.add(cPanel, BorderLayout.NORTH);
		JPanel sPanel = buildSpecialPane(labelWidthUnifier);
		valuePanel.add(sPanel, BorderLayout.CENTER);
		attributePrintOptionPane = getAttributePrintOptionPane(labelWidthUnifier);
		if (attributePrintOptionPane != null) {
			valuePanel.add(attributePrintOptionPane, BorderLayout.SOUTH);
		}
		labelWidthUnifier.unifyWidth();
		setRightComponent(valuePanel);
	}

	protected abstract AttributePrintOptionPane getAttributePrintOptionPane(WidthUnifier labelWidthUnifier);

	/**
	 * Wraps the CardLayout panel in a one-row grid with an empty label, so the card column starts
	 * where the form fields above it start. The four cards are the empty pane, the integer and
	 * float limit panes, and the static choice pane.
	 */
	private JPanel buildSpecialPane(WidthUnifier labelWidthUnifier) {
		JPanel outerPanel = new JPanel(new SpringLayout());
		JLabel label = new JLabel();
		outerPanel.add(label);
		labelWidthUnifier.add(label);
		specialPane = new JPanel(specialCardLayout = new CardLayout());
		specialPane.setEnabled(false);
		specialPane.add(new EmptySubDescriptorPane(), CARD_SIMPLE);
		specialPane.add(attributeValueLimitIntegerPane = createIntegerAttributeValueLimitPane(), CARD_LIMIT_INTEGER);
		specialPane.add(attributeValueLimitFloatPane = createFloatAttributeValueLimitPane(), CARD_LIMIT_FLOAT);
		// Anonymous static choice pane that forwards model creation and deletion of a choice value
		// to this pane's abstract hooks, so each subclass decides how choice values are created
		// and removed.
		specialPane.add(staticChoiceDescriptorPane = new StaticChoiceDescriptorPane<U, T>() {

			private static final long serialVersionUID = -1436017517152029133L;

			@Override
			protected StaticChoiceValueModel<U, T> createEmptyStaticChoiceValueModel() {
				return AbstractAttributeValueDescriptorPane.this.createEmptyStaticChoiceValueModel();
			}

			@Override
			public void onSubObjectDelete(U u) {
				AbstractAttributeValueDescriptorPane.this.onDeleteStaticChoiceValue(u);
			}

		}, CARD_STATIC_CHOICE);
		outerPanel.add(specialPane);
		SpringUtilities.makeCompactGrid(outerPanel, 1, 2, 0, 10, 5, 0);
		return outerPanel;
	}

	protected abstract void onDeleteStaticChoiceValue(U value);

	/**
	 * Overridable factories for the integer and float limit panes; by default both return a plain
	 * AttributeValueLimitPane.
	 */
	protected AttributeValueLimitPane createIntegerAttributeValueLimitPane() {
		return new AttributeValueLimitPane();
	}

	protected AttributeValueLimitPane createFloatAttributeValueLimitPane() {
		return new AttributeValueLimitPane();
	}

	/**
	 * Locking forces the value type combo to STRING and disables it; unlocking only enables it
	 * again and leaves the chosen type as it is. Selecting the item works because
	 * AttributeValueTypeItem equality compares only the enum value.
	 */
	private void setTypeToTextLock(boolean lock) {
		if (lock) {
			valueType.setSelectedItem(new AttributeValueTypeItem(AttributeValueType.STRING));
		}
		valueType.setEnabled(!lock);
	}

	/**
	 * Adds label and field pairs row by row into a two-column SpringLayout grid, and every field
	 * starts read-only until setDescriptorValuesEnabled unlocks it for an editable selection.
	 */
	private JPanel buildDescriptorPanel(WidthUnifier labelWidthUnifier) {
		JPanel cPanel = new JPanel(new SpringLayout());
		// Counts grid rows for makeCompactGrid; each row adds exactly two components, so a row
		// added without incrementing this, or with a different number of components, breaks the
		// grid.
		int rowCount = 0;
		JLabel label = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.name"));
		cPanel.add(label);
		name = new JTextField(30);
		name.setEditable(false);
		cPanel.add(name);
		labelWidthUnifier.add(label);
		rowCount++;
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.key"));
		cPanel.add(label);
		key = new JTextField(30);
		key.setEditable(false);
		cPanel.add(key);
		labelWidthUnifier.add(label);
		rowCount++;
		label = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.editable"));
		labelWidthUnifier.add(label);
		cPanel.add(label);
		editable = new JCheckBox();
		editable.setEnabled(false);
		// The editable row's second cell is a sub-grid of three cells: the editable checkbox, the
		// obligatory label and the obligatory checkbox.
		JPanel subPanel = new JPanel(new SpringLayout());
		subPanel.add(editable);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.obligatoryField"));
		subPanel.add(label);
		obligatory = new JCheckBox();
		obligatory.setEnabled(false);
		subPanel.add(obligatory);
		SpringUtilities.makeCompactGrid(subPanel, 1, 3, 0, 0, 5, 0);
		cPanel.add(subPanel);
		rowCount++;
		// Subclass rows from getSpecialSettingComponents come between the editable row and the
		// description row, one row per pair, with the first element as the label text.
		List<Tupel<String, Component>> specialSettingComponents = getSpecialSettingComponents();
		for (Tupel<String, Component> tupel : specialSettingComponents) {
			label = new JLabel(tupel.getElement1());
			cPanel.add(label);
			cPanel.add(tupel.getElement2());
			labelWidthUnifier.add(label);
			rowCount++;
		}
		label = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.description"));
		cPanel.add(label);
		description = new JTextArea(5, 30);
		description.setEditable(false);
		cPanel.add(new JScrollPane(description));
		labelWidthUnifier.add(label);
		rowCount++;
		// The group combo exists only when groupable, which is why later code checks
		// attributeGroup against null.
		if (groupable) {
			label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.attribute.group"));
			cPanel.add(label);
			attributeGroup = new AttributeGroupComboBox(modelEnviroment.getAllCaller().getBaseCaller()
					.getAttributeGroupForType(getAttributeGroupType()), true);
			attributeGroup.setEnabled(false);
			attributeGroup.addActionListener(new GroupActionListener());
			cPanel.add(attributeGroup);
			labelWidthUnifier.add(label);
			rowCount++;
		}
		// The types come in enum order from getAttributeValueTypes and are sorted by their
		// localized display text before they go into the combo.
		AttributeValueType[] attributeValueTypes = getAttributeValueTypes();
		Vector<AttributeValueTypeItem> attributeValueTypeItems = new Vector<AttributeValueTypeItem>(
				attributeValueTypes.length);
		for (AttributeValueType attributeValueType : attributeValueTypes) {
			attributeValueTypeItems.addElement(new AttributeValueTypeItem(attributeValueType));
		}
		Collections.sort(attributeValueTypeItems);
		label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.attributevaluedescriptor.attributeValueType"));
		cPanel.add(label);
		valueType = new JComboBox(attributeValueTypeItems);
		valueType.addActionListener(
				attributeValueTypeComboBoxActionListener = new AttributeValueTypeComboBoxActionListener());
		valueType.setEnabled(false);
		cPanel.add(valueType);
		labelWidthUnifier.add(label);
		rowCount++;
		SpringUtilities.makeCompactGrid(cPanel, rowCount, 2, 5, 5, 2, 2);
		// The key watcher is registered only when a subclass's checkKey returns true; it then
		// forces the type to STRING whenever the normalized key matches one of the special
		// technical names.
		if (checkKey()) {
			key.getDocument().addDocumentListener(new DocumentListener() {

				// Last key text seen, so document events that leave the text unchanged do not
				// reset the type lock again.
				private String oldValue;

				@Override
				public void removeUpdate(DocumentEvent e) {
					checkForLock();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					checkForLock();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					checkForLock();
				}

				// EqualsBuilder compares the texts with null allowed on either side; normalize may
				// return null, and a null key is treated as not special.
				private void checkForLock() {
					if (!new EqualsBuilder().append(oldValue, key.getText()).isEquals()) {
						oldValue = key.getText();
						String normalized = StringUtil.normalize(key.getText());
						setTypeToTextLock(normalized != null && isSpecialNumber(normalized));
					}
				}
			});
		}
		return cPanel;
	}

	/**
	 * Hook for extra form rows as label text and component pairs; the default adds none.
	 */
	protected List<Tupel<String, Component>> getSpecialSettingComponents() {
		return Collections.emptyList();
	}

	/**
	 * Hook enabling the special-number key check; the default disables it.
	 */
	protected boolean checkKey() {
		return false;
	}

	/**
	 * Offers every AttributeValueType except MULTIPLE_LIST_CHOICE and those flagged service-only,
	 * in enum order; the list is copied into an array of exactly its size.
	 */
	protected AttributeValueType[] getAttributeValueTypes() {
		List<AttributeValueType> attributeValueTypes = new LinkedList<AttributeValueType>();
		for (AttributeValueType attributeValueType : AttributeValueType.values()) {
			if ((attributeValueType != AttributeValueType.MULTIPLE_LIST_CHOICE) && !attributeValueType.isServiceOnly()) {
				attributeValueTypes.add(attributeValueType);
			}
		}
		AttributeValueType[] result = new AttributeValueType[attributeValueTypes.size()];
		int i = 0;
		for (AttributeValueType type : attributeValueTypes) {
			result[i++] = type;
		}
		return result;
	}

	/**
	 * Moves the selected descriptor's tree node when the group combo changes. The model's own
	 * group is not set here; adaptValuesToModel writes it later from the combo. When
	 * setDescriptorValues selects the model's current group, the equality check finds no change
	 * and nothing moves.
	 */
	private class GroupActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			AttributeGroupModel group = attributeGroup.getSelectedItem();
			TreePath treePath = descriptorList.getSelectionPath();
			if (treePath != null) {
				DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				Object userObject = dmt.getUserObject();
				if (userObject instanceof AttributeValueDescriptorModel) {
					@SuppressWarnings("unchecked")
					AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel = (AttributeValueDescriptorModel<T, U>) userObject;
					// EqualsBuilder lets either group be null, so selecting no group for a
					// descriptor without one does nothing.
					if (!new EqualsBuilder().append(group, attributeValueDescriptorModel.getAttributeGroup()).isEquals()) {
						DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dmt.getParent();
						parent.remove(dmt);
						DefaultMutableTreeNode root = (DefaultMutableTreeNode) parent.getParent();
						// With no group, the node goes to the top of the last root child, which
						// fillValues always adds as the no-group node when groupable.
						if (group == null) {
							DefaultMutableTreeNode last = (DefaultMutableTreeNode) root.getLastChild();
							last.insert(dmt, 0);
						} else {
							// Looks for an existing group node with an equal user object and puts
							// the descriptor first in it.
							DefaultMutableTreeNode found = null;
							for (int i = 0; i < root.getChildCount(); i++) {
								DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) root.getChildAt(i);
								if (groupNode.getUserObject().equals(group)) {
									groupNode.insert(dmt, 0);
									found = groupNode;
								}
							}
							// No node for that group yet: a new group node is built holding the
							// descriptor and inserted before the first child that is not a group,
							// or before a group that the comparator ranks lower.
							if (found == null) {
								found = new DefaultMutableTreeNode(group);
								found.insert(dmt, 0);
								for (int i = 0; i < root.getChildCount(); i++) {
									DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) root.getChildAt(i);
									Object groupObject = groupNode.getUserObject();
									Comparator<AttributeGroupModel> groupComparator = new GroupComparator();
									if (!(groupObject instanceof AttributeGroupModel)) {
										root.insert(found, i);
										break;
									}
									AttributeGroupModel cGroup = (AttributeGroupModel) groupObject;
									if (groupComparator.compare(cGroup, group) < 0) {
										root.insert(found, i);
										break;
									}
								}
								found = root;
							}
						}
						// Both the old parent and the root are reloaded because the node may have
						// left one subtree and entered another; the reload drops expansion, so the
						// tree is expanded again and the descriptor is reselected by its user
						// object, since its path has changed.
						DefaultTreeModel dtm = (DefaultTreeModel) descriptorList.getModel();
						dtm.reload(parent);
						dtm.reload(root);
						expandAllTreeNodes();
						restoreSelection(treePath);
					}
				}
			}

		}

	}

	/**
	 * Orders groups by name, then description, then id, with null names and descriptions counted
	 * as empty. For example "Address" sorts before "Bank", and two groups both named "Bank" are
	 * ordered by description, then by id.
	 */
	private class GroupComparator implements Comparator<AttributeGroupModel> {

		@Override
		public int compare(AttributeGroupModel o1, AttributeGroupModel o2) {
			String name1 = StringUtil.nullToEmpty(o1.getName());
			String name2 = StringUtil.nullToEmpty(o2.getName());
			int d = name1.compareTo(name2);
			if (d == 0) {
				String desc1 = StringUtil.nullToEmpty(o1.getDescription());
				String desc2 = StringUtil.nullToEmpty(o2.getDescription());
				d = desc1.compareTo(desc2);
				if (d == 0) {
					Long id1 = o1.getId();
					Long id2 = o2.getId();
					d = id1.compareTo(id2);
				}
			}
			return d;
		}

	}

	/**
	 * Rebuilds the tree from scratch. For example, with groupable set, d1 in group B, d2 in group
	 * A and d3 without a group give the root children A with d2, B with d1, and the no-group node
	 * with d3; without groupable all three hang directly under the root in input order.
	 */
	public void fillValues(Collection<AttributeValueDescriptorModel<T, U>> attributeValueDescriptorModels) {
		DefaultTreeModel treeModel = (DefaultTreeModel) this.descriptorList.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		root.removeAllChildren();
		// The TreeSet orders the group nodes with GroupComparator, while the HashMap collects each
		// group's descriptors keyed by the group's equals and hashCode.
		SortedSet<AttributeGroupModel> groupSet = new TreeSet<AttributeGroupModel>(new GroupComparator());
		Map<AttributeGroupModel, List<AttributeValueDescriptorModel<T, U>>> descMap = new HashMap<AttributeGroupModel, List<AttributeValueDescriptorModel<T, U>>>();
		List<AttributeValueDescriptorModel<T, U>> nullGroupDescs = new LinkedList<AttributeValueDescriptorModel<T, U>>();
		for (AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel : attributeValueDescriptorModels) {
			// When not groupable, every descriptor's group is ignored and treated as null, so all
			// of them land in the list that is added directly to the root.
			AttributeGroupModel group = groupable ? attributeValueDescriptorModel.getAttributeGroup() : null;
			if (group == null) {
				nullGroupDescs.add(attributeValueDescriptorModel);
				continue;
			}
			List<AttributeValueDescriptorModel<T, U>> list = descMap.get(group);
			if (list == null) {
				list = new LinkedList<AttributeValueDescriptorModel<T, U>>();
				descMap.put(group, list);
				groupSet.add(group);
			}
			list.add(attributeValueDescriptorModel);
		}
		for (AttributeGroupModel group : groupSet) {
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
			root.add(groupNode);
			List<AttributeValueDescriptorModel<T, U>> list = descMap.get(group);
			for (AttributeValueDescriptorModel<T, U> desc : list) {
				groupNode.add(new DefaultMutableTreeNode(desc));
			}
		}
		// The no-group node holds a plain message string rather than a group model; the renderer
		// shows it unchanged, and drop and reorg code recognise it by its not being an
		// AttributeGroupModel.
		DefaultMutableTreeNode groupNode;
		if (groupable) {
			groupNode = new DefaultMutableTreeNode(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.attribute.noGroup"));
			root.add(groupNode);
		} else {
			groupNode = root;
		}
		for (AttributeValueDescriptorModel<T, U> desc : nullGroupDescs) {
			groupNode.add(new DefaultMutableTreeNode(desc));
		}
		// reload rebuilds the view, which collapses every node, so the tree is expanded again
		// afterwards.
		treeModel.nodeChanged(root);
		treeModel.reload();
		expandAllTreeNodes();
	}

	/**
	 * Expanding a row adds its children as new rows, so the row count is read again on every pass;
	 * the loop ends only when no row is left unexpanded.
	 */
	private void expandAllTreeNodes() {
		expansionLocked = false;
		int j = descriptorList.getRowCount();
		for (int i = 0; i < j; i++, j = descriptorList.getRowCount()) {
			descriptorList.expandRow(i);
		}
		expansionLocked = true;
	}

	/**
	 * Selects the node holding the same user object as the old path's last node, because after a
	 * reload the old TreePath may no longer match the tree.
	 */
	private void restoreSelection(TreePath tp) {
		if (tp != null) {
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) tp.getLastPathComponent();
			if (dmt != null) {
				Object userObject = dmt.getUserObject();
				selectUserObject(userObject);
			}
		}

	}

	/**
	 * Only descriptor objects are reselected; a group or no-group node is not, and nothing happens
	 * when the object is no longer in the tree.
	 */
	private void selectUserObject(Object userObject) {
		if (userObject instanceof AttributeValueDescriptorModel) {
			TreePath s = JTreeUtils.findTreePathWithUserObject(descriptorList, userObject);
			if (s != null) {
				descriptorList.setSelectionPath(s);
			}
		}
	}

	/**
	 * Resets every form field to empty or its first entry. The selection listener calls this after
	 * clearing selectedValueDescriptorModel, so resetting the type combo does not change any
	 * model.
	 */
	private void clearDescriptorValues() {
		description.setText("");
		editable.setSelected(false);
		obligatory.setSelected(false);
		key.setText("");
		name.setText("");
		valueType.setSelectedIndex(0);
		setSpecialComponent(null);
		doSpecialSettingComponent(null);
		if (attributeGroup != null) {
			attributeGroup.setSelectedIndex(0);
		}
		if (attributePrintOptionPane != null) {
			attributePrintOptionPane.clear();
		}
		clearSpecialSettings();
	}

	protected void clearSpecialSettings() {
	}

	/**
	 * Turns editing of all form fields and sub-panes on or off together; the optional parts (group
	 * combo, print options, limit panes) are touched only if they exist.
	 */
	private void setDescriptorValuesEnabled(boolean b) {
		description.setEditable(b);
		editable.setEnabled(b);
		obligatory.setEnabled(b);
		key.setEditable(b);
		name.setEditable(b);
		String normalizedKey = checkKey() ? StringUtil.normalize(key.getText()) : null;
		// Even when editing is on, the type combo stays disabled while the normalized key is one
		// of the special numbers, matching the lock the key watcher sets.
		valueType.setEnabled(b && !(normalizedKey != null && isSpecialNumber(normalizedKey)));
		if (attributeGroup != null) {
			attributeGroup.setEnabled(b);
		}
		if (attributePrintOptionPane != null) {
			attributePrintOptionPane.setEnabled(b);
		}
		if (attributeValueLimitIntegerPane != null) {
			attributeValueLimitIntegerPane.setEnabled(b);
		}
		if (attributeValueLimitFloatPane != null) {
			attributeValueLimitFloatPane.setEnabled(b);
		}
		if (staticChoiceDescriptorPane != null) {
			staticChoiceDescriptorPane.setEnabled(b);
		}
		setSpecialSettingsEnabled(b);
	}

	protected void setSpecialSettingsEnabled(boolean b) {
	}

	/**
	 * Loads every form field from the model and picks the type-specific card; it does not set
	 * selectedValueDescriptorModel, which its callers set.
	 */
	private void setDescriptorValues(AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel) {
		description.setText(attributeValueDescriptorModel.getDescription());
		editable.setSelected(attributeValueDescriptorModel.getEditable());
		obligatory.setSelected(PrimitiveUtil.nullToFalse(attributeValueDescriptorModel.getObligatory()));
		key.setText(attributeValueDescriptorModel.getKey());
		name.setText(attributeValueDescriptorModel.getName());
		// The type combo listener is paused while the type is set from the model, so loading does
		// not write the type back or rebuild the special card a second time.
		attributeValueTypeComboBoxActionListener.setEnabled(false);
		valueType.setSelectedItem(new AttributeValueTypeItem(attributeValueDescriptorModel.getAttributeValueType()));
		attributeValueTypeComboBoxActionListener.setEnabled(true);
		setSpecialComponent(attributeValueDescriptorModel);
		doSpecialSettingComponent(attributeValueDescriptorModel);
		if (attributeGroup != null) {
			attributeGroup.setSelectedItem(attributeValueDescriptorModel.getAttributeGroup());
		}
		if (attributePrintOptionPane != null) {
			attributePrintOptionPane.setPrintable(attributeValueDescriptorModel.getCanPrint());
			attributePrintOptionPane.setPrintLength(attributeValueDescriptorModel.getPrintLength());
			attributePrintOptionPane.setPrintSortOrder(attributeValueDescriptorModel.getPrintSortOrder());
		}
		setSpecialSettingsDescriptorValues(attributeValueDescriptorModel);
	}

	protected void setSpecialSettingsDescriptorValues(AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel) {
	}

	/**
	 * Chooses the card for the descriptor's type and hands the model to that card's pane. For
	 * example, FLOAT shows the float limit pane when numbersLimitable is true and the SIMPLE card
	 * when it is false; a null model or type also gives SIMPLE.
	 */
	private void setSpecialComponent(AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel) {
		AttributeValueType attributeValueType = attributeValueDescriptorModel == null ? null
				: attributeValueDescriptorModel.getAttributeValueType();
		if (attributeValueType == null) {
			specialCardLayout.show(specialPane, CARD_SIMPLE);
		} else {
			boolean specialFound = false;
			switch (attributeValueType) {
			case INTEGER:
				if (numbersLimitable) {
					attributeValueLimitIntegerPane.setAttributeValueDescriptorModel((AttributeValueDescriptorModel) attributeValueDescriptorModel);
					specialCardLayout.show(specialPane, CARD_LIMIT_INTEGER);
					specialFound = true;
				}
				break;
			case FLOAT:
				if (numbersLimitable) {
					attributeValueLimitFloatPane.setAttributeValueDescriptorModel((AttributeValueDescriptorModel) attributeValueDescriptorModel);
					specialCardLayout.show(specialPane, CARD_LIMIT_FLOAT);
					specialFound = true;
				}
				break;
			// The static choice card is used only if the static choice pane lists this type among
			// its supported types; otherwise the SIMPLE fallback below applies.
			case STATIC_CHOICE: {
				for (int i = 0; i < specialPane.getComponentCount(); i++) {
					if (staticChoiceDescriptorPane.getAttributeValueTypes().contains(attributeValueType)) {
						staticChoiceDescriptorPane.setAttributeValueDescriptorModel(attributeValueDescriptorModel);
						specialCardLayout.show(specialPane, CARD_STATIC_CHOICE);
						specialFound = true;
						break;
					}
				}
			}
				break;
			default:
			}
			if (!specialFound) {
				specialCardLayout.show(specialPane, CARD_SIMPLE);
			}
		}
	}

	/**
	 * Copies every form field into the given model, including the group from the combo or null
	 * without one, and the print options only when the print pane exists.
	 */
	public void adaptValuesToModel(AttributeValueDescriptorModel<T, U> valueDescriptorModel) {
		valueDescriptorModel.setDescription(description.getText());
		valueDescriptorModel.setEditable(editable.isSelected());
		valueDescriptorModel.setObligatory(obligatory.isSelected());
		valueDescriptorModel.setKey(key.getText());
		valueDescriptorModel.setName(name.getText());
		valueDescriptorModel.setAttributeGroup(attributeGroup == null ? null : attributeGroup.getSelectedItem());
		if (attributePrintOptionPane != null) {
			valueDescriptorModel.setCanPrint(attributePrintOptionPane.isPrintable());
			valueDescriptorModel.setPrintLength(attributePrintOptionPane.getPrintLength());
			valueDescriptorModel.setPrintSortOrder(attributePrintOptionPane.getPrintSortOrder());
		}
		AttributeValueType attributeValueType = ((AttributeValueTypeItem) valueType.getSelectedItem())
				.getAttributeValueType();
		valueDescriptorModel.setAttributeValueType(attributeValueType);
		// Type-specific panes write their values into the model they were given in
		// setSpecialComponent, so that pane must already hold this same model for the values to
		// land here.
		if (attributeValueType != null) {
			switch (attributeValueType) {
			case FLOAT:
				attributeValueLimitFloatPane.setValuesToModel();
				break;
			case INTEGER:
				attributeValueLimitIntegerPane.setValuesToModel();
				break;
			case STATIC_CHOICE: {
				for (int i = 0; i < specialPane.getComponentCount(); i++) {
					if (staticChoiceDescriptorPane.getAttributeValueTypes().contains(attributeValueType)) {
						staticChoiceDescriptorPane.setValuesToModel();
						break;
					}
				}
			}
				break;
			default:
			}
		}
		// Subclass settings are written last, after the value type is already set on the model.
		adaptSpecialSettingsValuesToModel(valueDescriptorModel);
	}

	protected void adaptSpecialSettingsValuesToModel(AttributeValueDescriptorModel<T, U> valueDescriptorModel) {
	}

	protected void doSpecialSettingComponent(AttributeValueDescriptorModel<T, U> descriptorModel) {
	}

	/**
	 * Numbers the descriptors in the tree's current order; callers use it after moves so sort
	 * orders follow the display.
	 */
	protected void reorgSortOrder() {
		DefaultTreeModel treeModel = (DefaultTreeModel) descriptorList.getModel();
		reorgSortorder(treeModel);
	}

	/**
	 * Numbers descriptors consecutively across all group nodes in display order. Only nodes two
	 * levels below the root count, or the root's children when not groupable. For example, group A with two descriptors followed by "no
	 * group" with one gives sort orders 0, 1 and 2.
	 */
	protected void reorgSortorder(DefaultTreeModel treeModel) {
		int i = 0;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		for (int j = 0; j < (groupable ? root.getChildCount() : 1); j++) {
			DefaultMutableTreeNode group = groupable ? (DefaultMutableTreeNode) root.getChildAt(j) : root;
			for (int k = 0; k < group.getChildCount(); k++) {
				DefaultMutableTreeNode descNode = (DefaultMutableTreeNode) group.getChildAt(k);
				@SuppressWarnings("unchecked")
				AttributeValueDescriptorModel<T, U> desc = (AttributeValueDescriptorModel<T, U>) descNode.getUserObject();
				desc.setSortOrder(i++);
			}
		}
	}

	protected abstract AttributeValueDescriptorModel<T, U> createEmptyAttributeValueDescriptorModel();

	protected abstract Collection<AttributeValueDescriptorModel<T, U>> fetchValues(ModelEnviroment modelEnviroment);

	protected abstract StaticChoiceValueModel<U, T> createEmptyStaticChoiceValueModel();

	/**
	 * Move buttons act on siblings inside one parent node, so a descriptor first in its group
	 * cannot move up and one last in its group cannot move down; group nodes never enable moving.
	 */
	private void setMovingEnablings() {
		boolean moveDown = false;
		boolean moveUp = false;
		boolean moveHighest = false;
		boolean moveLowest = false;
		TreePath treePath = descriptorList.getSelectionPath();
		if (treePath != null) {
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			Object userObject = dmt.getUserObject();
			if (userObject instanceof AttributeValueDescriptorModel) {
				moveUp = dmt.getPreviousSibling() != null;
				moveHighest = moveUp;
				moveDown = dmt.getNextSibling() != null;
				moveLowest = moveDown;
			}
		}
		moveDownAction.setEnabled(moveDown);
		moveUpAction.setEnabled(moveUp);
		moveHighestAction.setEnabled(moveHighest);
		moveLowestAction.setEnabled(moveLowest);
	}

	/**
	 * Shows group and descriptor nodes by their name and passes any other user object, such as the
	 * no-group message, through unchanged to the wrapped default renderer.
	 */
	private class AttributeTreeRenderer implements TreeCellRenderer {

		private TreeCellRenderer parent;

		public AttributeTreeRenderer(TreeCellRenderer parent) {
			this.parent = parent;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Object nValue = value;
			if (nValue instanceof DefaultMutableTreeNode) {
				nValue = ((DefaultMutableTreeNode) nValue).getUserObject();
				if (nValue instanceof AttributeGroupModel) {
					nValue = ((AttributeGroupModel) nValue).getName();
				} else if (nValue instanceof AttributeValueDescriptorModel) {
					nValue = ((AttributeValueDescriptorModel<?, ?>) nValue).getName();
				}
			}
			return parent.getTreeCellRendererComponent(tree, nValue, selected, expanded, leaf, row, hasFocus);
		}

	}

	/**
	 * Combo item wrapping a value type with a localized label; equality and hash use only the
	 * type, so a new item for the same type selects the matching entry in the combo.
	 */
	private class AttributeValueTypeItem implements Comparable<AttributeValueTypeItem> {
		private AttributeValueType attributeValueType;
		private String representation;

		public AttributeValueTypeItem(AttributeValueType attributeValueType) {
			this.attributeValueType = attributeValueType;
		}

		public AttributeValueType getAttributeValueType() {
			return attributeValueType;
		}

		@Override
		public String toString() {
			// The label is resolved once on first use from the key formed by the
			// AttributeValueType class name, a dot and the constant name, and is cached
			// afterwards.
			if (representation == null) {
				representation = ModelEnviroment.getMessageResolver().resolveMessage(
						AttributeValueType.class.getName() + "." + getAttributeValueType().name());
			}
			return representation;
		}

		@Override
		public int compareTo(AttributeValueTypeItem o) {
			return toString().compareTo(o.toString());
		}

		/**
		 * Enum values are compared by identity, which equals value equality for enum constants.
		 */
		@Override
		public boolean equals(Object obj) {
			if (AttributeValueTypeItem.class.isInstance(obj)) {
				AttributeValueTypeItem other = (AttributeValueTypeItem) obj;
				return getAttributeValueType() == other.getAttributeValueType();
			}
			return false;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(getAttributeValueType()).toHashCode();
		}
	}

	/**
	 * Deletes the selected descriptor: the node leaves the tree, the attached objects of its
	 * static choice values are deleted first, then the descriptor's own attached object.
	 */
	private class RemoveDescriptorAction extends AbstractAction {
		private static final long serialVersionUID = -4457684156037937804L;

		private RemoveDescriptorAction() {
			super("Entfernen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			TreePath treePath = descriptorList.getSelectionPath();
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			@SuppressWarnings("unchecked")
			AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel = (AttributeValueDescriptorModel<T, U>) dmt
					.getUserObject();
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dmt.getParent();
			parent.remove(dmt);
			List<StaticChoiceValue<U, T>> staticChoiceValues = attributeValueDescriptorModel.getStaticChoiceValues();
			for (StaticChoiceValue<U, T> staticChoiceValue : staticChoiceValues) {
				staticChoiceValue.getAttachedObject().delete();
			}
			attributeValueDescriptorModel.getAttachedObject().delete();
			((DefaultTreeModel) descriptorList.getModel()).reload();
			expandAllTreeNodes();
		}
	}

	/**
	 * Appends a new descriptor with empty description and key, not editable, type STRING and a
	 * default name, then selects it, which loads it into the form through the selection listener.
	 */
	private class AddDescriptorAction extends AbstractAction {

		private static final long serialVersionUID = 8499378600954852165L;

		private AddDescriptorAction() {
			super("Hinzufügen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel = createEmptyAttributeValueDescriptorModel();
			attributeValueDescriptorModel.setDescription("");
			attributeValueDescriptorModel.setKey("");
			attributeValueDescriptorModel.setEditable(false);
			attributeValueDescriptorModel.setName("Neuer Deskriptor");
			attributeValueDescriptorModel.setAttributeValueType(AttributeValueType.STRING);
			DefaultTreeModel dtm = (DefaultTreeModel) descriptorList.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
			// When groupable, the last root child is the no-group node, so new descriptors start
			// without a group at the end of that node.
			DefaultMutableTreeNode last = groupable ? (DefaultMutableTreeNode) root.getLastChild() : root;
			last.insert(new DefaultMutableTreeNode(attributeValueDescriptorModel), last.getChildCount());
			dtm.reload();
			expandAllTreeNodes();
			selectUserObject(attributeValueDescriptorModel);
		}

	}

	/**
	 * Runs on every selection change: it saves the form into the previously shown descriptor, then
	 * loads the new one or clears the form when a group node or nothing is selected.
	 */
	private class DescriptorListSelectionListener implements TreeSelectionListener {

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			// The form still shows the old descriptor at this point, so its edits are saved before
			// the fields are overwritten.
			if (selectedValueDescriptorModel != null) {
				adaptValuesToModel(selectedValueDescriptorModel);
			}
			selectedValueDescriptorModel = null;
			AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel = null;
			TreePath treePath = descriptorList.getSelectionPath();
			if (treePath != null) {
				DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				Object userObject = dmt.getUserObject();
				if (userObject instanceof AttributeValueDescriptorModel) {
					@SuppressWarnings("unchecked")
					AttributeValueDescriptorModel<T, U> am = (AttributeValueDescriptorModel<T, U>) userObject;
					attributeValueDescriptorModel = am;
				}
			}
			if (attributeValueDescriptorModel == null) {
				clearDescriptorValues();
				setDescriptorValuesEnabled(false);
				selectedValueDescriptorModel = null;
				removeDescriptorAction.setEnabled(false);
				setSpecialComponent(null);
				doSpecialSettingComponent(null);
			} else {
				setDescriptorValues(attributeValueDescriptorModel);
				Boolean modifiable = attributeValueDescriptorModel.getModifiable();
				// A descriptor can be edited when its modifiable flag is null or true, or whatever
				// the flag when the current user is an admin.
				boolean mod = (modifiable == null || modifiable) || ModelEnviroment.getUserInformation().isAdmin();
				setDescriptorValuesEnabled(mod);
				selectedValueDescriptorModel = attributeValueDescriptorModel;
				removeDescriptorAction.setEnabled(mod);
			}
			// setEnablings runs again with the new selection; it also refines the remove button
			// with isDescriptorDeletable and updates the move buttons.
			setEnablings();
		}
	}

	/**
	 * Writes a type picked by the user straight into the selected descriptor and switches the
	 * special card; its own enabled flag lets code pause it without removing it from the combo.
	 */
	private class AttributeValueTypeComboBoxActionListener implements ActionListener {

		private boolean enabled = true;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (enabled && selectedValueDescriptorModel != null) {
				selectedValueDescriptorModel.setAttributeValueType(
						((AttributeValueTypeItem) valueType.getSelectedItem()).getAttributeValueType());
				setSpecialComponent(selectedValueDescriptorModel);
				doSpecialSettingComponent(selectedValueDescriptorModel);
			}
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}

	/**
	 * Move button action bound to the descriptor tree; the Boolean is the type listener's state
	 * from before the move.
	 */
	private class AttributeDescriptorMoveInListAction extends MoveInTreeAction<Boolean> {

		private static final long serialVersionUID = -3224664983681233893L;

		public AttributeDescriptorMoveInListAction(String name, MoveInTreeAction.MoveInListType moveInListType) {
			super(name, moveInListType, descriptorList);
		}

		/**
		 * Pauses the type listener for the move and returns its prior state so doAfter can restore
		 * it.
		 */
		@Override
		protected Boolean doBefore() {
			boolean attributeValueTypeComboBoxActionListenerEnabled = attributeValueTypeComboBoxActionListener.isEnabled();
			attributeValueTypeComboBoxActionListener.setEnabled(false);
			return attributeValueTypeComboBoxActionListenerEnabled;
		}

		/**
		 * After a move the buttons are recomputed for the new position, the listener state is
		 * restored, and the tree is reloaded and expanded again.
		 */
		@Override
		protected void doAfter(Boolean t) {
			setMovingEnablings();
			attributeValueTypeComboBoxActionListener.setEnabled(t);
			DefaultTreeModel model = (DefaultTreeModel) descriptorList.getModel();
			model.reload();
			expandAllTreeNodes();
		}

	}

	/**
	 * Carries only the dragged descriptor's attached object id; the drop target uses the id to
	 * find the node again in the same tree.
	 */
	private class TransferableAttributeValueDescriptor implements Transferable {

		private Long attributeDescriptorId;

		public TransferableAttributeValueDescriptor(Long attributeDescriptorId) {
			this.attributeDescriptorId = attributeDescriptorId;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { TREE_PATH_FLAVOR };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Any flavor whose representation class is Long is accepted, and getTransferData
			// throws UnsupportedFlavorException for all others.
			return flavor.getRepresentationClass() == Long.class;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (isDataFlavorSupported(flavor)) {
				return attributeDescriptorId;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
		}

	}

	/**
	 * Starts a drag from the descriptor tree; the other listener methods are empty because nothing
	 * needs to happen while dragging or when the drag ends.
	 */
	private class TreeDragSource implements DragSourceListener, DragGestureListener {

		private DragSource dragSource;
		private TransferableAttributeValueDescriptor transferable;
		private JTree sourceTree;

		public TreeDragSource(JTree tree, int actions) {
			sourceTree = tree;
			dragSource = new DragSource();
			dragSource.createDefaultDragGestureRecognizer(sourceTree, actions, this);
		}

		@Override
		public void dragGestureRecognized(DragGestureEvent dge) {
			// Drags use the current selection rather than the point under the mouse, and start
			// only when the selected node is a descriptor; a group node or no selection starts
			// nothing.
			TreePath path = sourceTree.getSelectionPath();

			if (path == null) {
				return;
			}

			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (dmt != null) {
				if (dmt.getUserObject() instanceof AttributeValueDescriptorModel) {
					AttributeValueDescriptorModel<?, ?> desc = (AttributeValueDescriptorModel<?, ?>) dmt.getUserObject();
					transferable = new TransferableAttributeValueDescriptor(desc.getAttachedObject().getId());
					dragSource.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
					return;
				}
			}
		}

		@Override
		public void dragEnter(DragSourceDragEvent dsde) {

		}

		@Override
		public void dragOver(DragSourceDragEvent dsde) {
		}

		@Override
		public void dropActionChanged(DragSourceDragEvent dsde) {
		}

		@Override
		public void dragExit(DragSourceEvent dse) {
		}

		@Override
		public void dragDropEnd(DragSourceDropEvent dsde) {
		}
	};

	/**
	 * Accepts any drag over the tree and, on drop, moves the dragged descriptor next to the node
	 * under the pointer.
	 */
	private class TreeDropTarget implements DropTargetListener {

		private JTree targetTree;

		public TreeDropTarget(JTree tree) {
			targetTree = tree;
			new DropTarget(targetTree, this);
		}

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
			dtde.acceptDrag(dtde.getDropAction());
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			dtde.acceptDrag(dtde.getDropAction());
		}

		@Override
		public void dragExit(DropTargetEvent dte) {
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
		}

		/**
		 * The closest row to the drop point decides the target: over a descriptor the node goes
		 * right after it in the same parent, over a group or no-group node it becomes that node's
		 * first child.
		 */
		@Override
		public void drop(DropTargetDropEvent dtde) {
			Point pt = dtde.getLocation();
			DropTargetContext dtc = dtde.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			TreePath parentpath = tree.getClosestPathForLocation(pt.x, pt.y);
			DefaultMutableTreeNode foundTp = (DefaultMutableTreeNode) parentpath.getLastPathComponent();
			Object userObject = foundTp.getUserObject();
			DefaultMutableTreeNode parent = foundTp;
			boolean descNode = false;
			if (userObject instanceof AttributeValueDescriptorModel) {
				parent = (DefaultMutableTreeNode) foundTp.getParent();
				descNode = true;
			}
			try {
				Transferable tr = dtde.getTransferable();
				DataFlavor[] flavors = tr.getTransferDataFlavors();
				for (int i = 0; i < flavors.length; i++) {
					if (tr.isDataFlavorSupported(flavors[i])) {
						Long descId = (Long) tr.getTransferData(flavors[i]);
						// The dragged node is found again by matching each descriptor's attached
						// object id against the transferred id; other user objects map to null and
						// never match.
						TreePath treePath = JTreeUtils.findTreePathWithUserObject(descriptorList, descId,
								new Transformer<Object, Long>() {

									@Override
									public Long transform(Object t) {
										if (t instanceof AttributeValueDescriptorModel) {
											@SuppressWarnings("unchecked")
											AttributeValueDescriptorModel<T, U> desc = (AttributeValueDescriptorModel<T, U>) t;
											return desc.getAttachedObject().getId();
										}
										return null;
									}

								});
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
						@SuppressWarnings("unchecked")
						AttributeValueDescriptorModel<T, U> attributeValueDescriptor = (AttributeValueDescriptorModel<T, U>) node
								.getUserObject();
						// Only descriptors whose editable flag is true can be moved; null counts
						// as false, and the drop is then rejected.
						if (BooleanUtils.isTrue(attributeValueDescriptor.getEditable())) {
							dtde.acceptDrop(dtde.getDropAction());
							((DefaultMutableTreeNode) node.getParent()).remove(node);
							DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
							int pos = 0;
							// The index is taken after the dragged node was removed, so dropping
							// onto a node below it in the same parent still lands directly after
							// that node.
							if (descNode) {
								pos = parent.getIndex(foundTp) + 1;
							}
							model.insertNodeInto(node, parent, pos);
							Object parentUserObject = parent.getUserObject();
							AttributeGroupModel group = null;
							if (parentUserObject instanceof AttributeGroupModel) {
								group = (AttributeGroupModel) parentUserObject;
							}
							// If the moved descriptor is the one shown, its form edits are saved
							// first, because setDescriptorValues below reloads the form from the
							// model.
							if (attributeValueDescriptor == selectedValueDescriptorModel) {
								adaptValuesToModel(attributeValueDescriptor);
							}
							// The new group comes from the target parent: a group model, or null
							// for the no-group node or the root.
							attributeValueDescriptor.setAttributeGroup(group);
							setDescriptorValues(attributeValueDescriptor);
							model.reload();
							expandAllTreeNodes();
							selectUserObject(node.getUserObject());
							dtde.dropComplete(true);
							return;
						} else {
							dtde.rejectDrop();
						}
					}
				}
			} catch (Exception e) {
				// Any failure while reading or moving rejects the drop.
				e.printStackTrace();
				dtde.rejectDrop();
			}

		}

	}

	/**
	 * Returns the descriptors in display order, which is the order reorgSortorder numbers them.
	 */
	protected Collection<AttributeValueDescriptorModel<T, U>> getDescriptors() {
		DefaultTreeModel model = (DefaultTreeModel) descriptorList.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		List<AttributeValueDescriptorModel<T, U>> result = new LinkedList<AttributeValueDescriptorModel<T, U>>();
		// Like reorgSortorder, this reads the descriptor nodes in display order.
		for (int i = 0; i < (groupable ? root.getChildCount() : 1); i++) {
			DefaultMutableTreeNode groupNode = groupable ? (DefaultMutableTreeNode) root.getChildAt(i) : root;
			for (int j = 0; j < groupNode.getChildCount(); j++) {
				DefaultMutableTreeNode descriptorNode = (DefaultMutableTreeNode) groupNode.getChildAt(j);
				@SuppressWarnings("unchecked")
				AttributeValueDescriptorModel<T, U> descriptor = (AttributeValueDescriptorModel<T, U>) descriptorNode
						.getUserObject();
				result.add(descriptor);
			}
		}
		return result;
	}

	/**
	 * Groups descriptors by key, drops every key used only once, and sorts each remaining list by
	 * name with null names as empty. For example keys "a", "b", "a" give a single entry "a" with
	 * two descriptors; a null key is allowed in the HashMap.
	 */
	Map<String, List<AttributeValueDescriptorModel<T, U>>> checkDescriptorsForUniqueness() {
		Map<String, List<AttributeValueDescriptorModel<T, U>>> map = new HashMap<String, List<AttributeValueDescriptorModel<T, U>>>();
		DefaultTreeModel model = (DefaultTreeModel) descriptorList.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		for (int i = 0; i < (groupable ? root.getChildCount() : 1); i++) {
			DefaultMutableTreeNode groupNode = groupable ? (DefaultMutableTreeNode) root.getChildAt(i) : root;
			for (int j = 0; j < groupNode.getChildCount(); j++) {
				DefaultMutableTreeNode descriptorNode = (DefaultMutableTreeNode) groupNode.getChildAt(j);
				@SuppressWarnings("unchecked")
				AttributeValueDescriptorModel<T, U> descriptor = (AttributeValueDescriptorModel<T, U>) descriptorNode
						.getUserObject();
				String key = descriptor.getKey();
				List<AttributeValueDescriptorModel<T, U>> list = map.get(key);
				if (list == null) {
					list = new LinkedList<AttributeValueDescriptorModel<T, U>>();
					map.put(key, list);
				}
				list.add(descriptor);
			}
		}
		// Keys are gathered first and removed after the loop, because removing from the map while
		// iterating its entry set would throw ConcurrentModificationException.
		List<String> keysToRemove = new LinkedList<String>();
		for (Map.Entry<String, List<AttributeValueDescriptorModel<T, U>>> entry : map.entrySet()) {
			List<AttributeValueDescriptorModel<T, U>> list = entry.getValue();
			if (list.size() <= 1) {
				keysToRemove.add(entry.getKey());
			} else {
				Collections.sort(list, new Comparator<AttributeValueDescriptorModel<T, U>>() {

					@Override
					public int compare(AttributeValueDescriptorModel<T, U> o1, AttributeValueDescriptorModel<T, U> o2) {
						String n1 = StringUtil.nullToEmpty(o1.getName());
						String n2 = StringUtil.nullToEmpty(o2.getName());
						return n1.compareTo(n2);
					}
				});
			}
		}
		for (String key : keysToRemove) {
			map.remove(key);
		}
		return map;
	}

	public AttributeValueDescriptorModel<T, U> getSelectedValueDescriptorModel() {
		return selectedValueDescriptorModel;
	}

	/**
	 * Replaces JSplitPane's enable switch: it only stores the flag and lets setEnablings recompute
	 * every control from it.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setEnablings();
	}

	/**
	 * When disabled, every control is switched off. When enabled, enablement follows the selected
	 * descriptor's modifiable flag, admin rights and isDescriptorDeletable, and the form is
	 * reloaded from the selected model.
	 */
	protected void setEnablings() {
		if (!enabled) {
			descriptorList.setEnabled(false);
			valueType.setEnabled(false);
			if (attributeGroup != null) {
				attributeGroup.setEnabled(false);
			}
			name.setEditable(false);
			key.setEditable(false);
			description.setEditable(false);
			editable.setEnabled(false);
			obligatory.setEnabled(false);
			addDescriptorAction.setEnabled(false);
			removeDescriptorAction.setEnabled(false);
			moveUpAction.setEnabled(false);
			moveDownAction.setEnabled(false);
			moveHighestAction.setEnabled(false);
			moveLowestAction.setEnabled(false);
			if (attributePrintOptionPane != null) {
				attributePrintOptionPane.setEnabled(false);
			}
			attributeValueLimitIntegerPane.setEnabled(false);
			attributeValueLimitFloatPane.setEnabled(false);
			staticChoiceDescriptorPane.setEnabled(false);
			setSpecialSettingsEnabled(false);
		} else {
			descriptorList.setEnabled(true);
			AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel = null;
			TreePath treePath = descriptorList.getSelectionPath();
			if (treePath != null) {
				DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				Object userObject = dmt.getUserObject();
				if (userObject instanceof AttributeValueDescriptorModel) {
					@SuppressWarnings("unchecked")
					AttributeValueDescriptorModel<T, U> am = (AttributeValueDescriptorModel<T, U>) userObject;
					attributeValueDescriptorModel = am;
				}
			}
			if (attributeValueDescriptorModel == null) {
				setDescriptorValuesEnabled(false);
				removeDescriptorAction.setEnabled(false);
				attributeValueLimitIntegerPane.setEnabled(false);
				attributeValueLimitFloatPane.setEnabled(false);
				staticChoiceDescriptorPane.setEnabled(false);
			} else {
				setDescriptorValues(attributeValueDescriptorModel);
				Boolean modifiable = attributeValueDescriptorModel.getModifiable();
				boolean mod = (modifiable == null || modifiable) || ModelEnviroment.getUserInformation().isAdmin();
				setDescriptorValuesEnabled(mod);
				// Removal needs both edit rights and the subclass's isDescriptorDeletable to
				// agree.
				removeDescriptorAction.setEnabled(mod && isDescriptorDeletable(attributeValueDescriptorModel));
				attributeValueLimitIntegerPane.setEnabled(mod);
				attributeValueLimitFloatPane.setEnabled(mod);
				staticChoiceDescriptorPane.setEnabled(mod);
			}
			addDescriptorAction.setEnabled(true);
			setMovingEnablings();
		}
	}

	/**
	 * Hook letting subclasses block removal of single descriptors; the default allows it for all.
	 */
	protected boolean isDescriptorDeletable(AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel) {
		return true;
	}

	/**
	 * True when the normalized key equals a normalized entry of the IBAN, national insurance
	 * number or tax id name arrays; EqualsBuilder treats two nulls as equal.
	 */
	private boolean isSpecialNumber(String normalized) {
		List<String[]> arrays = Arrays.asList(new String[][] { PeppergisConstants.TECHNICAL_NAME_IBAN,
				PeppergisConstants.TECHNICAL_NAME_NATIONAL_INSURANCE_NO, PeppergisConstants.TECHNICAL_NAME_TAX_ID });
		for (String[] array : arrays) {
			for (String s : array) {
				String sNormalized = StringUtil.normalize(s);
				if (new EqualsBuilder().append(normalized, sNormalized).isEquals()) {
					return true;
				}
			}
		}
		return false;
	}
}
