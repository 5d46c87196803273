/*
 * Edits a string field with a single text field, with the editor's action and focus listeners
 * attached so that Enter and focus changes reach the editor.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import javax.swing.JTextField;

import org.ralsarix.util.datatypes.Tripel;

public class TextFieldEditor extends AbstractEditor<String, Field<String>, JTextField, JTextField, JTextField> {

	@Override
	public boolean needsTitle() {
		return true;
	}

    @Override
    protected Tripel<JTextField, JTextField, JTextField> createOuterComponent(Field<String> field) {
        JTextField textField = new JTextField();
        String element = field.getValue();
        if (element != null) {
            textField.setText(element);
        }
        textField.addActionListener(new EditorActionListener());
        textField.addFocusListener(new EditorFocusListener());
        return new Tripel<>(textField, textField, textField);
    }

    @Override
    protected String getValueFromComponent(JTextField component) {
        // Returns the raw text, so an empty box gives an empty string rather than null.
        return component.getText();
    }
    
    @Override
    protected void setValueInComponent(String value, JTextField component) {
    	component.setText(value);
    }
    
}
