/*
 * A Swing pane for editing the service values of a stop, built on the generic attribute pane. The
 * fields come from the value descriptors of the stop's service, each wrapped as an attribute
 * descriptor. Only values whose descriptor belongs to that service are shown, and new values are
 * bound to their descriptor. For the distribution order combo box, the pane expands the stop's
 * date ranges into single days and fetches the orders for each day and parcel. It keeps these
 * results in a cache for the life of the pane. Subclasses supply the stop's values, how new values
 * are made, the parent stop, the parcel and the dates.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicStopModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueModelAttributeWrapper;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractServiceValuePane<T extends BasicServiceValueModel, S extends BasicStopModel> extends
		AbstractAttributeValuePane<S, T, ServiceValueDescriptorModel, StaticChoiceValueModel> {

	private static final long serialVersionUID = -1114690406155203443L;

	/**
	 * Maps a (day triple, parcel) key to the orders fetched for that day and parcel. Nothing shown
	 * here clears it, so each key is fetched at most once per pane instance.
	 */
	private Map<Tupel<Tripel<Integer, Integer, Integer>, ParcelModel>, Collection<DistributionOrderModel>> distributionOrderCache = new HashMap<>();
	
	/**
	 * The descriptors come from a static helper because they must exist before the superclass
	 * constructor runs.
	 */
	public AbstractServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable,
			boolean isNew) {
		super(getServiceValueDescriptorModels(service), Integer.MAX_VALUE, modelEnviroment, editable, false, false,
				true, DateProvider.NOW_DATE_PROVIDER);
	}

	public AbstractServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
		super(getServiceValueDescriptorModels(service), modelEnviroment, editable, DateProvider.NOW_DATE_PROVIDER);
	}

	/**
	 * A null service gives an empty list. Otherwise it returns one new wrapper per descriptor, in
	 * the service's iteration order, in a list presized to the service's descriptor count.
	 */
	private static Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> getServiceValueDescriptorModels(
			ServiceModel service) {
		if (service == null) {
			return Collections.emptyList();
		} else {
			Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors = new ArrayList<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>>(
					service.countServiceValueDescriptors());
			for (ServiceValueDescriptorModel serviceValueDescriptorModel : service.iterableServiceValueDescriptors()) {
				descriptors.add(new ServiceValueDescriptorModelAttributeWrapper(serviceValueDescriptorModel));
			}
			return descriptors;
		}
	}

	@Override
	protected String getPropertyPrefix() {
		return "service";
	}

	/**
	 * Builds a new wrapper on each call, so two calls for the same value give two distinct wrapper
	 * objects.
	 */
	@Override
	protected AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> getAttributeValueModel(
			T serviceValue) {
		return new ServiceValueModelAttributeWrapper<T>(serviceValue);
	}

	@Override
	protected void invalidateAttributeValueModel(T serviceValue) {
		serviceValue.delete();
	}

	/**
	 * The date argument is not used. A value is kept only when its descriptor's service equals the
	 * stop's current service, so values tied to another service are skipped. EqualsBuilder also
	 * treats two nulls as equal.
	 */
	@Override
	protected Collection<AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel>> getAttributeValues(
			S stop, Date date) {
		ServiceModel service = stop.getService();
		if (service == null) {
			return Collections.emptyList();
		} else {
			Collection<AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel>> values = new ArrayList<>(
					stop.countServiceValues());
			for (T serviceValueModel : getServiceValues(stop)) {
				ServiceModel sService = serviceValueModel.getServiceValueDescriptor().getService();
				if (new EqualsBuilder().append(sService, service).isEquals()) {
					values.add(getAttributeValueModel(serviceValueModel));
				}
			}
			return values;
		}
	}

	/**
	 * May return values of any service; getAttributeValues does the filtering by service.
	 */
	protected abstract Iterable<T> getServiceValues(S stop);

	@Override
	protected Collection<AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel>> getFutureAttributeValues(
			S stop, Date date) {
		return null;
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> getAttributeValueDescriptors(
			S stop) {
		// Recomputed from the stop's current service on every call, so each call gives fresh
		// wrappers.
		ServiceModel service = stop.getService();
		return getServiceValueDescriptorModels(service);
	}

	@Override
	protected AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> createAttributeValueModel(
			S stop,
			AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptorModel,
			UserModel user) {
		// The descriptor is set on the new value right after creation, so the link holds whatever
		// the subclass did with it.
		T serviceValueModel = createServiceValueModel(stop, attributeValueDescriptorModel
				.getAttachedObject());
		serviceValueModel.setServiceValueDescriptor(attributeValueDescriptorModel
				.getAttachedObject());
		return getAttributeValueModel(serviceValueModel);
	}

	protected abstract T createServiceValueModel(S stop, ServiceValueDescriptorModel serviceValueDescriptor);

	@Override
	protected boolean hasValidFrom() {
		return false;
	}
	
	@Override
	protected void fillDistributionOrderValue(AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox, AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> attributeValueModel) {
		super.fillDistributionOrderValue(distributionOrderComboBox, attributeValueModel);
		
		T attachedObject = attributeValueModel.getAttachedObject();
		S stop = getAttributeParent(attachedObject);
		ParcelModel parcel = getStopLocation(stop);
		Collection<Tupel<Date, Date>> dates = getStopDates(stop);
		Collection<DistributionOrderModel> choosables;
		// With no parcel, or no dates at all, the combo box gets an empty list and only the
		// selection logic below runs.
		if (parcel == null || dates == null || dates.isEmpty()) {
			choosables = Collections.emptyList();
		} else {
			// Days from overlapping ranges collapse into one set entry. The HashSet then merges
			// orders returned for several days, going by the models' equality.
			Collection<Tripel<Integer, Integer, Integer>> days = getDaysForRanges(dates);
			choosables = new HashSet<>();
			days.forEach(d -> {
				Tupel<Tripel<Integer, Integer, Integer>, ParcelModel> key = new Tupel<>(d, parcel);
				Collection<DistributionOrderModel> sub = distributionOrderCache.get(key);
				// On a cache miss, only this one day and parcel are fetched. The result map is
				// keyed by parcel, so the entry for this parcel is taken.
				if (sub == null) {
					sub = getModelEnviroment().getAllCaller().getDistributionOrderCaller().fetchQualityDistributionOrders(new GregorianCalendar(d.getElement1(), d.getElement2(), d.getElement3()).getTime(), Collections.singletonList(parcel)).get(parcel);
					distributionOrderCache.put(key, sub);
				}
				choosables.addAll(sub);
			});
		}
		// Options are ordered by order number first, then by name.
		distributionOrderComboBox.setModels(choosables.stream().sorted((d1, d2) -> new ComparatorBuilder().append(d1.getOrderNumber(), d2.getOrderNumber()).append(d1.getName(), d2.getName()).compare()).collect(Collectors.toList()));
		DistributionOrderModel current = getDistributionOrderFromValue(attributeValueModel);
		// Selecting index 0 first means a selection from a previous fill does not carry over. The
		// value's own order is selected afterwards when it has one.
		distributionOrderComboBox.setSelectedIndex(0);
		if (current != null) {
			distributionOrderComboBox.setSelectedValue(current);
		}
	}
	
	/**
	 * Expands each (start, end) range into each calendar day from start to end, inclusive.
	 * Example: start Mon 10:00 and end Wed 08:00 give Mon, then Tue. Next comes Wed 10:00, which
	 * is the same day as the end and so is added. Thu 10:00 is neither that day nor before the
	 * end, so the loop stops. An end on a day before the start yields no days. The result is a set
	 * with no defined order.
	 */
	private Collection<Tripel<Integer, Integer, Integer>> getDaysForRanges(Collection<Tupel<Date, Date>> dates) {
		return dates.stream().flatMap(t -> {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(t.getElement1());
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(t.getElement2());
			List<Tripel<Integer, Integer, Integer>> list = new LinkedList<>();
			while (TimeUtil.isSameDay(gc, end) || gc.before(end)) {
				list.add(TimeUtil.getDateTripel(gc));
				gc.add(GregorianCalendar.DAY_OF_MONTH, 1);
			}
			return list.stream();
		}).collect(Collectors.toSet());
	}

	/**
	 * Each pair is a start and end date. A null or empty collection leaves the combo box with no
	 * orders.
	 */
	protected abstract Collection<Tupel<Date, Date>> getStopDates(S stop);

	protected abstract S getAttributeParent(T serviceValue);

	protected abstract ParcelModel getStopLocation(S stop);

	@Override
	protected AbstractModelComboBox<DistributionOrderModel> createDistributionOrderComboBox(
			AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptorModel,
			boolean editable) {
		// Shows "number - name", and the trim removes the spaces left by a missing part. Example:
		// a null number and the name "X" give " - X", which trims to "- X".
		return new AbstractModelComboBox<DistributionOrderModel>(true) {

			private static final long serialVersionUID = -2214236072426816418L;

			@Override
			protected String getStringRepresentation(DistributionOrderModel t) {
				return (StringUtil.nullToEmpty(t.getOrderNumber()) + " - " + StringUtil.nullToEmpty(t.getName()))
						.trim();
			}

		};
	}
	
	@Override
	protected DistributionOrderModel getDistributionOrderFromValue(
			AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> attributeValueModel) {
		return attributeValueModel.getAttachedObject().getDistributionOrder();
	}

	@Override
	protected void setDistributionOrderToValue(
			AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> attributeValueModel,
			DistributionOrderModel distributionOrder) {
		// The superclass handling runs first, and then the order is stored on the underlying
		// service value.
		super.setDistributionOrderToValue(attributeValueModel, distributionOrder);
		attributeValueModel.getAttachedObject().setDistributionOrder(distributionOrder);
	}

	@Override
	protected void prepareForDeleteAttributeValue(T serviceValue) {
		// Clears the descriptor, the order and the choice value so the value keeps no references
		// to them when it is deleted.
		serviceValue.setServiceValueDescriptor(null);
		serviceValue.setDistributionOrder(null);
		serviceValue.setStaticChoiceValue(null);
	}
}
