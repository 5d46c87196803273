/*
 * Edits a boolean condition value with one checkbox, which the superclass constructor places on
 * the east side; it converts between the checkbox, the model and "true"/"false" strings.
 */
package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.ralsarix.util.StringUtil;

public class StatusConfigurationBooleanPane extends AbstractStatusConfigurationValuePane {

	private static final long serialVersionUID = -6455603353484165808L;

	private JCheckBox checkBox;

	@Override
	protected Component createComponent() {
		// Runs during the superclass constructor; checkBox has no initializer, so this assignment
		// stays.
		return checkBox = new JCheckBox();
	}

	@Override
	public void setValue(
			ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel) {
		Boolean b = serviceStatusValueConfigurationModel.getBooleanValue();
		if (b == null) {
			// A missing value is shown unchecked.
			b = Boolean.FALSE;
		}
		checkBox.setSelected(b);
	}

	@Override
	public void adaptValueToModel(
			ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel) {
		serviceStatusValueConfigurationModel.setBooleanValue(checkBox.isSelected());
	}

	@Override
	public void setEditable(boolean b) {
		checkBox.setEnabled(b);
	}

	@Override
	public void setValue(String value, ServiceValueDescriptorModel descriptor) {
		checkBox.setSelected(StringUtil.isTrue(value));
	}

	@Override
	public String getValue() {
		// Returns "true" or "false" from the checkbox state.
		return Boolean.toString(checkBox.isSelected());
	}
}
