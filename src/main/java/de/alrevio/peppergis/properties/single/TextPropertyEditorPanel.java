package de.alrevio.peppergis.properties.single;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Edits a text property as it is; a null value shows as empty text.
 */
public class TextPropertyEditorPanel extends AbstractPropertyEditorPanel {

	private static final long serialVersionUID = 1L;

	private JTextField textField;

	@Override
	protected JComponent getEditorComponent() {
		return textField = new JTextField();
	}

	@Override
	public void setValue(String value) {
		textField.setText(value == null ? "" : value);
	}

	@Override
	public String getValue() {
		return textField.getText();
	}
}
