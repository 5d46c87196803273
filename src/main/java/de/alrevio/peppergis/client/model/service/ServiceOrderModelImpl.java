/*
 * Holds one service order as an editable model that loads itself on demand through a CommonCaller
 * and keeps related models pointing back at it. Every getter first calls fetchModel while
 * isProxy() is true. Scalar and reference setters skip unchanged values, mark the model dirty,
 * make the assignment inside a ChangeSet change and then fire a value-changed event. The four
 * child collections stay null until first use, then are filled for one order through
 * fetchChildren, or for many orders at once through the static attach methods. Server DTOs come in
 * through updateByDto, updateMasterRelationsByDto and checkStaleByDto; createDto and createProxy
 * turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderFullDto;
import de.alrevio.peppergis.dto.service.ServiceOrderHistoryDto;
import de.alrevio.peppergis.dto.service.ServiceOrderProxyDto;
import de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowDto;
import de.alrevio.peppergis.dto.service.ServiceValueDto;
import de.alrevio.peppergis.dto.service.ServiceValueHistoryDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Typed by the full DTO that it reads and writes and by the proxy DTO that carries only identity.
 * The AbstractModel base supplies isProxy, getId, setDirty, fireValueChanged, getModelCache and
 * the commonCaller field used throughout.
 */
public class ServiceOrderModelImpl extends AbstractModel<ServiceOrderFullDto, ServiceOrderProxyDto> implements
		ServiceOrderModel {

	/**
	 * Each constant carries the property name string that this class passes to
	 * ChangeSet.startChange, fetchChildren and fetchChildrenByParents, while fireValueChanged
	 * receives the constant itself. Every string is spelled exactly like the matching field, so a
	 * renamed field and its constant have to stay in step.
	 */
	public static enum ServiceOrderModelEnum {
		NUMBER("number"),
		NAME("name"),
		AUTO_GPS_PERIMETER("autoGpsPerimeter"),
		SERVICE_VALUE_HISTORY_ENTRIES("serviceValueHistoryEntries"),
		MIN_AUTO_GPS_DURATION("minAutoGpsDuration"),
		INCOMING_TIME("incomingTime"),
		SERVICE("service"),
		CUSTOMER("customer"),
		PRINCIPAL("principal"),
		AREA_OBJECT("areaObject"),
		STOP("stop"),
		SERVICE_VALUES("serviceValues"),
		TIME_WINDOWS("timeWindows"),
		PARCEL("parcel"),
		HISTORY_AREA_STOP_RELATION("historyAreaStopRelation"),
		MOBILE_LAST_UPDATE_TIME("mobileLastUpdateTime"),
		MOBILE_LAST_POSITION("mobileLastPosition"),
		GPS_DURATION_SECONDS("gpsDurationSeconds"),
		GPS_STATUS("gpsStatus"),
		GPS_ENTER_TIME("gpsEnterTime"),
		GPS_EXIT_TIME("gpsExitTime"),
		HISTORYS("historys"),
		ORIGIN("origin"),
		DUPLICATE("duplicate");

		/**
		 * Set once by the constructor and never changed afterwards.
		 */
		private String propertyName;

		ServiceOrderModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	}


	/**
	 * Used for an order that has no id yet. The empty change brackets no assignments, so every
	 * field keeps its default: scalars and references are null, and the four collections are null
	 * until their first use.
	 */
	public ServiceOrderModelImpl() {
		super();

		// start ChangeSet so that we persist only the modified entries
		ChangeSet.startChange(this, null);

		// finish initialization
		ChangeSet.finishChange();
	}


	/**
	 * For an order already known by id. Unlike the no-arg constructor it opens no ChangeSet
	 * change. The given CommonCaller is the one that getters, the lazy collections and the attach
	 * methods later use to load data.
	 */
	public ServiceOrderModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Like every scalar and reference field here, it is read through its getter so that a proxy is
	 * fetched first. Outside its setter it is written directly only by updateByDto.
	 */
	private String number;

	/**
	 * While the model is still a proxy, fetchModel is called before the field is read. Every
	 * getter in this class follows this pattern, so reading any property of an unloaded order can
	 * lead to a call through commonCaller.
	 */
	@Override
	public String getNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.number;
	}

	/**
	 * All public setters delegate with setDirty true, so an edit made through the interface is
	 * always recorded as a change.
	 */
	@Override
	public void setNumber(String number) {
		setNumber(number, true);
	}

	private void setNumber(String number, boolean setDirty) {
		// The old value is read through getNumber rather than the field, so a proxy is fetched
		// first and the comparison is made against loaded data rather than an unfilled null.
		String oldNumber = getNumber();
		// EqualsBuilder compares with equals and treats two nulls as equal. Setting "A" over "A",
		// or null over null, returns here with no dirty flag and no event; setting "A" over null
		// goes on.
		if (new EqualsBuilder().append(oldNumber, number).isEquals()) {
			return;
		}
		// With setDirty true the model is flagged dirty and a change named after the property is
		// opened. The assignment then happens inside that change and finishChange closes it, so
		// these three steps must stay in this order.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.NUMBER.getPropertyName());
		}
		// This is the only assignment between startChange and finishChange, so it is the only
		// thing the open change brackets.
		this.number = number;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the change is closed, whether or not setDirty was true. It passes
		// the new value first and then the old one.
		fireValueChanged(ServiceOrderModelEnum.NUMBER, number, oldNumber);
	}


	/**
	 * Follows the same read, compare, record and notify sequence as number, keyed by NAME.
	 */
	private String name;

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Identical in shape to setNumber. Only the property constant and the field differ, so a
	 * change to one setter usually belongs in all of them.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.NAME, name, oldName);
	}


	/**
	 * An Integer, so null is a value of its own: changing 0 to null counts as a change, marks the
	 * model dirty and fires an event.
	 */
	private Integer autoGpsPerimeter;

	@Override
	public Integer getAutoGpsPerimeter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.autoGpsPerimeter;
	}

	@Override
	public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
		setAutoGpsPerimeter(autoGpsPerimeter, true);
	}

	private void setAutoGpsPerimeter(Integer autoGpsPerimeter, boolean setDirty) {
		Integer oldAutoGpsPerimeter = getAutoGpsPerimeter();
		if (new EqualsBuilder().append(oldAutoGpsPerimeter, autoGpsPerimeter).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.AUTO_GPS_PERIMETER.getPropertyName());
		}
		this.autoGpsPerimeter = autoGpsPerimeter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.AUTO_GPS_PERIMETER, autoGpsPerimeter, oldAutoGpsPerimeter);
	}


	/**
	 * Null means the collection has not been loaded yet. An empty set means it was loaded and
	 * holds no entries. isServiceValueHistoryEntriesInitialized reports exactly this difference,
	 * and setProxy(true) or updateMasterRelationsByDto can put the field back to null.
	 */
	private Set<ServiceValueHistoryModel> serviceValueHistoryEntries = null;

	private Integer minAutoGpsDuration;

	/**
	 * A Date held as given. Both setter and getter pass the same instance on, without copying it
	 * here.
	 */
	private Date incomingTime;

	/**
	 * Held by identity. setService compares with == and informs no other model.
	 */
	private ServiceModel service;

	/**
	 * setCustomer keeps this order inside the customer's own set through removeServiceOrder and
	 * addServiceOrder.
	 */
	private CustomerModel customer;

	/**
	 * Another CustomerModel, linked through the same removeServiceOrder and addServiceOrder calls
	 * as customer.
	 */
	private CustomerModel principal;

	/**
	 * Linked both ways like customer: the area object is told through removeServiceOrder and
	 * addServiceOrder.
	 */
	private AreaObjectModel areaObject;

	/**
	 * A one-to-one link. setStop keeps the stop's own setServiceOrder back-reference in step.
	 */
	private StopModel stop;

	private Set<ServiceValueModel> serviceValues = null;

	private Set<ServiceOrderTimeWindowModel> timeWindows = null;

	/**
	 * Held by identity with no back-reference. Like service, origin and duplicate, the related
	 * model is never told about this order.
	 */
	private ParcelModel parcel;

	/**
	 * A one-to-one link kept in step through the relation's setServiceOrder, in the same way as
	 * stop.
	 */
	private HistoryAreaStopServiceOrderRelationModel historyAreaStopRelation;

	private Date mobileLastUpdateTime;

	/**
	 * Kept as a geometry value. updateByDto converts it from an ImmutablePointDto with
	 * getGeoObject, and createDto converts it back with ImmutablePointDto.create.
	 */
	private ImmutablePoint mobileLastPosition;

	private Integer gpsDurationSeconds;

	private MobileGpsStatus gpsStatus;

	private Date gpsEnterTime;

	private Date gpsExitTime;

	private Set<ServiceOrderHistoryModel> historys = null;

	/**
	 * Another service order, held one-sided with no back-reference. duplicate below works the same
	 * way.
	 */
	private ServiceOrderModel origin;

	private ServiceOrderModel duplicate;


	/**
	 * Every accessor of this collection runs the same load step. It fetches the order if it is a
	 * proxy; then, if the set is still null, it creates an empty LinkedHashSet and, only when the
	 * order has an id, fills it from fetchChildren. An unsaved order with a null id thus starts
	 * with an empty set and makes no call. Once built, the set is reused, so the count reflects
	 * local adds and removes.
	 */
	@Override
	public int countServiceValueHistoryEntries() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValueHistoryEntries == null) {
			// LinkedHashSet keeps entries in the order they were fetched or added, and ignores a
			// second entry equal to one already present.
			serviceValueHistoryEntries = new LinkedHashSet<>();
			// Without an id there is nothing on the server to ask for, so a new order's collection
			// is simply empty.
			if (getId() != null) {
				Collection serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
				);
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		return serviceValueHistoryEntries.size();
	}

	/**
	 * Builds the set on first use, in the same way as countServiceValueHistoryEntries, and returns
	 * it wrapped in ImmutableIterator. Adds and removes go through the methods below, which are
	 * what fire events and update back-references.
	 */
	@Override
	public Iterator<ServiceValueHistoryModel> iterateServiceValueHistoryEntries() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
				);
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		return new ImmutableIterator<>(serviceValueHistoryEntries);
	}

	/**
	 * Wraps one iterator obtained from iterateServiceValueHistoryEntries. Because that iterator is
	 * created as the argument, the collection is loaded when this method is called, not when a
	 * loop over the result starts.
	 */
	@Override
	public Iterable<ServiceValueHistoryModel> iterableServiceValueHistoryEntries() {
		return new IteratorIterable<>(iterateServiceValueHistoryEntries());
	}

	/**
	 * After the load step, an entry already present by equals is ignored with no event. Otherwise
	 * it is added, an event fires with the entry as new value and null as old, and then the
	 * entry's setServiceOrder points back at this order. A null entry is stored, since
	 * LinkedHashSet accepts null, but gets no back-reference.
	 */
	@Override
	public void addServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
				);
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		// The membership test comes before adding. So if the entry's setServiceOrder calls back
		// into this method for an entry already present, the call returns here instead of firing a
		// second event.
		if (serviceValueHistoryEntries.contains(serviceValueHistoryEntrie)) {
			return;
		}
		// The entry is in the set before listeners hear of it and before its back-reference is
		// set, so either of them can already find it through containsServiceValueHistoryEntrie.
		serviceValueHistoryEntries.add(serviceValueHistoryEntrie);
		fireValueChanged(ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES, serviceValueHistoryEntrie, null);
		// The back-reference is set last, after listeners have seen the addition.
		if (serviceValueHistoryEntrie != null) {
			serviceValueHistoryEntrie.setServiceOrder(this);
		}
	}

	/**
	 * Mirror of the add method. An entry that is not present is ignored. Otherwise it is removed,
	 * an event fires, and the entry's back-reference is set to null.
	 */
	@Override
	public void removeServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
				);
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		if (!serviceValueHistoryEntries.contains(serviceValueHistoryEntrie)) {
			return;
		}
		serviceValueHistoryEntries.remove(serviceValueHistoryEntrie);
		// The removal event has the same shape as the add event: the removed entry as new value
		// and null as old. Listeners therefore tell add from remove by checking membership, not by
		// the arguments.
		fireValueChanged(ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES, serviceValueHistoryEntrie, null);
		if (serviceValueHistoryEntrie != null) {
			serviceValueHistoryEntrie.setServiceOrder(null);
		}
	}

	/**
	 * The load step runs even though everything is about to be dropped. Entries stored on the
	 * server are thus known, land in the snapshot and get their back-reference cleared as well.
	 */
	@Override
	public void clearServiceValueHistoryEntries() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
				);
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		// The snapshot lets the loop below reset back-references after the set is emptied. The
		// loop walks this copy, not the set, so a setServiceOrder(null) that reaches back into
		// this collection cannot disturb the iteration.
		ArrayList<ServiceValueHistoryModel> oldServiceValueHistoryEntries = new ArrayList<>(serviceValueHistoryEntries);
		serviceValueHistoryEntries.clear();
		// A single event with null for both values stands for the whole clear and fires before the
		// back-references are reset. For three entries that means one event followed by three
		// setServiceOrder(null) calls.
		fireValueChanged(ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES, null, null);
		for (ServiceValueHistoryModel oldServiceValueHistoryEntrie : oldServiceValueHistoryEntries) {
			if (oldServiceValueHistoryEntrie != null) {
				oldServiceValueHistoryEntrie.setServiceOrder(null);
			}
		}
	}

	/**
	 * Runs the load step, so asking whether an unloaded collection is empty may call
	 * fetchChildren. isServiceValueHistoryEntriesInitialized answers without loading.
	 */
	@Override
	public boolean isServiceValueHistoryEntriesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
				);
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		return serviceValueHistoryEntries.isEmpty();
	}

	/**
	 * Membership is by equals on the loaded set. Asking for null returns true only if the set
	 * holds a null.
	 */
	@Override
	public boolean containsServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
				);
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		return serviceValueHistoryEntries.contains(serviceValueHistoryEntrie);
	}

	/**
	 * Reads only the field, with no fetchModel and no fetchChildren. It is the one accessor of
	 * this collection that never calls the CommonCaller.
	 */
	@Override
	public boolean isServiceValueHistoryEntriesInitialized() {
		return serviceValueHistoryEntries != null;
	}

	/**
	 * The non-forced form: orders whose set is already loaded are left as they are.
	 */
	public static void attachServiceValueHistoryEntries(Collection<? extends ServiceOrderModel> parents) {
		attachServiceValueHistoryEntries(parents, false);
	}

	/**
	 * Loads this collection for many orders with one fetchChildrenByParents call instead of one
	 * call per order. Example: with parents A (id 1, not loaded), B (id null) and C (id 3,
	 * loaded), forced false selects only A; forced true selects A and C and replaces C's set with
	 * the fetched entries. B is skipped either way because it has no id.
	 */
	public static void attachServiceValueHistoryEntries(Collection<? extends ServiceOrderModel> parents, boolean forced) {
		// A HashSet, so an order listed twice in parents is selected, and fetched for, only once.
		Set<ServiceOrderModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (ServiceOrderModel parent : parents) {
			// Null entries, unsaved orders and other ServiceOrderModel implementations are
			// skipped, because the code below needs an id and direct access to this class's
			// private field.
			if (parent == null || parent.getId() == null || !(parent instanceof ServiceOrderModelImpl)) {
				continue;
			}
			ServiceOrderModelImpl parentImpl = (ServiceOrderModelImpl) parent;
			// Proxies are fetched one by one here, before the batch call. This happens even for
			// orders that are then not selected.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// All selected orders must share the same CommonCaller instance, compared with !=,
			// because the single batch call goes through one of them. A mismatch throws a
			// RuntimeException in the middle of the loop, after earlier orders may already have
			// been fetched.
			if (forced || parentImpl.serviceValueHistoryEntries == null) {
				filteredParents.add(parentImpl);
				// The first selected order decides which CommonCaller the batch call uses.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// When nothing is selected, for example when every order is already loaded and forced is
		// false, no server call is made at all.
		if (!filteredParents.isEmpty()) {
			Collection<ServiceValueHistoryModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, ServiceOrderModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName()
			);
			// Sets are installed only after fetchChildrenByParents returns, and each selected
			// order starts with an empty one. With forced true, an order's earlier entries,
			// including local additions, are therefore replaced by the fetched ones.
			filteredParents.forEach(parent -> {
				parent.serviceValueHistoryEntries = new LinkedHashSet<>();
			});
			// Each child is routed by its own getServiceOrder and cast to this class. The null
			// check on the set passes for every selected order, since each was given a set just
			// above.
			children.forEach(child -> {
				ServiceOrderModelImpl parent = (ServiceOrderModelImpl) child.getServiceOrder();
				if (parent != null && parent.serviceValueHistoryEntries != null) {
					parent.serviceValueHistoryEntries.add(child);
				}
			});
		}
	}

	@Override
	public Integer getMinAutoGpsDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.minAutoGpsDuration;
	}

	@Override
	public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
		setMinAutoGpsDuration(minAutoGpsDuration, true);
	}

	private void setMinAutoGpsDuration(Integer minAutoGpsDuration, boolean setDirty) {
		Integer oldMinAutoGpsDuration = getMinAutoGpsDuration();
		if (new EqualsBuilder().append(oldMinAutoGpsDuration, minAutoGpsDuration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.MIN_AUTO_GPS_DURATION.getPropertyName());
		}
		this.minAutoGpsDuration = minAutoGpsDuration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.MIN_AUTO_GPS_DURATION, minAutoGpsDuration, oldMinAutoGpsDuration);
	}


	/**
	 * Date compared through EqualsBuilder, which uses Date.equals, so a new Date object holding
	 * the same instant is treated as unchanged.
	 */
	@Override
	public Date getIncomingTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.incomingTime;
	}

	@Override
	public void setIncomingTime(Date incomingTime) {
		setIncomingTime(incomingTime, true);
	}

	private void setIncomingTime(Date incomingTime, boolean setDirty) {
		Date oldIncomingTime = getIncomingTime();
		// Example: the current value and a freshly built Date with the same milliseconds compare
		// equal, so the setter returns without any event.
		if (new EqualsBuilder().append(oldIncomingTime, incomingTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.INCOMING_TIME.getPropertyName());
		}
		this.incomingTime = incomingTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.INCOMING_TIME, incomingTime, oldIncomingTime);
	}


	@Override
	public ServiceModel getService() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.service;
	}

	@Override
	public void setService(ServiceModel service) {
		setService(service, true);
	}

	/**
	 * Reference properties compare with == instead of EqualsBuilder. A different instance that is
	 * equal to the current one still counts as a change, while assigning the very same instance
	 * returns at once.
	 */
	private void setService(ServiceModel service, boolean setDirty) {
		ServiceModel oldService = getService();
		if (oldService == service) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.SERVICE.getPropertyName());
		}
		this.service = service;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.SERVICE, service, oldService);
	}


	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.customer;
	}

	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	/**
	 * Keeps both sides of the customer link in step. Example, changing from customer A to B:
	 * A.removeServiceOrder(this) runs, then the field becomes B, the event fires with B and A, and
	 * finally B.addServiceOrder(this) runs. With setCustomer(null), only the removal from A
	 * happens.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		if (oldCustomer == customer) {
			return;
		}
		// The old customer is told before the field changes, so when removeServiceOrder runs this
		// order still reports that customer.
		if (oldCustomer != null) {
			oldCustomer.removeServiceOrder(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.CUSTOMER.getPropertyName());
		}
		// The field holds the new customer before the other side is told. If addServiceOrder calls
		// back into setCustomer with the same customer, the identity check returns at once.
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.CUSTOMER, customer, oldCustomer);
		// Reads the field again rather than the parameter. The two are the same object here unless
		// the event listeners called setCustomer again.
		if (this.customer != null) {
			this.customer.addServiceOrder(this);
		}
	}


	@Override
	public CustomerModel getPrincipal() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.principal;
	}

	@Override
	public void setPrincipal(CustomerModel principal) {
		setPrincipal(principal, true);
	}

	/**
	 * The same sequence as setCustomer: remove from the old principal, assign, fire the event,
	 * then add to the new principal through addServiceOrder.
	 */
	private void setPrincipal(CustomerModel principal, boolean setDirty) {
		CustomerModel oldPrincipal = getPrincipal();
		if (oldPrincipal == principal) {
			return;
		}
		if (oldPrincipal != null) {
			oldPrincipal.removeServiceOrder(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.PRINCIPAL.getPropertyName());
		}
		this.principal = principal;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.PRINCIPAL, principal, oldPrincipal);
		if (this.principal != null) {
			this.principal.addServiceOrder(this);
		}
	}


	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * The same sequence as setCustomer, applied to the area object's removeServiceOrder and
	 * addServiceOrder.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject) {
			return;
		}
		if (oldAreaObject != null) {
			oldAreaObject.removeServiceOrder(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		if (this.areaObject != null) {
			this.areaObject.addServiceOrder(this);
		}
	}


	@Override
	public StopModel getStop() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.stop;
	}

	@Override
	public void setStop(StopModel stop) {
		setStop(stop, true);
	}

	/**
	 * One-to-one link. The old stop's back-reference is cleared with setServiceOrder(null); after
	 * the assignment and event, the new stop is pointed at this order.
	 */
	private void setStop(StopModel stop, boolean setDirty) {
		StopModel oldStop = getStop();
		if (oldStop == stop) {
			return;
		}
		// Cleared before the field changes. If the old stop's setServiceOrder(null) reaches back
		// into setStop(null), the old value read here is already held in oldStop and the outer
		// call still assigns the new stop afterwards.
		if (oldStop != null) {
			oldStop.setServiceOrder(null);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.STOP.getPropertyName());
		}
		this.stop = stop;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.STOP, stop, oldStop);
		// The new stop's back-reference is set last, when this order already reports that stop
		// through getStop.
		if (this.stop != null) {
			this.stop.setServiceOrder(this);
		}
	}


	/**
	 * The same lazy load step as the history entries, keyed by SERVICE_VALUES. The count includes
	 * local adds and removes made since loading.
	 */
	@Override
	public int countServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
				);
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.size();
	}

	@Override
	public Iterator<ServiceValueModel> iterateServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
				);
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return new ImmutableIterator<>(serviceValues);
	}

	@Override
	public Iterable<ServiceValueModel> iterableServiceValues() {
		return new IteratorIterable<>(iterateServiceValues());
	}

	/**
	 * Ignores a value already present with no event. Otherwise it adds the value, fires an event
	 * with the value and null, and points the value's setServiceOrder at this order.
	 */
	@Override
	public void addServiceValue(ServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
				);
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		if (serviceValues.contains(serviceValue)) {
			return;
		}
		serviceValues.add(serviceValue);
		fireValueChanged(ServiceOrderModelEnum.SERVICE_VALUES, serviceValue, null);
		if (serviceValue != null) {
			serviceValue.setServiceOrder(this);
		}
	}

	@Override
	public void removeServiceValue(ServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
				);
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		// An absent value returns with no event. A present one is removed, an event fires with it
		// as new value, and its back-reference is cleared.
		if (!serviceValues.contains(serviceValue)) {
			return;
		}
		serviceValues.remove(serviceValue);
		fireValueChanged(ServiceOrderModelEnum.SERVICE_VALUES, serviceValue, null);
		if (serviceValue != null) {
			serviceValue.setServiceOrder(null);
		}
	}

	/**
	 * Loads first, then snapshots, empties, fires one event with two nulls, and clears each former
	 * value's back-reference from the snapshot.
	 */
	@Override
	public void clearServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
				);
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		ArrayList<ServiceValueModel> oldServiceValues = new ArrayList<>(serviceValues);
		serviceValues.clear();
		fireValueChanged(ServiceOrderModelEnum.SERVICE_VALUES, null, null);
		for (ServiceValueModel oldServiceValue : oldServiceValues) {
			if (oldServiceValue != null) {
				oldServiceValue.setServiceOrder(null);
			}
		}
	}

	@Override
	public boolean isServiceValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
				);
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.isEmpty();
	}

	@Override
	public boolean containsServiceValue(ServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
				);
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.contains(serviceValue);
	}

	/**
	 * True only once this collection was loaded by an accessor, an attach call, updateByDto or
	 * updateMasterRelationsByDto; it never causes loading itself.
	 */
	@Override
	public boolean isServiceValuesInitialized() {
		return serviceValues != null;
	}

	public static void attachServiceValues(Collection<? extends ServiceOrderModel> parents) {
		attachServiceValues(parents, false);
	}

	/**
	 * The same batch loading as attachServiceValueHistoryEntries, for service values. Orders must
	 * share one CommonCaller, and forced true replaces sets that were already loaded.
	 */
	public static void attachServiceValues(Collection<? extends ServiceOrderModel> parents, boolean forced) {
		Set<ServiceOrderModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (ServiceOrderModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ServiceOrderModelImpl)) {
				continue;
			}
			ServiceOrderModelImpl parentImpl = (ServiceOrderModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (forced || parentImpl.serviceValues == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<ServiceValueModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, ServiceOrderModelEnum.SERVICE_VALUES.getPropertyName()
			);
			filteredParents.forEach(parent -> {
				parent.serviceValues = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				ServiceOrderModelImpl parent = (ServiceOrderModelImpl) child.getServiceOrder();
				if (parent != null && parent.serviceValues != null) {
					parent.serviceValues.add(child);
				}
			});
		}
	}


	/**
	 * The same lazy load step, keyed by TIME_WINDOWS. An order without an id counts zero until
	 * windows are added locally.
	 */
	@Override
	public int countTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection timeWindowsCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
				);
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		return timeWindows.size();
	}

	@Override
	public Iterator<ServiceOrderTimeWindowModel> iterateTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection timeWindowsCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
				);
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		return new ImmutableIterator<>(timeWindows);
	}

	@Override
	public Iterable<ServiceOrderTimeWindowModel> iterableTimeWindows() {
		return new IteratorIterable<>(iterateTimeWindows());
	}

	/**
	 * Duplicates by equals are ignored. A new window is added, announced with the window and null,
	 * and then pointed back at this order through setServiceOrder.
	 */
	@Override
	public void addTimeWindow(ServiceOrderTimeWindowModel timeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection timeWindowsCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
				);
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		if (timeWindows.contains(timeWindow)) {
			return;
		}
		timeWindows.add(timeWindow);
		fireValueChanged(ServiceOrderModelEnum.TIME_WINDOWS, timeWindow, null);
		if (timeWindow != null) {
			timeWindow.setServiceOrder(this);
		}
	}

	@Override
	public void removeTimeWindow(ServiceOrderTimeWindowModel timeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection timeWindowsCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
				);
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		if (!timeWindows.contains(timeWindow)) {
			return;
		}
		timeWindows.remove(timeWindow);
		fireValueChanged(ServiceOrderModelEnum.TIME_WINDOWS, timeWindow, null);
		if (timeWindow != null) {
			timeWindow.setServiceOrder(null);
		}
	}

	/**
	 * Clears after loading, so server-side windows also lose their back-reference. One event with
	 * two nulls covers the whole clear.
	 */
	@Override
	public void clearTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection timeWindowsCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
				);
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		ArrayList<ServiceOrderTimeWindowModel> oldTimeWindows = new ArrayList<>(timeWindows);
		timeWindows.clear();
		fireValueChanged(ServiceOrderModelEnum.TIME_WINDOWS, null, null);
		for (ServiceOrderTimeWindowModel oldTimeWindow : oldTimeWindows) {
			if (oldTimeWindow != null) {
				oldTimeWindow.setServiceOrder(null);
			}
		}
	}

	@Override
	public boolean isTimeWindowsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection timeWindowsCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
				);
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		return timeWindows.isEmpty();
	}

	@Override
	public boolean containsTimeWindow(ServiceOrderTimeWindowModel timeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection timeWindowsCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
				);
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		return timeWindows.contains(timeWindow);
	}

	/**
	 * Reports whether the time-window set has been built, without fetching anything.
	 */
	@Override
	public boolean isTimeWindowsInitialized() {
		return timeWindows != null;
	}

	public static void attachTimeWindows(Collection<? extends ServiceOrderModel> parents) {
		attachTimeWindows(parents, false);
	}

	/**
	 * Batch loading of time windows for many orders in one call. Proxies are fetched first, and
	 * only orders with an id that are this class are considered.
	 */
	public static void attachTimeWindows(Collection<? extends ServiceOrderModel> parents, boolean forced) {
		Set<ServiceOrderModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (ServiceOrderModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ServiceOrderModelImpl)) {
				continue;
			}
			ServiceOrderModelImpl parentImpl = (ServiceOrderModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (forced || parentImpl.timeWindows == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<ServiceOrderTimeWindowModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, ServiceOrderModelEnum.TIME_WINDOWS.getPropertyName()
			);
			filteredParents.forEach(parent -> {
				parent.timeWindows = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				ServiceOrderModelImpl parent = (ServiceOrderModelImpl) child.getServiceOrder();
				if (parent != null && parent.timeWindows != null) {
					parent.timeWindows.add(child);
				}
			});
		}
	}


	@Override
	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.parcel;
	}

	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	/**
	 * Held by identity with no back-reference: unlike customer or stop, the parcel is not told of
	 * the change.
	 */
	private void setParcel(ParcelModel parcel, boolean setDirty) {
		ParcelModel oldParcel = getParcel();
		if (oldParcel == parcel) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.PARCEL.getPropertyName());
		}
		this.parcel = parcel;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.PARCEL, parcel, oldParcel);
	}


	@Override
	public HistoryAreaStopServiceOrderRelationModel getHistoryAreaStopRelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.historyAreaStopRelation;
	}

	@Override
	public void setHistoryAreaStopRelation(HistoryAreaStopServiceOrderRelationModel historyAreaStopRelation) {
		setHistoryAreaStopRelation(historyAreaStopRelation, true);
	}

	/**
	 * One-to-one like stop. The old relation's setServiceOrder is set to null before the
	 * assignment, and the new relation is pointed at this order after the event.
	 */
	private void setHistoryAreaStopRelation(HistoryAreaStopServiceOrderRelationModel historyAreaStopRelation, boolean setDirty) {
		HistoryAreaStopServiceOrderRelationModel oldHistoryAreaStopRelation = getHistoryAreaStopRelation();
		if (oldHistoryAreaStopRelation == historyAreaStopRelation) {
			return;
		}
		if (oldHistoryAreaStopRelation != null) {
			oldHistoryAreaStopRelation.setServiceOrder(null);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.HISTORY_AREA_STOP_RELATION.getPropertyName());
		}
		this.historyAreaStopRelation = historyAreaStopRelation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.HISTORY_AREA_STOP_RELATION, historyAreaStopRelation, oldHistoryAreaStopRelation);
		if (this.historyAreaStopRelation != null) {
			this.historyAreaStopRelation.setServiceOrder(this);
		}
	}


	@Override
	public Date getMobileLastUpdateTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.mobileLastUpdateTime;
	}

	@Override
	public void setMobileLastUpdateTime(Date mobileLastUpdateTime) {
		setMobileLastUpdateTime(mobileLastUpdateTime, true);
	}

	private void setMobileLastUpdateTime(Date mobileLastUpdateTime, boolean setDirty) {
		Date oldMobileLastUpdateTime = getMobileLastUpdateTime();
		if (new EqualsBuilder().append(oldMobileLastUpdateTime, mobileLastUpdateTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.MOBILE_LAST_UPDATE_TIME.getPropertyName());
		}
		this.mobileLastUpdateTime = mobileLastUpdateTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.MOBILE_LAST_UPDATE_TIME, mobileLastUpdateTime, oldMobileLastUpdateTime);
	}


	@Override
	public ImmutablePoint getMobileLastPosition() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.mobileLastPosition;
	}

	@Override
	public void setMobileLastPosition(ImmutablePoint mobileLastPosition) {
		setMobileLastPosition(mobileLastPosition, true);
	}

	/**
	 * Compared with EqualsBuilder, so whether a new position counts as a change is decided by
	 * ImmutablePoint.equals, not by identity.
	 */
	private void setMobileLastPosition(ImmutablePoint mobileLastPosition, boolean setDirty) {
		ImmutablePoint oldMobileLastPosition = getMobileLastPosition();
		if (new EqualsBuilder().append(oldMobileLastPosition, mobileLastPosition).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.MOBILE_LAST_POSITION.getPropertyName());
		}
		this.mobileLastPosition = mobileLastPosition;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.MOBILE_LAST_POSITION, mobileLastPosition, oldMobileLastPosition);
	}


	@Override
	public Integer getGpsDurationSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.gpsDurationSeconds;
	}

	@Override
	public void setGpsDurationSeconds(Integer gpsDurationSeconds) {
		setGpsDurationSeconds(gpsDurationSeconds, true);
	}

	/**
	 * A duration in seconds as an Integer. Null and 0 are different values here, so switching
	 * between them fires an event.
	 */
	private void setGpsDurationSeconds(Integer gpsDurationSeconds, boolean setDirty) {
		Integer oldGpsDurationSeconds = getGpsDurationSeconds();
		if (new EqualsBuilder().append(oldGpsDurationSeconds, gpsDurationSeconds).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.GPS_DURATION_SECONDS.getPropertyName());
		}
		this.gpsDurationSeconds = gpsDurationSeconds;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.GPS_DURATION_SECONDS, gpsDurationSeconds, oldGpsDurationSeconds);
	}


	@Override
	public MobileGpsStatus getGpsStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.gpsStatus;
	}

	@Override
	public void setGpsStatus(MobileGpsStatus gpsStatus) {
		setGpsStatus(gpsStatus, true);
	}

	/**
	 * Enum values compare through equals, which for enums means the same constant. Setting the
	 * current status again returns with no event.
	 */
	private void setGpsStatus(MobileGpsStatus gpsStatus, boolean setDirty) {
		MobileGpsStatus oldGpsStatus = getGpsStatus();
		if (new EqualsBuilder().append(oldGpsStatus, gpsStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.GPS_STATUS.getPropertyName());
		}
		this.gpsStatus = gpsStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.GPS_STATUS, gpsStatus, oldGpsStatus);
	}


	@Override
	public Date getGpsEnterTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.gpsEnterTime;
	}

	@Override
	public void setGpsEnterTime(Date gpsEnterTime) {
		setGpsEnterTime(gpsEnterTime, true);
	}

	private void setGpsEnterTime(Date gpsEnterTime, boolean setDirty) {
		Date oldGpsEnterTime = getGpsEnterTime();
		if (new EqualsBuilder().append(oldGpsEnterTime, gpsEnterTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.GPS_ENTER_TIME.getPropertyName());
		}
		this.gpsEnterTime = gpsEnterTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.GPS_ENTER_TIME, gpsEnterTime, oldGpsEnterTime);
	}


	@Override
	public Date getGpsExitTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.gpsExitTime;
	}

	@Override
	public void setGpsExitTime(Date gpsExitTime) {
		setGpsExitTime(gpsExitTime, true);
	}

	/**
	 * The same pattern as the enter time. The two times are set independently, and no order
	 * between them is checked here.
	 */
	private void setGpsExitTime(Date gpsExitTime, boolean setDirty) {
		Date oldGpsExitTime = getGpsExitTime();
		if (new EqualsBuilder().append(oldGpsExitTime, gpsExitTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.GPS_EXIT_TIME.getPropertyName());
		}
		this.gpsExitTime = gpsExitTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.GPS_EXIT_TIME, gpsExitTime, oldGpsExitTime);
	}


	/**
	 * The same lazy load step, keyed by HISTORYS.
	 */
	@Override
	public int countHistorys() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.HISTORYS.getPropertyName()
				);
				historys.addAll(historysCollection);
			}
		}
		return historys.size();
	}

	@Override
	public Iterator<ServiceOrderHistoryModel> iterateHistorys() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.HISTORYS.getPropertyName()
				);
				historys.addAll(historysCollection);
			}
		}
		return new ImmutableIterator<>(historys);
	}

	@Override
	public Iterable<ServiceOrderHistoryModel> iterableHistorys() {
		return new IteratorIterable<>(iterateHistorys());
	}

	/**
	 * Adds a history entry unless an equal one is present, fires the event, and then sets the
	 * entry's setServiceOrder to this order.
	 */
	@Override
	public void addHistory(ServiceOrderHistoryModel history) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.HISTORYS.getPropertyName()
				);
				historys.addAll(historysCollection);
			}
		}
		if (historys.contains(history)) {
			return;
		}
		historys.add(history);
		fireValueChanged(ServiceOrderModelEnum.HISTORYS, history, null);
		if (history != null) {
			history.setServiceOrder(this);
		}
	}

	@Override
	public void removeHistory(ServiceOrderHistoryModel history) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.HISTORYS.getPropertyName()
				);
				historys.addAll(historysCollection);
			}
		}
		if (!historys.contains(history)) {
			return;
		}
		historys.remove(history);
		fireValueChanged(ServiceOrderModelEnum.HISTORYS, history, null);
		if (history != null) {
			history.setServiceOrder(null);
		}
	}

	/**
	 * Loads, snapshots, empties, fires one event, then clears the back-reference of every former
	 * entry from the snapshot.
	 */
	@Override
	public void clearHistorys() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.HISTORYS.getPropertyName()
				);
				historys.addAll(historysCollection);
			}
		}
		ArrayList<ServiceOrderHistoryModel> oldHistorys = new ArrayList<>(historys);
		historys.clear();
		fireValueChanged(ServiceOrderModelEnum.HISTORYS, null, null);
		for (ServiceOrderHistoryModel oldHistory : oldHistorys) {
			if (oldHistory != null) {
				oldHistory.setServiceOrder(null);
			}
		}
	}

	@Override
	public boolean isHistorysEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.HISTORYS.getPropertyName()
				);
				historys.addAll(historysCollection);
			}
		}
		return historys.isEmpty();
	}

	@Override
	public boolean containsHistory(ServiceOrderHistoryModel history) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(
						this, ServiceOrderModelEnum.HISTORYS.getPropertyName()
				);
				historys.addAll(historysCollection);
			}
		}
		return historys.contains(history);
	}

	/**
	 * Tests only the field, so it can tell whether iterating the history entries would trigger a
	 * fetch.
	 */
	@Override
	public boolean isHistorysInitialized() {
		return historys != null;
	}

	public static void attachHistorys(Collection<? extends ServiceOrderModel> parents) {
		attachHistorys(parents, false);
	}

	/**
	 * Batch loading of history entries, following the same selection, single-CommonCaller rule and
	 * replacement on forced true as the other attach methods.
	 */
	public static void attachHistorys(Collection<? extends ServiceOrderModel> parents, boolean forced) {
		Set<ServiceOrderModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (ServiceOrderModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ServiceOrderModelImpl)) {
				continue;
			}
			ServiceOrderModelImpl parentImpl = (ServiceOrderModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (forced || parentImpl.historys == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<ServiceOrderHistoryModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, ServiceOrderModelEnum.HISTORYS.getPropertyName()
			);
			filteredParents.forEach(parent -> {
				parent.historys = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				ServiceOrderModelImpl parent = (ServiceOrderModelImpl) child.getServiceOrder();
				if (parent != null && parent.historys != null) {
					parent.historys.add(child);
				}
			});
		}
	}


	@Override
	public ServiceOrderModel getOrigin() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.origin;
	}

	@Override
	public void setOrigin(ServiceOrderModel origin) {
		setOrigin(origin, true);
	}

	/**
	 * One-sided like parcel: the origin order is not told that this order points at it.
	 */
	private void setOrigin(ServiceOrderModel origin, boolean setDirty) {
		ServiceOrderModel oldOrigin = getOrigin();
		if (oldOrigin == origin) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.ORIGIN.getPropertyName());
		}
		this.origin = origin;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.ORIGIN, origin, oldOrigin);
	}


	@Override
	public ServiceOrderModel getDuplicate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.duplicate;
	}

	@Override
	public void setDuplicate(ServiceOrderModel duplicate) {
		setDuplicate(duplicate, true);
	}

	/**
	 * Held one-sided like origin, compared by identity, and the other order is not informed.
	 */
	private void setDuplicate(ServiceOrderModel duplicate, boolean setDirty) {
		ServiceOrderModel oldDuplicate = getDuplicate();
		if (oldDuplicate == duplicate) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceOrderModelEnum.DUPLICATE.getPropertyName());
		}
		this.duplicate = duplicate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceOrderModelEnum.DUPLICATE, duplicate, oldDuplicate);
	}


	/**
	 * Turning the model back into a proxy drops the four lazy sets, so the next accessor fetches
	 * them again. setProxy(false) leaves them untouched.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.serviceValueHistoryEntries = null;
			this.serviceValues = null;
			this.timeWindows = null;
			this.historys = null;
		}
	}


	/**
	 * Called with a full DTO to refresh local state.
	 */
	@Override
	protected void updateByDto(ServiceOrderFullDto serviceOrderDto) {
		// Fields are assigned directly, not through setters, so loading server data sets no dirty
		// flag, opens no ChangeSet change, fires no event and calls no other model.
		this.number = serviceOrderDto.getNumber();
		this.name = serviceOrderDto.getName();
		this.autoGpsPerimeter = serviceOrderDto.getAutoGpsPerimeter();
		// A non-null DTO array creates or empties the local set; a null array leaves the set as it
		// was. Entries are filled in updateMasterRelationsByDto.
		ServiceValueHistoryDto[] serviceValueHistoryEntries = serviceOrderDto.getServiceValueHistoryEntries();
		if (serviceValueHistoryEntries != null) {
			if (this.serviceValueHistoryEntries == null) {
				this.serviceValueHistoryEntries = new LinkedHashSet<>();
			} else {
				this.serviceValueHistoryEntries.clear();
			}
		}
		this.minAutoGpsDuration = serviceOrderDto.getMinAutoGpsDuration();
		this.incomingTime = serviceOrderDto.getIncomingTime();
		// Reference DTOs are turned into models by looking them up in the model cache. The result
		// is cast to the field's interface type.
		this.service = (ServiceModel) getModelCache().getModel(serviceOrderDto.getService());
		this.customer = (CustomerModel) getModelCache().getModel(serviceOrderDto.getCustomer());
		this.principal = (CustomerModel) getModelCache().getModel(serviceOrderDto.getPrincipal());
		this.areaObject = (AreaObjectModel) getModelCache().getModel(serviceOrderDto.getAreaObject());
		this.stop = (StopModel) getModelCache().getModel(serviceOrderDto.getStop());
		ServiceValueDto[] serviceValues = serviceOrderDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<>();
			} else {
				this.serviceValues.clear();
			}
		}
		ServiceOrderTimeWindowDto[] timeWindows = serviceOrderDto.getTimeWindows();
		if (timeWindows != null) {
			if (this.timeWindows == null) {
				this.timeWindows = new LinkedHashSet<>();
			} else {
				this.timeWindows.clear();
			}
		}
		this.parcel = (ParcelModel) getModelCache().getModel(serviceOrderDto.getParcel());
		this.historyAreaStopRelation = (HistoryAreaStopServiceOrderRelationModel) getModelCache().getModel(serviceOrderDto.getHistoryAreaStopRelation());
		this.mobileLastUpdateTime = serviceOrderDto.getMobileLastUpdateTime();
		ImmutablePointDto mobileLastPosition = serviceOrderDto.getMobileLastPosition();
		// A null DTO position gives a null point; otherwise the geometry inside the DTO is stored.
		this.mobileLastPosition = (mobileLastPosition == null) ? null : mobileLastPosition.getGeoObject();
		this.gpsDurationSeconds = serviceOrderDto.getGpsDurationSeconds();
		this.gpsStatus = serviceOrderDto.getGpsStatus();
		this.gpsEnterTime = serviceOrderDto.getGpsEnterTime();
		this.gpsExitTime = serviceOrderDto.getGpsExitTime();
		ServiceOrderHistoryDto[] historys = serviceOrderDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<>();
			} else {
				this.historys.clear();
			}
		}
		this.origin = (ServiceOrderModel) getModelCache().getModel(serviceOrderDto.getOrigin());
		this.duplicate = (ServiceOrderModel) getModelCache().getModel(serviceOrderDto.getDuplicate());
	}


	/**
	 * Rebuilds the four child collections from the DTO's arrays, each entry turned into its model
	 * through the model cache.
	 */
	@Override
	protected void updateMasterRelationsByDto(ServiceOrderFullDto serviceOrderDto) {
		ServiceValueHistoryDto[] serviceValueHistoryEntries = serviceOrderDto.getServiceValueHistoryEntries();
		if (serviceValueHistoryEntries != null) {
			if (this.serviceValueHistoryEntries == null) {
				this.serviceValueHistoryEntries = new LinkedHashSet<>();
			} else {
				this.serviceValueHistoryEntries.clear();
			}
			// Entries are added in array order. Example: an array of two DTOs yields a set of two
			// models, and an empty array yields an empty but loaded set, so later accessors make
			// no fetch.
			for (ServiceValueHistoryDto serviceValueHistoryEntrieDto : serviceValueHistoryEntries) {
				ServiceValueHistoryModel serviceValueHistoryEntrieModel = (ServiceValueHistoryModel) getModelCache().getModel(serviceValueHistoryEntrieDto);

				this.serviceValueHistoryEntries.add(serviceValueHistoryEntrieModel);
			}
		} else {
			// A null array puts the collection back to unloaded, so the next accessor fetches it
			// again through fetchChildren.
			this.serviceValueHistoryEntries = null;
		}
		ServiceValueDto[] serviceValues = serviceOrderDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<>();
			} else {
				this.serviceValues.clear();
			}
			for (ServiceValueDto serviceValueDto : serviceValues) {
				ServiceValueModel serviceValueModel = (ServiceValueModel) getModelCache().getModel(serviceValueDto);

				this.serviceValues.add(serviceValueModel);
			}
		} else {
			this.serviceValues = null;
		}
		ServiceOrderTimeWindowDto[] timeWindows = serviceOrderDto.getTimeWindows();
		if (timeWindows != null) {
			if (this.timeWindows == null) {
				this.timeWindows = new LinkedHashSet<>();
			} else {
				this.timeWindows.clear();
			}
			for (ServiceOrderTimeWindowDto timeWindowDto : timeWindows) {
				ServiceOrderTimeWindowModel timeWindowModel = (ServiceOrderTimeWindowModel) getModelCache().getModel(timeWindowDto);

				this.timeWindows.add(timeWindowModel);
			}
		} else {
			this.timeWindows = null;
		}
		ServiceOrderHistoryDto[] historys = serviceOrderDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<>();
			} else {
				this.historys.clear();
			}
			for (ServiceOrderHistoryDto historyDto : historys) {
				ServiceOrderHistoryModel historyModel = (ServiceOrderHistoryModel) getModelCache().getModel(historyDto);

				this.historys.add(historyModel);
			}
		} else {
			this.historys = null;
		}
	}


	/**
	 * Before the DTO is applied, each related model already in the cache is checked against the
	 * matching DTO. Any checkStaleState call may throw StaleStateException, which stops the
	 * remaining checks. Related models that are not in the cache are skipped.
	 */
	@Override
	protected void checkStaleByDto(ServiceOrderFullDto serviceOrderDto) throws StaleStateException {
		ServiceValueHistoryDto[] serviceValueHistoryEntrieDtos = serviceOrderDto.getServiceValueHistoryEntries();
		if (serviceValueHistoryEntrieDtos != null) {
			// Collection entries are looked up by class and their DTO's id; a model not found in
			// the cache is not checked.
			for (ServiceValueHistoryDto serviceValueHistoryEntrieDto : serviceValueHistoryEntrieDtos) {
				// cast to impl to call a protected method
				ServiceValueHistoryModelImpl serviceValueHistoryEntrieModel = (ServiceValueHistoryModelImpl) getModelCache().getModel(ServiceValueHistoryModel.class, serviceValueHistoryEntrieDto.getId());

				// Only cached models can be stale, so a missing model is not treated as a
				// conflict.
				if (serviceValueHistoryEntrieModel != null) {
					serviceValueHistoryEntrieModel.checkStaleState(serviceValueHistoryEntrieDto);
				}
			}
		}
		ServiceDto serviceDto = serviceOrderDto.getService();
		// A reference DTO without an id refers to nothing cached yet, so it is skipped.
		if (serviceDto != null && serviceDto.getId() != null) {
			// cast to impl to call a protected method
			ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class, serviceDto.getId());

			if (serviceModel != null) {
				serviceModel.checkStaleState(serviceDto);
			}
		}
		CustomerDto customerDto = serviceOrderDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			// cast to impl to call a protected method
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());

			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
		CustomerDto principalDto = serviceOrderDto.getPrincipal();
		if (principalDto != null && principalDto.getId() != null) {
			// cast to impl to call a protected method
			CustomerModelImpl principalModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, principalDto.getId());

			if (principalModel != null) {
				principalModel.checkStaleState(principalDto);
			}
		}
		AreaObjectDto areaObjectDto = serviceOrderDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			// cast to impl to call a protected method
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());

			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		StopDto stopDto = serviceOrderDto.getStop();
		if (stopDto != null && stopDto.getId() != null) {
			// cast to impl to call a protected method
			StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(StopModel.class, stopDto.getId());

			if (stopModel != null) {
				stopModel.checkStaleState(stopDto);
			}
		}
		// Checked entry by entry, in the same way as the history entries.
		ServiceValueDto[] serviceValueDtos = serviceOrderDto.getServiceValues();
		if (serviceValueDtos != null) {
			for (ServiceValueDto serviceValueDto : serviceValueDtos) {
				// cast to impl to call a protected method
				ServiceValueModelImpl serviceValueModel = (ServiceValueModelImpl) getModelCache().getModel(ServiceValueModel.class, serviceValueDto.getId());

				if (serviceValueModel != null) {
					serviceValueModel.checkStaleState(serviceValueDto);
				}
			}
		}
		ServiceOrderTimeWindowDto[] timeWindowDtos = serviceOrderDto.getTimeWindows();
		if (timeWindowDtos != null) {
			for (ServiceOrderTimeWindowDto timeWindowDto : timeWindowDtos) {
				// cast to impl to call a protected method
				ServiceOrderTimeWindowModelImpl timeWindowModel = (ServiceOrderTimeWindowModelImpl) getModelCache().getModel(ServiceOrderTimeWindowModel.class, timeWindowDto.getId());

				if (timeWindowModel != null) {
					timeWindowModel.checkStaleState(timeWindowDto);
				}
			}
		}
		ParcelDto parcelDto = serviceOrderDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null) {
			// cast to impl to call a protected method
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());

			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}
		HistoryAreaStopServiceOrderRelationDto historyAreaStopRelationDto = serviceOrderDto.getHistoryAreaStopRelation();
		if (historyAreaStopRelationDto != null && historyAreaStopRelationDto.getId() != null) {
			// cast to impl to call a protected method
			HistoryAreaStopServiceOrderRelationModelImpl historyAreaStopRelationModel = (HistoryAreaStopServiceOrderRelationModelImpl) getModelCache().getModel(HistoryAreaStopServiceOrderRelationModel.class, historyAreaStopRelationDto.getId());

			if (historyAreaStopRelationModel != null) {
				historyAreaStopRelationModel.checkStaleState(historyAreaStopRelationDto);
			}
		}
		ServiceOrderHistoryDto[] historyDtos = serviceOrderDto.getHistorys();
		if (historyDtos != null) {
			for (ServiceOrderHistoryDto historyDto : historyDtos) {
				// cast to impl to call a protected method
				ServiceOrderHistoryModelImpl historyModel = (ServiceOrderHistoryModelImpl) getModelCache().getModel(ServiceOrderHistoryModel.class, historyDto.getId());

				if (historyModel != null) {
					historyModel.checkStaleState(historyDto);
				}
			}
		}
		// origin and duplicate are orders themselves, so their check is handled by another
		// instance of this class.
		ServiceOrderDto originDto = serviceOrderDto.getOrigin();
		if (originDto != null && originDto.getId() != null) {
			// cast to impl to call a protected method
			ServiceOrderModelImpl originModel = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, originDto.getId());

			if (originModel != null) {
				originModel.checkStaleState(originDto);
			}
		}
		ServiceOrderDto duplicateDto = serviceOrderDto.getDuplicate();
		if (duplicateDto != null && duplicateDto.getId() != null) {
			// cast to impl to call a protected method
			ServiceOrderModelImpl duplicateModel = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, duplicateDto.getId());

			if (duplicateModel != null) {
				duplicateModel.checkStaleState(duplicateDto);
			}
		}
	}


	/**
	 * Builds a full DTO for sending. Scalars are copied through the getters, related models become
	 * proxy DTOs, and the four collections are left out.
	 */
	@Override
	public ServiceOrderFullDto createDto() {
		ServiceOrderFullDto serviceOrderDto;
		Long id = getId();
		// An unsaved order is identified by its temporary UUID; a saved one by its id together
		// with its version.
		if (id == null) {
			serviceOrderDto = new ServiceOrderFullDto(getTempUUID());
		} else {
			serviceOrderDto = new ServiceOrderFullDto(id, getVersion());
		}
		// Going through the getters means a proxy is fetched before its values are copied.
		serviceOrderDto.setNumber(getNumber());
		serviceOrderDto.setName(getName());
		serviceOrderDto.setAutoGpsPerimeter(getAutoGpsPerimeter());
		/* OneToMany serviceValueHistoryEntries not supported right now in FullDtos */
		serviceOrderDto.setMinAutoGpsDuration(getMinAutoGpsDuration());
		serviceOrderDto.setIncomingTime(getIncomingTime());
		// References are cast to their concrete classes to call createProxy, so each must be an
		// instance of that class. Null references leave the DTO field unset.
		ServiceModelImpl service = (ServiceModelImpl) getService();
		if (service != null) {
			serviceOrderDto.setService(service.createProxy());
		}
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			serviceOrderDto.setCustomer(customer.createProxy());
		}
		CustomerModelImpl principal = (CustomerModelImpl) getPrincipal();
		if (principal != null) {
			serviceOrderDto.setPrincipal(principal.createProxy());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			serviceOrderDto.setAreaObject(areaObject.createProxy());
		}
		StopModelImpl stop = (StopModelImpl) getStop();
		if (stop != null) {
			serviceOrderDto.setStop(stop.createProxy());
		}
		/* OneToMany serviceValues not supported right now in FullDtos */
		/* OneToMany timeWindows not supported right now in FullDtos */
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null) {
			serviceOrderDto.setParcel(parcel.createProxy());
		}
		HistoryAreaStopServiceOrderRelationModelImpl historyAreaStopRelation = (HistoryAreaStopServiceOrderRelationModelImpl) getHistoryAreaStopRelation();
		if (historyAreaStopRelation != null) {
			serviceOrderDto.setHistoryAreaStopRelation(historyAreaStopRelation.createProxy());
		}
		serviceOrderDto.setMobileLastUpdateTime(getMobileLastUpdateTime());
		ImmutablePoint mobileLastPosition = getMobileLastPosition();
		// Converted into a DTO with ImmutablePointDto.create; this call is made whether or not a
		// position is set.
		serviceOrderDto.setMobileLastPosition(ImmutablePointDto.create(mobileLastPosition));
		serviceOrderDto.setGpsDurationSeconds(getGpsDurationSeconds());
		serviceOrderDto.setGpsStatus(getGpsStatus());
		serviceOrderDto.setGpsEnterTime(getGpsEnterTime());
		serviceOrderDto.setGpsExitTime(getGpsExitTime());
		/* OneToMany historys not supported right now in FullDtos */
		ServiceOrderModelImpl origin = (ServiceOrderModelImpl) getOrigin();
		if (origin != null) {
			serviceOrderDto.setOrigin(origin.createProxy());
		}
		ServiceOrderModelImpl duplicate = (ServiceOrderModelImpl) getDuplicate();
		if (duplicate != null) {
			serviceOrderDto.setDuplicate(duplicate.createProxy());
		}
		return serviceOrderDto;
	}


	/**
	 * Carries only identity: the temporary UUID for an unsaved order, otherwise the id and
	 * version.
	 */
	@Override
	public ServiceOrderProxyDto createProxy() {
		ServiceOrderProxyDto serviceOrderDto;
		Long id = getId();
		if (id == null) {
			serviceOrderDto = new ServiceOrderProxyDto(getTempUUID());
		} else {
			serviceOrderDto = new ServiceOrderProxyDto(id, getVersion());
		}
		// No property values are copied, which is what full DTOs use when they refer to this
		// order.
		return serviceOrderDto;
	}



}
