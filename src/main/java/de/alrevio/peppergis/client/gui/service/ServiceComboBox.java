/*
 * Drop-down of service models that fills its list through AbstractModelComboBox and draws each
 * entry with ServiceModelUtil.
 */
package de.alrevio.peppergis.client.gui.service;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.util.ServiceModelUtil;

import java.util.Collection;

/**
 * Combo box of services, each shown as number and name.
 */
public class ServiceComboBox extends AbstractModelComboBox<ServiceModel> {

	private static final long serialVersionUID = -2853127650419385521L;

	public ServiceComboBox(Collection<ServiceModel> models, boolean emptyItem) {
		super(models, emptyItem);
	}

	@Override
	protected String getStringRepresentation(ServiceModel t) {
		// Display text comes from ServiceModelUtil.toString, so every service combo box shows the
		// same format.
		return ServiceModelUtil.toString(t);
	}
}
