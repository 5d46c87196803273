/*
 * Edits a double property as free text. setValue keeps the parsed Double, or null when parsing
 * fails, and displays it, so "1" shows as "1.0". getValue returns the reformatted parse of the
 * field or, after a warning dialog, the earlier value or an empty string.
 */
package de.alrevio.peppergis.properties.single;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DoublePropertyEditorPanel extends AbstractPropertyEditorPanel {

	private static final long serialVersionUID = -7313509537607612359L;

	private JTextField doubleField;

	private Double origValue;
	
	@Override
	protected JComponent getEditorComponent() {
		return doubleField=new JTextField();
	}

	public void setValue(String value) {
		origValue=null;
		try {
			origValue=Double.valueOf(value);
		} catch(Exception e) {
		}
		doubleField.setText(origValue==null?"":origValue.toString());
	}

	public String getValue() {
		String value = doubleField.getText();
		try {
			double dValue = Double.parseDouble(value);
			// Reformatting normalises the text; for example " 2.50" becomes "2.5".
			return Double.toString(dValue);
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), value + " is not a valid double value setting orig value: " + origValue,ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),JOptionPane.WARNING_MESSAGE);
			return origValue==null?"":origValue.toString();			
		}
	}
}
