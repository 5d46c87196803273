/*
 * Client-side model of one delivery stop. It holds plain values, references to other cached models
 * and five child collections that load lazily, and it converts itself to and from the stop DTOs.
 * Each getter calls commonCaller.fetchModel first while the instance is a proxy. Each public
 * setter compares the old and new value, marks the model dirty, wraps the assignment in
 * ChangeSet.startChange and finishChange under the StopModelEnum property name, and then calls
 * fireValueChanged. A child collection stays null until an accessor loads it with fetchChildren or
 * a static attach method loads it for many stops in one request. updateByDto and
 * updateMasterRelationsByDto bring server state in without events, checkStaleByDto checks cached
 * related models against incoming DTOs, and createDto and createProxy build outgoing DTOs.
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
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.mobile.LocationCapturingDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;
import de.alrevio.peppergis.dto.tour.ServiceValueHistoryDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.dto.tour.StopHistoryDto;
import de.alrevio.peppergis.dto.tour.StopProxyDto;
import de.alrevio.peppergis.dto.tour.TimeWindowDto;
import de.alrevio.peppergis.dto.tour.TourPartDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.peppergis.type.PriorityLocation;
import de.alrevio.peppergis.type.StopStatus;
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
 * Extends AbstractModel with StopFullDto as the full DTO type and StopProxyDto as the reference
 * DTO type. The base class provides isProxy, getId, getVersion, getTempUUID, setDirty,
 * fireValueChanged, getModelCache and the commonCaller field that every accessor here relies on.
 */
public class StopModelImpl extends AbstractModel<StopFullDto,StopProxyDto> implements StopModel {

	/**
	 * Plain value fields. Outside updateByDto they are read through their getters, so a proxy is
	 * fetched before a value leaves the model. The private setters write them directly after the
	 * old value has been read.
	 */
	private String name;
	private String information;
	private String parkingInformation;
	private String delivererInformation;
	/**
	 * Reference to a cached parcel model. setParcel compares it by identity, and updateByDto
	 * resolves it from the parcel DTO through the model cache.
	 */
	private ParcelModel parcel;
	/**
	 * The Date objects stored here are the caller's own instances, because the setters assign the
	 * argument without copying it.
	 */
	private Date estimatedTimeOfArrival;
	private Integer estimatedDurationSeconds;
	private Integer streetMileageMetersFromTourStart;
	private Date actualTimeOfArrival;
	private Integer actualDurationSeconds;

	/**
	 * Maps each tracked property to the string passed to ChangeSet.startChange,
	 * commonCaller.fetchChildren and fetchChildrenByParents. fireValueChanged receives the
	 * constant itself. Each string equals the name of the matching field, so keep the two in step
	 * when renaming.
	 */
	public enum StopModelEnum {
		NAME("name"),
		INFORMATION("information"),
		PARKING_INFORMATION("parkingInformation"),
		DELIVERER_INFORMATION("delivererInformation"),
		PARCEL("parcel"),
		ESTIMATED_TIME_OF_ARRIVAL("estimatedTimeOfArrival"),
		ESTIMATED_DURATION_SECONDS("estimatedDurationSeconds"),
		STREET_MILEAGE_METERS_FROM_TOUR_START("streetMileageMetersFromTourStart"),
		ACTUAL_TIME_OF_ARRIVAL("actualTimeOfArrival"),
		ACTUAL_DURATION_SECONDS("actualDurationSeconds"),
		TIME_WINDOWS("timeWindows"),
		TOUR_PART("tourPart"),
		SORT_ORDER("sortOrder"),
		POI("poi"),
		BRANCH("branch"),
		IMPORT_ORDER("importOrder"),
		EXPORTED_BY_JOB("exportedByJob"),
		LOCATION_CAPTURINGS("locationCapturings"),
		STOP_STATUS("stopStatus"),
		GPS_DURATION_SECONDS("gpsDurationSeconds"),
		SERVICE_VALUES("serviceValues"),
		MOBILE_LAST_UPDATE_TIME("mobileLastUpdateTime"),
		MOBILE_LAST_POSITION("mobileLastPosition"),
		SERVICE_VALUE_HISTORY_ENTRIES("serviceValueHistoryEntries"),
		GPS_STATUS("gpsStatus"),
		AUTO_GPS_PERIMETER("autoGpsPerimeter"),
		GPS_ENTER_TIME("gpsEnterTime"),
		GPS_EXIT_TIME("gpsExitTime"),
		MIN_AUTO_GPS_DURATION("minAutoGpsDuration"),
		INCOMING_TIME("incomingTime"),
		SERVICE("service"),
		CUSTOMER("customer"),
		DELIVERY_ROUND("deliveryRound"),
		AREA_OBJECT("areaObject"),
		HISTORYS("historys"),
		CUSTOMER_CONTACT("customerContact"),
		RECURRING_STOP("recurringStop"),
		RECURRING_STOP_DATE("recurringStopDate"),
		EXTERNAL_PREFIX("externalPrefix"),
		EXTERNAL_STOP_NUMBER("externalStopNumber"),
		DELIVERY_TOUR_TYPE("deliveryTourType"),
		DELIVERY_DATE("deliveryDate"),
		SOURCE("source"),
		/**
		 * SERVICE_ORDER sits on the same line as AREA_DELIVERER but is an ordinary constant. Its
		 * name labels the change that setServiceOrder records.
		 */
		AREA_DELIVERER("areaDeliverer"), SERVICE_ORDER("serviceOrder");

		private String propertyName;

		/**
		 * The property name is fixed when the constant is created, and nothing in this class
		 * changes it afterwards.
		 */
		private StopModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Builds a new, unsaved stop. It has no id, so the collection accessors start with empty sets
	 * instead of calling fetchChildren. The empty startChange and finishChange pair registers this
	 * instance with ChangeSet under a null property name, using the same bracket the setters use
	 * for single properties.
	 */
	public StopModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds the model to an existing id and to the caller that later serves fetchModel,
	 * fetchChildren and fetchChildrenByParents for it.
	 */
	public StopModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * getter for property: {@link StopModel#getName()}
	 */
	@Override
	public String getName() {

		// If the model is still a proxy, fetchModel runs before the field is read, so the field is
		// not read from the bare proxy. A model that is not a proxy returns the field without any
		// remote call.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return name;
	}

	/**
	 * setter for property: {@link StopModel#setName(String)}
	 */
	@Override
	public void setName(String name) {
		// Public setters always pass true, so every outside change marks the model dirty and is
		// recorded in ChangeSet.
		setName(name, true);
	}

	/**
	 * Reads the old value through getName, so on a proxy the comparison runs against fetched data.
	 * EqualsBuilder compares with equals and treats two nulls as equal. Setting an equal string,
	 * or null over null, therefore returns without marking dirty, recording or firing. Example:
	 * name "A" set to a new String "A" is ignored. Set to null, it marks the model dirty, records
	 * NAME and fires with (null, "A").
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (!new EqualsBuilder().append(oldName, name).isEquals()) {
			if (setDirty) {
				// setDirty runs before startChange, and the field is assigned between startChange
				// and finishChange, so the assignment falls inside the bracket for the "name"
				// property.
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.NAME.getPropertyName());
			}
			this.name = name;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// The event fires after finishChange, outside the bracket, and it also fires when
			// setDirty is false, so listeners hear every real change. The new value is passed
			// first and the old value second.
			fireValueChanged(StopModelEnum.NAME, name, oldName);
		}
	}

	/**
	 * getter for property: {@link StopModel#getInformation()}
	 */
	@Override
	public String getInformation() {

		// Same fetch-then-read pattern as getName.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return information;
	}

	/**
	 * setter for property: {@link StopModel#setInformation(String)}
	 */
	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	/**
	 * Works like setName. An equal or both-null value does nothing. Otherwise the model is marked
	 * dirty, the INFORMATION bracket wraps the assignment, and then the event fires with the new
	 * and old text.
	 */
	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (!new EqualsBuilder().append(oldInformation, information).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.INFORMATION.getPropertyName());
			}
			this.information = information;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.INFORMATION, information, oldInformation);
		}
	}

	/**
	 * getter for property: {@link StopModel#getParkingInformation()}
	 */
	@Override
	public String getParkingInformation() {

		// Fetches a proxy before returning the parking text, like the other scalar getters.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return parkingInformation;
	}

	/**
	 * setter for property: {@link StopModel#setParkingInformation(String)}
	 */
	@Override
	public void setParkingInformation(String parkingInformation) {
		setParkingInformation(parkingInformation, true);
	}

	/**
	 * Same rules as setInformation, recorded under "parkingInformation". An empty string and null
	 * are different values here, so replacing null with "" is a change and fires an event.
	 */
	private void setParkingInformation(String parkingInformation, boolean setDirty) {
		String oldParkingInformation = getParkingInformation();
		if (!new EqualsBuilder().append(oldParkingInformation, parkingInformation).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.PARKING_INFORMATION.getPropertyName());
			}
			this.parkingInformation = parkingInformation;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.PARKING_INFORMATION, parkingInformation, oldParkingInformation);
		}
	}

	/**
	 * getter for property: {@link StopModel#getDelivererInformation()}
	 */
	@Override
	public String getDelivererInformation() {

		// Another fetch-before-read getter. It returns null when no deliverer text has been set or
		// fetched.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return delivererInformation;
	}

	/**
	 * setter for property: {@link StopModel#setDelivererInformation(String)}
	 */
	@Override
	public void setDelivererInformation(String delivererInformation) {
		setDelivererInformation(delivererInformation, true);
	}

	/**
	 * String compared with equals. The change is recorded under DELIVERER_INFORMATION, and the
	 * event carries (new, old).
	 */
	private void setDelivererInformation(String delivererInformation, boolean setDirty) {
		String oldDelivererInformation = getDelivererInformation();
		if (!new EqualsBuilder().append(oldDelivererInformation, delivererInformation).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.DELIVERER_INFORMATION.getPropertyName());
			}
			this.delivererInformation = delivererInformation;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.DELIVERER_INFORMATION, delivererInformation, oldDelivererInformation);
		}
	}

	/**
	 * getter for property: {@link StopModel#getParcel()}
	 */
	@Override
	public ParcelModel getParcel() {

		// Returns the cached parcel reference after fetching a proxy. No parcel DTO is created or
		// resolved here.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return parcel;
	}

	/**
	 * setter for property: {@link StopModel#setParcel(ParcelModel)}
	 */
	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	/**
	 * Unlike the string setters, this one compares by reference. A different ParcelModel instance
	 * counts as a change even if equals would call the two equal. Neither the old nor the new
	 * parcel is notified, because only this side's field changes.
	 */
	private void setParcel(ParcelModel parcel, boolean setDirty) {
		ParcelModel oldParcel = getParcel();

		if (oldParcel != parcel) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.PARCEL.getPropertyName());
			}
			this.parcel = parcel;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.PARCEL, parcel, oldParcel);
		}
	}

	/**
	 * getter for property: {@link StopModel#getEstimatedTimeOfArrival()}
	 */
	@Override
	public Date getEstimatedTimeOfArrival() {

		// Fetch-before-read getter for the estimated arrival time.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return estimatedTimeOfArrival;
	}

	/**
	 * setter for property: {@link StopModel#setEstimatedTimeOfArrival(Date)}
	 */
	@Override
	public void setEstimatedTimeOfArrival(Date estimatedTimeOfArrival) {
		setEstimatedTimeOfArrival(estimatedTimeOfArrival, true);
	}

	/**
	 * Date equality is by millisecond value, so a new Date for the same instant is ignored. The
	 * caller's Date object itself is stored, so mutating it later changes this field without any
	 * event or dirty mark.
	 */
	private void setEstimatedTimeOfArrival(Date estimatedTimeOfArrival, boolean setDirty) {
		Date oldEstimatedTimeOfArrival = getEstimatedTimeOfArrival();
		if (!new EqualsBuilder().append(oldEstimatedTimeOfArrival, estimatedTimeOfArrival).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.ESTIMATED_TIME_OF_ARRIVAL.getPropertyName());
			}
			this.estimatedTimeOfArrival = estimatedTimeOfArrival;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.ESTIMATED_TIME_OF_ARRIVAL, estimatedTimeOfArrival, oldEstimatedTimeOfArrival);
		}
	}

	/**
	 * getter for property: {@link StopModel#getEstimatedDurationSeconds()}
	 */
	@Override
	public Integer getEstimatedDurationSeconds() {

		// Returns the estimated duration after fetching a proxy. The value may be null when it was
		// never set.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return estimatedDurationSeconds;
	}

	/**
	 * setter for property: {@link StopModel#setEstimatedDurationSeconds(Integer)}
	 */
	@Override
	public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
		setEstimatedDurationSeconds(estimatedDurationSeconds, true);
	}

	/**
	 * Integers compare by value through equals, so 300 replacing 300 is ignored even when the
	 * Integer objects differ. Null and 0 are different values, so setting 0 over null is a change
	 * and fires (0, null).
	 */
	private void setEstimatedDurationSeconds(Integer estimatedDurationSeconds, boolean setDirty) {
		Integer oldEstimatedDurationSeconds = getEstimatedDurationSeconds();
		if (!new EqualsBuilder().append(oldEstimatedDurationSeconds, estimatedDurationSeconds).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.ESTIMATED_DURATION_SECONDS.getPropertyName());
			}
			this.estimatedDurationSeconds = estimatedDurationSeconds;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.ESTIMATED_DURATION_SECONDS, estimatedDurationSeconds, oldEstimatedDurationSeconds);
		}
	}

	/**
	 * getter for property: {@link StopModel#getStreetMileageMetersFromTourStart()}
	 */
	@Override
	public Integer getStreetMileageMetersFromTourStart() {

		// Fetch-before-read getter for the street mileage in meters.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return streetMileageMetersFromTourStart;
	}

	/**
	 * setter for property: {@link StopModel#setStreetMileageMetersFromTourStart(Integer)}
	 */
	@Override
	public void setStreetMileageMetersFromTourStart(Integer streetMileageMetersFromTourStart) {
		setStreetMileageMetersFromTourStart(streetMileageMetersFromTourStart, true);
	}

	/**
	 * Same Integer comparison as setEstimatedDurationSeconds, recorded under
	 * "streetMileageMetersFromTourStart". Example: 1200 to 1500 marks the model dirty and fires
	 * (1500, 1200).
	 */
	private void setStreetMileageMetersFromTourStart(
			Integer streetMileageMetersFromTourStart, boolean setDirty) {
		Integer oldStreetMileageMetersFromTourStart = getStreetMileageMetersFromTourStart();
		if (!new EqualsBuilder().append(oldStreetMileageMetersFromTourStart, streetMileageMetersFromTourStart).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.STREET_MILEAGE_METERS_FROM_TOUR_START.getPropertyName());
			}
			this.streetMileageMetersFromTourStart = streetMileageMetersFromTourStart;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.STREET_MILEAGE_METERS_FROM_TOUR_START, streetMileageMetersFromTourStart, oldStreetMileageMetersFromTourStart);
		}
	}

	/**
	 * getter for property: {@link StopModel#getActualTimeOfArrival()}
	 */
	@Override
	public Date getActualTimeOfArrival() {

		// Returns the actual arrival time after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return actualTimeOfArrival;
	}

	/**
	 * setter for property: {@link StopModel#setActualTimeOfArrival(Date)}
	 */
	@Override
	public void setActualTimeOfArrival(Date actualTimeOfArrival) {
		setActualTimeOfArrival(actualTimeOfArrival, true);
	}

	/**
	 * Date compared by instant, like setEstimatedTimeOfArrival. Clearing a set time with null
	 * counts as a change and fires (null, old).
	 */
	private void setActualTimeOfArrival(Date actualTimeOfArrival, boolean setDirty) {
		Date oldActualTimeOfArrival = getActualTimeOfArrival();
		if (!new EqualsBuilder().append(oldActualTimeOfArrival, actualTimeOfArrival).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.ACTUAL_TIME_OF_ARRIVAL.getPropertyName());
			}
			this.actualTimeOfArrival = actualTimeOfArrival;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.ACTUAL_TIME_OF_ARRIVAL, actualTimeOfArrival, oldActualTimeOfArrival);
		}
	}

	/**
	 * getter for property: {@link StopModel#getActualDurationSeconds()}
	 */
	@Override
	public Integer getActualDurationSeconds() {

		// Fetch-before-read getter for the actual duration.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return actualDurationSeconds;
	}

	/**
	 * setter for property: {@link StopModel#setActualDurationSeconds(Integer)}
	 */
	@Override
	public void setActualDurationSeconds(Integer actualDurationSeconds) {
		setActualDurationSeconds(actualDurationSeconds, true);
	}

	/**
	 * Integer compared by value. The change is recorded under ACTUAL_DURATION_SECONDS, and the
	 * event fires after finishChange.
	 */
	private void setActualDurationSeconds(Integer actualDurationSeconds, boolean setDirty) {
		Integer oldActualDurationSeconds = getActualDurationSeconds();
		if (!new EqualsBuilder().append(oldActualDurationSeconds, actualDurationSeconds).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.ACTUAL_DURATION_SECONDS.getPropertyName());
			}
			this.actualDurationSeconds = actualDurationSeconds;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.ACTUAL_DURATION_SECONDS, actualDurationSeconds, oldActualDurationSeconds);
		}
	}

	/**
	 * Null means not loaded yet. The accessors below fill the set on first use. setProxy(true),
	 * and updateMasterRelationsByDto given a null array, put it back to null. A LinkedHashSet
	 * keeps insertion order and drops duplicates.
	 */
	private Set<TimeWindowModel> timeWindows = null;
	/**
	 * Two-sided link. setTourPart keeps the tour part's stop list in step with this field.
	 */
	private TourPartModel tourPart;
	private Integer sortOrder;
	private PoiModel poi;
	private BranchModel branch;
	private Integer importOrder;
	private Boolean exportedByJob;
	/**
	 * locationCapturings, serviceValues, serviceValueHistoryEntries and historys follow the same
	 * convention as timeWindows: null until loaded, then an ordered set without duplicates.
	 */
	private Set<LocationCapturingModel> locationCapturings = null;
	private StopStatus stopStatus;
	private Integer gpsDurationSeconds;
	private Set<ServiceValueModel> serviceValues = null;
	private Date mobileLastUpdateTime;
	/**
	 * Held as the geometry object. updateByDto unwraps it from an ImmutablePointDto, and createDto
	 * wraps it again.
	 */
	private ImmutablePoint mobileLastPosition;
	private Set<ServiceValueHistoryModel> serviceValueHistoryEntries = null;
	private MobileGpsStatus gpsStatus;
	private Integer autoGpsPerimeter;
	private Date gpsEnterTime;
	private Date gpsExitTime;
	private Integer minAutoGpsDuration;
	private Date incomingTime;
	private ServiceModel service;
	/**
	 * customer, areaObject, customerContact and recurringStop are two-sided like tourPart.
	 * service, deliveryRound and branch are only held here.
	 */
	private CustomerModel customer;
	private DeliveryRoundModel deliveryRound;
	private AreaObjectModel areaObject;
	private Set<StopHistoryModel> historys = null;
	private CustomerContactModel customerContact;
	private RecurringStopModel recurringStop;
	private Date recurringStopDate;
	private String externalPrefix;
	private String externalStopNumber;
	private DeliveryTourType deliveryTourType;
	private Date deliveryDate;
	private PriorityLocation source;
	private AreaDelivererModel areaDeliverer;

	/**
	 * getter for property {@link StopModel#countTimeWindows()}
	 */
	@Override
	public int countTimeWindows() {

		// Counting forces the lazy load. After any proxy fetch, a null set is replaced by an empty
		// LinkedHashSet and, only if the stop has an id, filled from fetchChildren under
		// "timeWindows". An unsaved stop therefore counts only what was added locally and makes no
		// remote call.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		// The empty set is assigned before fetchChildren runs. If that call throws, the field
		// stays an empty, initialized set, and later calls do not try the load again.
		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<TimeWindowModel>();

			if (getId() != null) {
				Collection<TimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, StopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		return timeWindows.size();
	}

	/**
	 * getter for property: {@link StopModel#iterateTimeWindows()}
	 */
	@Override
	public Iterator<TimeWindowModel> iterateTimeWindows() {

		// Loads the set the same way countTimeWindows does, then returns it wrapped in
		// ImmutableIterator. Make changes through addTimeWindow, removeTimeWindow or
		// clearTimeWindows so that events and the child's stop link are kept.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<TimeWindowModel>();

			if (getId() != null) {
				Collection<TimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, StopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		return new ImmutableIterator<TimeWindowModel>(timeWindows);
	}

	/**
	 * getter for property: {@link StopModel#iterableTimeWindows()}
	 */
	@Override
	public Iterable<TimeWindowModel> iterableTimeWindows() {
		// The iterator is created when this method is called, so the lazy load happens here and
		// not when the returned Iterable is first traversed.
		return new IteratorIterable<TimeWindowModel>( iterateTimeWindows() );
	}

	/**
	 * method for property: {@link StopModel#addTimeWindow(TimeWindowModel)}
	 */
	@Override
	public void addTimeWindow(TimeWindowModel timeWindow) {

		// Loads the set first, so the duplicate check also covers children stored on the server. A
		// window already present returns with no event and no setStop. Otherwise the window is
		// added, the event fires with (window, null), and finally window.setStop(this) links the
		// child back. This method sets no dirty flag and makes no ChangeSet entry.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<TimeWindowModel>();

			if (getId() != null) {
				Collection<TimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, StopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		if (timeWindows.contains(timeWindow)) {
			return;
		}

		// Null is accepted. It is stored once in the set and fires an event, but it skips the
		// setStop call below.
		timeWindows.add(timeWindow);

		fireValueChanged(StopModelEnum.TIME_WINDOWS, timeWindow, null);

		if (timeWindow != null) {
			// The back-link runs last, after the set and the event already reflect the addition.
			timeWindow.setStop(this);
		}
	}	

	/**
	 * method for property: {@link StopModel#removeTimeWindow(TimeWindowModel)}
	 */
	@Override
	public void removeTimeWindow(TimeWindowModel timeWindow) {

		// Mirrors addTimeWindow. A window that is not in the set returns quietly. A member is
		// removed, and the event passes the removed window as its first value and null as its
		// second, the same shape that addTimeWindow uses. The child's stop is cleared last.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<TimeWindowModel>();

			if (getId() != null) {
				Collection<TimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, StopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		if (!timeWindows.contains(timeWindow)) {
			return;
		}

		timeWindows.remove(timeWindow);

		fireValueChanged(StopModelEnum.TIME_WINDOWS, timeWindow, null);

		if (timeWindow != null) {
			// Clears the child's link to this stop only after it has left the set.
			timeWindow.setStop(null);
		}
	}	

	/**
	 * method for property: {@link StopModel#clearTimeWindows()}
	 */
	@Override
	public void clearTimeWindows() {

		// Loads before clearing, so on a saved stop the server children are fetched only to be
		// removed and detached.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<TimeWindowModel>();

			if (getId() != null) {
				Collection<TimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, StopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		// Copying first lets the loop detach every former child after the live set is empty, so
		// whatever their setStop(null) calls do to this set cannot disturb the iteration.
		ArrayList<TimeWindowModel> oldTimeWindows = new ArrayList<TimeWindowModel>(timeWindows);

		timeWindows.clear();

		// A single (null, null) event covers the whole clear, and it fires even when the set was
		// already empty.
		fireValueChanged(StopModelEnum.TIME_WINDOWS, null, null);

		for (TimeWindowModel oldTimeWindow : oldTimeWindows) {
			if (oldTimeWindow != null) {
				oldTimeWindow.setStop(null);
			}
		}
	}	

	/**
	 * method for property: {@link StopModel#isTimeWindowsEmpty()}
	 */
	@Override
	public boolean isTimeWindowsEmpty() {

		// Loads like countTimeWindows, so checking emptiness on a saved stop may call
		// fetchChildren.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<TimeWindowModel>();

			if (getId() != null) {
				Collection<TimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, StopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		return timeWindows.isEmpty();
	}

	/**
	 * method for property: {@link StopModel#containsTimeWindow(TimeWindowModel)}
	 */
	@Override
	public boolean containsTimeWindow(TimeWindowModel timeWindow) {

		// After the load, membership is decided by the equals and hashCode of the time window
		// models.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (timeWindows == null) {
			timeWindows = new LinkedHashSet<TimeWindowModel>();

			if (getId() != null) {
				Collection<TimeWindowModel> timeWindowsCollection = commonCaller.fetchChildren(this, StopModelEnum.TIME_WINDOWS.getPropertyName());
				timeWindows.addAll(timeWindowsCollection);
			}
		}

		return timeWindows.contains(timeWindow);
	}

	/**
	 * method for property: {@link StopModel#isTimeWindowsInitialized()}
	 */
	@Override
	public boolean isTimeWindowsInitialized() {
		// Reports whether the set is loaded without triggering a load. It is false for a fresh
		// proxy or after setProxy(true), and true after any accessor, an attach call or a DTO
		// update that carried a time window array.
		return timeWindows != null;
	}

	/**
	 * loads the time windows of all given stops with one request
	 */
	public static void attachTimeWindows(Collection<? extends StopModel> parents) {
		// Not forced: stops whose time windows are already loaded keep their current set.
		attachTimeWindows(parents, false);
	}

	/**
	 * loads the time windows of all given stops with one request; if forced, also for stops whose time windows are already loaded
	 */
	@SuppressWarnings("rawtypes")
	public static void attachTimeWindows(Collection<? extends StopModel> parents, boolean forced) {

		// Collects the stops that need loading into a HashSet, so entries that compare equal
		// collapse into one, and tracks the single caller they share.
		Set<StopModelImpl> filteredParents = new HashSet<StopModelImpl>();

		CommonCaller commonCaller = null;

		for (StopModel parent : parents) {

			// Skips null entries, unsaved stops (no id, so nothing to fetch) and other StopModel
			// implementations, whose private field cannot be filled here. Skipped entries cause no
			// error.
			if ((parent == null) || (parent.getId() == null) || !(parent instanceof StopModelImpl)) {
				continue;
			}

			StopModelImpl parentImpl = (StopModelImpl)parent;

			// A proxy is fetched before the loaded check, so the check sees the collection state
			// after that fetch.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}			

			// When not forced, a loaded set is kept and its stop is left out of the request. When
			// forced, the stop is reloaded, and any children added locally are dropped with the
			// old set.
			if (!forced && (parentImpl.timeWindows != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			// Every stop in one call must share the same CommonCaller instance, compared by
			// identity. A different one throws RuntimeException in the middle of the loop, after
			// earlier proxies have already been fetched and before any request is sent.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		// With nothing left to load, no request is made. This also means commonCaller is used only
		// after at least one stop has set it.
		if (!filteredParents.isEmpty()) {
			// A single fetchChildrenByParents call returns the time windows of all filtered stops
			// together.
			Collection children = commonCaller.fetchChildrenByParents(filteredParents, StopModelEnum.TIME_WINDOWS.getPropertyName());

			// Every filtered stop gets a fresh empty set before the children are distributed. A
			// stop without children ends up initialized and empty instead of null, and a forced
			// reload replaces the old set object.
			filteredParents.forEach(parent -> parent.timeWindows = new LinkedHashSet<TimeWindowModel>());

			@SuppressWarnings("unchecked")
			Collection<TimeWindowModel> typedChildren = (Collection<TimeWindowModel>)children;
			// Each child is routed to the stop that its getStop() returns. Children without a stop
			// are dropped, and so are children whose stop has a null set. A child whose stop is
			// loaded but was left out of this call is still added to that stop's existing set.
			// Example: A (id 1, loaded), B (id 2, proxy), null and C (no id), not forced: B is
			// fetched; A, C and null are skipped; one request covers B, and its children fill B's
			// new set.
			typedChildren.forEach(child -> {
				// The cast requires getStop() to return a StopModelImpl, or null.
				StopModelImpl parent = (StopModelImpl)child.getStop();
				if (parent == null) {
					return;
				}
				if (parent.timeWindows == null) {
					return;
				}
				parent.timeWindows.add(child);
			});
		}
	}	

	/**
	 * getter for property: {@link StopModel#getTourPart()}
	 */
	@Override
	public TourPartModel getTourPart() {

		// Returns the tour part reference after fetching a proxy. Reading it does not touch the
		// tour part's own stop list.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return tourPart;
	}

	/**
	 * setter for property: {@link StopModel#setTourPart(TourPartModel)}
	 */
	@Override
	public void setTourPart(TourPartModel tourPart) {
		setTourPart(tourPart, true);
	}

	/**
	 * Keeps both sides of the stop and tour part link in step. The old tour part drops this stop
	 * before the field changes, and the new one adds it after the event fires. The identity check
	 * returns early when the same instance is set again, so a repeated call does not run
	 * removeStop or addStop. Passing null detaches the stop from its old tour part and adds it to
	 * none.
	 */
	private void setTourPart(TourPartModel tourPart, boolean setDirty) {
		TourPartModel oldTourPart = getTourPart();

		if (oldTourPart == tourPart) {
			return;
		}

		if (oldTourPart != null) {
			// removeStop runs before the dirty bracket and whatever setDirty is, so the old side
			// is always unlinked.
			oldTourPart.removeStop(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.TOUR_PART.getPropertyName());
		}
		
		this.tourPart = tourPart;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.TOUR_PART, tourPart, oldTourPart);

		// Reads the field rather than the argument, and only after the event. addStop runs for
		// every non-null new tour part, whatever setDirty is.
		if (this.tourPart != null) {
			this.tourPart.addStop(this);
		}
	}

	/**
	 * getter for property: {@link StopModel#getSortOrder()}
	 */
	@Override
	public Integer getSortOrder() {

		// Fetch-before-read getter for the sort position.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return sortOrder;
	}

	/**
	 * setter for property: {@link StopModel#setSortOrder(Integer)}
	 */
	@Override
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Integer compared by value. Example: 3 to 3 does nothing; 3 to 4 marks the model dirty,
	 * records SORT_ORDER and fires (4, 3). This setter does not reorder other stops.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (!new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.SORT_ORDER.getPropertyName());
			}
			this.sortOrder = sortOrder;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
		}
	}

	/**
	 * getter for property: {@link StopModel#getPoi()}
	 */
	@Override
	public PoiModel getPoi() {

		// Returns the POI reference after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return poi;
	}

	/**
	 * setter for property: {@link StopModel#setPoi(PoiModel)}
	 */
	@Override
	public void setPoi(PoiModel poi) {
		setPoi(poi, true);
	}

	/**
	 * Same two-sided handling as setTourPart, using the POI's removeStop and addStop. Setting the
	 * same POI instance returns at once.
	 */
	private void setPoi(PoiModel poi, boolean setDirty) {
		PoiModel oldPoi = getPoi();

		if (oldPoi == poi) {
			return;
		}

		if (oldPoi != null) {
			oldPoi.removeStop(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.POI.getPropertyName());
		}
		
		this.poi = poi;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.POI, poi, oldPoi);

		if (this.poi != null) {
			this.poi.addStop(this);
		}
	}

	/**
	 * getter for property: {@link StopModel#getBranch()}
	 */
	@Override
	public BranchModel getBranch() {

		// Fetch-before-read getter for the branch reference.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return branch;
	}

	/**
	 * setter for property: {@link StopModel#setBranch(BranchModel)}
	 */
	@Override
	public void setBranch(BranchModel branch) {
		setBranch(branch, true);
	}

	/**
	 * One-sided reference: only this field changes, and neither branch is told. Identity decides
	 * whether anything happens.
	 */
	private void setBranch(BranchModel branch, boolean setDirty) {
		BranchModel oldBranch = getBranch();

		if (oldBranch == branch) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.BRANCH.getPropertyName());
		}
		
		this.branch = branch;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.BRANCH, branch, oldBranch);
	}

	/**
	 * getter for property: {@link StopModel#getImportOrder()}
	 */
	@Override
	public Integer getImportOrder() {

		// Returns the import position after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return importOrder;
	}

	/**
	 * setter for property: {@link StopModel#setImportOrder(Integer)}
	 */
	@Override
	public void setImportOrder(Integer importOrder) {
		setImportOrder(importOrder, true);
	}

	/**
	 * Integer compared by value, and the change is recorded under "importOrder". Null and 0 are
	 * distinct values here.
	 */
	private void setImportOrder(Integer importOrder, boolean setDirty) {
		Integer oldImportOrder = getImportOrder();
		if (!new EqualsBuilder().append(oldImportOrder, importOrder).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.IMPORT_ORDER.getPropertyName());
			}
			this.importOrder = importOrder;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.IMPORT_ORDER, importOrder, oldImportOrder);
		}
	}

	/**
	 * getter for property: {@link StopModel#getExportedByJob()}
	 */
	@Override
	public Boolean getExportedByJob() {

		// Fetch-before-read getter. The value may be null as well as true or false.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return exportedByJob;
	}

	/**
	 * setter for property: {@link StopModel#setExportedByJob(Boolean)}
	 */
	@Override
	public void setExportedByJob(Boolean exportedByJob) {
		setExportedByJob(exportedByJob, true);
	}

	/**
	 * Boolean compared with equals, so TRUE replacing another true Boolean does nothing. Null and
	 * FALSE are different values, so setting FALSE over null fires an event.
	 */
	private void setExportedByJob(Boolean exportedByJob, boolean setDirty) {
		Boolean oldExportedByJob = getExportedByJob();
		if (!new EqualsBuilder().append(oldExportedByJob, exportedByJob).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.EXPORTED_BY_JOB.getPropertyName());
			}
			this.exportedByJob = exportedByJob;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.EXPORTED_BY_JOB, exportedByJob, oldExportedByJob);
		}
	}

	/**
	 * getter for property {@link StopModel#countLocationCapturings()}
	 */
	@Override
	public int countLocationCapturings() {

		// Same lazy load as countTimeWindows, under the "locationCapturings" property. An unsaved
		// stop starts empty and never calls the server.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (locationCapturings == null) {
			locationCapturings = new LinkedHashSet<LocationCapturingModel>();

			if (getId() != null) {
				Collection<LocationCapturingModel> locationCapturingsCollection = commonCaller.fetchChildren(this, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());
				locationCapturings.addAll(locationCapturingsCollection);
			}
		}

		return locationCapturings.size();
	}

	/**
	 * getter for property: {@link StopModel#iterateLocationCapturings()}
	 */
	@Override
	public Iterator<LocationCapturingModel> iterateLocationCapturings() {

		// Loads on demand and returns the set wrapped in ImmutableIterator. Make changes through
		// the add, remove and clear methods.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (locationCapturings == null) {
			locationCapturings = new LinkedHashSet<LocationCapturingModel>();

			if (getId() != null) {
				Collection<LocationCapturingModel> locationCapturingsCollection = commonCaller.fetchChildren(this, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());
				locationCapturings.addAll(locationCapturingsCollection);
			}
		}

		return new ImmutableIterator<LocationCapturingModel>(locationCapturings);
	}

	/**
	 * getter for property: {@link StopModel#iterableLocationCapturings()}
	 */
	@Override
	public Iterable<LocationCapturingModel> iterableLocationCapturings() {
		// The iterator, and with it the load, is created at call time.
		return new IteratorIterable<LocationCapturingModel>( iterateLocationCapturings() );
	}

	/**
	 * method for property: {@link StopModel#addLocationCapturing(LocationCapturingModel)}
	 */
	@Override
	public void addLocationCapturing(LocationCapturingModel locationCapturing) {

		// Loads before the duplicate check. A new capturing is stored, announced with (capturing,
		// null), and linked back to this stop through setStop(this). A capturing already present
		// causes nothing, and no dirty flag is set.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (locationCapturings == null) {
			locationCapturings = new LinkedHashSet<LocationCapturingModel>();

			if (getId() != null) {
				Collection<LocationCapturingModel> locationCapturingsCollection = commonCaller.fetchChildren(this, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());
				locationCapturings.addAll(locationCapturingsCollection);
			}
		}

		if (locationCapturings.contains(locationCapturing)) {
			return;
		}

		locationCapturings.add(locationCapturing);

		fireValueChanged(StopModelEnum.LOCATION_CAPTURINGS, locationCapturing, null);

		if (locationCapturing != null) {
			locationCapturing.setStop(this);
		}
	}	

	/**
	 * method for property: {@link StopModel#removeLocationCapturing(LocationCapturingModel)}
	 */
	@Override
	public void removeLocationCapturing(LocationCapturingModel locationCapturing) {

		// A capturing that is not in the set returns quietly. Otherwise it is removed, the event
		// fires with the removed capturing first, and its stop link is cleared last.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (locationCapturings == null) {
			locationCapturings = new LinkedHashSet<LocationCapturingModel>();

			if (getId() != null) {
				Collection<LocationCapturingModel> locationCapturingsCollection = commonCaller.fetchChildren(this, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());
				locationCapturings.addAll(locationCapturingsCollection);
			}
		}

		if (!locationCapturings.contains(locationCapturing)) {
			return;
		}

		locationCapturings.remove(locationCapturing);

		fireValueChanged(StopModelEnum.LOCATION_CAPTURINGS, locationCapturing, null);

		if (locationCapturing != null) {
			locationCapturing.setStop(null);
		}
	}	

	/**
	 * method for property: {@link StopModel#clearLocationCapturings()}
	 */
	@Override
	public void clearLocationCapturings() {

		// Loads first, so capturings stored on the server are also detached.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (locationCapturings == null) {
			locationCapturings = new LinkedHashSet<LocationCapturingModel>();

			if (getId() != null) {
				Collection<LocationCapturingModel> locationCapturingsCollection = commonCaller.fetchChildren(this, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());
				locationCapturings.addAll(locationCapturingsCollection);
			}
		}

		// The copy keeps the detach loop independent of the live set, which is empty by the time
		// setStop(null) runs on each former capturing.
		ArrayList<LocationCapturingModel> oldLocationCapturings = new ArrayList<LocationCapturingModel>(locationCapturings);

		locationCapturings.clear();

		// One event with (null, null) fires for the whole clear, even when there was nothing to
		// remove.
		fireValueChanged(StopModelEnum.LOCATION_CAPTURINGS, null, null);

		for (LocationCapturingModel oldLocationCapturing : oldLocationCapturings) {
			if (oldLocationCapturing != null) {
				oldLocationCapturing.setStop(null);
			}
		}
	}	

	/**
	 * method for property: {@link StopModel#isLocationCapturingsEmpty()}
	 */
	@Override
	public boolean isLocationCapturingsEmpty() {

		// Loads like countLocationCapturings, so this call may reach the server on a saved stop.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (locationCapturings == null) {
			locationCapturings = new LinkedHashSet<LocationCapturingModel>();

			if (getId() != null) {
				Collection<LocationCapturingModel> locationCapturingsCollection = commonCaller.fetchChildren(this, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());
				locationCapturings.addAll(locationCapturingsCollection);
			}
		}

		return locationCapturings.isEmpty();
	}

	/**
	 * method for property: {@link StopModel#containsLocationCapturing(LocationCapturingModel)}
	 */
	@Override
	public boolean containsLocationCapturing(LocationCapturingModel locationCapturing) {

		// After loading, membership follows the equals and hashCode of the capturing models.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (locationCapturings == null) {
			locationCapturings = new LinkedHashSet<LocationCapturingModel>();

			if (getId() != null) {
				Collection<LocationCapturingModel> locationCapturingsCollection = commonCaller.fetchChildren(this, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());
				locationCapturings.addAll(locationCapturingsCollection);
			}
		}

		return locationCapturings.contains(locationCapturing);
	}

	/**
	 * method for property: {@link StopModel#isLocationCapturingsInitialized()}
	 */
	@Override
	public boolean isLocationCapturingsInitialized() {
		// True once any accessor, attach call or DTO array has initialized the set. It never
		// starts a load itself.
		return locationCapturings != null;
	}

	/**
	 * loads the location capturings of all given stops with one request
	 */
	public static void attachLocationCapturings(Collection<? extends StopModel> parents) {
		// Not forced: stops whose capturings are already loaded are skipped.
		attachLocationCapturings(parents, false);
	}

	/**
	 * loads the location capturings of all given stops with one request; if forced, also for stops whose location capturings are already loaded
	 */
	@SuppressWarnings("rawtypes")
	public static void attachLocationCapturings(Collection<? extends StopModel> parents, boolean forced) {

		// Same batch procedure as attachTimeWindows, for location capturings.
		Set<StopModelImpl> filteredParents = new HashSet<StopModelImpl>();

		CommonCaller commonCaller = null;

		for (StopModel parent : parents) {

			// Null, unsaved and non-StopModelImpl entries are passed over without error.
			if ((parent == null) || (parent.getId() == null) || !(parent instanceof StopModelImpl)) {
				continue;
			}

			StopModelImpl parentImpl = (StopModelImpl)parent;

			// Proxies are fetched first, so the loaded check below sees the state after the fetch.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}			

			// Without forced, a loaded set is left alone. With forced, it is replaced, and local
			// additions are dropped.
			if (!forced && (parentImpl.locationCapturings != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			// The first qualifying stop fixes the caller. Any later stop with a different instance
			// throws RuntimeException before a request is sent.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection children = commonCaller.fetchChildrenByParents(filteredParents, StopModelEnum.LOCATION_CAPTURINGS.getPropertyName());

			// Each requested stop gets a new empty set, so a stop without capturings ends up
			// initialized rather than null.
			filteredParents.forEach(parent -> parent.locationCapturings = new LinkedHashSet<LocationCapturingModel>());

			@SuppressWarnings("unchecked")
			Collection<LocationCapturingModel> typedChildren = (Collection<LocationCapturingModel>)children;
			// Children are placed by their own getStop(). Children with a null stop, or with a
			// stop whose set is null, are ignored. The cast requires that stop to be a
			// StopModelImpl.
			typedChildren.forEach(child -> {
				StopModelImpl parent = (StopModelImpl)child.getStop();
				if (parent == null) {
					return;
				}
				if (parent.locationCapturings == null) {
					return;
				}
				parent.locationCapturings.add(child);
			});
		}
	}	

	/**
	 * getter for property: {@link StopModel#getStopStatus()}
	 */
	@Override
	public StopStatus getStopStatus() {

		// Fetch-before-read getter for the stop status.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return stopStatus;
	}

	/**
	 * setter for property: {@link StopModel#setStopStatus(StopStatus)}
	 */
	@Override
	public void setStopStatus(StopStatus stopStatus) {
		setStopStatus(stopStatus, true);
	}

	/**
	 * For an enum, EqualsBuilder's equals check is identity. Setting the current status again does
	 * nothing, and a different status marks the model dirty and fires (new, old).
	 */
	private void setStopStatus(StopStatus stopStatus, boolean setDirty) {
		StopStatus oldStopStatus = getStopStatus();
		if (!new EqualsBuilder().append(oldStopStatus, stopStatus).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.STOP_STATUS.getPropertyName());
			}
			this.stopStatus = stopStatus;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.STOP_STATUS, stopStatus, oldStopStatus);
		}
	}

	/**
	 * getter for property: {@link StopModel#getGpsDurationSeconds()}
	 */
	@Override
	public Integer getGpsDurationSeconds() {

		// Returns the GPS duration after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return gpsDurationSeconds;
	}

	/**
	 * setter for property: {@link StopModel#setGpsDurationSeconds(Integer)}
	 */
	@Override
	public void setGpsDurationSeconds(Integer gpsDurationSeconds) {
		setGpsDurationSeconds(gpsDurationSeconds, true);
	}

	/**
	 * Integer compared by value and recorded under GPS_DURATION_SECONDS. Example: null to 45 fires
	 * (45, null).
	 */
	private void setGpsDurationSeconds(Integer gpsDurationSeconds, boolean setDirty) {
		Integer oldGpsDurationSeconds = getGpsDurationSeconds();
		if (!new EqualsBuilder().append(oldGpsDurationSeconds, gpsDurationSeconds).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.GPS_DURATION_SECONDS.getPropertyName());
			}
			this.gpsDurationSeconds = gpsDurationSeconds;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.GPS_DURATION_SECONDS, gpsDurationSeconds, oldGpsDurationSeconds);
		}
	}

	/**
	 * getter for property {@link StopModel#countServiceValues()}
	 */
	@Override
	public int countServiceValues() {

		// Counting loads the "serviceValues" set on first use. On a stop without an id it starts
		// empty.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<ServiceValueModel>();

			if (getId() != null) {
				Collection<ServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		return serviceValues.size();
	}

	/**
	 * getter for property: {@link StopModel#iterateServiceValues()}
	 */
	@Override
	public Iterator<ServiceValueModel> iterateServiceValues() {

		// Same load as countServiceValues, then read-only iteration through ImmutableIterator.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<ServiceValueModel>();

			if (getId() != null) {
				Collection<ServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		return new ImmutableIterator<ServiceValueModel>(serviceValues);
	}

	/**
	 * getter for property: {@link StopModel#iterableServiceValues()}
	 */
	@Override
	public Iterable<ServiceValueModel> iterableServiceValues() {
		// Wraps the iterator created at call time.
		return new IteratorIterable<ServiceValueModel>( iterateServiceValues() );
	}

	/**
	 * method for property: {@link StopModel#addServiceValue(ServiceValueModel)}
	 */
	@Override
	public void addServiceValue(ServiceValueModel serviceValue) {

		// The duplicate check runs after the load, so adding a value already stored on the server
		// does nothing. A new value is stored, announced with (value, null) and linked back with
		// setStop(this).
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<ServiceValueModel>();

			if (getId() != null) {
				Collection<ServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		if (serviceValues.contains(serviceValue)) {
			return;
		}

		serviceValues.add(serviceValue);

		fireValueChanged(StopModelEnum.SERVICE_VALUES, serviceValue, null);

		if (serviceValue != null) {
			serviceValue.setStop(this);
		}
	}	

	/**
	 * method for property: {@link StopModel#removeServiceValue(ServiceValueModel)}
	 */
	@Override
	public void removeServiceValue(ServiceValueModel serviceValue) {

		// Removes only a member of the set. The event carries the removed value as its first
		// argument, and setStop(null) follows.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<ServiceValueModel>();

			if (getId() != null) {
				Collection<ServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		if (!serviceValues.contains(serviceValue)) {
			return;
		}

		serviceValues.remove(serviceValue);

		fireValueChanged(StopModelEnum.SERVICE_VALUES, serviceValue, null);

		if (serviceValue != null) {
			serviceValue.setStop(null);
		}
	}	

	/**
	 * method for property: {@link StopModel#clearServiceValues()}
	 */
	@Override
	public void clearServiceValues() {

		// Loads first, then empties the set and detaches each former value.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<ServiceValueModel>();

			if (getId() != null) {
				Collection<ServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		// The snapshot lets each former service value be detached after the live set is emptied.
		ArrayList<ServiceValueModel> oldServiceValues = new ArrayList<ServiceValueModel>(serviceValues);

		serviceValues.clear();

		// A single (null, null) event covers the whole clear.
		fireValueChanged(StopModelEnum.SERVICE_VALUES, null, null);

		for (ServiceValueModel oldServiceValue : oldServiceValues) {
			if (oldServiceValue != null) {
				oldServiceValue.setStop(null);
			}
		}
	}	

	/**
	 * method for property: {@link StopModel#isServiceValuesEmpty()}
	 */
	@Override
	public boolean isServiceValuesEmpty() {

		// May trigger the lazy load, like countServiceValues.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<ServiceValueModel>();

			if (getId() != null) {
				Collection<ServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		return serviceValues.isEmpty();
	}

	/**
	 * method for property: {@link StopModel#containsServiceValue(ServiceValueModel)}
	 */
	@Override
	public boolean containsServiceValue(ServiceValueModel serviceValue) {

		// Membership check after the lazy load, based on the models' equals and hashCode.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<ServiceValueModel>();

			if (getId() != null) {
				Collection<ServiceValueModel> serviceValuesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUES.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}

		return serviceValues.contains(serviceValue);
	}

	/**
	 * method for property: {@link StopModel#isServiceValuesInitialized()}
	 */
	@Override
	public boolean isServiceValuesInitialized() {
		// Load state without loading. It becomes null again on setProxy(true) or on a DTO with no
		// service value array.
		return serviceValues != null;
	}

	/**
	 * loads the service values of all given stops with one request
	 */
	public static void attachServiceValues(Collection<? extends StopModel> parents) {
		// Not forced: stops whose service values are already loaded keep them.
		attachServiceValues(parents, false);
	}

	/**
	 * loads the service values of all given stops with one request; if forced, also for stops whose service values are already loaded
	 */
	@SuppressWarnings("rawtypes")
	public static void attachServiceValues(Collection<? extends StopModel> parents, boolean forced) {

		// Same batch procedure as attachTimeWindows, under the "serviceValues" property.
		Set<StopModelImpl> filteredParents = new HashSet<StopModelImpl>();

		CommonCaller commonCaller = null;

		for (StopModel parent : parents) {

			// Entries that cannot be loaded here are skipped: null, no id, or another
			// implementation.
			if ((parent == null) || (parent.getId() == null) || !(parent instanceof StopModelImpl)) {
				continue;
			}

			StopModelImpl parentImpl = (StopModelImpl)parent;

			// Fetches proxies before checking whether the set is loaded.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}			

			// Forced reloads also cover stops that already hold a loaded set.
			if (!forced && (parentImpl.serviceValues != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			// All stops must share one caller instance. A mismatch throws RuntimeException.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection children = commonCaller.fetchChildrenByParents(filteredParents, StopModelEnum.SERVICE_VALUES.getPropertyName());

			// New empty sets go to every requested stop before any child is placed.
			filteredParents.forEach(parent -> parent.serviceValues = new LinkedHashSet<ServiceValueModel>());

			@SuppressWarnings("unchecked")
			Collection<ServiceValueModel> typedChildren = (Collection<ServiceValueModel>)children;
			// Each child goes to the stop its getStop() returns, provided that stop has an
			// initialized set.
			typedChildren.forEach(child -> {
				StopModelImpl parent = (StopModelImpl)child.getStop();
				if (parent == null) {
					return;
				}
				if (parent.serviceValues == null) {
					return;
				}
				parent.serviceValues.add(child);
			});
		}
	}	

	/**
	 * getter for property: {@link StopModel#getMobileLastUpdateTime()}
	 */
	@Override
	public Date getMobileLastUpdateTime() {

		// Fetch-before-read getter for the mobile update time.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return mobileLastUpdateTime;
	}

	/**
	 * setter for property: {@link StopModel#setMobileLastUpdateTime(Date)}
	 */
	@Override
	public void setMobileLastUpdateTime(Date mobileLastUpdateTime) {
		setMobileLastUpdateTime(mobileLastUpdateTime, true);
	}

	/**
	 * Date compared by instant. The caller's Date object is stored as is, without a copy.
	 */
	private void setMobileLastUpdateTime(Date mobileLastUpdateTime, boolean setDirty) {
		Date oldMobileLastUpdateTime = getMobileLastUpdateTime();
		if (!new EqualsBuilder().append(oldMobileLastUpdateTime, mobileLastUpdateTime).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.MOBILE_LAST_UPDATE_TIME.getPropertyName());
			}
			this.mobileLastUpdateTime = mobileLastUpdateTime;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.MOBILE_LAST_UPDATE_TIME, mobileLastUpdateTime, oldMobileLastUpdateTime);
		}
	}

	/**
	 * getter for property: {@link StopModel#getMobileLastPosition()}
	 */
	@Override
	public ImmutablePoint getMobileLastPosition() {

		// Returns the stored geometry after fetching a proxy. It is null when no position is
		// known.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return mobileLastPosition;
	}

	/**
	 * setter for property: {@link StopModel#setMobileLastPosition(ImmutablePoint)}
	 */
	@Override
	public void setMobileLastPosition(ImmutablePoint mobileLastPosition) {
		setMobileLastPosition(mobileLastPosition, true);
	}

	/**
	 * The comparison uses ImmutablePoint's own equals, so whether two points at the same
	 * coordinates count as equal depends on that class.
	 */
	private void setMobileLastPosition(ImmutablePoint mobileLastPosition, boolean setDirty) {
		ImmutablePoint oldMobileLastPosition = getMobileLastPosition();
		if (!new EqualsBuilder().append(oldMobileLastPosition, mobileLastPosition).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.MOBILE_LAST_POSITION.getPropertyName());
			}
			this.mobileLastPosition = mobileLastPosition;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.MOBILE_LAST_POSITION, mobileLastPosition, oldMobileLastPosition);
		}
	}

	/**
	 * getter for property {@link StopModel#countServiceValueHistoryEntries()}
	 */
	@Override
	public int countServiceValueHistoryEntries() {

		// Lazily loads the "serviceValueHistoryEntries" set and returns its size.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();

			if (getId() != null) {
				Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}

		return serviceValueHistoryEntries.size();
	}

	/**
	 * getter for property: {@link StopModel#iterateServiceValueHistoryEntries()}
	 */
	@Override
	public Iterator<ServiceValueHistoryModel> iterateServiceValueHistoryEntries() {

		// Loads on demand and iterates the entries read-only.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();

			if (getId() != null) {
				Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}

		return new ImmutableIterator<ServiceValueHistoryModel>(serviceValueHistoryEntries);
	}

	/**
	 * getter for property: {@link StopModel#iterableServiceValueHistoryEntries()}
	 */
	@Override
	public Iterable<ServiceValueHistoryModel> iterableServiceValueHistoryEntries() {
		// The iterator is built immediately, so the load happens at this call.
		return new IteratorIterable<ServiceValueHistoryModel>( iterateServiceValueHistoryEntries() );
	}

	/**
	 * method for property: {@link StopModel#addServiceValueHistoryEntrie(ServiceValueHistoryModel)}
	 */
	@Override
	public void addServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie) {

		// The add method keeps the singular name addServiceValueHistoryEntrie. It skips entries
		// that are already present, otherwise stores the entry, fires (entry, null) and links it
		// back with setStop(this).
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();

			if (getId() != null) {
				Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}

		if (serviceValueHistoryEntries.contains(serviceValueHistoryEntrie)) {
			return;
		}

		serviceValueHistoryEntries.add(serviceValueHistoryEntrie);

		fireValueChanged(StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES, serviceValueHistoryEntrie, null);

		if (serviceValueHistoryEntrie != null) {
			serviceValueHistoryEntrie.setStop(this);
		}
	}	

	/**
	 * method for property: {@link StopModel#removeServiceValueHistoryEntrie(ServiceValueHistoryModel)}
	 */
	@Override
	public void removeServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie) {

		// Removes only existing members. The event passes the removed entry first, then its stop
		// link is cleared.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();

			if (getId() != null) {
				Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}

		if (!serviceValueHistoryEntries.contains(serviceValueHistoryEntrie)) {
			return;
		}

		serviceValueHistoryEntries.remove(serviceValueHistoryEntrie);

		fireValueChanged(StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES, serviceValueHistoryEntrie, null);

		if (serviceValueHistoryEntrie != null) {
			serviceValueHistoryEntrie.setStop(null);
		}
	}	

	/**
	 * method for property: {@link StopModel#clearServiceValueHistoryEntries()}
	 */
	@Override
	public void clearServiceValueHistoryEntries() {

		// Loads first so every stored entry is detached, not only local ones.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();

			if (getId() != null) {
				Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}

		// The list copy lets the detach loop run after the set is emptied.
		ArrayList<ServiceValueHistoryModel> oldServiceValueHistoryEntries = new ArrayList<ServiceValueHistoryModel>(serviceValueHistoryEntries);

		serviceValueHistoryEntries.clear();

		// The single (null, null) event signals the clear as a whole.
		fireValueChanged(StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES, null, null);

		for (ServiceValueHistoryModel oldServiceValueHistoryEntrie : oldServiceValueHistoryEntries) {
			if (oldServiceValueHistoryEntrie != null) {
				oldServiceValueHistoryEntrie.setStop(null);
			}
		}
	}	

	/**
	 * method for property: {@link StopModel#isServiceValueHistoryEntriesEmpty()}
	 */
	@Override
	public boolean isServiceValueHistoryEntriesEmpty() {

		// Emptiness check that can start the lazy load on a saved stop.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();

			if (getId() != null) {
				Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}

		return serviceValueHistoryEntries.isEmpty();
	}

	/**
	 * method for property: {@link StopModel#containsServiceValueHistoryEntrie(ServiceValueHistoryModel)}
	 */
	@Override
	public boolean containsServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie) {

		// Membership after loading, by the entry models' equals and hashCode.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (serviceValueHistoryEntries == null) {
			serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();

			if (getId() != null) {
				Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller.fetchChildren(this, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());
				serviceValueHistoryEntries.addAll(serviceValueHistoryEntriesCollection);
			}
		}

		return serviceValueHistoryEntries.contains(serviceValueHistoryEntrie);
	}

	/**
	 * method for property: {@link StopModel#isServiceValueHistoryEntriesInitialized()}
	 */
	@Override
	public boolean isServiceValueHistoryEntriesInitialized() {
		// Reports whether the entries are loaded, without loading them.
		return serviceValueHistoryEntries != null;
	}

	/**
	 * loads the service value history entries of all given stops with one request
	 */
	public static void attachServiceValueHistoryEntries(Collection<? extends StopModel> parents) {
		// Not forced: stops with entries already loaded keep them.
		attachServiceValueHistoryEntries(parents, false);
	}

	/**
	 * loads the service value history entries of all given stops with one request; if forced, also for stops whose entries are already loaded
	 */
	@SuppressWarnings("rawtypes")
	public static void attachServiceValueHistoryEntries(Collection<? extends StopModel> parents, boolean forced) {

		// Batch load of history entries, following attachTimeWindows.
		Set<StopModelImpl> filteredParents = new HashSet<StopModelImpl>();

		CommonCaller commonCaller = null;

		for (StopModel parent : parents) {

			// Skips null entries, unsaved stops and other implementations.
			if ((parent == null) || (parent.getId() == null) || !(parent instanceof StopModelImpl)) {
				continue;
			}

			StopModelImpl parentImpl = (StopModelImpl)parent;

			// Fetches proxies before the loaded check.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}			

			// Already loaded sets are kept unless forced.
			if (!forced && (parentImpl.serviceValueHistoryEntries != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			// One caller instance for the whole batch. A mismatch throws RuntimeException.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection children = commonCaller.fetchChildrenByParents(filteredParents, StopModelEnum.SERVICE_VALUE_HISTORY_ENTRIES.getPropertyName());

			// Resets each requested stop to an empty set before placing children.
			filteredParents.forEach(parent -> parent.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>());

			@SuppressWarnings("unchecked")
			Collection<ServiceValueHistoryModel> typedChildren = (Collection<ServiceValueHistoryModel>)children;
			// Routes entries to their own stop and drops those whose stop is null or unloaded.
			typedChildren.forEach(child -> {
				StopModelImpl parent = (StopModelImpl)child.getStop();
				if (parent == null) {
					return;
				}
				if (parent.serviceValueHistoryEntries == null) {
					return;
				}
				parent.serviceValueHistoryEntries.add(child);
			});
		}
	}	

	/**
	 * getter for property: {@link StopModel#getGpsStatus()}
	 */
	@Override
	public MobileGpsStatus getGpsStatus() {

		// Fetch-before-read getter for the GPS status.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return gpsStatus;
	}

	/**
	 * setter for property: {@link StopModel#setGpsStatus(MobileGpsStatus)}
	 */
	@Override
	public void setGpsStatus(MobileGpsStatus gpsStatus) {
		setGpsStatus(gpsStatus, true);
	}

	/**
	 * Enum compared by identity through equals. The change is recorded under "gpsStatus".
	 */
	private void setGpsStatus(MobileGpsStatus gpsStatus, boolean setDirty) {
		MobileGpsStatus oldGpsStatus = getGpsStatus();
		if (!new EqualsBuilder().append(oldGpsStatus, gpsStatus).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.GPS_STATUS.getPropertyName());
			}
			this.gpsStatus = gpsStatus;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.GPS_STATUS, gpsStatus, oldGpsStatus);
		}
	}

	/**
	 * getter for property: {@link StopModel#getAutoGpsPerimeter()}
	 */
	@Override
	public Integer getAutoGpsPerimeter() {

		// Returns the perimeter value after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return autoGpsPerimeter;
	}

	/**
	 * setter for property: {@link StopModel#setAutoGpsPerimeter(Integer)}
	 */
	@Override
	public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
		setAutoGpsPerimeter(autoGpsPerimeter, true);
	}

	/**
	 * Integer compared by value. Example: 50 to 80 fires (80, 50). Setting 50 again does nothing.
	 */
	private void setAutoGpsPerimeter(Integer autoGpsPerimeter, boolean setDirty) {
		Integer oldAutoGpsPerimeter = getAutoGpsPerimeter();
		if (!new EqualsBuilder().append(oldAutoGpsPerimeter, autoGpsPerimeter).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.AUTO_GPS_PERIMETER.getPropertyName());
			}
			this.autoGpsPerimeter = autoGpsPerimeter;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.AUTO_GPS_PERIMETER, autoGpsPerimeter, oldAutoGpsPerimeter);
		}
	}

	/**
	 * getter for property: {@link StopModel#getGpsEnterTime()}
	 */
	@Override
	public Date getGpsEnterTime() {

		// Fetch-before-read getter for the GPS enter time.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return gpsEnterTime;
	}

	/**
	 * setter for property: {@link StopModel#setGpsEnterTime(Date)}
	 */
	@Override
	public void setGpsEnterTime(Date gpsEnterTime) {
		setGpsEnterTime(gpsEnterTime, true);
	}

	/**
	 * Date compared by instant and stored without copying.
	 */
	private void setGpsEnterTime(Date gpsEnterTime, boolean setDirty) {
		Date oldGpsEnterTime = getGpsEnterTime();
		if (!new EqualsBuilder().append(oldGpsEnterTime, gpsEnterTime).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.GPS_ENTER_TIME.getPropertyName());
			}
			this.gpsEnterTime = gpsEnterTime;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.GPS_ENTER_TIME, gpsEnterTime, oldGpsEnterTime);
		}
	}

	/**
	 * getter for property: {@link StopModel#getGpsExitTime()}
	 */
	@Override
	public Date getGpsExitTime() {

		// Fetch-before-read getter for the GPS exit time.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return gpsExitTime;
	}

	/**
	 * setter for property: {@link StopModel#setGpsExitTime(Date)}
	 */
	@Override
	public void setGpsExitTime(Date gpsExitTime) {
		setGpsExitTime(gpsExitTime, true);
	}

	/**
	 * Same Date handling as setGpsEnterTime, recorded under GPS_EXIT_TIME. No ordering between
	 * enter and exit time is checked.
	 */
	private void setGpsExitTime(Date gpsExitTime, boolean setDirty) {
		Date oldGpsExitTime = getGpsExitTime();
		if (!new EqualsBuilder().append(oldGpsExitTime, gpsExitTime).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.GPS_EXIT_TIME.getPropertyName());
			}
			this.gpsExitTime = gpsExitTime;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.GPS_EXIT_TIME, gpsExitTime, oldGpsExitTime);
		}
	}

	/**
	 * getter for property: {@link StopModel#getMinAutoGpsDuration()}
	 */
	@Override
	public Integer getMinAutoGpsDuration() {

		// Returns the minimum duration after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return minAutoGpsDuration;
	}

	/**
	 * setter for property: {@link StopModel#setMinAutoGpsDuration(Integer)}
	 */
	@Override
	public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
		setMinAutoGpsDuration(minAutoGpsDuration, true);
	}

	/**
	 * Integer compared by value. Null and 0 are distinct, so clearing the value to null counts as
	 * a change.
	 */
	private void setMinAutoGpsDuration(Integer minAutoGpsDuration, boolean setDirty) {
		Integer oldMinAutoGpsDuration = getMinAutoGpsDuration();
		if (!new EqualsBuilder().append(oldMinAutoGpsDuration, minAutoGpsDuration).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.MIN_AUTO_GPS_DURATION.getPropertyName());
			}
			this.minAutoGpsDuration = minAutoGpsDuration;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.MIN_AUTO_GPS_DURATION, minAutoGpsDuration, oldMinAutoGpsDuration);
		}
	}

	/**
	 * getter for property: {@link StopModel#getIncomingTime()}
	 */
	@Override
	public Date getIncomingTime() {

		// Fetch-before-read getter for the incoming time.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return incomingTime;
	}

	/**
	 * setter for property: {@link StopModel#setIncomingTime(Date)}
	 */
	@Override
	public void setIncomingTime(Date incomingTime) {
		setIncomingTime(incomingTime, true);
	}

	/**
	 * Date compared by instant. The event fires after the INCOMING_TIME bracket closes.
	 */
	private void setIncomingTime(Date incomingTime, boolean setDirty) {
		Date oldIncomingTime = getIncomingTime();
		if (!new EqualsBuilder().append(oldIncomingTime, incomingTime).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.INCOMING_TIME.getPropertyName());
			}
			this.incomingTime = incomingTime;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.INCOMING_TIME, incomingTime, oldIncomingTime);
		}
	}

	/**
	 * getter for property: {@link StopModel#getService()}
	 */
	@Override
	public ServiceModel getService() {

		// Returns the service reference after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return service;
	}

	/**
	 * setter for property: {@link StopModel#setService(ServiceModel)}
	 */
	@Override
	public void setService(ServiceModel service) {
		setService(service, true);
	}

	/**
	 * One-sided reference compared by identity. The service model is not notified.
	 */
	private void setService(ServiceModel service, boolean setDirty) {
		ServiceModel oldService = getService();

		if (oldService == service) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.SERVICE.getPropertyName());
		}
		
		this.service = service;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.SERVICE, service, oldService);
	}

	/**
	 * getter for property: {@link StopModel#getCustomer()}
	 */
	@Override
	public CustomerModel getCustomer() {

		// Returns the customer reference after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return customer;
	}

	/**
	 * setter for property: {@link StopModel#setCustomer(CustomerModel)}
	 */
	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	/**
	 * Two-sided like setTourPart. The old customer drops this stop before the field changes, and
	 * the new customer adds it after the event. Setting null unlinks the stop from its previous
	 * customer.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();

		if (oldCustomer == customer) {
			return;
		}

		if (oldCustomer != null) {
			oldCustomer.removeStop(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.CUSTOMER.getPropertyName());
		}
		
		this.customer = customer;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.CUSTOMER, customer, oldCustomer);

		if (this.customer != null) {
			this.customer.addStop(this);
		}
	}

	/**
	 * getter for property: {@link StopModel#getDeliveryRound()}
	 */
	@Override
	public DeliveryRoundModel getDeliveryRound() {

		// Fetch-before-read getter for the delivery round.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return deliveryRound;
	}

	/**
	 * setter for property: {@link StopModel#setDeliveryRound(DeliveryRoundModel)}
	 */
	@Override
	public void setDeliveryRound(DeliveryRoundModel deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}

	/**
	 * One-sided: only this field changes, decided by identity, and neither round is told.
	 */
	private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty) {
		DeliveryRoundModel oldDeliveryRound = getDeliveryRound();

		if (oldDeliveryRound == deliveryRound) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		
		this.deliveryRound = deliveryRound;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
	}

	/**
	 * getter for property: {@link StopModel#getAreaObject()}
	 */
	@Override
	public AreaObjectModel getAreaObject() {

		// Returns the area object after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return areaObject;
	}

	/**
	 * setter for property: {@link StopModel#setAreaObject(AreaObjectModel)}
	 */
	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Two-sided link with the area object's stop list. removeStop on the old object runs before
	 * the bracket, and addStop on the new one runs after the event.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();

		if (oldAreaObject == areaObject) {
			return;
		}

		if (oldAreaObject != null) {
			oldAreaObject.removeStop(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.AREA_OBJECT.getPropertyName());
		}
		
		this.areaObject = areaObject;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.AREA_OBJECT, areaObject, oldAreaObject);

		if (this.areaObject != null) {
			this.areaObject.addStop(this);
		}
	}

	/**
	 * getter for property {@link StopModel#countHistorys()}
	 */
	@Override
	public int countHistorys() {

		// Lazily loads the "historys" set, using the collection's name as it stands, and returns
		// its size.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (historys == null) {
			historys = new LinkedHashSet<StopHistoryModel>();

			if (getId() != null) {
				Collection<StopHistoryModel> historysCollection = commonCaller.fetchChildren(this, StopModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		return historys.size();
	}

	/**
	 * getter for property: {@link StopModel#iterateHistorys()}
	 */
	@Override
	public Iterator<StopHistoryModel> iterateHistorys() {

		// Loads on demand and returns the history entries read-only.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (historys == null) {
			historys = new LinkedHashSet<StopHistoryModel>();

			if (getId() != null) {
				Collection<StopHistoryModel> historysCollection = commonCaller.fetchChildren(this, StopModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		return new ImmutableIterator<StopHistoryModel>(historys);
	}

	/**
	 * getter for property: {@link StopModel#iterableHistorys()}
	 */
	@Override
	public Iterable<StopHistoryModel> iterableHistorys() {
		// Creates the iterator, and with it the load, at call time.
		return new IteratorIterable<StopHistoryModel>( iterateHistorys() );
	}

	/**
	 * method for property: {@link StopModel#addHistory(StopHistoryModel)}
	 */
	@Override
	public void addHistory(StopHistoryModel history) {

		// Adds a history entry once. A duplicate returns early. A new entry fires (history, null)
		// and gets setStop(this). No dirty flag is set here.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (historys == null) {
			historys = new LinkedHashSet<StopHistoryModel>();

			if (getId() != null) {
				Collection<StopHistoryModel> historysCollection = commonCaller.fetchChildren(this, StopModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		if (historys.contains(history)) {
			return;
		}

		historys.add(history);

		fireValueChanged(StopModelEnum.HISTORYS, history, null);

		if (history != null) {
			history.setStop(this);
		}
	}	

	/**
	 * method for property: {@link StopModel#removeHistory(StopHistoryModel)}
	 */
	@Override
	public void removeHistory(StopHistoryModel history) {

		// Removes an existing entry, fires with the removed entry first, then clears its stop
		// link.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (historys == null) {
			historys = new LinkedHashSet<StopHistoryModel>();

			if (getId() != null) {
				Collection<StopHistoryModel> historysCollection = commonCaller.fetchChildren(this, StopModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		if (!historys.contains(history)) {
			return;
		}

		historys.remove(history);

		fireValueChanged(StopModelEnum.HISTORYS, history, null);

		if (history != null) {
			history.setStop(null);
		}
	}	

	/**
	 * method for property: {@link StopModel#clearHistorys()}
	 */
	@Override
	public void clearHistorys() {

		// Loads before clearing so that server entries are detached too.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (historys == null) {
			historys = new LinkedHashSet<StopHistoryModel>();

			if (getId() != null) {
				Collection<StopHistoryModel> historysCollection = commonCaller.fetchChildren(this, StopModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		// Snapshot taken so the detach loop does not iterate the set it just emptied.
		ArrayList<StopHistoryModel> oldHistorys = new ArrayList<StopHistoryModel>(historys);

		historys.clear();

		// One (null, null) event covers the entire clear.
		fireValueChanged(StopModelEnum.HISTORYS, null, null);

		for (StopHistoryModel oldHistory : oldHistorys) {
			if (oldHistory != null) {
				oldHistory.setStop(null);
			}
		}
	}	

	/**
	 * method for property: {@link StopModel#isHistorysEmpty()}
	 */
	@Override
	public boolean isHistorysEmpty() {

		// Can trigger the lazy load when checking emptiness.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (historys == null) {
			historys = new LinkedHashSet<StopHistoryModel>();

			if (getId() != null) {
				Collection<StopHistoryModel> historysCollection = commonCaller.fetchChildren(this, StopModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		return historys.isEmpty();
	}

	/**
	 * method for property: {@link StopModel#containsHistory(StopHistoryModel)}
	 */
	@Override
	public boolean containsHistory(StopHistoryModel history) {

		// Checks membership after the lazy load.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (historys == null) {
			historys = new LinkedHashSet<StopHistoryModel>();

			if (getId() != null) {
				Collection<StopHistoryModel> historysCollection = commonCaller.fetchChildren(this, StopModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		return historys.contains(history);
	}

	/**
	 * method for property: {@link StopModel#isHistorysInitialized()}
	 */
	@Override
	public boolean isHistorysInitialized() {
		// Reports load state without side effects.
		return historys != null;
	}

	/**
	 * loads the histories of all given stops with one request
	 */
	public static void attachHistorys(Collection<? extends StopModel> parents) {
		// Not forced: histories that are already loaded are kept.
		attachHistorys(parents, false);
	}

	/**
	 * loads the histories of all given stops with one request; if forced, also for stops whose histories are already loaded
	 */
	@SuppressWarnings("rawtypes")
	public static void attachHistorys(Collection<? extends StopModel> parents, boolean forced) {

		// Batch load of histories, the same procedure as attachTimeWindows.
		Set<StopModelImpl> filteredParents = new HashSet<StopModelImpl>();

		CommonCaller commonCaller = null;

		for (StopModel parent : parents) {

			// Ignores null, unsaved and non-StopModelImpl entries.
			if ((parent == null) || (parent.getId() == null) || !(parent instanceof StopModelImpl)) {
				continue;
			}

			StopModelImpl parentImpl = (StopModelImpl)parent;

			// Fetches proxies before the loaded check.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}			

			// Forced calls reload even loaded sets and discard their local additions.
			if (!forced && (parentImpl.historys != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			// Requires one shared caller and throws RuntimeException otherwise.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection children = commonCaller.fetchChildrenByParents(filteredParents, StopModelEnum.HISTORYS.getPropertyName());

			// Initializes an empty set on each requested stop first.
			filteredParents.forEach(parent -> parent.historys = new LinkedHashSet<StopHistoryModel>());

			@SuppressWarnings("unchecked")
			Collection<StopHistoryModel> typedChildren = (Collection<StopHistoryModel>)children;
			// Places each history under the stop that its getStop() names, if that stop's set
			// exists.
			typedChildren.forEach(child -> {
				StopModelImpl parent = (StopModelImpl)child.getStop();
				if (parent == null) {
					return;
				}
				if (parent.historys == null) {
					return;
				}
				parent.historys.add(child);
			});
		}
	}	

	/**
	 * getter for property: {@link StopModel#getCustomerContact()}
	 */
	@Override
	public CustomerContactModel getCustomerContact() {

		// Returns the customer contact after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return customerContact;
	}

	/**
	 * setter for property: {@link StopModel#setCustomerContact(CustomerContactModel)}
	 */
	@Override
	public void setCustomerContact(CustomerContactModel customerContact) {
		setCustomerContact(customerContact, true);
	}

	/**
	 * Two-sided link: removeStop on the old contact, field change inside the bracket, event, then
	 * addStop on the new contact. The same instance returns early.
	 */
	private void setCustomerContact(CustomerContactModel customerContact, boolean setDirty) {
		CustomerContactModel oldCustomerContact = getCustomerContact();

		if (oldCustomerContact == customerContact) {
			return;
		}

		if (oldCustomerContact != null) {
			oldCustomerContact.removeStop(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.CUSTOMER_CONTACT.getPropertyName());
		}
		
		this.customerContact = customerContact;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.CUSTOMER_CONTACT, customerContact, oldCustomerContact);

		if (this.customerContact != null) {
			this.customerContact.addStop(this);
		}
	}

	/**
	 * getter for property: {@link StopModel#getRecurringStop()}
	 */
	@Override
	public RecurringStopModel getRecurringStop() {

		// Fetch-before-read getter for the recurring stop.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return recurringStop;
	}

	/**
	 * setter for property: {@link StopModel#setRecurringStop(RecurringStopModel)}
	 */
	@Override
	public void setRecurringStop(RecurringStopModel recurringStop) {
		setRecurringStop(recurringStop, true);
	}

	/**
	 * Two-sided, like setCustomerContact, so the recurring stop's list of stops stays in step with
	 * this field.
	 */
	private void setRecurringStop(RecurringStopModel recurringStop, boolean setDirty) {
		RecurringStopModel oldRecurringStop = getRecurringStop();

		if (oldRecurringStop == recurringStop) {
			return;
		}

		if (oldRecurringStop != null) {
			oldRecurringStop.removeStop(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.RECURRING_STOP.getPropertyName());
		}
		
		this.recurringStop = recurringStop;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.RECURRING_STOP, recurringStop, oldRecurringStop);

		if (this.recurringStop != null) {
			this.recurringStop.addStop(this);
		}
	}

	/**
	 * getter for property: {@link StopModel#getRecurringStopDate()}
	 */
	@Override
	public Date getRecurringStopDate() {

		// Returns the recurring stop date after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return recurringStopDate;
	}

	/**
	 * setter for property: {@link StopModel#setRecurringStopDate(Date)}
	 */
	@Override
	public void setRecurringStopDate(Date recurringStopDate) {
		setRecurringStopDate(recurringStopDate, true);
	}

	/**
	 * Date compared by instant. This setter does not touch the recurring stop reference.
	 */
	private void setRecurringStopDate(Date recurringStopDate, boolean setDirty) {
		Date oldRecurringStopDate = getRecurringStopDate();
		if (!new EqualsBuilder().append(oldRecurringStopDate, recurringStopDate).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.RECURRING_STOP_DATE.getPropertyName());
			}
			this.recurringStopDate = recurringStopDate;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.RECURRING_STOP_DATE, recurringStopDate, oldRecurringStopDate);
		}
	}

	/**
	 * getter for property: {@link StopModel#getExternalPrefix()}
	 */
	@Override
	public String getExternalPrefix() {

		// Fetch-before-read getter for the external prefix.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return externalPrefix;
	}

	/**
	 * setter for property: {@link StopModel#setExternalPrefix(String)}
	 */
	@Override
	public void setExternalPrefix(String externalPrefix) {
		setExternalPrefix(externalPrefix, true);
	}

	/**
	 * String compared with equals, recorded under "externalPrefix". An empty string and null
	 * differ.
	 */
	private void setExternalPrefix(String externalPrefix, boolean setDirty) {
		String oldExternalPrefix = getExternalPrefix();
		if (!new EqualsBuilder().append(oldExternalPrefix, externalPrefix).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.EXTERNAL_PREFIX.getPropertyName());
			}
			this.externalPrefix = externalPrefix;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.EXTERNAL_PREFIX, externalPrefix, oldExternalPrefix);
		}
	}

	/**
	 * getter for property: {@link StopModel#getExternalStopNumber()}
	 */
	@Override
	public String getExternalStopNumber() {

		// Returns the external stop number after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return externalStopNumber;
	}

	/**
	 * setter for property: {@link StopModel#setExternalStopNumber(String)}
	 */
	@Override
	public void setExternalStopNumber(String externalStopNumber) {
		setExternalStopNumber(externalStopNumber, true);
	}

	/**
	 * Kept as text, so "007" and "7" are different values and replacing one with the other fires
	 * an event.
	 */
	private void setExternalStopNumber(String externalStopNumber, boolean setDirty) {
		String oldExternalStopNumber = getExternalStopNumber();
		if (!new EqualsBuilder().append(oldExternalStopNumber, externalStopNumber).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.EXTERNAL_STOP_NUMBER.getPropertyName());
			}
			this.externalStopNumber = externalStopNumber;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.EXTERNAL_STOP_NUMBER, externalStopNumber, oldExternalStopNumber);
		}
	}

	/**
	 * getter for property: {@link StopModel#getDeliveryTourType()}
	 */
	@Override
	public DeliveryTourType getDeliveryTourType() {

		// Fetch-before-read getter for the tour type.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return deliveryTourType;
	}

	/**
	 * setter for property: {@link StopModel#setDeliveryTourType(DeliveryTourType)}
	 */
	@Override
	public void setDeliveryTourType(DeliveryTourType deliveryTourType) {
		setDeliveryTourType(deliveryTourType, true);
	}

	/**
	 * Enum compared by identity. A change marks the model dirty and fires (new, old).
	 */
	private void setDeliveryTourType(DeliveryTourType deliveryTourType, boolean setDirty) {
		DeliveryTourType oldDeliveryTourType = getDeliveryTourType();
		if (!new EqualsBuilder().append(oldDeliveryTourType, deliveryTourType).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.DELIVERY_TOUR_TYPE.getPropertyName());
			}
			this.deliveryTourType = deliveryTourType;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.DELIVERY_TOUR_TYPE, deliveryTourType, oldDeliveryTourType);
		}
	}

	/**
	 * getter for property: {@link StopModel#getDeliveryDate()}
	 */
	@Override
	public Date getDeliveryDate() {

		// Returns the delivery date after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return deliveryDate;
	}

	/**
	 * setter for property: {@link StopModel#setDeliveryDate(Date)}
	 */
	@Override
	public void setDeliveryDate(Date deliveryDate) {
		setDeliveryDate(deliveryDate, true);
	}

	/**
	 * Date compared by instant, so a different time of day on the same day is still a change.
	 */
	private void setDeliveryDate(Date deliveryDate, boolean setDirty) {
		Date oldDeliveryDate = getDeliveryDate();
		if (!new EqualsBuilder().append(oldDeliveryDate, deliveryDate).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.DELIVERY_DATE.getPropertyName());
			}
			this.deliveryDate = deliveryDate;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.DELIVERY_DATE, deliveryDate, oldDeliveryDate);
		}
	}

	/**
	 * getter for property: {@link StopModel#getSource()}
	 */
	@Override
	public PriorityLocation getSource() {

		// Fetch-before-read getter for the source value.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return source;
	}

	/**
	 * setter for property: {@link StopModel#setSource(PriorityLocation)}
	 */
	@Override
	public void setSource(PriorityLocation source) {
		setSource(source, true);
	}

	/**
	 * Enum compared through equals and recorded under SOURCE.
	 */
	private void setSource(PriorityLocation source, boolean setDirty) {
		PriorityLocation oldSource = getSource();
		if (!new EqualsBuilder().append(oldSource, source).isEquals()) {
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, StopModelEnum.SOURCE.getPropertyName());
			}
			this.source = source;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(StopModelEnum.SOURCE, source, oldSource);
		}
	}

	/**
	 * getter for property: {@link StopModel#getAreaDeliverer()}
	 */
	@Override
	public AreaDelivererModel getAreaDeliverer() {

		// Returns the area deliverer after fetching a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return areaDeliverer;
	}

	/**
	 * setter for property: {@link StopModel#setAreaDeliverer(AreaDelivererModel)}
	 */
	@Override
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}

	/**
	 * One-sided reference compared by identity. The deliverer models are not notified.
	 */
	private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();

		if (oldAreaDeliverer == areaDeliverer) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.AREA_DELIVERER.getPropertyName());
		}
		
		this.areaDeliverer = areaDeliverer;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StopModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
	}

	/**
	 * method for property: {@link StopModel#setProxy(boolean)}
	 */
	@Override
	public void setProxy(boolean proxy) {
		// Calls the base first. When the model becomes a proxy, all five child sets are dropped,
		// so the next access reloads them through fetchChildren or an attach call. Scalar and
		// reference fields stay in memory, and the getters fetch again while isProxy() reports
		// true. Clearing the proxy flag leaves the sets as they are.
		super.setProxy(proxy);

		if (proxy) {
			timeWindows = null;
			locationCapturings = null;
			serviceValues = null;
			serviceValueHistoryEntries = null;
			historys = null;
		}
	}

	/**
	 * One-sided reference handled like branch. It is not part of any collection.
	 */
	private ServiceOrderModel serviceOrder;

	/**
	 * Fetches a proxy before returning the service order.
	 */
	@Override
	public ServiceOrderModel getServiceOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return serviceOrder;
	}

	@Override
	public void setServiceOrder(ServiceOrderModel serviceOrder) {
		setServiceOrder(serviceOrder, true);
	}

	/**
	 * Identity comparison, dirty mark, SERVICE_ORDER bracket and event. The service order is not
	 * notified.
	 */
	private void setServiceOrder(ServiceOrderModel serviceOrder, boolean setDirty) {
		ServiceOrderModel oldServiceOrder = getServiceOrder();
		if (oldServiceOrder == serviceOrder) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopModelEnum.SERVICE_ORDER.getPropertyName());
		}
		this.serviceOrder = serviceOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopModelEnum.SERVICE_ORDER, serviceOrder, oldServiceOrder);
	}

	/**
	 * takes over the properties of the given dto
	 */
	@Override
	protected void updateByDto(StopFullDto stopDto) {

		// Writes fields directly and bypasses the setters, so there is no dirty flag, no ChangeSet
		// entry, no event and no removeStop or addStop on related models. Server state replaces
		// local state silently.
		this.name = stopDto.getName();
		this.information = stopDto.getInformation();
		this.parkingInformation = stopDto.getParkingInformation();
		this.delivererInformation = stopDto.getDelivererInformation();
		// Related models are resolved from their DTOs through the model cache. Each cast expects
		// the cache to return the matching model type.
		this.parcel = (ParcelModel)getModelCache().getModel(stopDto.getParcel());
		this.estimatedTimeOfArrival = stopDto.getEstimatedTimeOfArrival();
		this.estimatedDurationSeconds = stopDto.getEstimatedDurationSeconds();
		this.streetMileageMetersFromTourStart = stopDto.getStreetMileageMetersFromTourStart();
		this.actualTimeOfArrival = stopDto.getActualTimeOfArrival();
		this.actualDurationSeconds = stopDto.getActualDurationSeconds();

		// Here a child array only decides whether the set is initialized: a non-null array gives
		// an empty set, clearing an existing one, and a null array leaves the current set
		// untouched. The children are filled by updateMasterRelationsByDto.
		TimeWindowDto[] timeWindows = stopDto.getTimeWindows();
		if (timeWindows != null) {
			if (this.timeWindows == null) {
				this.timeWindows = new LinkedHashSet<TimeWindowModel>();
			} else {
				this.timeWindows.clear();
			}
		}

		// The tour part is replaced without calling removeStop or addStop, so the tour part's own
		// stop list is not updated from here.
		this.tourPart = (TourPartModel)getModelCache().getModel(stopDto.getTourPart());
		this.sortOrder = stopDto.getSortOrder();
		this.poi = (PoiModel)getModelCache().getModel(stopDto.getPoi());
		this.branch = (BranchModel)getModelCache().getModel(stopDto.getBranch());
		this.importOrder = stopDto.getImportOrder();
		this.exportedByJob = stopDto.getExportedByJob();

		LocationCapturingDto[] locationCapturings = stopDto.getLocationCapturings();
		if (locationCapturings != null) {
			if (this.locationCapturings == null) {
				this.locationCapturings = new LinkedHashSet<LocationCapturingModel>();
			} else {
				this.locationCapturings.clear();
			}
		}

		this.stopStatus = stopDto.getStopStatus();
		this.gpsDurationSeconds = stopDto.getGpsDurationSeconds();

		ServiceValueDto[] serviceValues = stopDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			} else {
				this.serviceValues.clear();
			}
		}

		this.mobileLastUpdateTime = stopDto.getMobileLastUpdateTime();

		ImmutablePointDto mobileLastPosition = stopDto.getMobileLastPosition();
		// A null point DTO gives a null position. Otherwise the geometry is taken from the DTO.
		this.mobileLastPosition = mobileLastPosition == null ? null : mobileLastPosition.getGeoObject();

		ServiceValueHistoryDto[] serviceValueHistoryEntries = stopDto.getServiceValueHistoryEntries();
		if (serviceValueHistoryEntries != null) {
			if (this.serviceValueHistoryEntries == null) {
				this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			} else {
				this.serviceValueHistoryEntries.clear();
			}
		}

		this.gpsStatus = stopDto.getGpsStatus();
		this.autoGpsPerimeter = stopDto.getAutoGpsPerimeter();
		this.gpsEnterTime = stopDto.getGpsEnterTime();
		this.gpsExitTime = stopDto.getGpsExitTime();
		this.minAutoGpsDuration = stopDto.getMinAutoGpsDuration();
		this.incomingTime = stopDto.getIncomingTime();
		// service, customer, deliveryRound and areaObject are all resolved through the cache, like
		// parcel.
		this.service = (ServiceModel)getModelCache().getModel(stopDto.getService());
		this.customer = (CustomerModel)getModelCache().getModel(stopDto.getCustomer());
		this.deliveryRound = (DeliveryRoundModel)getModelCache().getModel(stopDto.getDeliveryRound());
		this.areaObject = (AreaObjectModel)getModelCache().getModel(stopDto.getAreaObject());

		StopHistoryDto[] historys = stopDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<StopHistoryModel>();
			} else {
				this.historys.clear();
			}
		}

		this.customerContact = (CustomerContactModel)getModelCache().getModel(stopDto.getCustomerContact());
		this.recurringStop = (RecurringStopModel)getModelCache().getModel(stopDto.getRecurringStop());
		this.recurringStopDate = stopDto.getRecurringStopDate();
		this.externalPrefix = stopDto.getExternalPrefix();
		this.externalStopNumber = stopDto.getExternalStopNumber();
		this.deliveryTourType = stopDto.getDeliveryTourType();
		this.deliveryDate = stopDto.getDeliveryDate();
		this.source = stopDto.getSource();
		this.areaDeliverer = (AreaDelivererModel)getModelCache().getModel(stopDto.getAreaDeliverer());
		// The service order is resolved from its DTO in the same way as the other references.
		serviceOrder = (ServiceOrderModel) getModelCache().getModel(stopDto.getServiceOrder());
	}	

	/**
	 * fills the child collections from the given dto
	 */
	@Override
	protected void updateMasterRelationsByDto(StopFullDto stopDto) {

		// For each child collection, a non-null array replaces the set's contents with the cached
		// models for its DTOs, in array order. A null array sets the field to null, so the next
		// accessor reloads it. Example: two time window DTOs give a set of two models, and an
		// empty array gives an initialized empty set that countTimeWindows reports as 0 without
		// calling the server.
		TimeWindowDto[] timeWindows = stopDto.getTimeWindows();
		if (timeWindows != null) {
			if (this.timeWindows == null) {
				this.timeWindows = new LinkedHashSet<TimeWindowModel>();
			} else {
				this.timeWindows.clear();
			}

			for (TimeWindowDto timeWindowDto : timeWindows) {
				// If the cache returns the same model for two DTOs, the set keeps it once.
				TimeWindowModel timeWindowModel = (TimeWindowModel)getModelCache().getModel(timeWindowDto);
				this.timeWindows.add(timeWindowModel);
			}	
		} else {
			// Unlike updateByDto, which leaves the set alone, a null array here marks the
			// collection as unloaded.
			this.timeWindows = null;
		}

		// Same replace-or-unload rule for location capturings.
		LocationCapturingDto[] locationCapturings = stopDto.getLocationCapturings();
		if (locationCapturings != null) {
			if (this.locationCapturings == null) {
				this.locationCapturings = new LinkedHashSet<LocationCapturingModel>();
			} else {
				this.locationCapturings.clear();
			}

			for (LocationCapturingDto locationCapturingDto : locationCapturings) {
				LocationCapturingModel locationCapturingModel = (LocationCapturingModel)getModelCache().getModel(locationCapturingDto);
				this.locationCapturings.add(locationCapturingModel);
			}	
		} else {
			this.locationCapturings = null;
		}

		// Service values are rebuilt from the cache, or set back to unloaded when the array is
		// null.
		ServiceValueDto[] serviceValues = stopDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			} else {
				this.serviceValues.clear();
			}

			for (ServiceValueDto serviceValueDto : serviceValues) {
				ServiceValueModel serviceValueModel = (ServiceValueModel)getModelCache().getModel(serviceValueDto);
				this.serviceValues.add(serviceValueModel);
			}	
		} else {
			this.serviceValues = null;
		}

		// History entries follow the same rule: rebuild from cached models, or reset to null.
		ServiceValueHistoryDto[] serviceValueHistoryEntries = stopDto.getServiceValueHistoryEntries();
		if (serviceValueHistoryEntries != null) {
			if (this.serviceValueHistoryEntries == null) {
				this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			} else {
				this.serviceValueHistoryEntries.clear();
			}

			for (ServiceValueHistoryDto serviceValueHistoryEntrieDto : serviceValueHistoryEntries) {
				ServiceValueHistoryModel serviceValueHistoryEntrieModel = (ServiceValueHistoryModel)getModelCache().getModel(serviceValueHistoryEntrieDto);
				this.serviceValueHistoryEntries.add(serviceValueHistoryEntrieModel);
			}	
		} else {
			this.serviceValueHistoryEntries = null;
		}

		// Histories are handled last, with the same rebuild-or-unload rule.
		StopHistoryDto[] historys = stopDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<StopHistoryModel>();
			} else {
				this.historys.clear();
			}

			for (StopHistoryDto historyDto : historys) {
				StopHistoryModel historyModel = (StopHistoryModel)getModelCache().getModel(historyDto);
				this.historys.add(historyModel);
			}	
		} else {
			this.historys = null;
		}

	}	

	/**
	 * checks the stale state of all cached models referenced by the given dto
	 */
	@Override
	protected void checkStaleByDto(StopFullDto stopDto) throws StaleStateException {

		// Works through the related DTOs in a fixed order. For each model already cached under
		// that class and id, it calls checkStaleState, and the first StaleStateException ends the
		// check. Models missing from the cache are skipped, and so are single references whose DTO
		// or id is null.
		ParcelDto parcelDto = stopDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null) {
			ParcelModelImpl parcelModel = (ParcelModelImpl)getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel !=null ) {
				parcelModel.checkStaleState(parcelDto);
			}
		}

		// Child arrays are checked element by element. Each element is looked up by its id,
		// without the null-id check used for single references.
		TimeWindowDto[] timeWindowDtos = stopDto.getTimeWindows();
		if (timeWindowDtos!=null) {
			for (TimeWindowDto timeWindowDto : timeWindowDtos) {
				// The cast requires the cached time window to be a TimeWindowModelImpl.
				TimeWindowModelImpl timeWindowModel = (TimeWindowModelImpl)getModelCache().getModel(TimeWindowModel.class, timeWindowDto.getId());
				if (timeWindowModel !=null ) {
					timeWindowModel.checkStaleState(timeWindowDto);
				}
			}
		}

		// The tour part is checked only if a model for its id is already cached.
		TourPartDto tourPartDto = stopDto.getTourPart();
		if (tourPartDto != null && tourPartDto.getId() != null) {
			TourPartModelImpl tourPartModel = (TourPartModelImpl)getModelCache().getModel(TourPartModel.class, tourPartDto.getId());
			if (tourPartModel !=null ) {
				tourPartModel.checkStaleState(tourPartDto);
			}
		}

		PoiDto poiDto = stopDto.getPoi();
		if (poiDto != null && poiDto.getId() != null) {
			PoiModelImpl poiModel = (PoiModelImpl)getModelCache().getModel(PoiModel.class, poiDto.getId());
			if (poiModel !=null ) {
				poiModel.checkStaleState(poiDto);
			}
		}

		BranchDto branchDto = stopDto.getBranch();
		if (branchDto != null && branchDto.getId() != null) {
			BranchModelImpl branchModel = (BranchModelImpl)getModelCache().getModel(BranchModel.class, branchDto.getId());
			if (branchModel !=null ) {
				branchModel.checkStaleState(branchDto);
			}
		}

		// Location capturing DTOs are checked one by one against their cached models.
		LocationCapturingDto[] locationCapturingDtos = stopDto.getLocationCapturings();
		if (locationCapturingDtos!=null) {
			for (LocationCapturingDto locationCapturingDto : locationCapturingDtos) {
				LocationCapturingModelImpl locationCapturingModel = (LocationCapturingModelImpl)getModelCache().getModel(LocationCapturingModel.class, locationCapturingDto.getId());
				if (locationCapturingModel !=null ) {
					locationCapturingModel.checkStaleState(locationCapturingDto);
				}
			}
		}

		// Each service value DTO is compared with its cached model, if there is one.
		ServiceValueDto[] serviceValueDtos = stopDto.getServiceValues();
		if (serviceValueDtos!=null) {
			for (ServiceValueDto serviceValueDto : serviceValueDtos) {
				ServiceValueModelImpl serviceValueModel = (ServiceValueModelImpl)getModelCache().getModel(ServiceValueModel.class, serviceValueDto.getId());
				if (serviceValueModel !=null ) {
					serviceValueModel.checkStaleState(serviceValueDto);
				}
			}
		}

		// History entry DTOs are checked in array order.
		ServiceValueHistoryDto[] serviceValueHistoryEntrieDtos = stopDto.getServiceValueHistoryEntries();
		if (serviceValueHistoryEntrieDtos!=null) {
			for (ServiceValueHistoryDto serviceValueHistoryEntrieDto : serviceValueHistoryEntrieDtos) {
				ServiceValueHistoryModelImpl serviceValueHistoryEntrieModel = (ServiceValueHistoryModelImpl)getModelCache().getModel(ServiceValueHistoryModel.class, serviceValueHistoryEntrieDto.getId());
				if (serviceValueHistoryEntrieModel !=null ) {
					serviceValueHistoryEntrieModel.checkStaleState(serviceValueHistoryEntrieDto);
				}
			}
		}

		// The single references service, customer, deliveryRound and areaObject get the null and
		// id guard before lookup.
		ServiceDto serviceDto = stopDto.getService();
		if (serviceDto != null && serviceDto.getId() != null) {
			ServiceModelImpl serviceModel = (ServiceModelImpl)getModelCache().getModel(ServiceModel.class, serviceDto.getId());
			if (serviceModel !=null ) {
				serviceModel.checkStaleState(serviceDto);
			}
		}

		CustomerDto customerDto = stopDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl)getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if (customerModel !=null ) {
				customerModel.checkStaleState(customerDto);
			}
		}

		DeliveryRoundDto deliveryRoundDto = stopDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl)getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel !=null ) {
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}

		AreaObjectDto areaObjectDto = stopDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl)getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel !=null ) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}

		// Stop histories are checked element by element, like the other child arrays.
		StopHistoryDto[] historyDtos = stopDto.getHistorys();
		if (historyDtos!=null) {
			for (StopHistoryDto historyDto : historyDtos) {
				StopHistoryModelImpl historyModel = (StopHistoryModelImpl)getModelCache().getModel(StopHistoryModel.class, historyDto.getId());
				if (historyModel !=null ) {
					historyModel.checkStaleState(historyDto);
				}
			}
		}

		// Customer contact, recurring stop and area deliverer are checked in that order after the
		// histories.
		CustomerContactDto customerContactDto = stopDto.getCustomerContact();
		if (customerContactDto != null && customerContactDto.getId() != null) {
			CustomerContactModelImpl customerContactModel = (CustomerContactModelImpl)getModelCache().getModel(CustomerContactModel.class, customerContactDto.getId());
			if (customerContactModel !=null ) {
				customerContactModel.checkStaleState(customerContactDto);
			}
		}

		RecurringStopDto recurringStopDto = stopDto.getRecurringStop();
		if (recurringStopDto != null && recurringStopDto.getId() != null) {
			RecurringStopModelImpl recurringStopModel = (RecurringStopModelImpl)getModelCache().getModel(RecurringStopModel.class, recurringStopDto.getId());
			if (recurringStopModel !=null ) {
				recurringStopModel.checkStaleState(recurringStopDto);
			}
		}

		AreaDelivererDto areaDelivererDto = stopDto.getAreaDeliverer();
		if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
			if (areaDelivererModel !=null ) {
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}
		{
			// The service order check sits in its own block so its local names do not clash with
			// the ones above.
			ServiceOrderDto serviceOrderDto = stopDto.getServiceOrder();
			if (serviceOrderDto != null && serviceOrderDto.getId() != null) {
				ServiceOrderModelImpl model = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, serviceOrderDto.getId());
				if (model != null) {
					model.checkStaleState(serviceOrderDto);
				}
			}
		}
	}	

	/**
	 * method for property: {@link StopModel#createDto()}
	 */
	@Override
	public StopFullDto createDto() {

		// Uses the temporary UUID for an unsaved stop and id plus version for a saved one, so a
		// new stop is identified by its UUID and a saved one by id and version.
		StopFullDto stopDto;

		Long id = getId();
		if (id == null) {
			stopDto = new StopFullDto(getTempUUID());
		} else {
			stopDto = new StopFullDto(id, getVersion());
		}

		// Values are read through the getters, so on a proxy the first getter triggers fetchModel
		// before anything is copied.
		stopDto.setName(getName());
		stopDto.setInformation(getInformation());
		stopDto.setParkingInformation(getParkingInformation());
		stopDto.setDelivererInformation(getDelivererInformation());
		// Related models go out as proxy DTOs built by their createProxy. The cast requires the
		// Impl class. A null reference leaves that DTO field unset.
		ParcelModelImpl parcel = (ParcelModelImpl)getParcel();
		if (parcel != null) {
			stopDto.setParcel(parcel.createProxy());
		}
		stopDto.setEstimatedTimeOfArrival(getEstimatedTimeOfArrival());
		stopDto.setEstimatedDurationSeconds(getEstimatedDurationSeconds());
		stopDto.setStreetMileageMetersFromTourStart(getStreetMileageMetersFromTourStart());
		stopDto.setActualTimeOfArrival(getActualTimeOfArrival());
		stopDto.setActualDurationSeconds(getActualDurationSeconds());
		// Only the tour part's identity is sent, not its stop list.
		TourPartModelImpl tourPart = (TourPartModelImpl)getTourPart();
		if (tourPart != null) {
			stopDto.setTourPart(tourPart.createProxy());
		}
		stopDto.setSortOrder(getSortOrder());
		PoiModelImpl poi = (PoiModelImpl)getPoi();
		if (poi != null) {
			stopDto.setPoi(poi.createProxy());
		}
		BranchModelImpl branch = (BranchModelImpl)getBranch();
		if (branch != null) {
			stopDto.setBranch(branch.createProxy());
		}
		stopDto.setImportOrder(getImportOrder());
		stopDto.setExportedByJob(getExportedByJob());
		stopDto.setStopStatus(getStopStatus());
		stopDto.setGpsDurationSeconds(getGpsDurationSeconds());
		stopDto.setMobileLastUpdateTime(getMobileLastUpdateTime());

		// The position is wrapped into an ImmutablePointDto through ImmutablePointDto.create.
		ImmutablePoint mobileLastPosition = getMobileLastPosition();
		stopDto.setMobileLastPosition(ImmutablePointDto.create(mobileLastPosition));

		stopDto.setGpsStatus(getGpsStatus());
		stopDto.setAutoGpsPerimeter(getAutoGpsPerimeter());
		stopDto.setGpsEnterTime(getGpsEnterTime());
		stopDto.setGpsExitTime(getGpsExitTime());
		stopDto.setMinAutoGpsDuration(getMinAutoGpsDuration());
		stopDto.setIncomingTime(getIncomingTime());
		ServiceModelImpl service = (ServiceModelImpl)getService();
		if (service != null) {
			stopDto.setService(service.createProxy());
		}
		CustomerModelImpl customer = (CustomerModelImpl)getCustomer();
		if (customer != null) {
			stopDto.setCustomer(customer.createProxy());
		}
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl)getDeliveryRound();
		if (deliveryRound != null) {
			stopDto.setDeliveryRound(deliveryRound.createProxy());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl)getAreaObject();
		if (areaObject != null) {
			stopDto.setAreaObject(areaObject.createProxy());
		}
		CustomerContactModelImpl customerContact = (CustomerContactModelImpl)getCustomerContact();
		if (customerContact != null) {
			stopDto.setCustomerContact(customerContact.createProxy());
		}
		RecurringStopModelImpl recurringStop = (RecurringStopModelImpl)getRecurringStop();
		if (recurringStop != null) {
			stopDto.setRecurringStop(recurringStop.createProxy());
		}
		stopDto.setRecurringStopDate(getRecurringStopDate());
		stopDto.setExternalPrefix(getExternalPrefix());
		stopDto.setExternalStopNumber(getExternalStopNumber());
		stopDto.setDeliveryTourType(getDeliveryTourType());
		stopDto.setDeliveryDate(getDeliveryDate());
		stopDto.setSource(getSource());
		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl)getAreaDeliverer();
		if (areaDeliverer != null) {
			stopDto.setAreaDeliverer(areaDeliverer.createProxy());
		}
		// The service order reference is sent as a proxy DTO when present.
		ServiceOrderModelImpl serviceOrder = (ServiceOrderModelImpl) getServiceOrder();
		if (serviceOrder != null) {
			stopDto.setServiceOrder(serviceOrder.createProxy());
		}
		// Child collections are not written. The DTO carries only the stop's own values and its
		// references.
		return stopDto;
	}		

	/**
	 * method for property: {@link StopModel#createProxy()}
	 */
	@Override
	public StopProxyDto createProxy() {

		// Carries identity only: the temporary UUID when unsaved, otherwise id and version. No
		// getter is called, so a proxy is not fetched.
		StopProxyDto stopDto;

		Long id = getId();
		if (id == null) {
			stopDto = new StopProxyDto(getTempUUID());
		} else {
			stopDto = new StopProxyDto(id, getVersion());
		}

		return stopDto;
	}		

}
