/*
 * A filter field for decimal numbers, built on a JFormattedTextField with a DecimalFormat. Every
 * document edit compares the typed text with the committed value and, if they differ, calls the
 * "value" listeners directly. Listeners therefore hear of each keystroke before anything is
 * committed. A blanked field has its value reset to null later on the event thread, and getValue
 * commits pending text and returns it as a Double.
 */
package de.alrevio.peppergis.client.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;

public class FilterFloatTextField extends AbstractFilterField {

	private static final long serialVersionUID = -3763757918964002331L;
	JFormattedTextField textField;

	public FilterFloatTextField() {
		super(null);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		textField = new JFormattedTextField(new DecimalFormat());
		textField.setColumns(12);
		textField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				handleValueChange();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				handleValueChange();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				handleValueChange();
			}

			private void handleValueChange() {
				// Compares against the committed value's toString, not the last text seen, so
				// every edit notifies again while text and value differ. For example, value 1.5
				// with text "1.55" fires with old "1.5" and new "1.55".
				String valueString = FilterFloatTextField.this.textField.getValue() == null ? null
						: FilterFloatTextField.this.textField.getValue().toString();

				if (!FilterFloatTextField.this.textField.getText().equals(valueString)) {
					for (PropertyChangeListener pcl : FilterFloatTextField.this.textField
							.getPropertyChangeListeners("value")) {
						pcl.propertyChange(new PropertyChangeEvent(FilterFloatTextField.this.textField, "value",
								valueString, FilterFloatTextField.this.textField.getText()));
					}
				}

				// Deferred with invokeLater because setValue rewrites the text, and a document may
				// not be changed from inside its own notification.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// Empty text cannot be parsed by the DecimalFormat, so without this reset
						// the old number would stay as the field's value.
						if (FilterFloatTextField.this.textField.getValue() != null
								&& StringUtil.isBlank(FilterFloatTextField.this.textField.getText())) {
							FilterFloatTextField.this.textField.setValue(null);
						}
					}
				});
			}
		});

		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(textField));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(textField, GroupLayout.PREFERRED_SIZE,
				GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
	}

	@Override
	public String getText() {
		return textField.getText();
	}

	@Override
	public Object getValue() {
		try {
			// Commits the text still being edited. If it does not parse, the exception is ignored
			// and the last committed value is returned.
			textField.commitEdit();
		} catch (ParseException e) {
		}
		Object value = textField.getValue();
		// DecimalFormat parses to a Long or a Double: "3" gives Long 3 and "3.5" gives Double 3.5.
		// Both are converted to Double here.
		return value == null ? null : ((Number) value).doubleValue();
	}

	@Override
	public void clear() {
		// Only the text is emptied; the value becomes null through the deferred reset in the
		// document listener.
		textField.setText("");
	}

	@Override
	public void addValueChangeListener(PropertyChangeListener listener) {
		textField.addPropertyChangeListener("value", listener);
	}

	@Override
	public void setValue(Object value) {
		textField.setValue(value);
	}

	@Override
	public void setEditable(boolean b) {
		textField.setEditable(b);
	}
}
