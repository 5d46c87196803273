/*
 * Edits the text constant of a simple attribute filter in a 5-row, 30-column text area shown
 * inside a scroll pane. setConstantValue puts the model's text into the area, with null shown as
 * empty. adaptConstantValueToModel copies the area's text back to the model. The document listener
 * raises change events on the pane for removals and insertions under the same rules as the
 * single-line string pane.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class TextSimpleAttributeSingleValuePane<T extends Model, S extends Model> extends AbstractSimpleAttributeSingleValuePane<T, S> {
	private static final long serialVersionUID = -8712470619272452804L;
	private JTextArea textArea;
	private JScrollPane scrollPane;
	public TextSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(AttributeValueType.TEXT, descriptorModels);
	}

	@Override
	protected void adaptConstantValueToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		simpleAttributeValueFilterModel.setTextValue(getAreaField().getText());
	}

	@Override
	protected Component getConstantWidget() {
		// Built once around the single text area and reused, so every call returns the same
		// component.
		if(scrollPane == null){
		scrollPane = new JScrollPane(getAreaField());
		}
		return scrollPane;
	}
	@Override
	protected void setConstantValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		String value = simpleAttributeValueFilterModel.getTextValue();
		getAreaField().setText(value == null ? "" : value);
	}

	@Override
	protected void setConstantWidgetEnabled(boolean b) {
		getAreaField().setEditable(b);
	}
	private JTextArea getAreaField() {
		if(textArea == null){
			textArea = new JTextArea(5,30);
			textArea.getDocument().addDocumentListener(new DocumentListener() {
				// Full text after the last insertion that fired. The initial single space means a
				// first insertion leaving exactly " " stays silent.
				private String currentValue = " ";
				// Texts after fired removals, stored alternately in slot 1 and then slot 0 as the
				// counter grows.
				private String[]memory = new String[2];
				private byte i = 0;
				@Override
				public void removeUpdate(DocumentEvent e) {
					try {
						// Example: deleting from "xy" leaves "x", which differs from the
						// still-empty slot 0, so it fires and stores "x" in slot 1. Deleting again
						// to "" fires and stores "" in slot 0.
						if(!e.getDocument().getText(0, e.getDocument().getLength()).equals(memory[0]) || !memory[0].equals(memory[1])){
							fireChangeEvent(new ChangeEvent(TextSimpleAttributeSingleValuePane.this));
							// The remainder of the incremented byte counter picks the slot, and
							// Math.abs keeps it at 0 or 1 once the counter wraps negative.
							memory[Math.abs((++i)%2)] = e.getDocument().getText(0, e.getDocument().getLength());
						}
					} catch (BadLocationException e1) {
						throw new RuntimeException(e1);
					}
				}
				@Override
				public void insertUpdate(DocumentEvent e) {
					try {
						// Compares the whole document, not just the inserted piece, so an
						// insertion that restores the last fired text raises no event.
						if(!currentValue.equals(e.getDocument().getText(0, e.getDocument().getLength())) ){
							currentValue = e.getDocument().getText(0, e.getDocument().getLength());
							fireChangeEvent(new ChangeEvent(TextSimpleAttributeSingleValuePane.this));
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
		return textArea;
	}
}
