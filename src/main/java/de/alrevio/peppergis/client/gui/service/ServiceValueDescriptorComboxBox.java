package de.alrevio.peppergis.client.gui.service;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.util.ServiceModelUtil;

import java.util.Collection;

/**
 * Combo box of the value descriptors of a service, each shown by its name.
 */
public class ServiceValueDescriptorComboxBox extends AbstractModelComboBox<ServiceValueDescriptorModel> {

	private static final long serialVersionUID = 6170389414281930265L;

	public ServiceValueDescriptorComboxBox(Collection<ServiceValueDescriptorModel> models, boolean emptyItem) {
		super(models, emptyItem);
	}

	/**
	 * Adds the empty entry, e.g. after all items were removed.
	 */
	public void addNullItem() {
		addItem(null);
	}

	@Override
	protected String getStringRepresentation(ServiceValueDescriptorModel t) {
		return ServiceModelUtil.toString(t);
	}
}
