/*
 * Edits a property by choice from a combo box whose model is rebuilt from a copy of the elements
 * on each setElements call.
 */
package de.alrevio.peppergis.properties.single;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class SelectablePropertyEditorPanel extends AbstractPropertyEditorPanel {

	private static final long serialVersionUID = -3642736734756510330L;

	private JComboBox<String> comboBox;
	
	@Override
	protected JComponent getEditorComponent() {
		return comboBox=new JComboBox<String>();
	}

	public void setValue(String value) {
		// The combo is not editable, so a value absent from the current elements is ignored and
		// the previous selection stays; setElements must come first.
		comboBox.setSelectedItem(value);
	}

	public String getValue() {
		return (String)comboBox.getSelectedItem();
	}
	
	@Override
	public void setElements(List<String> elements) {
		super.setElements(elements);
		comboBox.setModel(new DefaultComboBoxModel<String>(new Vector<String>(elements)));
	}
}
