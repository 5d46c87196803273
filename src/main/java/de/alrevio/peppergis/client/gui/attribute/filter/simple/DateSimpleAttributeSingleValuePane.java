/*
 * Uses a formatted text field with the pattern yyyy-MM-dd HH:mm:ss as the constant widget for date
 * filters, storing the date in the model's long value as the milliseconds from Date.getTime.
 * Typing notifies the pane's change listeners through a document listener, and the text is parsed
 * only when the value is written to the model.
 */
package de.alrevio.peppergis.client.gui.attribute.filter.simple;

import de.alrevio.peppergis.client.gui.attribute.filter.FilterValueDescriptorElement;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class DateSimpleAttributeSingleValuePane<T extends Model, S extends Model> extends AbstractSimpleAttributeSingleValuePane<T, S> {

	 
	private static final long serialVersionUID = -8574584868751253373L;
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"; 
	private JFormattedTextField dateField;

	public DateSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(AttributeValueType.DATE, descriptorModels);
	}

	@Override
	protected void adaptConstantValueToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		try {
			// commitEdit parses the current text; if it does not match the pattern, the exception
			// is ignored and the field keeps its last valid value, which may be null.
			getDateField().commitEdit();
		} catch (ParseException e) {
		}

		Date date = (Date) getDateField().getValue();
		Long l = date == null?null:date.getTime();
		simpleAttributeValueFilterModel.setLongValue(l);
	}

	@Override
	protected Component getConstantWidget() {
		return getDateField();
	}

	@Override
	protected void setConstantValue(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		Long l = simpleAttributeValueFilterModel.getLongValue();
		// A null long clears the field instead of showing the epoch.
		Date date = (l==null)?null:new Date(l);
		getDateField().setValue(date);
	}

	@Override
	protected void setConstantWidgetEnabled(boolean b) {
		getDateField().setEnabled(b);
	}

	private JFormattedTextField getDateField() {
		// Created lazily, since the superclass constructor requests the widget before this class's
		// fields are assigned.
		if (dateField == null) {
			dateField = new JFormattedTextField(new SimpleDateFormat(TIME_FORMAT));
			dateField.getDocument().addDocumentListener(new DocumentListener() {

				// Text seen at the last insertion; a change event fires only when an insertion
				// leaves different text, starting from a single space.
				private String currentValue = " ";
				// Texts of the last two reported removals; a removal is skipped only when the new
				// text equals memory[0] and memory[0] equals memory[1].
				private String[] memory = new String[2];
				private byte i = 0;

				@Override
				public void removeUpdate(DocumentEvent e) {
					try {
						if (!e.getDocument().getText(0, e.getDocument().getLength()).equals(memory[0]) || !memory[0].equals(memory[1])) {
							fireChangeEvent(new ChangeEvent(DateSimpleAttributeSingleValuePane.this));
							// ++i alternates the slot 1, 0, 1, and so on; Math.abs keeps the index
							// at 0 or 1 after the byte wraps to negative values, where the
							// remainder can be -1.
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
							fireChangeEvent(new ChangeEvent(DateSimpleAttributeSingleValuePane.this));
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
		return dateField;
	}
}
