/*
 * Binds the service value pane to a history area stop's relation to a service order, where the
 * shown values and newly created ones belong to that relation's service order. The stop dates come
 * from the history tour date as a single one-day range. Because getStopLocation returns null, the
 * inherited distribution order lookup always ends with an empty choice list for this pane.
 */
package de.alrevio.peppergis.client.gui.service;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaStopServiceRelationValuePane extends AbstractServiceValuePane<ServiceValueModel, HistoryAreaStopServiceOrderRelationModel> {

	private static final long serialVersionUID = 8328677307361498782L;

	public HistoryAreaStopServiceRelationValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable, boolean isNew) {
		super(service, modelEnviroment, editable, isNew);
	}

	public HistoryAreaStopServiceRelationValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
		super(service, modelEnviroment, editable);
	}


	@Override
	protected Iterable<ServiceValueModel> getServiceValues(HistoryAreaStopServiceOrderRelationModel t) {
		return t.getServiceOrder().iterableServiceValues();
	}

	@Override
	protected ServiceModel getService(HistoryAreaStopServiceOrderRelationModel t) {
		return t.getServiceOrder().getService();
	}

	@Override
	protected ServiceValueModel createServiceValueModel(HistoryAreaStopServiceOrderRelationModel t, ServiceValueDescriptorModel serviceValueDescriptorModel) {
		ServiceValueModel serviceValue = new ServiceValueModelImpl();
		serviceValue.setServiceOrder(t.getServiceOrder());
		serviceValue.setServiceValueDescriptor(serviceValueDescriptorModel);
		return serviceValue;
	}

	@Override
	protected Collection<Tupel<Date, Date>> getStopDates(HistoryAreaStopServiceOrderRelationModel s) {
		// The date is used as both start and end, so it expands to exactly one day; without a date
		// the list is empty.
		HistoryAreaTourModel historyAreaTourModel = s.getHistoryAreaStop().getHistoryAreaTour();
		Date date = historyAreaTourModel.getDate();
		return date == null ? Collections.emptyList() : Collections.singletonList(new Tupel<>(date, date));
	}

	@Override
	protected HistoryAreaStopServiceOrderRelationModel getAttributeParent(ServiceValueModel attachedObject) {
		// Steps back from the value through its service order to the relation, the parent used for
		// date and location lookups.
		return attachedObject.getServiceOrder().getHistoryAreaStopRelation();
	}

	@Override
	protected ParcelModel getStopLocation(HistoryAreaStopServiceOrderRelationModel t) {
		return null;
	}

	@Override
	protected void attachDescriptorSubValues(
			Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors) {
		// The wrappers are unwrapped to the plain descriptors before their static choice values
		// are attached to them.
		ServiceValueDescriptorModelImpl.attachStaticChoiceValues(descriptors.stream().map(d -> d.getAttachedObject()).collect(Collectors.toList()));
	}
}
