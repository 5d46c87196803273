/*
 * Edits a boolean field as a single radio button with no separate title, and reports each state
 * change to the editor's change listener.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import javax.swing.JRadioButton;

import org.ralsarix.util.datatypes.Tripel;

public class RadioButtonEditor extends AbstractEditor<Boolean, Field<Boolean>, JRadioButton, JRadioButton, JRadioButton> {

	@Override
	public boolean needsTitle() {
		return false;
	}

    @Override
    protected Tripel<JRadioButton, JRadioButton, JRadioButton> createOuterComponent(Field<Boolean> field) {
    	JRadioButton radioButton = new JRadioButton();
        Boolean element = field.getValue();
        // A null field value leaves the button unselected, and reading it back never gives null,
        // so an unset field reads as false.
        if (element != null) {
        	radioButton.setSelected(element);
        }
        radioButton.addChangeListener(new EditorChangeListener());
        return new Tripel<>(radioButton, radioButton, radioButton);
    }
    
    @Override
    protected Boolean getValueFromComponent(JRadioButton component) {
        return component.isSelected();
    }
    
    @Override
    protected void setValueInComponent(Boolean value, JRadioButton component) {
    	component.setSelected(value);
    }
    
}
