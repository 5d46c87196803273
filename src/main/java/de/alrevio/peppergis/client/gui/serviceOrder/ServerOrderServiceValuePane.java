/*
 * Supplies the service-order-specific data access for the generic service value pane, reading
 * values, time windows, location and service straight from a ServiceOrderModel. A null order
 * yields an empty value list, an empty date list and a null service. Creating a value keeps one
 * value per descriptor: it reuses the first matching value and deletes the others, or it makes a
 * new value bound to the order. Preparing a value for deletion also unlinks it from its order, and
 * a value's parent is the order it belongs to.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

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

public class ServerOrderServiceValuePane
		extends
		AbstractServiceValuePane<ServiceValueModel, ServiceOrderModel> {

	private static final long serialVersionUID = 2244884887841697677L;

	public ServerOrderServiceValuePane(ServiceModel service,
			ModelEnviroment modelEnviroment, boolean editable, boolean isNew) {
		super(service, modelEnviroment, editable, isNew);
	}

	public ServerOrderServiceValuePane(ServiceModel service,
			ModelEnviroment modelEnviroment, boolean editable) {
		super(service, modelEnviroment, editable);
	}

	@Override
	protected Iterable<ServiceValueModel> getServiceValues(ServiceOrderModel t) {

		// A null order yields an empty list, so the pane shows no values instead of failing.
		return t == null ? Collections.emptyList() : t
				.iterableServiceValues();
	}

	@Override
	protected ServiceValueModel createServiceValueModel(ServiceOrderModel t,
			ServiceValueDescriptorModel desc) {
		List<ServiceValueModel> values = new LinkedList<>();
		// Unlike the lookups above, this loop requires a non-null order.
		for (ServiceValueModel s : t.iterableServiceValues()) {
			// EqualsBuilder uses equals and counts two nulls as equal, so a value without a
			// descriptor matches a null desc.
			if (new EqualsBuilder().append(s.getServiceValueDescriptor(), desc)
					.isEquals()) {
				values.add(s);
			}
		}
		ServiceValueModel value = null;
		if (values.isEmpty()) {
			value = new ServiceValueModelImpl();
			// The new value is linked only to the order here; its descriptor is not set in this
			// method.
			value.setServiceOrder(t);
		} else {
			// keep the first matching value, detach and delete any duplicates
			Iterator<ServiceValueModel> iter = values.iterator();
			// Example: if two values match desc, the first is returned and the second is stripped
			// of descriptor, order and choice, then deleted.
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
		// Descriptor models are unwrapped from their attribute wrappers and handed over in one
		// batch.
		ServiceValueDescriptorModelImpl
				.attachStaticChoiceValues(descriptors.stream()
						.map(d -> d.getAttachedObject())
						.collect(Collectors.toList()));
	}

	@Override
	protected ServiceOrderModel getAttributeParent(ServiceValueModel sv) {
		// The parent is the order itself, so no stop lookup is involved here.
		return sv.getServiceOrder();
	}

	@Override
	protected ParcelModel getStopLocation(ServiceOrderModel t) {
		// The order's parcel is used as the location; this call needs a non-null order.
		return t.getParcel();
	}

	@Override
	protected Collection<Tupel<Date, Date>> getStopDates(ServiceOrderModel t) {
		// Each time window becomes a (start, end) pair, kept in iteration order; a null order
		// gives an empty list.
		return t == null ? Collections.emptyList() : StreamSupport
				.stream(t.iterableTimeWindows().spliterator(), false)
				.map(tw -> new Tupel<Date, Date>(tw.getStartTime(), tw
						.getEndTime())).collect(Collectors.toList());
	}

	@Override
	protected void prepareForDeleteAttributeValue(ServiceValueModel a) {
		super.prepareForDeleteAttributeValue(a);
		// Unlinking happens after the base preparation so that step still sees the value's order.
		a.setServiceOrder(null);
	}

	@Override
	protected boolean isStrechBigComponents() {
		return false;
	}

	@Override
	protected ServiceModel getService(ServiceOrderModel t) {
		// Null when no order is given.
		return t == null ? null : t.getService();
	}

}
