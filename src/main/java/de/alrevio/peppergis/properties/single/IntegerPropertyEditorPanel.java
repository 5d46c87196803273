/*
 * Edits an integer property as free text. setValue keeps the parsed Integer, or null when the
 * string is not an int, and displays it, so "007" shows as "7". getValue returns the canonical
 * form of the typed number or, after a warning dialog, the earlier value or an empty string.
 */
package de.alrevio.peppergis.properties.single;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class IntegerPropertyEditorPanel extends AbstractPropertyEditorPanel {

	private static final long serialVersionUID = -7313509537607612359L;

	private JTextField integerField;

	private Integer origValue;
	
	@Override
	protected JComponent getEditorComponent() {
		return integerField=new JTextField();
	}

	public void setValue(String value) {
		origValue=null;
		try {
			origValue=Integer.valueOf(value);
		} catch(Exception e) {
		}
		integerField.setText(origValue==null?"":origValue.toString());
	}

	public String getValue() {
		String value = integerField.getText();
		try {
			// Out-of-range text such as "3000000000", or text with surrounding spaces, fails here
			// and takes the fallback path.
			int iValue = Integer.parseInt(value);
			return Integer.toString(iValue);
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), value + " is not a valid integer value setting orig value: " + origValue,ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),JOptionPane.WARNING_MESSAGE);
			return origValue==null?"":origValue.toString();			
		}
	}
}
