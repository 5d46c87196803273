/*
 * Adapts the generic service value pane to the stop and service order pair. Values, service, time
 * windows and parcel are all read from the pair's service order, giving an empty list or null when
 * the order is missing. createServiceValueModel keeps at most one value per descriptor and deletes
 * extra ones, and a value prepared for deletion is also detached from its order.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.AbstractServiceValuePane;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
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

public class Market2ServiceOrderModelObjectValuePane extends AbstractServiceValuePane<ServiceValueModel, Market2ServiceOrderModelObject> {
	private static final long serialVersionUID = -5285566730133545672L;

	public Market2ServiceOrderModelObjectValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable,
			boolean isNew) {
		super(service, modelEnviroment, editable, isNew);
	}

	public Market2ServiceOrderModelObjectValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
		super(service, modelEnviroment, editable);
	}

	@Override
	protected Iterable<ServiceValueModel> getServiceValues(Market2ServiceOrderModelObject t) {
		final ServiceOrderModel serviceOrder = t.getServiceOrder();
		// With no service order the pane shows no values instead of failing.
		return serviceOrder == null
				? Collections.<ServiceValueModel> emptyList()
				: serviceOrder.iterableServiceValues();
	}

	@Override
	protected ServiceModel getService(Market2ServiceOrderModelObject t) {
		final ServiceOrderModel serviceOrder = t.getServiceOrder();
		return serviceOrder == null ? null : serviceOrder.getService();
	}

	@Override
	protected ServiceValueModel createServiceValueModel(Market2ServiceOrderModelObject t, ServiceValueDescriptorModel desc) {
		final ServiceOrderModel serviceOrder = t.getServiceOrder();
		final List<ServiceValueModel> values = new LinkedList<>();
		// Needs a non-null service order. Values whose descriptor equals desc are collected. If
		// there are none, a new value bound to the order is created, and its descriptor is not set
		// here. Otherwise the first value is returned and the rest are detached and deleted; for
		// example, three matching values leave one and delete two.
		for (final ServiceValueModel s : serviceOrder.iterableServiceValues()) {
			if (new EqualsBuilder().append(s.getServiceValueDescriptor(), desc).isEquals()) {
				values.add(s);
			}
		}
		ServiceValueModel value = null;
		if (values.isEmpty()) {
			value = new ServiceValueModelImpl();
			value.setServiceOrder(serviceOrder);
		} else {
			final Iterator<ServiceValueModel> iter = values.iterator();
			value = iter.next();
			while (iter.hasNext()) {
				final ServiceValueModel next = iter.next();
				next.setServiceValueDescriptor(null);
				next.setServiceOrder(null);
				next.setStaticChoiceValue(null);
				next.delete();
			}
		}
		return value;
	}

	@Override
	protected Collection<Tupel<Date, Date>> getStopDates(Market2ServiceOrderModelObject t) {
		final ServiceOrderModel serviceOrder = t.getServiceOrder();
		// Each time window becomes a start and end pair, in the order the order yields them.
		return serviceOrder == null
				? Collections.emptyList()
				: StreamSupport.stream(serviceOrder.iterableTimeWindows().spliterator(), false)
						.map(tw -> new Tupel<Date, Date>(tw.getStartTime(), tw.getEndTime()))
						.collect(Collectors.toList());
	}

	@Override
	protected Market2ServiceOrderModelObject getAttributeParent(ServiceValueModel sv) {
		final ServiceOrderModel serviceOrder = sv.getServiceOrder();
		// Builds a new pair from the value's order and that order's stop, so the value must belong
		// to an order.
		return new Market2ServiceOrderModelObject(serviceOrder, serviceOrder.getStop());
	}

	@Override
	protected ParcelModel getStopLocation(Market2ServiceOrderModelObject t) {
		final ServiceOrderModel serviceOrder = t.getServiceOrder();
		return serviceOrder == null ? null : serviceOrder.getParcel();
	}

	@Override
	protected void attachDescriptorSubValues(
			Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors) {
		// Static choice values for all descriptors' attached objects are loaded in a single call
		// rather than one per descriptor.
		ServiceValueDescriptorModelImpl.attachStaticChoiceValues(
				descriptors
						.stream()
						.map(d -> d.getAttachedObject())
						.collect(Collectors.toList()));
	}

	@Override
	protected void prepareForDeleteAttributeValue(ServiceValueModel a) {
		super.prepareForDeleteAttributeValue(a);
		// After the base preparation, the value is also unlinked from its service order.
		a.setServiceOrder(null);
	}

	@Override
	protected boolean isStrechBigComponents() {
		return false;
	}
}
