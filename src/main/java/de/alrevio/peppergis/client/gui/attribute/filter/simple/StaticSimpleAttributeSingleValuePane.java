/*
 * Shows a combo box of the static choice values that belong to the currently chosen attribute key,
 * and copies the chosen value into a SimpleAttributeValueFilterModel. keyChanged refills the box
 * from the matching descriptor elements. setConstantValue first refills the box for the model's
 * key, then selects the stored value. adaptConstantValueToModel writes the selected item's value
 * back. Every action on the box, including programmatic selection, raises a change event on the
 * pane.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;

public class StaticSimpleAttributeSingleValuePane<T extends Model,S extends Model> extends AbstractSimpleAttributeSingleValuePane<T,S> {

	private static final long serialVersionUID = -4682011457164463777L;
	private JComboBox staticChoices;
	private Collection<FilterValueDescriptorElement<T,S>> descriptorModels;
	public StaticSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(AttributeValueType.STATIC_CHOICE, descriptorModels);
		// The field is set before the explicit super.initialize call, so the base setup runs with
		// the collection that keyChanged reads already in place. Any initialize call made from
		// inside the base constructor reaches the empty override below and does nothing.
		this.descriptorModels = descriptorModels;
		super.initialize(AttributeValueType.STATIC_CHOICE, descriptorModels);
	}
	@Override
	protected void initialize(AttributeValueType attributeValueType, Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		//do not call initialize
	}
	@Override
	protected void adaptConstantValueToModel(
			SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		// With nothing selected the index is -1, getItemAt returns null, and the model's static
		// choice value is left unchanged.
		int select =getStaticChoices().getSelectedIndex();
		StaticChoiceValue<S, T> staticChoiceValue = (StaticChoiceValue<S, T>)getStaticChoices().getItemAt(select);
		if(staticChoiceValue != null){
			simpleAttributeValueFilterModel.setStaticChoiceValue(staticChoiceValue.getValue());
		}
	}

	@Override
	protected Component getConstantWidget() {
		return getStaticChoices();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setConstantValue(
			SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		
		// Refills the box for the model's key first, so the search below runs over that key's
		// choices. Example: items with values A, B and C and a stored value of B select index 1. A
		// null or unmatched value falls back to index 0.
		keyChanged(simpleAttributeValueFilterModel.getKey(), simpleAttributeValueFilterModel.getSpecialKey());
		
		String value = simpleAttributeValueFilterModel.getStaticChoiceValue();
		int select = 0;
		JComboBox staticChoiceComboBox = getStaticChoices();
		if(value != null){
			for(int i = 0; i < staticChoiceComboBox.getItemCount(); i++){
				StaticChoiceValue<S, T> staticChoiceValue = (StaticChoiceValue<S, T>)staticChoiceComboBox.getItemAt(i);
				if(value.equals(staticChoiceValue.getValue())){
					select = i;
					break;
				}
			}
		}
		// An empty box, as after a special key, gets no selection, since index 0 would be out of
		// range.
		if(staticChoiceComboBox.getModel().getSize() > 0){
			staticChoiceComboBox.setSelectedIndex(select);
		}
	}

	@Override
	protected void setConstantWidgetEnabled(boolean b) {
		getStaticChoices().setEnabled(b);
	}

	private JComboBox getStaticChoices() {
		if(staticChoices == null){
			staticChoices = new JComboBox();
			staticChoices.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Programmatic changes such as setSelectedIndex also trigger this, so
					// restoring a model raises an event too.
					fireChangeEvent(new ChangeEvent(StaticSimpleAttributeSingleValuePane.this));
				}
			});
		}
		return staticChoices;
	}
	@Override
	public void keyChanged(String key, SpecialAttributeValueKey specialKey) {
		super.keyChanged(key, specialKey);
		// The list is always cleared. It is refilled only for a plain key, so a special key leaves
		// it empty.
		getStaticChoices().removeAllItems();
		if(specialKey == null){
			for(FilterValueDescriptorElement<T,S> filterValueDescriptorElement: descriptorModels){
				if(filterValueDescriptorElement.getSpecialAttributeValueKey()== null){
					AttributeValueDescriptorModel<T, S> descriptor = filterValueDescriptorElement.getDescriptor();
					if (descriptor.getKey().equals(key)) {
						for (StaticChoiceValue<S, T> staticChoiceValue: descriptor.getStaticChoiceValues()) {
							getStaticChoices().addItem(staticChoiceValue);
						}
						// Only the first descriptor element with no special key and a matching key
						// contributes choices; later matches are ignored.
						return;
					}
				}
			}
		}
		
	}

}
