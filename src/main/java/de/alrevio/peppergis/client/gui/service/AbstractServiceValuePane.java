/*
 * Shows and edits the service values that a parent model holds for one service, fitting service
 * values and their descriptors into the generic attribute value pane through wrapper objects. The
 * descriptors of the given service become the columns, and getAttributeValues keeps only those
 * values of the parent whose descriptor belongs to that same service. Subclasses supply the
 * parent-specific parts: where the values live, how new ones are made, and the parent's stop
 * location and date ranges. From that location and those ranges, fillDistributionOrderValue builds
 * the distribution order choices, fetching them per day and caching each answer for the life of
 * the pane.
 */
package de.alrevio.peppergis.client.gui.service;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueModelAttributeWrapper;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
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

public abstract class AbstractServiceValuePane<T extends BasicServiceValueModel, S extends Model> extends AbstractAttributeValuePane<S, T, ServiceValueDescriptorModel, StaticChoiceValueModel> {

	private static final long serialVersionUID = -1114690406155203443L;

	/**
	 * Per-pane cache of fetched distribution orders, keyed by a day triple together with the
	 * parcel; entries are only ever added here, so a day and parcel pair is fetched at most once
	 * while this pane exists.
	 */
	private Map<Tupel<Tripel<Integer, Integer, Integer>, ParcelModel>, Collection<DistributionOrderModel>> distributionOrderCache = new HashMap<>();

	public AbstractServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable, boolean isNew) {
		super(getServiceValueDescriptorModels(service),
				Integer.MAX_VALUE,
				modelEnviroment, editable, false, false, true, DateProvider.NOW_DATE_PROVIDER);
	}

	public AbstractServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
		super(getServiceValueDescriptorModels(service),
				modelEnviroment, editable, DateProvider.NOW_DATE_PROVIDER);
	}

	/**
	 * Wraps each descriptor of the service so the generic pane can use it; a null service gives an
	 * empty list, so the pane is built with no descriptors.
	 */
	private static Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> getServiceValueDescriptorModels(ServiceModel service) {

		if(service == null)
		{
			return Collections.emptyList();
		}

		Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors = new ArrayList<>(service.countServiceValueDescriptors());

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
	protected AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> getAttributeValueModel(T s) {
		return new ServiceValueModelAttributeWrapper<>(s);
	}

	/**
	 * Invalidation deletes the service value model itself, not just its wrapper.
	 */
	@Override
	protected void invalidateAttributeValueModel(T s) {
		s.delete();
	}

	@Override
	protected Collection<AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel>> getAttributeValues(S t, Date date) {

		// The parent's service decides which values are shown; without one there is nothing to
		// match against, so the result is empty.
		ServiceModel service = getService(t);

		if(service == null)
		{
			return Collections.emptyList();
		}

		Collection<AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel>> values = new LinkedList<>();
		for(T serviceValueModel : getServiceValues(t))
		{
			ServiceModel sService = serviceValueModel.getServiceValueDescriptor().getService();
			// EqualsBuilder compares the two services with equals, so a value whose descriptor has
			// no service never matches the non-null service here.
			if (new EqualsBuilder().append(sService, service).isEquals()) {
				values.add(getAttributeValueModel(serviceValueModel));
			}
		}

		return values;
	}


	protected abstract Iterable<T> getServiceValues(S parent);

	protected abstract ServiceModel getService(S parent);

	@Override
	protected Collection<AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel>> getFutureAttributeValues(S t, Date date) {
		return null;
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> getAttributeValueDescriptors(S t) {
		ServiceModel service = getService(t);
		return getServiceValueDescriptorModels(service);
	}


	@Override
	protected AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> createAttributeValueModel(S t, AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptorModel, UserModel user) {
		// The descriptor is set again after the subclass creates the value, so it is attached even
		// if the factory method leaves it unset.
		T serviceValueModel = createServiceValueModel(t, attributeValueDescriptorModel.getAttachedObject());
		serviceValueModel.setServiceValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
		return getAttributeValueModel(serviceValueModel);
	}

	protected abstract T createServiceValueModel(S t, ServiceValueDescriptorModel attachedObject);

	@Override
	protected boolean hasValidFrom() {
		return false;
	}

	/**
	 * After the superclass has filled the box, its models are replaced with the distribution
	 * orders of every day the parent's stops cover at the parent's parcel, merged into a set so an
	 * order found on several days appears once.
	 */
	@Override
	protected void fillDistributionOrderValue(AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox, AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> attributeValueModel) {
		super.fillDistributionOrderValue(distributionOrderComboBox, attributeValueModel);
		T attachedObject = attributeValueModel.getAttachedObject();
		S parent = getAttributeParent(attachedObject);
		ParcelModel parcel = getStopLocation(parent);
		Collection<Tupel<Date, Date>> dates = getStopDates(parent);
		Collection<DistributionOrderModel> choosables;
		// Choices can only be looked up with both a location and at least one date range;
		// otherwise the box is given an empty list.
		if(parcel != null && dates != null && !dates.isEmpty())
		{
			Collection<Tripel<Integer, Integer, Integer>> days = getDaysForRanges(dates);
			choosables = new HashSet<DistributionOrderModel>();
			days.forEach(d -> {

				Tupel<Tripel<Integer, Integer, Integer>, ParcelModel> key = new Tupel<Tripel<Integer, Integer, Integer>, ParcelModel>(d, parcel);
				Collection<DistributionOrderModel> sub = distributionOrderCache.get(key);

				// On a cache miss the orders for this one day and parcel are fetched, and the map
				// entry for the parcel is stored.
				if(sub == null)
				{
					// The three triple elements are passed to GregorianCalendar as its year, month
					// and day-of-month arguments.
					sub = getModelEnviroment().getAllCaller().getDistributionOrderCaller().fetchQualityDistributionOrders(new GregorianCalendar(d.getElement1(), d.getElement2(), d.getElement3()).getTime(), Collections.singletonList(parcel)).get(parcel);
					distributionOrderCache.put(key, sub);
				}

				choosables.addAll(sub);
			});
		}
		else
		{
			choosables = Collections.emptyList();
		}
		// Choices are ordered by order number first and then by name.
		distributionOrderComboBox.setModels(choosables.stream().sorted((d1, d2) -> {
			return new ComparatorBuilder().append(d1.getOrderNumber(), d2.getOrderNumber()).append(d1.getName(), d2.getName()).compare();
		}).collect(Collectors.toList()));

		DistributionOrderModel current = getDistributionOrderFromValue(attributeValueModel);

		// The first entry is selected by default and is then replaced by the value's current order
		// if it has one.
		distributionOrderComboBox.setSelectedIndex(0);
		if(current != null)
		{
			distributionOrderComboBox.setSelectedValue(current);
		}
	}

	/**
	 * Expands each start and end pair into the calendar days it touches, both ends included, and
	 * returns them as a set so overlapping ranges give each day once. For example, a range from
	 * day X at 18:00 to day X+2 at 08:00 gives X, X+1 and X+2. The loop stops at X+3 at 18:00,
	 * which is neither the same day as the end nor before it.
	 */
	private Collection<Tripel<Integer, Integer, Integer>> getDaysForRanges(Collection<Tupel<Date, Date>> dates) {
		return dates.stream().flatMap(t -> {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(t.getElement1());
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(t.getElement2());
			List<Tripel<Integer, Integer, Integer>> list = new LinkedList<>();
			// The same-day check keeps the last day even when its time of day lies after the end
			// time; a range whose start falls on a later day than its end yields no days.
			while(TimeUtil.isSameDay(gc, end) || gc.before(end))
			{
				list.add(TimeUtil.getDateTripel(gc));
				gc.add(Calendar.DATE, 1);
			}
			return list.stream();
		}).collect(Collectors.toSet());
	}

	protected abstract Collection<Tupel<Date, Date>> getStopDates(S parent);
	protected abstract S getAttributeParent(T serviceValue);
	protected abstract ParcelModel getStopLocation(S parent);

	@Override
	protected AbstractModelComboBox<DistributionOrderModel> createDistributionOrderComboBox(AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptorModel, boolean editable) {
		return new AbstractModelComboBox<DistributionOrderModel>(true) {
			private static final long serialVersionUID = -2214236072426816418L;

			@Override
			protected String getStringRepresentation(DistributionOrderModel t) {
				// Nulls become empty strings and the result is trimmed, so number null and name
				// "A" gives " - A", shown as "- A".
				return (StringUtil.nullToEmpty(t.getOrderNumber()) + " - " + StringUtil.nullToEmpty(t.getName())).trim();
			}
		};
	}

	@Override
	protected DistributionOrderModel getDistributionOrderFromValue(AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> attributeValueModel) {
		return attributeValueModel.getAttachedObject().getDistributionOrder();
	}

	@Override
	protected void setDistributionOrderToValue(AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> attributeValueModel, DistributionOrderModel distributionOrder) {
		// The superclass step runs first, and then the order is written onto the service value
		// itself.
		super.setDistributionOrderToValue(attributeValueModel, distributionOrder);
		attributeValueModel.getAttachedObject().setDistributionOrder(distributionOrder);
	}

	@Override
	protected void prepareForDeleteAttributeValue(T serviceValue) {
		// Before deletion the value is detached from its descriptor, its distribution order and
		// its static choice value.
		serviceValue.setServiceValueDescriptor(null);
		serviceValue.setDistributionOrder(null);
		serviceValue.setStaticChoiceValue(null);
	}
}
