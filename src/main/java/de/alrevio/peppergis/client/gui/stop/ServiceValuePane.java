/*
 * Shows and edits a stop's service values in the generic attribute value pane. Descriptors come
 * from the stop's service, and each one is wrapped in ServiceValueDescriptorModelAttributeWrapper.
 * Each stored ServiceValueModel is wrapped in ServiceValueModelAttributeWrapper. A new value is
 * built as a ServiceValueModelImpl tied to the stop and to the descriptor's attached object. A
 * missing service gives empty descriptor and value lists. Both constructors hand the superclass
 * descriptors taken from the service passed in, plus a date provider for the current time.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueModelAttributeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class ServiceValuePane extends AbstractAttributeValuePane<StopModel, ServiceValueModel, ServiceValueDescriptorModel, StaticChoiceValueModel> {
	
	private static final long serialVersionUID = -1114690406155203443L;

	public ServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable, boolean isNew){
		// The descriptors are computed once here from the given service, and the remaining
		// arguments go to the superclass unchanged.
		super(getServiceValueDescriptorModels(service), Integer.MAX_VALUE, modelEnviroment, editable, false, false, true, DateProvider.NOW_DATE_PROVIDER);
	}
	public ServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable){
		super(getServiceValueDescriptorModels(service), modelEnviroment, editable, DateProvider.NOW_DATE_PROVIDER);
	}

	/**
	 * Builds one wrapper per descriptor, in the service's iteration order, and presizes the list
	 * with the descriptor count. A null service returns the shared empty list, which cannot be
	 * added to.
	 */
	private static Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> getServiceValueDescriptorModels(ServiceModel service) {
		if(service == null) return Collections.emptyList();
		Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors = new ArrayList<AttributeValueDescriptorModel<ServiceValueDescriptorModel,StaticChoiceValueModel>>(service.countServiceValueDescriptors());
		for (ServiceValueDescriptorModel serviceValueDescriptorModel : service.iterableServiceValueDescriptors()) {
			descriptors.add(new ServiceValueDescriptorModelAttributeWrapper(serviceValueDescriptorModel));
		}
		return descriptors;
	}
	
	@Override
	protected String getPropertyPrefix() {
		return "service";
	}
	@Override
	protected AttributeValueModel<ServiceValueModel, StaticChoiceValueModel, ServiceValueDescriptorModel> getAttributeValueModel(
			ServiceValueModel s) {
		// Each call makes a new wrapper, so wrapping the same value twice yields two distinct
		// objects.
		return new ServiceValueModelAttributeWrapper(s);
	}
	@Override
	protected Collection<AttributeValueModel<ServiceValueModel, StaticChoiceValueModel, ServiceValueDescriptorModel>> getAttributeValues(
			StopModel t, Date date) {
		ServiceModel service = t.getService();
		// With no service, the stop's stored values are not returned even if the stop holds some.
		if(service == null) return Collections.emptyList();
		Collection<AttributeValueModel<ServiceValueModel, StaticChoiceValueModel, ServiceValueDescriptorModel>> values = new ArrayList<AttributeValueModel<ServiceValueModel,StaticChoiceValueModel,ServiceValueDescriptorModel>>(t.countServiceValues());
		// Every stored value is wrapped with no filtering by descriptor, so a value whose
		// descriptor is absent from the current service is still listed.
		for(ServiceValueModel serviceValueModel : t.iterableServiceValues()){
			values.add(getAttributeValueModel(serviceValueModel));
		}
		return values;
	}
	@Override
	protected Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> getAttributeValueDescriptors(
			StopModel t) {
		ServiceModel service = t.getService();
		// Descriptors are recomputed for each stop, so they follow that stop's current service
		// rather than the service given to the constructor.
		return getServiceValueDescriptorModels(service);
	}
	@Override
	protected AttributeValueModel<ServiceValueModel, StaticChoiceValueModel, ServiceValueDescriptorModel> createAttributeValueModel(
			StopModel t,
			AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptorModel) {
		ServiceValueModel serviceValueModel = new ServiceValueModelImpl();
		serviceValueModel.setStop(t);
		// getAttachedObject yields the wrapped ServiceValueDescriptorModel, so the new value
		// points at the same descriptor the pane shows.
		serviceValueModel.setServiceValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
		return getAttributeValueModel(serviceValueModel);
	}
	@Override
	protected boolean hasValidFrom() {
		// Service values report no valid-from date to the base pane.
		return false;
	}
}
