/*
 * Client-side model of a recurring stop that holds text and number fields, single references to
 * other models, and three child sets: time windows, service values and stops. While the object is
 * only a proxy, every getter and child accessor first calls commonCaller.fetchModel. Each public
 * setter compares old and new values, marks the model dirty, wraps the assignment in
 * ChangeSet.startChange/finishChange and then fires a value-changed event. Child sets load on
 * first use through fetchChildren, or in bulk for many parents through the static attach methods.
 * DTO traffic runs both ways: updateByDto and updateMasterRelationsByDto fill fields from a full
 * DTO via the model cache, checkStaleByDto checks cached related models, and createDto/createProxy
 * build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.RecurringServiceValueDto;
import de.alrevio.peppergis.dto.tour.RecurringStopFullDto;
import de.alrevio.peppergis.dto.tour.RecurringStopProxyDto;
import de.alrevio.peppergis.dto.tour.RecurringStopTimeWindowDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Three things in this class keep the model consistent: the proxy check before reads, the
 * null-means-unloaded convention of the child sets, and the dirty/ChangeSet/event sequence in
 * setters.
 */
public class RecurringStopModelImpl extends AbstractModel<RecurringStopFullDto, RecurringStopProxyDto> implements RecurringStopModel {
	/**
	 * Fields are read from outside only through getters that fetch a proxy first; code inside this
	 * class (updateByDto, the attach methods) writes them directly and so bypasses fetching, dirty
	 * marking and events.
	 */
	private String name;
	private String information;
	private String parkingInformation;
	private String delivererInformation;
	private ParcelModel parcel;
	private Integer estimatedDurationSeconds;

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange, fetchChildren and
	 * fetchChildrenByParents, while the constant itself is the key given to fireValueChanged.
	 */
	public enum RecurringStopModelEnum {
		NAME("name"),
		INFORMATION("information"),
		PARKING_INFORMATION("parkingInformation"),
		DELIVERER_INFORMATION("delivererInformation"),
		PARCEL("parcel"),
		ESTIMATED_DURATION_SECONDS("estimatedDurationSeconds"),
		TIME_WINDOWS("timeWindows"),
		POI("poi"),
		BRANCH("branch"),
		SERVICE_VALUES("serviceValues"),
		AUTO_GPS_PERIMETER("autoGpsPerimeter"),
		MIN_AUTO_GPS_DURATION("minAutoGpsDuration"),
		SERVICE("service"),
		CUSTOMER("customer"),
		DELIVERY_ROUND("deliveryRound"),
		AREA_OBJECT("areaObject"),
		CUSTOMER_CONTACT("customerContact"),
		RHYTHM("rhythm"),
		STOPS("stops"),
		
		;

		private String propertyName;

		/**
		 * Property names are fixed at construction and never change, so the strings act as stable
		 * keys for the change set and child lookups.
		 */
		RecurringStopModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a change with a null property name and no field assignment in
	 * between, so ChangeSet sees this fresh, id-less model once before any setter runs.
	 */
	public RecurringStopModelImpl() {
		super();

		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Model known by id, holding the CommonCaller later used to fetch its state and its children;
	 * unlike the no-arg constructor it makes no ChangeSet call.
	 */
	public RecurringStopModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// While the model is a proxy its fields are not filled, so fetchModel runs before the
		// field is read; the same guard opens every getter and child accessor below.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		// Public setters always pass setDirty true; with false, the private overload skips the
		// dirty flag and the ChangeSet bracket but still assigns and fires the event.
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// The old value is read through getName, so a proxy is fetched before comparing.
		// EqualsBuilder treats two nulls as equal and compares other values with equals, so
		// setting "A" over "A" returns with no dirty mark and no event.
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		// Order matters: dirty flag and startChange come before the assignment and finishChange
		// after it, so the change set brackets exactly the one field write named by the property
		// string.
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires after finishChange, so listeners already see the new value in the field;
		// the old value passed along is the one read before the write.
		fireValueChanged(RecurringStopModelEnum.NAME, name, oldName);
	}

	@Override
	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}

	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.INFORMATION.getPropertyName());
		}

		this.information = information;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.INFORMATION, information, oldInformation);
	}

	@Override
	public String getParkingInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parkingInformation;
	}

	@Override
	public void setParkingInformation(String parkingInformation) {
		setParkingInformation(parkingInformation, true);
	}

	private void setParkingInformation(String parkingInformation, boolean setDirty) {
		// Same compare, bracket and event sequence as setName, keyed by PARKING_INFORMATION.
		String oldParkingInformation = getParkingInformation();
		if (new EqualsBuilder().append(oldParkingInformation, parkingInformation).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.PARKING_INFORMATION.getPropertyName());
		}

		this.parkingInformation = parkingInformation;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.PARKING_INFORMATION, parkingInformation, oldParkingInformation);
	}

	@Override
	public String getDelivererInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererInformation;
	}

	@Override
	public void setDelivererInformation(String delivererInformation) {
		setDelivererInformation(delivererInformation, true);
	}

	private void setDelivererInformation(String delivererInformation, boolean setDirty) {
		String oldDelivererInformation = getDelivererInformation();
		if (new EqualsBuilder().append(oldDelivererInformation, delivererInformation).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.DELIVERER_INFORMATION.getPropertyName());
		}

		this.delivererInformation = delivererInformation;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.DELIVERER_INFORMATION, delivererInformation, oldDelivererInformation);
	}

	@Override
	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcel;
	}

	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	private void setParcel(ParcelModel parcel, boolean setDirty) {
		ParcelModel oldParcel = getParcel();
		// Model references are compared by identity, not equals: two distinct ParcelModel objects
		// for the same parcel still count as a change and fire an event.
		if (oldParcel == parcel) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.PARCEL.getPropertyName());
		}

		// Parcel is a one-way reference; nothing is told to the parcel model, unlike poi or
		// customer.
		this.parcel = parcel;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.PARCEL, parcel, oldParcel);
	}

	@Override
	public Integer getEstimatedDurationSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return estimatedDurationSeconds;
	}

	@Override
	public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
		setEstimatedDurationSeconds(estimatedDurationSeconds, true);
	}

	private void setEstimatedDurationSeconds(Integer estimatedDurationSeconds, boolean setDirty) {
		// Integer values go through EqualsBuilder, so a new Integer 120 replacing an existing 120
		// is treated as no change.
		Integer oldEstimatedDurationSeconds = getEstimatedDurationSeconds();
		if (new EqualsBuilder().append(oldEstimatedDurationSeconds, estimatedDurationSeconds).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.ESTIMATED_DURATION_SECONDS.getPropertyName());
		}

		this.estimatedDurationSeconds = estimatedDurationSeconds;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.ESTIMATED_DURATION_SECONDS, estimatedDurationSeconds, oldEstimatedDurationSeconds);
	}

	/**
	 * null means not loaded yet, while an empty set means loaded with no entries; LinkedHashSet
	 * keeps the order in which windows were fetched or added.
	 */
	private Set<RecurringStopTimeWindowModel> timeWindows = null;
	private PoiModel poi;
	private BranchModel branch;

	@Override
	public int countTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		// Lazy load: a model without id (never saved) gets an empty set without a server call;
		// otherwise fetchChildren fills it once and later calls reuse it.
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			if (this.getId() != null) {
				Collection<RecurringStopTimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		return timeWindows.size();
	}

	@Override
	public Iterator<RecurringStopTimeWindowModel> iterateTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			if (this.getId() != null) {
				Collection<RecurringStopTimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		// Callers get an iterator, not the set field, so changes to the set go through
		// addTimeWindow and removeTimeWindow.
		return new ImmutableIterator<RecurringStopTimeWindowModel>(timeWindows);
	}

	@Override
	public Iterable<RecurringStopTimeWindowModel> iterableTimeWindows() {
		// Each call builds a fresh iterator through iterateTimeWindows, so the lazy load and proxy
		// fetch run here as well.
		return new IteratorIterable<RecurringStopTimeWindowModel>(iterateTimeWindows());
	}

	@Override
	public void addTimeWindow(RecurringStopTimeWindowModel timeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			if (this.getId() != null) {
				Collection<RecurringStopTimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		// A window already in the set returns at once with no event and no back-reference call;
		// this also stops a repeat if the child's setter calls back into addTimeWindow.
		if (timeWindows.contains(timeWindow)) {
			return;
		}
		timeWindows.add(timeWindow);
		// The event passes the added window as new value and null as old; no dirty flag or
		// ChangeSet entry is written for collection changes here.
		fireValueChanged(RecurringStopModelEnum.TIME_WINDOWS, timeWindow, null);
		// A null entry is stored in the set and announced, but no back-reference can be set on it.
		if (timeWindow != null) {
			timeWindow.setRecurringStop(this);
		}
	}

	@Override
	public void removeTimeWindow(RecurringStopTimeWindowModel timeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			if (this.getId() != null) {
				Collection<RecurringStopTimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		// Removing a window that is not in the set is a no-op with no event.
		if (!timeWindows.contains(timeWindow)) {
			return;
		}
		timeWindows.remove(timeWindow);
		// Removal fires the same argument shape as addition (window, null), so a listener has to
		// ask containsTimeWindow to tell which one happened.
		fireValueChanged(RecurringStopModelEnum.TIME_WINDOWS, timeWindow, null);
		if (timeWindow != null) {
			timeWindow.setRecurringStop(null);
		}
	}

	@Override
	public void clearTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			if (this.getId() != null) {
				Collection<RecurringStopTimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		// The copy is taken before clear so the former children can still be unlinked afterward.
		// Example: set {A, B} gives copy [A, B], the set empties, one event with null, null fires,
		// then A and B each get setRecurringStop(null).
		ArrayList<RecurringStopTimeWindowModel> oldTimeWindows = new ArrayList<RecurringStopTimeWindowModel>(timeWindows);
		timeWindows.clear();

		fireValueChanged(RecurringStopModelEnum.TIME_WINDOWS, null, null);

		// Children are unlinked only after the set is empty, so if a child's setter calls
		// removeTimeWindow, the contains check there finds nothing and returns.
		for (RecurringStopTimeWindowModel oldTimeWindow : oldTimeWindows) {
			if (oldTimeWindow != null) {
				oldTimeWindow.setRecurringStop(null);
			}
		}
	}

	@Override
	public boolean isTimeWindowsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			if (this.getId() != null) {
				Collection<RecurringStopTimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		return timeWindows.isEmpty();
	}

	@Override
	public boolean containsTimeWindow(RecurringStopTimeWindowModel timeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			if (this.getId() != null) {
				Collection<RecurringStopTimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}
		return timeWindows.contains(timeWindow);
	}

	@Override
	public boolean isTimeWindowsInitialized() {
		// Reports whether the set has been loaded without fetching anything, unlike the other
		// accessors.
		if (timeWindows != null) {
			return true;
		}
		return false;
	}

	/**
	 * Default batch load that skips parents whose set is already loaded.
	 */
	public static void attachTimeWindows(Collection<? extends RecurringStopModel> parents) {
		attachTimeWindows(parents, false);
	}

	/**
	 * Loads time windows for many parents in one request. Only non-null RecurringStopModelImpl
	 * parents with an id are used; proxies are fetched first, and unless forced, parents with a
	 * loaded set are skipped. The HashSet drops duplicate parents.
	 */
	public static void attachTimeWindows(Collection<? extends RecurringStopModel> parents, boolean forced) {
		Set<RecurringStopModelImpl> filteredParents = new HashSet<RecurringStopModelImpl>();
		CommonCaller commonCaller = null;
		for (RecurringStopModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof RecurringStopModelImpl)) {
				RecurringStopModelImpl parentImpl = (RecurringStopModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.timeWindows == null) {
					filteredParents.add(parentImpl);
					// All selected parents must share one CommonCaller instance, since a single
					// fetch serves them all; a second, different instance throws a
					// RuntimeException with no message, before any set is changed.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// With no parent left to load, no request is made and commonCaller stays unused (it may
		// still be null).
		if (!filteredParents.isEmpty()) {
			// Fresh sets are assigned only after the fetch returns, so a failing fetch leaves
			// every parent's set as it was; when forced, already-loaded sets are replaced.
			final Collection<RecurringStopTimeWindowModel> children = commonCaller.fetchChildrenByParents(filteredParents, RecurringStopModelEnum.TIME_WINDOWS.getPropertyName());
			
			filteredParents.forEach(parent -> parent.timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>());
			
			// Each child is routed by its own back-reference. Example: parents P1 and P2 with
			// children c1→P1, c2→P1, c3→P2 end as P1 {c1, c2} and P2 {c3}.
			children.forEach(child -> {
				RecurringStopModelImpl parent = (RecurringStopModelImpl) child.getRecurringStop();
				// Children are added only where the parent's set is non-null; a child with no
				// recurring stop, or pointing to an unloaded parent, is skipped.
				if (parent != null && parent.timeWindows != null) {
					parent.timeWindows.add(child);
				}
			});
		}
	}

	@Override
	public PoiModel getPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poi;
	}

	@Override
	public void setPoi(PoiModel poi) {
		setPoi(poi, true);
	}

	private void setPoi(PoiModel poi, boolean setDirty) {
		PoiModel oldPoi = getPoi();
		// Identity check as for parcel; setting the same poi again returns before any unlinking.
		if (oldPoi == poi) {
			return;
		}

		// The old poi is unlinked before the field changes, and the new one linked only after the
		// event, so this model's listeners see the new poi before the poi's own list is updated.
		if (oldPoi != null) {
			oldPoi.removeRecurringStop(this);
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.POI.getPropertyName());
		}

		this.poi = poi;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.POI, poi, oldPoi);


		// Reads this.poi, which equals the argument here; if addRecurringStop calls back into
		// setPoi with the same poi, the identity check ends it at once.
		if (this.poi != null) {
			this.poi.addRecurringStop(this);
		}
	}

	@Override
	public BranchModel getBranch() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return branch;
	}

	@Override
	public void setBranch(BranchModel branch) {
		setBranch(branch, true);
	}

	/**
	 * Branch is one-way: unlike poi, customer, area object and customer contact, the branch model
	 * is never told about this stop.
	 */
	private void setBranch(BranchModel branch, boolean setDirty) {
		BranchModel oldBranch = getBranch();
		if (oldBranch == branch) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.BRANCH.getPropertyName());
		}

		this.branch = branch;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.BRANCH, branch, oldBranch);

	}

	/**
	 * Service values follow the same null-means-unloaded and LinkedHashSet rules as timeWindows.
	 */
	private Set<RecurringServiceValueModel> serviceValues = null;
	private Integer autoGpsPerimeter;
	private Integer minAutoGpsDuration;
	private ServiceModel service;
	private CustomerModel customer;
	private DeliveryRoundModel deliveryRound;
	private AreaObjectModel areaObject;
	private CustomerContactModel customerContact;
	/**
	 * Rhythm is compared by value in setRhythm, unlike the model references above it, which use
	 * identity.
	 */
	private ValidTimeRhythm rhythm;
	@Override
	public int countServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		// Same lazy load as for time windows, keyed by SERVICE_VALUES; a model without id gets an
		// empty set without a fetch.
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			if (this.getId() != null) {
				Collection<RecurringServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.size();
	}

	@Override
	public Iterator<RecurringServiceValueModel> iterateServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			if (this.getId() != null) {
				Collection<RecurringServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return new ImmutableIterator<RecurringServiceValueModel>(serviceValues);
	}

	@Override
	public Iterable<RecurringServiceValueModel> iterableServiceValues() {
		return new IteratorIterable<RecurringServiceValueModel>(iterateServiceValues());
	}

	@Override
	public void addServiceValue(RecurringServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			if (this.getId() != null) {
				Collection<RecurringServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		// Duplicates return without event or back-reference; a new value is stored, announced as
		// (value, null), then linked via setRecurringStop(this).
		if (serviceValues.contains(serviceValue)) {
			return;
		}
		serviceValues.add(serviceValue);
		fireValueChanged(RecurringStopModelEnum.SERVICE_VALUES, serviceValue, null);
		if (serviceValue != null) {
			serviceValue.setRecurringStop(this);
		}
	}

	@Override
	public void removeServiceValue(RecurringServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			if (this.getId() != null) {
				Collection<RecurringServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		// Removal of an absent value is a no-op; otherwise the event has the same shape as an
		// addition.
		if (!serviceValues.contains(serviceValue)) {
			return;
		}
		serviceValues.remove(serviceValue);
		fireValueChanged(RecurringStopModelEnum.SERVICE_VALUES, serviceValue, null);
		if (serviceValue != null) {
			serviceValue.setRecurringStop(null);
		}
	}

	@Override
	public void clearServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			if (this.getId() != null) {
				Collection<RecurringServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		// Copy first, clear, fire one event with null, null, then unlink each former child, the
		// same order as clearTimeWindows.
		ArrayList<RecurringServiceValueModel> oldServiceValues = new ArrayList<RecurringServiceValueModel>(serviceValues);
		serviceValues.clear();

		fireValueChanged(RecurringStopModelEnum.SERVICE_VALUES, null, null);

		for (RecurringServiceValueModel oldServiceValue : oldServiceValues) {
			if (oldServiceValue != null) {
				oldServiceValue.setRecurringStop(null);
			}
		}
	}

	@Override
	public boolean isServiceValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			if (this.getId() != null) {
				Collection<RecurringServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.isEmpty();
	}

	@Override
	public boolean containsServiceValue(RecurringServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			if (this.getId() != null) {
				Collection<RecurringServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.contains(serviceValue);
	}

	@Override
	public boolean isServiceValuesInitialized() {
		// Does not fetch; only reports whether serviceValues has been loaded.
		if (serviceValues != null) {
			return true;
		}
		return false;
	}

	public static void attachServiceValues(Collection<? extends RecurringStopModel> parents) {
		attachServiceValues(parents, false);
	}

	/**
	 * Same batch rules as attachTimeWindows: matching parents only, proxies fetched first, one
	 * shared CommonCaller, sets reset only after the fetch succeeds.
	 */
	public static void attachServiceValues(Collection<? extends RecurringStopModel> parents, boolean forced) {
		Set<RecurringStopModelImpl> filteredParents = new HashSet<RecurringStopModelImpl>();
		CommonCaller commonCaller = null;
		for (RecurringStopModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof RecurringStopModelImpl)) {
				RecurringStopModelImpl parentImpl = (RecurringStopModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.serviceValues == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<RecurringServiceValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, RecurringStopModelEnum.SERVICE_VALUES.getPropertyName());
			
			filteredParents.forEach(parent -> parent.serviceValues = new LinkedHashSet<RecurringServiceValueModel>());
			
			// Children are placed by their getRecurringStop back-reference; those without one, or
			// pointing at an unloaded parent, are dropped.
			children.forEach(child -> {
				RecurringStopModelImpl parent = (RecurringStopModelImpl) child.getRecurringStop();
				if (parent != null && parent.serviceValues != null) {
					parent.serviceValues.add(child);
				}
			});
		}
	}

	@Override
	public Integer getAutoGpsPerimeter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return autoGpsPerimeter;
	}

	@Override
	public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
		setAutoGpsPerimeter(autoGpsPerimeter, true);
	}

	private void setAutoGpsPerimeter(Integer autoGpsPerimeter, boolean setDirty) {
		// Boxed Integer compared by value through EqualsBuilder; null to null is no change, while
		// null to 0 is one.
		Integer oldAutoGpsPerimeter = getAutoGpsPerimeter();
		if (new EqualsBuilder().append(oldAutoGpsPerimeter, autoGpsPerimeter).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.AUTO_GPS_PERIMETER.getPropertyName());
		}

		this.autoGpsPerimeter = autoGpsPerimeter;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.AUTO_GPS_PERIMETER, autoGpsPerimeter, oldAutoGpsPerimeter);
	}

	@Override
	public Integer getMinAutoGpsDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return minAutoGpsDuration;
	}

	@Override
	public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
		setMinAutoGpsDuration(minAutoGpsDuration, true);
	}

	private void setMinAutoGpsDuration(Integer minAutoGpsDuration, boolean setDirty) {
		// Same value comparison as autoGpsPerimeter; an equal value leaves the model clean and
		// silent.
		Integer oldMinAutoGpsDuration = getMinAutoGpsDuration();
		if (new EqualsBuilder().append(oldMinAutoGpsDuration, minAutoGpsDuration).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.MIN_AUTO_GPS_DURATION.getPropertyName());
		}

		this.minAutoGpsDuration = minAutoGpsDuration;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.MIN_AUTO_GPS_DURATION, minAutoGpsDuration, oldMinAutoGpsDuration);
	}

	@Override
	public ServiceModel getService() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return service;
	}

	@Override
	public void setService(ServiceModel service) {
		setService(service, true);
	}

	private void setService(ServiceModel service, boolean setDirty) {
		ServiceModel oldService = getService();
		// One-way reference compared by identity; the service model is not notified.
		if (oldService == service) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.SERVICE.getPropertyName());
		}

		this.service = service;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.SERVICE, service, oldService);

	}

	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		// Two-way link: the old customer drops this stop before the field changes, and the new
		// customer adds it after the event.
		if (oldCustomer == customer) {
			return;
		}

		if (oldCustomer != null) {
			oldCustomer.removeRecurringStop(this);
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.CUSTOMER.getPropertyName());
		}

		this.customer = customer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.CUSTOMER, customer, oldCustomer);


		// If addRecurringStop calls setCustomer back with the same customer, the identity check
		// above returns at once.
		if (this.customer != null) {
			this.customer.addRecurringStop(this);
		}
	}

	@Override
	public DeliveryRoundModel getDeliveryRound() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryRound;
	}

	@Override
	public void setDeliveryRound(DeliveryRoundModel deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}

	private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty) {
		DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
		// One-way reference like branch and service; only this side changes.
		if (oldDeliveryRound == deliveryRound) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.DELIVERY_ROUND.getPropertyName());
		}

		this.deliveryRound = deliveryRound;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);

	}

	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		// Area object is kept two-way in the same order as poi: unlink old, assign, fire, link
		// new.
		if (oldAreaObject == areaObject) {
			return;
		}

		if (oldAreaObject != null) {
			oldAreaObject.removeRecurringStop(this);
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.AREA_OBJECT.getPropertyName());
		}

		this.areaObject = areaObject;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.AREA_OBJECT, areaObject, oldAreaObject);


		if (this.areaObject != null) {
			this.areaObject.addRecurringStop(this);
		}
	}

	@Override
	public CustomerContactModel getCustomerContact() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerContact;
	}

	@Override
	public void setCustomerContact(CustomerContactModel customerContact) {
		setCustomerContact(customerContact, true);
	}

	private void setCustomerContact(CustomerContactModel customerContact, boolean setDirty) {
		CustomerContactModel oldCustomerContact = getCustomerContact();
		// Customer contact is kept two-way like customer; a null argument only unlinks the old
		// contact.
		if (oldCustomerContact == customerContact) {
			return;
		}

		if (oldCustomerContact != null) {
			oldCustomerContact.removeRecurringStop(this);
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.CUSTOMER_CONTACT.getPropertyName());
		}

		this.customerContact = customerContact;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.CUSTOMER_CONTACT, customerContact, oldCustomerContact);


		if (this.customerContact != null) {
			this.customerContact.addRecurringStop(this);
		}
	}

	@Override
	public ValidTimeRhythm getRhythm() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return rhythm;
	}

	@Override
	public void setRhythm(ValidTimeRhythm rhythm) {
		setRhythm(rhythm, true);
	}

	private void setRhythm(ValidTimeRhythm rhythm, boolean setDirty) {
		ValidTimeRhythm oldRhythm = getRhythm();
		// Value equality via EqualsBuilder, so an equal but distinct ValidTimeRhythm counts as no
		// change.
		if (new EqualsBuilder().append(oldRhythm, rhythm).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, RecurringStopModelEnum.RHYTHM.getPropertyName());
		}

		this.rhythm = rhythm;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(RecurringStopModelEnum.RHYTHM, rhythm, oldRhythm);
	}

	/**
	 * Stops use the same null-means-unloaded convention as the other two child sets.
	 */
	private Set<StopModel> stops = null;

	@Override
	public int countStops() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		// Lazy load keyed by STOPS; an id-less model starts with an empty set and no fetch.
		if (stops == null) {
			stops = new LinkedHashSet<StopModel>();
			if (this.getId() != null) {
				Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.STOPS.getPropertyName());
				stops.addAll(stopsCollection);
			}
		}
		return stops.size();
	}

	@Override
	public Iterator<StopModel> iterateStops() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (stops == null) {
			stops = new LinkedHashSet<StopModel>();
			if (this.getId() != null) {
				Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.STOPS.getPropertyName());
				stops.addAll(stopsCollection);
			}
		}
		return new ImmutableIterator<StopModel>(stops);
	}

	@Override
	public Iterable<StopModel> iterableStops() {
		return new IteratorIterable<StopModel>(iterateStops());
	}

	@Override
	public void addStop(StopModel stop) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (stops == null) {
			stops = new LinkedHashSet<StopModel>();
			if (this.getId() != null) {
				Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.STOPS.getPropertyName());
				stops.addAll(stopsCollection);
			}
		}
		// A stop already present ends the call with no event and no back-reference.
		if (stops.contains(stop)) {
			return;
		}
		stops.add(stop);
		fireValueChanged(RecurringStopModelEnum.STOPS, stop, null);
		if (stop != null) {
			// The back-reference is set after the set and the event, so a callback from
			// setRecurringStop into addStop finds the stop present and returns.
			stop.setRecurringStop(this);
		}
	}

	@Override
	public void removeStop(StopModel stop) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (stops == null) {
			stops = new LinkedHashSet<StopModel>();
			if (this.getId() != null) {
				Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.STOPS.getPropertyName());
				stops.addAll(stopsCollection);
			}
		}
		if (!stops.contains(stop)) {
			return;
		}
		stops.remove(stop);
		fireValueChanged(RecurringStopModelEnum.STOPS, stop, null);
		if (stop != null) {
			stop.setRecurringStop(null);
		}
	}

	@Override
	public void clearStops() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (stops == null) {
			stops = new LinkedHashSet<StopModel>();
			if (this.getId() != null) {
				Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.STOPS.getPropertyName());
				stops.addAll(stopsCollection);
			}
		}

		// Same copy, clear, single event, then unlink order as the other clear methods.
		ArrayList<StopModel> oldStops = new ArrayList<StopModel>(stops);
		stops.clear();

		fireValueChanged(RecurringStopModelEnum.STOPS, null, null);

		for (StopModel oldStop : oldStops) {
			if (oldStop != null) {
				oldStop.setRecurringStop(null);
			}
		}
	}

	@Override
	public boolean isStopsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (stops == null) {
			stops = new LinkedHashSet<StopModel>();
			if (this.getId() != null) {
				Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.STOPS.getPropertyName());
				stops.addAll(stopsCollection);
			}
		}
		return stops.isEmpty();
	}

	@Override
	public boolean containsStop(StopModel stop) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (stops == null) {
			stops = new LinkedHashSet<StopModel>();
			if (this.getId() != null) {
				Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, RecurringStopModelEnum.STOPS.getPropertyName());
				stops.addAll(stopsCollection);
			}
		}
		return stops.contains(stop);
	}

	@Override
	public boolean isStopsInitialized() {
		// Reports only whether stops has been loaded, without fetching.
		if (stops != null) {
			return true;
		}
		return false;
	}

	public static void attachStops(Collection<? extends RecurringStopModel> parents) {
		attachStops(parents, false);
	}

	/**
	 * Same batch loading as attachTimeWindows for stops; a mixed set of CommonCaller instances
	 * throws before any set is touched.
	 */
	public static void attachStops(Collection<? extends RecurringStopModel> parents, boolean forced) {
		Set<RecurringStopModelImpl> filteredParents = new HashSet<RecurringStopModelImpl>();
		CommonCaller commonCaller = null;
		for (RecurringStopModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof RecurringStopModelImpl)) {
				RecurringStopModelImpl parentImpl = (RecurringStopModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.stops == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<StopModel> children = commonCaller.fetchChildrenByParents(filteredParents, RecurringStopModelEnum.STOPS.getPropertyName());
			
			filteredParents.forEach(parent -> parent.stops = new LinkedHashSet<StopModel>());
			
			// Each stop goes to the parent its getRecurringStop returns, if that parent's set was
			// initialized.
			children.forEach(child -> {
				RecurringStopModelImpl parent = (RecurringStopModelImpl) child.getRecurringStop();
				if (parent != null && parent.stops != null) {
					parent.stops.add(child);
				}
			});
		}
	}

	/**
	 * Turning the model back into a proxy drops all three child sets, so the next access reloads
	 * them; setProxy(false) keeps them as they are.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.timeWindows = null;
			this.serviceValues = null;
			this.stops = null;
		}
	}

	/**
	 * Writes fields directly, bypassing setters: no dirty mark, no ChangeSet entry, no events and
	 * no two-way link updates. References are resolved through the model cache from their DTOs.
	 */
	@Override
	protected void updateByDto(RecurringStopFullDto recurringStopDto) {
		this.name = recurringStopDto.getName();
		this.information = recurringStopDto.getInformation();
		this.parkingInformation = recurringStopDto.getParkingInformation();
		this.delivererInformation = recurringStopDto.getDelivererInformation();
		this.parcel = (ParcelModel) getModelCache().getModel(recurringStopDto.getParcel());
		this.estimatedDurationSeconds = recurringStopDto.getEstimatedDurationSeconds();
		// A present array only resets the set to empty here; its entries are added in
		// updateMasterRelationsByDto. An absent array leaves the set as it was. Example: a loaded
		// set {A} with a DTO listing two windows becomes empty at this step.
		RecurringStopTimeWindowDto[] timeWindows = recurringStopDto.getTimeWindows();
		if (timeWindows != null) {
			if (this.timeWindows == null) {
				this.timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			}
			else {
				this.timeWindows.clear();
			}
		}
		this.poi = (PoiModel) getModelCache().getModel(recurringStopDto.getPoi());
		this.branch = (BranchModel) getModelCache().getModel(recurringStopDto.getBranch());
		RecurringServiceValueDto[] serviceValues = recurringStopDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			}
			else {
				this.serviceValues.clear();
			}
		}
		this.autoGpsPerimeter = recurringStopDto.getAutoGpsPerimeter();
		this.minAutoGpsDuration = recurringStopDto.getMinAutoGpsDuration();
		this.service = (ServiceModel) getModelCache().getModel(recurringStopDto.getService());
		this.customer = (CustomerModel) getModelCache().getModel(recurringStopDto.getCustomer());
		this.deliveryRound = (DeliveryRoundModel) getModelCache().getModel(recurringStopDto.getDeliveryRound());
		this.areaObject = (AreaObjectModel) getModelCache().getModel(recurringStopDto.getAreaObject());
		this.customerContact = (CustomerContactModel) getModelCache().getModel(recurringStopDto.getCustomerContact());
		ValidTimeRhythm rhythm = recurringStopDto.getRhythm();
		// A null rhythm stays null; otherwise the stored value is what getValidTimeRhythm returns
		// for the DTO's rhythm.
		this.rhythm = rhythm == null ? null : rhythm.getValidTimeRhythm();
		StopDto[] stops = recurringStopDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<StopModel>();
			}
			else {
				this.stops.clear();
			}
		}
	}

	/**
	 * Refills the child sets from the DTO's arrays. Unlike updateByDto, an absent array sets the
	 * field to null, so the next access fetches through fetchChildren.
	 */
	@Override
	protected void updateMasterRelationsByDto(RecurringStopFullDto recurringStopDto) {
		final RecurringStopTimeWindowDto[] timeWindows = recurringStopDto.getTimeWindows();
		if (timeWindows != null) {
			if (this.timeWindows == null) {
				this.timeWindows = new LinkedHashSet<RecurringStopTimeWindowModel>();
			}
			else {
				this.timeWindows.clear();
			}

			// Each child DTO is resolved through the model cache and added in array order; two
			// DTOs resolving to the same model collapse into one entry. The children's
			// back-references are not set here.
			for (RecurringStopTimeWindowDto timeWindowDto : timeWindows) {
				RecurringStopTimeWindowModel timeWindowModel = (RecurringStopTimeWindowModel) getModelCache().getModel(timeWindowDto);
				this.timeWindows.add(timeWindowModel);
			}
		}
		else {
			this.timeWindows = null;
		}

		final RecurringServiceValueDto[] serviceValues = recurringStopDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<RecurringServiceValueModel>();
			}
			else {
				this.serviceValues.clear();
			}

			for (RecurringServiceValueDto serviceValueDto : serviceValues) {
				RecurringServiceValueModel serviceValueModel = (RecurringServiceValueModel) getModelCache().getModel(serviceValueDto);
				this.serviceValues.add(serviceValueModel);
			}
		}
		else {
			this.serviceValues = null;
		}

		final StopDto[] stops = recurringStopDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<StopModel>();
			}
			else {
				this.stops.clear();
			}

			// Same refill for stops: clear or create the set, then add each cached model in DTO
			// order.
			for (StopDto stopDto : stops) {
				StopModel stopModel = (StopModel) getModelCache().getModel(stopDto);
				this.stops.add(stopModel);
			}
		}
		else {
			this.stops = null;
		}

	}

	/**
	 * Checks only related models already in the cache, each against its own DTO, in field order;
	 * the first checkStaleState that throws StaleStateException stops the checks after it. Scalar
	 * fields and the rhythm are not checked here.
	 */
	@Override
	protected void checkStaleByDto(RecurringStopFullDto recurringStopDto) throws StaleStateException {
		final ParcelDto parcelDto = recurringStopDto.getParcel();
		// A reference DTO without id is skipped, and so is one whose model is not cached.
		if (parcelDto != null && parcelDto.getId() != null) {
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}
		final RecurringStopTimeWindowDto[] timeWindowDtos = recurringStopDto.getTimeWindows();
		if (timeWindowDtos != null) {
			// Child DTOs are checked one by one; windows with no cached model are passed over.
			for (RecurringStopTimeWindowDto timeWindowDto : timeWindowDtos) {
				RecurringStopTimeWindowModelImpl timeWindowModel = (RecurringStopTimeWindowModelImpl) getModelCache().getModel(RecurringStopTimeWindowModel.class, timeWindowDto.getId());
				if (timeWindowModel != null) {
					timeWindowModel.checkStaleState(timeWindowDto);
				}
			}
		}
		final PoiDto poiDto = recurringStopDto.getPoi();
		if (poiDto != null && poiDto.getId() != null) {
			PoiModelImpl poiModel = (PoiModelImpl) getModelCache().getModel(PoiModel.class, poiDto.getId());
			if (poiModel != null) {
				poiModel.checkStaleState(poiDto);
			}
		}
		final BranchDto branchDto = recurringStopDto.getBranch();
		if (branchDto != null && branchDto.getId() != null) {
			BranchModelImpl branchModel = (BranchModelImpl) getModelCache().getModel(BranchModel.class, branchDto.getId());
			if (branchModel != null) {
				branchModel.checkStaleState(branchDto);
			}
		}
		final RecurringServiceValueDto[] serviceValueDtos = recurringStopDto.getServiceValues();
		if (serviceValueDtos != null) {
			for (RecurringServiceValueDto serviceValueDto : serviceValueDtos) {
				RecurringServiceValueModelImpl serviceValueModel = (RecurringServiceValueModelImpl) getModelCache().getModel(RecurringServiceValueModel.class, serviceValueDto.getId());
				if (serviceValueModel != null) {
					serviceValueModel.checkStaleState(serviceValueDto);
				}
			}
		}
		final ServiceDto serviceDto = recurringStopDto.getService();
		if (serviceDto != null && serviceDto.getId() != null) {
			ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class, serviceDto.getId());
			if (serviceModel != null) {
				serviceModel.checkStaleState(serviceDto);
			}
		}
		final CustomerDto customerDto = recurringStopDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
		final DeliveryRoundDto deliveryRoundDto = recurringStopDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel != null) {
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}
		final AreaObjectDto areaObjectDto = recurringStopDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		final CustomerContactDto customerContactDto = recurringStopDto.getCustomerContact();
		if (customerContactDto != null && customerContactDto.getId() != null) {
			CustomerContactModelImpl customerContactModel = (CustomerContactModelImpl) getModelCache().getModel(CustomerContactModel.class, customerContactDto.getId());
			if (customerContactModel != null) {
				customerContactModel.checkStaleState(customerContactDto);
			}
		}
		final StopDto[] stopDtos = recurringStopDto.getStops();
		if (stopDtos != null) {
			for (StopDto stopDto : stopDtos) {
				StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(StopModel.class, stopDto.getId());
				if (stopModel != null) {
					stopModel.checkStaleState(stopDto);
				}
			}
		}
	}

	/**
	 * Builds the full outgoing DTO from getters, so a proxy is fetched first. A saved model is
	 * keyed by id and version, an unsaved one by its temporary UUID.
	 */
	@Override
	public RecurringStopFullDto createDto() {
		Long id = this.getId();
		RecurringStopFullDto recurringStopDto;
		if (id == null) {
			recurringStopDto = new RecurringStopFullDto(this.getTempUUID());
		} else {
			recurringStopDto = new RecurringStopFullDto(id, this.getVersion());
		}

		recurringStopDto.setName(getName());
		recurringStopDto.setInformation(getInformation());
		recurringStopDto.setParkingInformation(getParkingInformation());
		recurringStopDto.setDelivererInformation(getDelivererInformation());
		// References are sent as proxy DTOs built by each model's createProxy; a null reference
		// leaves that DTO field unset. The casts need the Impl classes.
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null) {
			recurringStopDto.setParcel(parcel.createProxy());
		}
		recurringStopDto.setEstimatedDurationSeconds(getEstimatedDurationSeconds());
		PoiModelImpl poi = (PoiModelImpl) getPoi();
		if (poi != null) {
			recurringStopDto.setPoi(poi.createProxy());
		}
		BranchModelImpl branch = (BranchModelImpl) getBranch();
		if (branch != null) {
			recurringStopDto.setBranch(branch.createProxy());
		}
		// The three child sets are not written into the DTO by this method; only fields and single
		// references are.
		recurringStopDto.setAutoGpsPerimeter(getAutoGpsPerimeter());
		recurringStopDto.setMinAutoGpsDuration(getMinAutoGpsDuration());
		ServiceModelImpl service = (ServiceModelImpl) getService();
		if (service != null) {
			recurringStopDto.setService(service.createProxy());
		}
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			recurringStopDto.setCustomer(customer.createProxy());
		}
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		if (deliveryRound != null) {
			recurringStopDto.setDeliveryRound(deliveryRound.createProxy());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			recurringStopDto.setAreaObject(areaObject.createProxy());
		}
		CustomerContactModelImpl customerContact = (CustomerContactModelImpl) getCustomerContact();
		if (customerContact != null) {
			recurringStopDto.setCustomerContact(customerContact.createProxy());
		}
		recurringStopDto.setRhythm(getRhythm());
		return recurringStopDto;
	}

	/**
	 * Carries identity only: id and version once saved, or the temporary UUID before that. No
	 * fields are read, so no fetch occurs.
	 */
	@Override
	public RecurringStopProxyDto createProxy() {
		Long id = this.getId();
		RecurringStopProxyDto recurringStopDto;
		if (id == null) {
			recurringStopDto = new RecurringStopProxyDto(this.getTempUUID());
		} else {
			recurringStopDto = new RecurringStopProxyDto(id, this.getVersion());
		}
		return recurringStopDto;
	}
}
