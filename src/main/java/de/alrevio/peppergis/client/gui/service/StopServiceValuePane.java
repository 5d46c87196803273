/*
 * Supplies the stop-specific data access for the generic service value pane, always reaching a
 * StopModel's data through the stop's service order. That order holds the service values, time
 * windows and service the base pane works with. When a stop has no service order, the value and
 * date lookups return empty lists and the service lookup returns null. Creating a value either
 * reuses the first existing value for a descriptor and deletes the rest, or makes a new value
 * bound to the order. Preparing a value for deletion also unlinks it from its order.
 */
package de.alrevio.peppergis.client.gui.service;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class StopServiceValuePane extends
		AbstractServiceValuePane<ServiceValueModel, StopModel> {

	private static final long serialVersionUID = 2244884887841697677L;

	public StopServiceValuePane(ServiceModel service,
			ModelEnviroment modelEnviroment, boolean editable, boolean isNew) {
		super(service, modelEnviroment, editable, isNew);
	}

	public StopServiceValuePane(ServiceModel service,
			ModelEnviroment modelEnviroment, boolean editable) {
		super(service, modelEnviroment, editable);
	}

	@Override
	protected Iterable<ServiceValueModel> getServiceValues(StopModel t) {
		ServiceOrderModel serviceOrder = t.getServiceOrder();
		// A stop without a service order yields an empty list, so the pane shows no values instead
		// of failing.
		return serviceOrder == null ? Collections.emptyList() : serviceOrder
				.iterableServiceValues();
	}

	@Override
	protected ServiceValueModel createServiceValueModel(StopModel t,
			ServiceValueDescriptorModel desc) {
		ServiceOrderModel serviceOrder = t.getServiceOrder();
		List<ServiceValueModel> values = new LinkedList<>();
		// This method needs the stop to have a service order, unlike the null-tolerant lookups.
		for (ServiceValueModel s : serviceOrder.iterableServiceValues()) {
			// EqualsBuilder compares with equals and treats two nulls as equal, so a value without
			// a descriptor matches a null desc.
			if (new EqualsBuilder().append(s.getServiceValueDescriptor(), desc)
					.isEquals()) {
				values.add(s);
			}
		}
		ServiceValueModel value = null;
		if (values.isEmpty()) {
			// The new value is tied only to the order here; its descriptor is not set in this
			// method.
			value = new ServiceValueModelImpl();
			value.setServiceOrder(serviceOrder);
		} else {
			// keep the first matching value, detach and delete any duplicates
			Iterator<ServiceValueModel> iter = values.iterator();
			// Example: three values match desc; the first is returned, and the other two lose
			// descriptor, order and choice before delete, leaving one value per descriptor.
			value = iter.next();
			while (iter.hasNext()) {
				ServiceValueModel next = iter.next();
				next.setServiceValueDescriptor(null);
				next.setServiceOrder(null);
				next.setStaticChoiceValue(null);
				next.delete();
			}
		}
		return value;
	}

	@Override
	protected void attachDescriptorSubValues(
			Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors) {
		// The descriptor models are unwrapped from their attribute wrappers and handed over in one
		// batch.
		ServiceValueDescriptorModelImpl
				.attachStaticChoiceValues(descriptors.stream()
						.map(d -> d.getAttachedObject())
						.collect(Collectors.toList()));
	}

	@Override
	protected StopModel getAttributeParent(ServiceValueModel sv) {
		// Walks back from the value through its order to the stop, so the value must still have an
		// order when this is called.
		return sv.getServiceOrder().getStop();
	}

	@Override
	protected ParcelModel getStopLocation(StopModel t) {
		return t.getParcel();
	}

	@Override
	protected Collection<Tupel<Date, Date>> getStopDates(StopModel s) {
		ServiceOrderModel serviceOrder = s.getServiceOrder();
		// Each time window becomes a (start, end) pair, kept in the order the windows are
		// iterated.
		return serviceOrder == null ? Collections.emptyList() : StreamSupport
				.stream(serviceOrder.iterableTimeWindows().spliterator(), false)
				.map(tw -> new Tupel<Date, Date>(tw.getStartTime(), tw
						.getEndTime())).collect(Collectors.toList());
	}

	@Override
	protected void prepareForDeleteAttributeValue(ServiceValueModel a) {
		super.prepareForDeleteAttributeValue(a);
		// Runs after the base preparation, so the value is unlinked from its order last.
		a.setServiceOrder(null);
	}

	@Override
	protected boolean isStrechBigComponents() {
		return false;
	}

	@Override
	protected ServiceModel getService(StopModel t) {
		ServiceOrderModel serviceOrder = t.getServiceOrder();
		// Null when the stop has no service order.
		return serviceOrder == null ? null : serviceOrder.getService();
	}

}
