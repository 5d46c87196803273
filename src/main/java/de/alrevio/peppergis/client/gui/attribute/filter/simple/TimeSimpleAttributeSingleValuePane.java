/*
 * Edits a time constant of a simple attribute filter in a formatted field that uses
 * FormUtil.TimeFormat, and stores the result as the model's integer value. setConstantValue hands
 * the stored Integer to the field to be formatted. adaptConstantValueToModel commits the edit and
 * converts the field text back with FormUtil.textToSeconds.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.format.FormUtil;

import java.awt.Component;
import java.text.ParseException;
import java.util.Collection;

import javax.swing.JFormattedTextField;

public class TimeSimpleAttributeSingleValuePane<T extends Model,S extends Model> extends AbstractSimpleAttributeSingleValuePane<T,S> {

	private static final long serialVersionUID = 2549630042011821420L;
	private JFormattedTextField formattedTextField;
	

	public TimeSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		// Registered with the INTEGER value type because the time travels through the model's
		// integer value.
		super(AttributeValueType.INTEGER, descriptorModels);

	}
	@Override
	protected void adaptConstantValueToModel(
			SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		try {
			// Commits a valid edit so the field's value matches its text. A ParseException is
			// ignored, and the raw text is still read below.
			getFormattedTextField().commitEdit();
		} catch (ParseException e) {
		}
		String text = getFormattedTextField().getText();
		Integer number = null;
		try{
			// Any exception from the conversion leaves number null, so unreadable text clears the
			// model's integer value.
			number = FormUtil.textToSeconds(text);
		}catch(Exception e){
		}
		simpleAttributeValueFilterModel.setIntegerValue(number == null ? null : number);
	}
	

	@Override
	protected Component getConstantWidget() {
		return getFormattedTextField();
	}
	@Override
	protected void setConstantValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		Integer value = simpleAttributeValueFilterModel.getIntegerValue();
		getFormattedTextField().setValue(value);
	}
	@Override
	protected void setConstantWidgetEnabled(boolean b) {
		// Makes the field read-only rather than disabled, like the string and text panes.
		getFormattedTextField().setEditable(b);
	}
	private JFormattedTextField getFormattedTextField() {
		if(formattedTextField == null){
			formattedTextField = new JFormattedTextField(new FormUtil.TimeFormat());
		}
		
		return formattedTextField;
	}



	
}
