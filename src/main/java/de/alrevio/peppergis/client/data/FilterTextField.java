/*
 * A plain text filter field: a JTextField whose document changes are reported, with the previous
 * and current text, to the "value" listeners registered through addValueChangeListener. getValue
 * returns the text itself.
 */
package de.alrevio.peppergis.client.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;

public class FilterTextField extends AbstractFilterField {

	private static final long serialVersionUID = 2350992597019997464L;
	JTextField textField;

	public FilterTextField() {
		super(null);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		textField = new JTextField();
		textField.setColumns(12);
		textField.getDocument().addDocumentListener(new DocumentListener() {
			// Last text reported. It is null at first, so the first change is reported with null
			// as the old value.
			private String text;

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
				// Only real changes are reported. setText on a filled field removes and then
				// inserts, so replacing "ab" with "cd" fires "ab"→"" and then ""→"cd".
				if (!FilterTextField.this.textField.getText().equals(text)) {
					for (PropertyChangeListener pcl : FilterTextField.this.textField
							.getPropertyChangeListeners("value")) {
						pcl.propertyChange(new PropertyChangeEvent(FilterTextField.this.textField, "value", text,
								FilterTextField.this.textField.getText()));
					}

					text = FilterTextField.this.textField.getText();
				}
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
		return getText();
	}

	@Override
	public void clear() {
		textField.setText("");
	}

	@Override
	public void addValueChangeListener(PropertyChangeListener listener) {
		textField.addPropertyChangeListener("value", listener);
	}

	@Override
	public void setValue(Object value) {
		// Listeners hear of this change through the document listener, the same way as a typed
		// edit.
		textField.setText(StringUtil.nullToEmpty(value));
	}

	@Override
	public void setEditable(boolean b) {
		textField.setEditable(b);
	}

}
