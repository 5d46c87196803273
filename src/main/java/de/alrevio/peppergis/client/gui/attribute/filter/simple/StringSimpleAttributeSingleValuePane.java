/*
 * Edits the string constant of a simple attribute filter in a 30-column text field.
 * setConstantValue shows the model's string, with null shown as empty text.
 * adaptConstantValueToModel copies the typed text back. Edits in the field raise change events on
 * the pane, filtered separately for removals and insertions. Disabling makes the field read-only
 * rather than greyed out.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class StringSimpleAttributeSingleValuePane<T extends Model, S extends Model> extends AbstractSimpleAttributeSingleValuePane<T, S> {
	private static final long serialVersionUID = -8712470619272452804L;
	private JTextField textField;
	public StringSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(AttributeValueType.STRING, descriptorModels);
	}

	@Override
	protected void adaptConstantValueToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		simpleAttributeValueFilterModel.setStringValue(getTextField().getText());
	}

	@Override
	protected Component getConstantWidget() {
		return getTextField();
	}
	@Override
	protected void setConstantValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		String value = simpleAttributeValueFilterModel.getStringValue();
		getTextField().setText(value == null ? "" : value);
	}

	@Override
	protected void setConstantWidgetEnabled(boolean b) {
		getTextField().setEditable(b);
	}
	private JTextField getTextField() {
		if(textField == null){
			textField = new JTextField(30);
			textField.getDocument().addDocumentListener(new DocumentListener() {
				// Full text after the last insertion that fired. Because it starts as a single
				// space, a first insertion that leaves exactly " " raises no event.
				private String currentValue = " ";
				// Texts after the last removals that fired, written alternately to slot 1 and slot
				// 0.
				private String[]memory = new String[2];
				private byte i = 0;
				@Override
				public void removeUpdate(DocumentEvent e) {
					try {
						// Fires when the current text differs from slot 0, or when the two slots
						// differ, and then stores the text. Example: removing a letter from "abc"
						// gives "ab", which differs from the still-empty slot 0, so it fires, i
						// becomes 1 and slot 1 holds "ab". The next removal, to "a", fires and
						// fills slot 0 at i = 2.
						if(!e.getDocument().getText(0, e.getDocument().getLength()).equals(memory[0]) || !memory[0].equals(memory[1])){
							fireChangeEvent(new ChangeEvent(StringSimpleAttributeSingleValuePane.this));
							// Math.abs keeps the index at 0 or 1 even after the byte counter wraps
							// past 127 into negative values.
							memory[Math.abs((++i)%2)] = e.getDocument().getText(0, e.getDocument().getLength());
						}
					} catch (BadLocationException e1) {
						throw new RuntimeException(e1);
					}
				}
				@Override
				public void insertUpdate(DocumentEvent e) {
					try {
						// An insertion that rebuilds the same full text raises no event. Example:
						// a setText with the unchanged value removes the text and then reinserts
						// it, and the insert stays silent.
						if(!currentValue.equals(e.getDocument().getText(0, e.getDocument().getLength())) ){
							currentValue = e.getDocument().getText(0, e.getDocument().getLength());
							fireChangeEvent(new ChangeEvent(StringSimpleAttributeSingleValuePane.this));
						}
					} catch (BadLocationException e1) {
						throw new RuntimeException(e1);
					}
				}
				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});
		}
		return textField;
	}
}
