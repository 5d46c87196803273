/*
 * Edits an integer field through one formatted text field that uses a digits-only decimal pattern,
 * copying the field's value in and reading the parsed number back out as an Integer.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;

import org.ralsarix.util.datatypes.Tripel;

public class IntegerFieldEditor extends AbstractEditor<Integer, Field<Integer>, JFormattedTextField, JFormattedTextField, JFormattedTextField> {

	@Override
	public boolean needsTitle() {
		return true;
	}

    @Override
    protected Tripel<JFormattedTextField, JFormattedTextField, JFormattedTextField> createOuterComponent(Field<Integer> field) {
    	JFormattedTextField textField = new JFormattedTextField(new DecimalFormat("#"));
        Integer element = field.getValue();
        // A null field value leaves the text field without a value, so reading it back yields
        // null.
        if (element != null) {
        	textField.setValue(element);
        }
        textField.addActionListener(new EditorActionListener());
        textField.addFocusListener(new EditorFocusListener());
        return new Tripel<>(textField, textField, textField);
    }

    @Override
    protected Integer getValueFromComponent(JFormattedTextField component) {
        Number value = (Number) component.getValue();
        // The formatter may return any Number subtype; intValue drops a fraction, so 2.7 reads as
        // 2.
        return value == null ? null : Integer.valueOf(value.intValue());
    }
    
    @Override
    protected void setValueInComponent(Integer value, JFormattedTextField component) {
    	component.setValue(value);
    }
    
}
