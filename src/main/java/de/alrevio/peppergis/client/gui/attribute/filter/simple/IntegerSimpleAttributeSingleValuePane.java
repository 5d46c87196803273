/*
 * Supplies a formatted text field as the constant widget for integer filter values, moving them
 * between the model's Integer value and the field. On writing back, the text is always committed
 * first and any parsed number is narrowed with intValue. The field is created on first request and
 * gets a document filter plus a document listener that notifies the pane's change listeners when
 * inserts or removals change the text. IntegerDocumentFilter prints each edit to standard output
 * before passing it on.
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
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public class IntegerSimpleAttributeSingleValuePane<T extends Model, S extends Model> extends AbstractSimpleAttributeSingleValuePane<T, S> {

	private static final long serialVersionUID = 2549630042011821420L;
	private JFormattedTextField formattedTextField;
	private AbstractDocument abstractDocumentTextField;
	private IntegerDocumentFilter intDocumentFilter = new IntegerDocumentFilter();
	
	public IntegerSimpleAttributeSingleValuePane(Collection<FilterValueDescriptorElement<T, S>> descriptorModels) {
		super(AttributeValueType.INTEGER, descriptorModels);
	}

	@Override
	protected void adaptConstantValueToModel(SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		try {
			// Unlike the float pane, commitEdit runs unconditionally; a ParseException leaves the
			// last valid value in place.
			getFormattedTextField().commitEdit();
		} catch (ParseException e) {
		}
		Number number = (Number) getFormattedTextField().getValue();
		// intValue drops any fraction and narrows larger numbers, so a parsed 12.7 would be stored
		// as 12.
		simpleAttributeValueFilterModel.setIntegerValue((number==null)?null:number.intValue());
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
		// Toggles editability rather than the enabled state, as in the float pane.
		getFormattedTextField().setEditable(b);
	}
	
	private JFormattedTextField getFormattedTextField() {
		if (formattedTextField == null) {
			// Pattern # formats numbers with no fraction digits. The field is created lazily
			// because the superclass constructor asks for the widget before this class's fields
			// are initialized.
			formattedTextField = new JFormattedTextField(new DecimalFormat("#"));
			// The cast relies on a JTextField's default document being a PlainDocument, which is
			// an AbstractDocument and so accepts a DocumentFilter.
			PlainDocument docTextField = (PlainDocument) formattedTextField.getDocument();
			if (docTextField instanceof AbstractDocument) {
				abstractDocumentTextField = (AbstractDocument) docTextField;
				abstractDocumentTextField.setDocumentFilter(intDocumentFilter);
			}
			formattedTextField.getDocument().addDocumentListener(new DocumentListener() {

				// Insertions fire only when the text differs from the last inserted text; removals
				// are skipped only when the text equals both remembered removal texts, and
				// Math.abs keeps that index at 0 or 1 after the byte counter wraps.
				private String currentValue = " ";
				private String[] memory = new String[2];
				private byte i = 0;

				@Override
				public void removeUpdate(DocumentEvent e) {
					try {
						if (!e.getDocument().getText(0, e.getDocument().getLength()).equals(memory[0]) || !memory[0].equals(memory[1])) {
							fireChangeEvent(new ChangeEvent(IntegerSimpleAttributeSingleValuePane.this));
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
							fireChangeEvent(new ChangeEvent(IntegerSimpleAttributeSingleValuePane.this));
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

	/**
	 * Passes every edit on to the document unchanged after printing the bypass, the offset and,
	 * for removals and replacements, the length; it does not restrict which characters are
	 * entered.
	 */
	private class IntegerDocumentFilter extends DocumentFilter {

		public IntegerDocumentFilter() {
		}

		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
			System.out.println(fb.toString() + "***" + offset + "***");
			super.insertString(fb, offset, string, attr);
		}

		@Override
		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			System.out.println(fb.toString() + "***" + offset + "***" + length);
			super.remove(fb, offset, length);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			System.out.println(fb.toString() + "***" + offset + "***" + length);
			super.replace(fb, offset, length, text, attrs);
		}

	}
}
