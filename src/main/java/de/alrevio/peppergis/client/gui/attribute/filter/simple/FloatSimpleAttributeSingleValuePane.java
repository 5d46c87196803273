/*
 * Supplies a decimal text field as the constant widget for float filter values, exchanged with the
 * model as Double. The field displays at most two fraction digits, so writing back re-parses the
 * text only when the user has changed it. Edits notify the pane's change listeners through a
 * document listener that skips repeated insert and remove texts.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Collection;

import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class FloatSimpleAttributeSingleValuePane<T extends Model, S extends Model> extends AbstractSimpleAttributeSingleValuePane<T, S> {

	private static final long serialVersionUID = 2549630042011821420L;
	private JFormattedTextField formattedTextField;
	
	public FloatSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(AttributeValueType.FLOAT, descriptorModels);
	}

	@Override
	protected void adaptConstantValueToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		try {
			// commitEdit re-parses the displayed text, so it only runs when the text differs from
			// the formatted current value. Parse errors are ignored and the previous value is kept.
			JFormattedTextField.AbstractFormatter formatter = getFormattedTextField().getFormatter();
			// Example: a model value of 3.14159 is shown as 3.14; since that text equals the
			// formatted value, nothing is committed and 3.14159 is written back rather than 3.14.
			if (formatter == null || !getFormattedTextField().getText().equals(formatter.valueToString(getFormattedTextField().getValue()))) {
				getFormattedTextField().commitEdit();
			}
		} catch (ParseException e) {
		}
		Number number = (Number) getFormattedTextField().getValue();
		// A whole number parsed as a Long, such as 3, is stored as 3.0 by doubleValue; a null
		// value stays null.
		simpleAttributeValueFilterModel.setFloatValue((number==null)?null:number.doubleValue());
	}

	@Override
	protected Component getConstantWidget() {
		return getFormattedTextField();
	}

	@Override
	protected void setConstantValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		Double value = simpleAttributeValueFilterModel.getFloatValue();
		getFormattedTextField().setValue(value);
	}

	@Override
	protected void setConstantWidgetEnabled(boolean b) {
		// This toggles editability, not the enabled state: while the reference side is chosen, the
		// field can still be focused and selected but not typed into.
		getFormattedTextField().setEditable(b);
	}
	
	private JFormattedTextField getFormattedTextField() {
		// Created lazily, since the superclass constructor requests the widget before this class's
		// fields are assigned.
		if (formattedTextField == null) {
			formattedTextField = new JFormattedTextField(new DecimalFormat("#.##"));
			formattedTextField.getDocument().addDocumentListener(new DocumentListener() {

				// Same change detection as the date field: an insertion fires when the text
				// differs from the last inserted text, and a removal fires unless the text and
				// both remembered removal texts are equal.
				private String currentValue = " ";
				private String[] memory = new String[2];
				private byte i = 0;

				@Override
				public void removeUpdate(DocumentEvent e) {
					try {
						if (!e.getDocument().getText(0, e.getDocument().getLength()).equals(memory[0]) || !memory[0].equals(memory[1])) {
							fireChangeEvent(new ChangeEvent(FloatSimpleAttributeSingleValuePane.this));
							memory[Math.abs(++i % 2)] = e.getDocument().getText(0, e.getDocument().getLength());
						}
					} catch (BadLocationException e1) {
						throw new RuntimeException(e1);
					}
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					try {
						if (!currentValue.equals(e.getDocument().getText(0, e.getDocument().getLength()))) {
							currentValue = e.getDocument().getText(0, e.getDocument().getLength());
							fireChangeEvent(new ChangeEvent(FloatSimpleAttributeSingleValuePane.this));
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
		return formattedTextField;
	}


}
