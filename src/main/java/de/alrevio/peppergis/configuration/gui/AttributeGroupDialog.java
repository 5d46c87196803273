/*
 * A modal dialog for viewing, renaming, describing, adding and deleting the attribute groups of
 * one AttributeGroupType. The constructor builds the layout, fills the list with that type's
 * groups from the base caller, and opens an undo-manager transaction. Edits in the name and
 * description fields are written straight into the selected group model while that transaction is
 * open. Selection changes drive fillData, which copies the selected group into the editor fields
 * and records lastSelectedIndex. OK finishes and stores the transaction, cancel uses
 * DialogDisposeAction, and delete clears the group from the matching descriptors before deleting
 * the group.
 */
package de.alrevio.peppergis.configuration.gui;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to adapt attribute descriptor groups.
 * 
 */
public class AttributeGroupDialog extends CommonDialog {

	private static final long serialVersionUID = -1076944764891544148L;

	/**
	 * Supplies the callers that fetch groups and descriptors, and the undo manager whose
	 * transaction is opened in the constructor and closed by OkAction.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * Its model is the DefaultListModel of AttributeGroupElement wrappers set by fillList; the add
	 * and delete actions cast the model to DefaultListModel, so it must stay that type.
	 */
	private JList attributeGroupList;

	private JTextField groupName;

	private JTextArea description;

	private DialogDisposeAction disposeAction = new DialogDisposeAction(this);

	private OkAction okAction = new OkAction();

	private AddAttributeGroupAction addGroupAction = new AddAttributeGroupAction();

	private DeleteAttributeGroupAction deleteGroupAction = new DeleteAttributeGroupAction();

	/**
	 * Index last loaded into the editor fields by fillData, or null when the fields are empty; it
	 * lets fillData skip reloading when a selection event reports the same index again.
	 */
	private Integer lastSelectedIndex;

	/**
	 * Used in the title and the read-only type field; it also chooses which groups fillList loads,
	 * is set on groups created by the add action, and picks the descriptor collection the delete
	 * action clears.
	 */
	private AttributeGroupType type;

	/**
	 * @param owner
	 *            Parent Window.
	 * @param modelEnviroment
	 *            ModelEnviroment.
	 * @param type
	 *            AttributeGroupType.
	 */
	public AttributeGroupDialog(final Window owner, final ModelEnviroment modelEnviroment,
			final AttributeGroupType type) {
		// The title is the localized type name, a dash, and the localized attribute-group label.
		super(owner, ModelEnviroment.getMessageResolver().resolveMessageForEnum(type)
				+ "-" + ModelEnviroment.getMessageResolver().resolveMessage("gui.configuration.attribute.group"),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.type = type;
		buildLayout();
		pack();
		center();
		// fillList needs attributeGroupList and groupName, which getMainComponent creates, so it
		// runs after the layout has been built.
		fillList();
		// Opened last, once the groups are loaded; OkAction finishes it, and after a validation
		// failure OkAction opens a fresh one.
		this.modelEnviroment.getUndoManager().startTransaction();
	}

	@Override
	protected Action getCancelAction() {
		return disposeAction;
	}

	@Override
	protected Component getMainComponent() {
		// The left side holds the group list with its add and delete buttons, and the right side
		// holds the name, type and description editor.
		JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		JPanel subListPanel = new JPanel(new BorderLayout());
		attributeGroupList = new JList();
		JScrollPane scroll = new JScrollPane(attributeGroupList);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		subListPanel.add(scroll, BorderLayout.CENTER);
		// With single selection, getSelectedValue and getSelectedIndex always refer to the same
		// single group. Every selection change, including the clearing done in fillList, runs
		// fillData.
		attributeGroupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		attributeGroupList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				fillData();
			}
		});

		JPanel listButtonPanel = new JPanel(new BorderLayout());
		JButton addButton = new JButton(addGroupAction);
		JButton deleteButton = new JButton(deleteGroupAction);
		listButtonPanel.add(addButton, BorderLayout.EAST);
		listButtonPanel.add(deleteButton, BorderLayout.WEST);
		subListPanel.add(listButtonPanel, BorderLayout.SOUTH);

		subListPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.attribute.group")));

		panel.setLeftComponent(subListPanel);

		JPanel editPanel = new JPanel(new BorderLayout());
		JPanel subEditPanel = new JPanel(new SpringLayout());

		groupName = new JTextField(10);
		// Each edit writes the whole field text into the selected group. The list is repainted
		// because AttributeGroupElement.toString returns the model's name. When fillData calls
		// setText, this listener also fires and writes the loaded name back into the same group.
		groupName.getDocument().addDocumentListener(new TextDocumentListener() {

			@Override
			protected void handleChange() {
				AttributeGroupElement element = (AttributeGroupElement) attributeGroupList
						.getSelectedValue();
				if (element != null) {
					element.getAttributeGroup().setName(groupName.getText());
					attributeGroupList.repaint(10L);
				}
			}
		});
		subEditPanel
				.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		subEditPanel.add(groupName);

		subEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.type")));
		// Read-only, because a group's type is fixed by the dialog's type field.
		JTextField typeField = new JTextField(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(type));
		typeField.setEditable(false);
		subEditPanel.add(typeField);

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.description"));
		label.setVerticalAlignment(SwingConstants.TOP);
		subEditPanel.add(label);
		description = new JTextArea(10, 50);
		// Writes through like the name field. There is no repaint, because the list shows only the
		// name.
		description.getDocument().addDocumentListener(new TextDocumentListener() {

			@Override
			protected void handleChange() {
				AttributeGroupElement element = (AttributeGroupElement) attributeGroupList
						.getSelectedValue();
				if (element != null) {
					element.getAttributeGroup().setDescription(description.getText());
				}

			}
		});
		subEditPanel.add(ClientSwingUtil.scrollTextArea(description, null, true));

		// Six components were added in row order, which gives three label/field pairs: name, type
		// and description.
		SpringUtilities.makeCompactGrid(subEditPanel, 3, 2, // rows, cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad

		editPanel.add(subEditPanel, BorderLayout.NORTH);

		panel.setRightComponent(editPanel);

		return panel;
	}

	@Override
	protected Action getOkAction() {
		return okAction;
	}

	/**
	 * Fills the List.
	 */
	private void fillList() {
		// fill List
		Collection<AttributeGroupModel> attributeGroups = modelEnviroment.getAllCaller()
				.getBaseCaller().getAttributeGroupForType(type);
		// Each group is wrapped so that the list shows its name through toString.
		DefaultListModel listModel = new DefaultListModel();
		for (AttributeGroupModel attributeGroup : attributeGroups) {
			listModel.addElement(new AttributeGroupElement(attributeGroup));
		}
		attributeGroupList.setModel(listModel);
		// An empty index array clears the selection, so no group is loaded until the user picks
		// one.
		attributeGroupList.setSelectedIndices(new int[0]);
		groupName.setEnabled(false);
	}

	/**
	 * Fills the Data to edit.
	 */
	private void fillData() {
		// Reloads only when nothing is loaded or the index has changed. For example, if index 0 is
		// loaded and the user picks 1, then 0 is not 1, so the fields reload and lastSelectedIndex
		// becomes 1. A repeated event for index 1 is skipped. A cleared selection reports -1,
		// which differs from 1, so the fields are emptied.
		if (lastSelectedIndex == null
				|| (lastSelectedIndex != null && !lastSelectedIndex.equals(attributeGroupList
						.getSelectedIndex()))) {
			AttributeGroupElement element = (AttributeGroupElement) attributeGroupList
					.getSelectedValue();

			if (element == null) {
				groupName.setText("");
				groupName.setEnabled(false);
				description.setText("");
				description.setEnabled(false);
				lastSelectedIndex = null;
			} else {
				AttributeGroupModel group = element.getAttributeGroup();
				groupName.setText(group.getName());
				// Only admins may edit. Other users see the values in disabled fields. The text is
				// set before enabling, and the document listeners write it back into the group.
				groupName.setEnabled(ModelEnviroment.getUserInformation().isAdmin());
				description.setText(group.getDescription());
				description.setEnabled(ModelEnviroment.getUserInformation().isAdmin());
				lastSelectedIndex = attributeGroupList.getSelectedIndex();
			}
		}
	}

	/**
	 * Stores the pending changes and closes the dialog.
	 * 
	 */
	private class OkAction extends AbstractAction {

		private static final long serialVersionUID = 3280449595070962158L;

		/**
		 * Constructor.
		 */
		public OkAction() {
			super("Ok");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The transaction must be finished before storeTransactions is called. It is given an
			// empty name.
			modelEnviroment.getUndoManager().finishTransaction("");
			try {
				modelEnviroment.getUndoManager().storeTransactions();
				// The dialog is disposed and its environment closed only if storing succeeds. On a
				// ValidateException it stays open, the exception is handed to the undo manager and
				// a new transaction takes the corrections.
				dispose();
				modelEnviroment.close();
			} catch (ValidateException e1) {
				modelEnviroment.getUndoManager().handleValidateException(e1);
				modelEnviroment.getUndoManager().startTransaction();
			}
		}
	}

	/**
	 * Adds an attribute group.
	 * 
	 */
	private class AddAttributeGroupAction extends AbstractAction {

		private static final long serialVersionUID = -1086286998318286451L;

		/**
		 * Constructor.
		 */
		public AddAttributeGroupAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			DefaultListModel listModel = (DefaultListModel) attributeGroupList.getModel();
			int size = listModel.getSize();
			String newName = ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.attribute.group");

			// append a numeric suffix until the name is unique
			int suffixCount = 1;
			boolean found;
			do {
				found = true;
				for (int i = 0; i < size; i++) {
					AttributeGroupElement areaLayerElement = (AttributeGroupElement) listModel
							.getElementAt(i);
					if (areaLayerElement.getAttributeGroup().getName().equals(newName)) {
						newName = ModelEnviroment.getMessageResolver().resolveMessage(
								"gui.attribute.group")
								+ "_" + suffixCount;
						suffixCount++;
						found = false;
						break;
					}
				}
			} while (!found);

			// The new group exists here only as a model object and a list entry; no caller is
			// invoked for it.
			AttributeGroupModel attributeGroup = new AttributeGroupModelImpl();
			attributeGroup.setGroupType(type);
			attributeGroup.setName(newName);
			listModel.addElement(new AttributeGroupElement(attributeGroup));
			// Selecting the new entry fires fillData, which loads its name and empty description
			// into the editor.
			attributeGroupList.setSelectedIndex(size);
		}

	}

	/**
	 * Deletes an attribute group and detaches it from its descriptors.
	 * 
	 */
	private class DeleteAttributeGroupAction extends AbstractAction {

		private static final long serialVersionUID = -1086286998318286451L;

		/**
		 * Constructor.
		 */
		public DeleteAttributeGroupAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			AttributeGroupElement selectedGroup = (AttributeGroupElement) attributeGroupList
					.getSelectedValue();
			// Does nothing when no group is selected.
			if (selectedGroup == null) {
				return;
			}
			DefaultListModel dlm = (DefaultListModel) attributeGroupList.getModel();
			// Removing the selected element clears the list selection, so fillData empties and
			// disables the editor fields.
			dlm.removeElement(selectedGroup);

			// Each case fetches all descriptors of the domain that matches the dialog's type and
			// sets the group to null on those whose group equals the deleted one. Any other type
			// leaves the descriptors unchanged.
			switch (type) {
			case AREA:
				Collection<AreaAttributeValueDescriptorModel> attributeValueDescriptors = modelEnviroment
						.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
				for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : attributeValueDescriptors) {
					AttributeGroupModel group = areaAttributeValueDescriptorModel.getGroup();
					// The null check guards the equals call, because descriptors may have no
					// group.
					if (group != null && group.equals(selectedGroup.getAttributeGroup())) {
						areaAttributeValueDescriptorModel.setGroup(null);
					}
				}
				break;
			case PARCEL:
				Collection<ParcelAttributeValueDescriptorModel> parcelAttributeValueDescriptors = modelEnviroment
						.getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
				for (ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel : parcelAttributeValueDescriptors) {
					AttributeGroupModel group = parcelAttributeValueDescriptorModel.getGroup();
					if (group != null && group.equals(selectedGroup.getAttributeGroup())) {
						parcelAttributeValueDescriptorModel.setGroup(null);
					}
				}
				break;
			case POI:
				Collection<PoiAttributeValueDescriptorModel> poiAttributeValueDescriptors = modelEnviroment
						.getAllCaller().getBaseCaller().getAllPoiAttributeValueDescriptors();
				for (PoiAttributeValueDescriptorModel poiAttributeValueDescriptorModel : poiAttributeValueDescriptors) {
					AttributeGroupModel group = poiAttributeValueDescriptorModel.getGroup();
					if (group != null && group.equals(selectedGroup.getAttributeGroup())) {
						poiAttributeValueDescriptorModel.setGroup(null);
					}
				}
				break;
			case SUBSCRIPTION:
				Collection<SubscriptionAttributeValueDescriptorModel> subscriptionAttributeValueDescriptors = modelEnviroment
						.getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
				for (SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel : subscriptionAttributeValueDescriptors) {
					AttributeGroupModel group = subscriptionAttributeValueDescriptorModel.getGroup();
					if (group != null && group.equals(selectedGroup.getAttributeGroup())) {
						subscriptionAttributeValueDescriptorModel.setGroup(null);
					}
				}
				break;
			case DELIVERER:
				Collection<DelivererAttributeValueDescriptorModel> delivererAttributeValueDescriptors = modelEnviroment
						.getAllCaller().getTourCaller().fetchAllDelivererAttributeValueDescriptors();
				for (DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptorModel : delivererAttributeValueDescriptors) {
					AttributeGroupModel group = delivererAttributeValueDescriptorModel.getGroup();
					if (group != null && group.equals(selectedGroup.getAttributeGroup())) {
						delivererAttributeValueDescriptorModel.setGroup(null);
					}
				}
				break;
			case AREA_DELIVERER:
				Collection<AreaDelivererAttributeValueDescriptorModel> areaDelivererAttributeValueDescriptors = modelEnviroment
						.getAllCaller().getTourCaller().fetchAllAreaDelivererAttributeValueDescriptors();
				for (AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptorModel : areaDelivererAttributeValueDescriptors) {
					AttributeGroupModel group = areaDelivererAttributeValueDescriptorModel.getGroup();
					if (group != null && group.equals(selectedGroup.getAttributeGroup())) {
						areaDelivererAttributeValueDescriptorModel.setGroup(null);
					}
				}
				break;
			default:
				break;
			}
			// Runs after detaching, so no descriptor fetched above still points at the group when
			// delete is called.
			selectedGroup.getAttributeGroup().delete();
		}
	}

	/**
	 * Listener if a textfield (document) is edited.
	 * 
	 * 
	 */
	private abstract class TextDocumentListener implements DocumentListener {
		/**
		 * All three document events forward to the same hook, so any insertion, removal or
		 * attribute change writes the field's full current text into the model.
		 */
		@Override
		public void changedUpdate(final DocumentEvent e) {
			handleChange();
		}

		@Override
		public void insertUpdate(final DocumentEvent e) {
			handleChange();
		}

		@Override
		public void removeUpdate(final DocumentEvent e) {
			handleChange();
		}

		/**
		 * The hook to handle the change.
		 */
		protected abstract void handleChange();
	}

	/**
	 * List element - holds an attribute group.
	 * 
	 * 
	 */
	private class AttributeGroupElement {
		private AttributeGroupModel attributeGroup;

		/**
		 * Constructor.
		 * 
		 * @param attributeGroup
		 *            AttributeGroupModel
		 */
		public AttributeGroupElement(final AttributeGroupModel attributeGroup) {
			this.attributeGroup = attributeGroup;
		}

		/**
		 * @return AttributeGroupModel
		 */
		public AttributeGroupModel getAttributeGroup() {
			return attributeGroup;
		}

		@Override
		public String toString() {
			// JList's default renderer displays this string, so the list label follows the model
			// name; name edits show after the repaint scheduled by the name listener.
			return attributeGroup.getName();
		}
	}

}
