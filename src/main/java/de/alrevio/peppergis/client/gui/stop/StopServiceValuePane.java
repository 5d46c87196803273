/*
 * Adapts the generic service-value pane to stops. It reads a stop's service values, uses the
 * stop's parcel as its location and turns its time windows into start/end date pairs. It also
 * finds or creates the value that belongs to a given descriptor and unlinks a value from its stop
 * before deletion.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class StopServiceValuePane extends AbstractServiceValuePane<ServiceValueModel, StopModel> {
	private static final long serialVersionUID = 2244884887841697677L;

	public StopServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable,
			boolean isNew) {
		super(service, modelEnviroment, editable, isNew);
	}

	public StopServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
		super(service, modelEnviroment, editable);
	}

	@Override
	protected Iterable<ServiceValueModel> getServiceValues(StopModel t) {
		return t.iterableServiceValues();
	}

	@Override
	protected ServiceValueModel createServiceValueModel(StopModel t, ServiceValueDescriptorModel desc) {
		List<ServiceValueModel> values = new LinkedList<ServiceValueModel>();
		for (ServiceValueModel s : t.iterableServiceValues()) {
			if (new EqualsBuilder().append(s.getServiceValueDescriptor(), desc).isEquals()) {
				values.add(s);
			}
		}

		ServiceValueModel value = null;
		// With no match, a new value is linked to the stop only; otherwise the first match in
		// iteration order is kept.
		if (values.isEmpty()) {
			value = new ServiceValueModelImpl();
			value.setStop(t);
		} else {
			Iterator<ServiceValueModel> iter = values.iterator();
			value = iter.next();
			// Each further match is unlinked from its descriptor, stop and static choice value and
			// then deleted, so only the first match is returned.
			while (iter.hasNext()) {
				ServiceValueModel next = iter.next();
				next.setServiceValueDescriptor(null);
				next.setStop(null);
				next.setStaticChoiceValue(null);
				next.delete();
			}
		}
		return value;
	}

	@Override
	protected void attachDescriptorSubValues(
			Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors) {
		// The descriptor models behind the wrappers are passed to attachStaticChoiceValues
		// together in one list.
		ServiceValueDescriptorModelImpl
				.attachStaticChoiceValues(descriptors.stream().map(d -> d.getAttachedObject()).collect(Collectors.toList()));
	}

	@Override
	protected StopModel getAttributeParent(ServiceValueModel sv) {
		return sv.getStop();
	}

	@Override
	protected ParcelModel getStopLocation(StopModel t) {
		return t.getParcel();
	}

	@Override
	protected Collection<Tupel<Date, Date>> getStopDates(StopModel s) {
		// Produces one (start, end) pair for each time window, in the stop's iteration order.
		return StreamSupport.stream(s.iterableTimeWindows().spliterator(), false)
				.map(tw -> new Tupel<Date, Date>(tw.getStartTime(), tw.getEndTime())).collect(Collectors.toList());
	}

	@Override
	protected void prepareForDeleteAttributeValue(ServiceValueModel a) {
		// The superclass preparation runs first; only then is the value unlinked from its stop.
		super.prepareForDeleteAttributeValue(a);
		a.setStop(null);
	}

	@Override
	protected boolean isStrechBigComponents() {
		return false;
	}

}
