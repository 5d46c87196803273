/*
 * Supplies a check box as the constant widget for boolean filters: setConstantValue ticks it only
 * for a non-null true, adaptConstantValueToModel stores its state as the boolean value, and each
 * click notifies the pane's change listeners.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;

public class BooleanSimpleAttributeSingleValuePane<T extends Model, S extends Model> extends AbstractSimpleAttributeSingleValuePane<T, S> {
	
	private static final long serialVersionUID = 48613326652920390L;
	private JCheckBox booleanValue;
	
	
	public BooleanSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(AttributeValueType.BOOLEAN, descriptorModels);
	}

	@Override
	protected void adaptConstantValueToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		simpleAttributeValueFilterModel.setBooleanValue(getCheckbox().isSelected());
	}

	@Override
	protected Component getConstantWidget() {
		return getCheckbox();
	}

	private JCheckBox getCheckbox() {
		// Created on first call because the superclass constructor asks for the widget before this
		// class is initialized; later calls return the same box.
		if (booleanValue == null) {
			booleanValue = new JCheckBox();
			booleanValue.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					fireChangeEvent(new ChangeEvent(BooleanSimpleAttributeSingleValuePane.this));
				}
				
			});
		}
		return booleanValue;
	}

	@Override
	protected void setConstantValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		Boolean value = simpleAttributeValueFilterModel.getBooleanValue();
		// A null model value shows as unchecked, so reading it back stores false rather than null.
		getCheckbox().setSelected(value!=null && value);
	}

	@Override
	protected void setConstantWidgetEnabled(boolean b) {
		getCheckbox().setEnabled(b);
	}
}
