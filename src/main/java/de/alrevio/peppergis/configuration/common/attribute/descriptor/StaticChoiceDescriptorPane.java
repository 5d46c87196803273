/*
 * Edits the list of static choice values for a STATIC_CHOICE attribute descriptor. A JList shows
 * one item per value by its name. Selecting an item copies its name, value and description into
 * the text fields, and a selection change first writes the edits of the previous item back to it,
 * with its list index as sort order. Add appends a new value created by the abstract factory
 * method; Remove deletes the selected value's attached object, drops it from the list and calls
 * onSubObjectDelete. setValuesToModel flushes the current edits and passes all values, in list
 * order, to the descriptor model.
 */
package de.alrevio.peppergis.configuration.common.attribute.descriptor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class StaticChoiceDescriptorPane<T extends Model, U extends Model>
		extends JPanel implements SubDescriptorPane<T, U> {

	private static final long serialVersionUID = -2377540349831629158L;

	private JList staticChoiceValues;
	private JTextField name;
	private JTextArea description;
	private JTextField value;

	private Action removeAction;
	private Action addAction;

	private AttributeValueDescriptorModel<U, T> attributeValueDescriptorModel;

	private StaticChoiceValue<T, U> selectedStaticChoiceValue;
	/**
	 * List index of the selected entry at the time it was selected; it is written back as that
	 * entry's sort order.
	 */
	private Integer selectedStaticChoiceValueIndex;

	/**
	 * Kept separately because setEnablings runs on every selection change as well as from
	 * setEnabled.
	 */
	private boolean enabled = true;

	public StaticChoiceDescriptorPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		JPanel listPanel = new JPanel(new BorderLayout());

		staticChoiceValues = new JList(new DefaultListModel());
		staticChoiceValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		staticChoiceValues
				.addListSelectionListener(new StaticChoiceValueListSelectionListener());

		JScrollPane scroll = new JScrollPane(staticChoiceValues);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		listPanel.add(scroll, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JButton remove = new JButton(removeAction = new RemoveAction());
		// Starts disabled because nothing is selected yet.
		removeAction.setEnabled(false);
		buttonPanel.add(remove, BorderLayout.WEST);
		JButton add = new JButton(addAction = new AddAction());
		buttonPanel.add(add, BorderLayout.EAST);
		listPanel.add(buttonPanel, BorderLayout.SOUTH);

		add(listPanel, BorderLayout.WEST);

		JPanel fieldPanel1 = new JPanel(new BorderLayout());
		JPanel fieldPanel2 = new JPanel(new SpringLayout());

		fieldPanel2
				.add(new JLabel(
						ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										"messages.attributevaluedescriptor.staticchoice.name")));
		name = new JTextField(30);
		// The fields stay read-only until an item is selected while the pane is enabled (see
		// setEnablings).
		name.setEditable(false);
		fieldPanel2.add(name);

		fieldPanel2
				.add(new JLabel(
						ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										"messages.attributevaluedescriptor.staticchoice.value")));
		value = new JTextField(30);
		value.setEditable(false);
		fieldPanel2.add(value);

		fieldPanel2
				.add(new JLabel(
						ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										"messages.attributevaluedescriptor.staticchoice.description")));
		description = new JTextArea(5, 30);
		description.setEditable(false);
		fieldPanel2.add(new JScrollPane(description));

		SpringUtilities.makeCompactGrid(fieldPanel2, 3, 2, 2, 2, 2, 2);
		fieldPanel1.add(fieldPanel2, BorderLayout.NORTH);

		add(fieldPanel1, BorderLayout.CENTER);

	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 6801502172975378109L;

		private RemoveAction() {
			super("Entfernen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Assumes a selection; setEnablings enables Remove only while an item is selected.
			StaticChoiceValueListItem staticChoiceValueListItem = (StaticChoiceValueListItem) staticChoiceValues
					.getSelectedValue();
			T attachedObject = staticChoiceValueListItem.getStaticChoiceValue()
					.getAttachedObject();
			attachedObject.delete();
			DefaultListModel dlm = (DefaultListModel) staticChoiceValues
					.getModel();
			// Removing the selected element clears the selection, so the selection listener runs
			// here. It writes the text fields into the removed value before clearing the fields.
			dlm.removeElementAt(staticChoiceValues.getSelectedIndex());

			onSubObjectDelete(attachedObject);
		}
	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = -6201311558007630005L;

		private AddAction() {
			super("Hinzuf\u00fcgen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A new value gets name "Name", empty value and description, and as sort order the
			// current list size, the index it is appended at: with 3 items it gets 3. It is not
			// selected automatically.
			StaticChoiceValueModel<T, U> staticChoiceValueModel = createEmptyStaticChoiceValueModel();
			staticChoiceValueModel.setName("Name");
			staticChoiceValueModel.setValue("");
			staticChoiceValueModel.setDescription("");
			DefaultListModel dlm = (DefaultListModel) staticChoiceValues
					.getModel();
			staticChoiceValueModel.setSortOrder(dlm.getSize());
			dlm.addElement(new StaticChoiceValueListItem(staticChoiceValueModel));
		}
	}

	protected abstract StaticChoiceValueModel<T, U> createEmptyStaticChoiceValueModel();

	private class StaticChoiceValueListSelectionListener implements
			ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// This must happen before the fields are overwritten below, otherwise the edits of the
			// previously selected entry are lost.
			if (selectedStaticChoiceValue != null) {
				setValuesToModel(selectedStaticChoiceValue,
						selectedStaticChoiceValueIndex);
			}
			StaticChoiceValueListItem staticChoiceValueListItem = (StaticChoiceValueListItem) staticChoiceValues
					.getSelectedValue();

			// Null when the selection was cleared, for example by removing the item or clearing
			// the list.
			if (staticChoiceValueListItem == null) {
				clearValues();
				selectedStaticChoiceValue = null;
				selectedStaticChoiceValueIndex = null;
			} else {
				StaticChoiceValue<T, U> staticChoiceValue = staticChoiceValueListItem
						.getStaticChoiceValue();
				setValues(staticChoiceValue);
				selectedStaticChoiceValue = staticChoiceValue;
				selectedStaticChoiceValueIndex = staticChoiceValues
						.getSelectedIndex();
			}
			setEnablings();
		}

	}

	private class StaticChoiceValueListItem {
		private StaticChoiceValue<T, U> staticChoiceValue;

		public StaticChoiceValueListItem(
				StaticChoiceValue<T, U> staticChoiceValue) {
			super();
			this.staticChoiceValue = staticChoiceValue;
		}

		public StaticChoiceValue<T, U> getStaticChoiceValue() {
			return staticChoiceValue;
		}

		@Override
		public String toString() {
			// JList's default renderer displays this text, so items show the value's stored name.
			return getStaticChoiceValue().getName();
		}

	}

	private void setValuesToModel(StaticChoiceValue<T, U> staticChoiceValue,
			Integer sortOrder) {
		staticChoiceValue.setName(name.getText());
		staticChoiceValue.setValue(value.getText());
		staticChoiceValue.setDescription(description.getText());
		// sort order is the position in the list
		staticChoiceValue.setSortOrder(sortOrder);
	}

	@Override
	public void setValuesToModel() {
		// first write back the edits of the selected entry
		if (selectedStaticChoiceValue != null) {
			setValuesToModel(selectedStaticChoiceValue,
					selectedStaticChoiceValueIndex);
		}
		// List order, not stored sort order, decides the order handed to the descriptor model.
		DefaultListModel dlm = (DefaultListModel) staticChoiceValues.getModel();
		List<StaticChoiceValue<T, U>> list = new ArrayList<StaticChoiceValue<T, U>>(
				dlm.getSize());
		for (int i = 0; i < dlm.getSize(); i++) {
			list.add(((StaticChoiceValueListItem) dlm.elementAt(i))
					.getStaticChoiceValue());
		}
		attributeValueDescriptorModel.setStaticChoiceValues(list);
	}

	private void clearValues() {
		name.setText("");
		value.setText("");
		description.setText("");
	}

	@Override
	public void setAttributeValueDescriptorModel(
			AttributeValueDescriptorModel<U, T> attributeValueDescriptorModel) {
		// Clearing the list drops the selection, so pending edits go to the previously selected
		// value before the new model's values are listed. A null model leaves the list empty.
		this.attributeValueDescriptorModel = attributeValueDescriptorModel;
		DefaultListModel dlm = (DefaultListModel) staticChoiceValues.getModel();
		dlm.clear();
		if (this.attributeValueDescriptorModel != null) {
			for (StaticChoiceValue<T, U> staticChoiceValue : this.attributeValueDescriptorModel
					.getStaticChoiceValues()) {
				dlm.addElement(new StaticChoiceValueListItem(staticChoiceValue));
			}
		}
	}

	private void setValues(StaticChoiceValue<T, U> staticChoiceValue) {
		name.setText(staticChoiceValue.getName());
		value.setText(staticChoiceValue.getValue());
		description.setText(staticChoiceValue.getDescription());
	}

	@Override
	public Collection<AttributeValueType> getAttributeValueTypes() {
		// Immutable one-element set.
		return Collections.singleton(AttributeValueType.STATIC_CHOICE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		setEnablings();
	}

	private void setEnablings() {
		addAction.setEnabled(enabled);
		StaticChoiceValueListItem staticChoiceValueListItem = (StaticChoiceValueListItem) staticChoiceValues
				.getSelectedValue();

		// With no selection, Remove and the fields stay off even when the pane is enabled; Add
		// follows only the enabled flag.
		if (staticChoiceValueListItem == null) {
			removeAction.setEnabled(false);
			name.setEditable(false);
			value.setEditable(false);
			description.setEditable(false);
			
		} else {
			removeAction.setEnabled(this.enabled);
			name.setEditable(this.enabled);
			value.setEditable(this.enabled);
			description.setEditable(this.enabled);
		}
	}
}
