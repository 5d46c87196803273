/*
 * Builds a panel where a filter value is either a constant, typed into a widget supplied by the
 * subclass, or a reference to one of the given descriptor elements, chosen from a combo box. Two
 * radio buttons switch between the two sides. setValue copies a SimpleAttributeValueFilterModel
 * into the controls, and adaptValuesToModel writes the controls back into a model. Change
 * listeners are notified on radio clicks, combo actions and subclass edits.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class AbstractSimpleAttributeSingleValuePane<T extends Model, S extends Model> extends JPanel {

	private static final long serialVersionUID = 7748317080624846789L;

	/**
	 * Holds only the descriptor elements whose value type matches the constructor argument; it is
	 * filled once, right after the layout is built.
	 */
	private JComboBox refValues;

	private JRadioButton ref;
	private JRadioButton constant;

	/**
	 * Listeners are called in the order they were added, and one added twice is called twice.
	 */
	private List<ChangeListener> changeListeners = new LinkedList<ChangeListener>();

	/**
	 * initialize and buildLayout reach the abstract getConstantWidget before any subclass field
	 * initializer has run, so subclasses create their widget lazily on first request.
	 */
	public AbstractSimpleAttributeSingleValuePane(AttributeValueType attributeValueType, Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(new BorderLayout());
		initialize(attributeValueType, descriptorModels);
	}

	protected void initialize(AttributeValueType attributeValueType, Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		// buildLayout must come first because it creates refValues, which fillComboBox fills.
		buildLayout();
		fillComboBox(attributeValueType, descriptorModels);
	}

	private void fillComboBox(AttributeValueType attributeValueType, Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		DefaultComboBoxModel dcm = (DefaultComboBoxModel) refValues.getModel();
		for (FilterValueDescriptorElement<T, S> attributeValueDescriptorModel : descriptorModels) {
			// Types are compared by reference, so a BOOLEAN pane lists only descriptors of that
			// same constant; with no match the combo box stays empty.
			if (attributeValueDescriptorModel.getAttributeValueType() == attributeValueType) {
				dcm.addElement(attributeValueDescriptorModel);
			}
		}
	}

	private void buildLayout() {
		RadioButtonActionListener radioButtonActionListener = new RadioButtonActionListener();
		JPanel upPanel = new JPanel(new BorderLayout());
		{
			JPanel panel = new JPanel(new SpringLayout());
			{
				ButtonGroup buttonGroup = new ButtonGroup();
				constant = new JRadioButton();
				panel.add(constant);
				buttonGroup.add(constant);
				panel.add(getConstantWidget());
				// The constant side starts selected and the combo box disabled, matching what
				// setEnablings computes for an enabled pane.
				constant.setSelected(true);
				constant.addActionListener(radioButtonActionListener);

				ref = new JRadioButton();
				panel.add(ref);
				buttonGroup.add(ref);
				refValues = new JComboBox(new DefaultComboBoxModel());
				refValues.setEnabled(false);
				panel.add(refValues);
				ref.addActionListener(radioButtonActionListener);
				refValues.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						fireChangeEvent(new ChangeEvent(AbstractSimpleAttributeSingleValuePane.this));
					}

				});

			}

			// The four components were added row by row, each radio button before its value
			// control, which fills the 2 by 2 grid exactly.
			SpringUtilities.makeCompactGrid(panel, //
					2, 2, // rows, cols
					2, 2, // initX, initY
					2, 2); // xPad, yPad
			upPanel.add(panel, BorderLayout.NORTH);
		}
		add(upPanel, BorderLayout.CENTER);
	}

	protected abstract Component getConstantWidget();

	/**
	 * For an enabled pane with ref selected, the combo box is enabled and the constant widget
	 * disabled; a disabled pane disables all four controls whatever radio is selected.
	 */
	private void setEnablings() {
		boolean enabled = isEnabled();
		ref.setEnabled(enabled);
		constant.setEnabled(enabled);
		refValues.setEnabled(enabled && ref.isSelected());
		setConstantWidgetEnabled(enabled && constant.isSelected());
	}

	protected abstract void setConstantWidgetEnabled(boolean enabled);

	@Override
	public void setEnabled(boolean enabled) {
		// super runs first so that setEnablings reads the new state through isEnabled.
		super.setEnabled(enabled);
		setEnablings();
	}

	/**
	 * Model wird nicht verändert
	 * 
	 * @param simpleAttributeValueFilterModel
	 */
	public void setValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		SpecialAttributeValueKey specialRefKey = simpleAttributeValueFilterModel.getSpecialRefKey();
		String refKey = simpleAttributeValueFilterModel.getRefKeyValue();
		// Any reference key selects the ref side, and the constant widget then keeps its previous
		// content instead of being loaded from the model.
		if (refKey != null || specialRefKey != null) {
			DefaultComboBoxModel dcm = (DefaultComboBoxModel) refValues.getModel();
			for (int i = 0; i < dcm.getSize(); i++) {
				FilterValueDescriptorElement<T, S> filterValueDescriptorElement = (FilterValueDescriptorElement<T, S>) dcm.getElementAt(i);
				boolean found = false;
				// A special key is matched by identity and takes precedence over a plain key; if
				// no entry matches, the combo selection and radio buttons stay as they were.
				if (specialRefKey != null) {
					SpecialAttributeValueKey specialKey = filterValueDescriptorElement.getSpecialAttributeValueKey();
					found = specialKey == specialRefKey;
				} else {
					found = new EqualsBuilder().append(refKey, filterValueDescriptorElement.getDescriptor().getKey()).isEquals();
				}

				if (found) {
					refValues.setSelectedIndex(i);
					ref.setSelected(true);
					break;
				}
			}
		} else {
			setConstantValue(simpleAttributeValueFilterModel);
			constant.setSelected(true);
		}
		// Needed because setSelected fires no action event, so RadioButtonActionListener does not
		// run for these programmatic changes.
		setEnablings();
	}

	/**
	 * Der Key wird mit dem Value-Key der Combobox überschrieben, wenn die
	 * Combobox ausgewählt ist
	 * 
	 * @param simpleAttributeValueFilterModel
	 */
	public void adaptValuesToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {

		// Both keys are written on every call, so choosing the constant side clears any reference
		// held by the model.
		String refKey = null;
		SpecialAttributeValueKey specialRefKey = null;
		if (ref.isSelected()) {
			// Without a selected item both ref keys stay null.
			FilterValueDescriptorElement<T, S> filterValueDescriptorElement = (FilterValueDescriptorElement<T, S>) refValues.getSelectedItem();
			if (filterValueDescriptorElement != null) {
				specialRefKey = filterValueDescriptorElement.getSpecialAttributeValueKey();
				if (specialRefKey == null) {
					refKey = filterValueDescriptorElement.getDescriptor().getKey();
				}
			}
		}
		simpleAttributeValueFilterModel.setRefKeyValue(refKey);
		simpleAttributeValueFilterModel.setSpecialRefKey(specialRefKey);

		if (constant.isSelected()) {
			adaptConstantValueToModel(simpleAttributeValueFilterModel);
		} else {
			// On the reference side these constant fields are cleared so the model keeps no
			// leftover constant.
			simpleAttributeValueFilterModel.setBooleanValue(null);
			simpleAttributeValueFilterModel.setIntegerValue(null);
			simpleAttributeValueFilterModel.setLongValue(null);
			simpleAttributeValueFilterModel.setStaticChoiceValue(null);
			simpleAttributeValueFilterModel.setStringValue(null);
			simpleAttributeValueFilterModel.setTextValue(null);
		}
	}

	protected abstract void adaptConstantValueToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel);

	protected abstract void setConstantValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel);

	/**
	 * Shared by both radio buttons: a click first recomputes enablement, then notifies listeners,
	 * so they see the new state.
	 */
	private class RadioButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			setEnablings();
			fireChangeEvent(new ChangeEvent(AbstractSimpleAttributeSingleValuePane.this));
		}
	}

	public void keyChanged(String key, SpecialAttributeValueKey specialKey) {
	}

	public void addChangeListener(ChangeListener changeListener) {
		changeListeners.add(changeListener);
	}

	protected void fireChangeEvent(ChangeEvent changeEvent) {
		// The list is iterated directly, so a listener must not add listeners while being
		// notified, or the iterator throws ConcurrentModificationException.
		for (ChangeListener changeListener : changeListeners) {
			changeListener.stateChanged(changeEvent);
		}
	}

}
