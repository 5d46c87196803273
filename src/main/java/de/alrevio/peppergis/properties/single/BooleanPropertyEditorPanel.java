/*
 * Edits a true/false property with a check box created during the base constructor; input goes
 * through StringUtil.isTrue and output is "true" or "false".
 */
package de.alrevio.peppergis.properties.single;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.ralsarix.util.StringUtil;

public class BooleanPropertyEditorPanel extends AbstractPropertyEditorPanel {

	private static final long serialVersionUID = -7831577902687683255L;

	private JCheckBox checkBox;

	@Override
	protected JComponent getEditorComponent() {
		return checkBox=new JCheckBox();
	}

	public void setValue(String value) {
		checkBox.setSelected(StringUtil.isTrue(value));
	}

	public String getValue() {
		return Boolean.toString(checkBox.isSelected());
	}
}
