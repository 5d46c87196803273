/*
 * Base for the panes that edit the value of one status condition, one pane per value type. The
 * constructor builds the subclass's input component and places it on the east side; subclasses
 * move values between it and the model or strings.
 */
package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public abstract class AbstractStatusConfigurationValuePane extends JPanel {

	private static final long serialVersionUID = 922772065597314629L;

	public AbstractStatusConfigurationValuePane() {
		super(new BorderLayout());
		// createComponent runs inside this constructor, before subclass field initializers, so a
		// subclass that keeps the component in a field must leave that field without an
		// initializer.
		Component comp = createComponent();
		add(comp, BorderLayout.EAST);
	}

	protected abstract Component createComponent();


	public abstract void setValue(
			ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel);

	public abstract void adaptValueToModel(
			ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel);

	public abstract void setEditable(boolean b);

	public abstract void setValue(String value, ServiceValueDescriptorModel descriptor);

	public abstract String getValue();

}
