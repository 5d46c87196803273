/*
 * Client-side model of a subscription: scalar fields, references to a customer, area object, area
 * layer and location, and three lazily loaded child sets (attribute values, break times, sort
 * orders). Every getter first checks isProxy() and, for a proxy, asks commonCaller to fetch the
 * model, so callers read a proxy the same way as a loaded instance. Setters compare against the
 * current value, mark the model dirty, wrap the field write in a ChangeSet start/finish pair and
 * then fire a change event keyed by SubscriptionModelEnum. Server data comes in through
 * checkStaleByDto, updateByDto and updateMasterRelationsByDto, which write fields directly. It
 * goes back out through createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.LocationDto;
import de.alrevio.peppergis.dto.base.SubscriptionAttributeValueDto;
import de.alrevio.peppergis.dto.base.SubscriptionBreakTimeDto;
import de.alrevio.peppergis.dto.base.SubscriptionFullDto;
import de.alrevio.peppergis.dto.base.SubscriptionProxyDto;
import de.alrevio.peppergis.dto.base.SubscriptionSortOrderDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.type.SubscriptionStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The two type arguments bind this model to SubscriptionFullDto for full state and to
 * SubscriptionProxyDto for identity-only references, matching what createDto and createProxy
 * build.
 */
public class SubscriptionModelImpl extends AbstractModel<SubscriptionFullDto, SubscriptionProxyDto> implements
		SubscriptionModel {
	/**
	 * Scalar fields are read by the getters only after a proxy fetch; updateByDto writes them
	 * directly, without events or dirty marking.
	 */
	private String subscriptionNumber;

	private String information;

	/**
	 * Kept in step with the customer's own subscription list by setCustomer, which removes this
	 * model from the old customer and adds it to the new one.
	 */
	private CustomerModel customer;

	private SubscriptionStatus status;

	private SubscriptionImportStatus importStatus;

	/**
	 * Linked both ways like customer: setAreaObject unlinks this model from the old area object
	 * and links it to the new one.
	 */
	private AreaObjectModel areaObject;

	/**
	 * Property keys for this model. getPropertyName() strings go to ChangeSet.startChange and
	 * commonCaller.fetchChildren, while fireValueChanged receives the constant itself. Each string
	 * equals the name of the field it stands for.
	 */
	public enum SubscriptionModelEnum {
		SUBSCRIPTION_NUMBER("subscriptionNumber"),
		INFORMATION("information"),
		CUSTOMER("customer"),
		STATUS("status"),
		IMPORT_STATUS("importStatus"),
		AREA_OBJECT("areaObject"),
		/**
		 * Collection keys such as this one are also passed to fetchChildren when a persisted model
		 * loads that child set for the first time.
		 */
		SUBSCRIPTION_ATTRIBUTE_VALUES("subscriptionAttributeValues"),
		AREA_LAYER("areaLayer"),
		MONDAY("monday"),
		TUESDAY("tuesday"),
		WEDNESDAY("wednesday"),
		THURSDAY("thursday"),
		FRIDAY("friday"),
		SATURDAY("saturday"),
		SUNDAY("sunday"),
		DELIVERY_TYPE("deliveryType"),
		START_DATE("startDate"),
		END_DATE("endDate"),
		BREAK_TIMES("breakTimes"),
		SORT_ORDERS("sortOrders"),
		LOCATION("location");

		/**
		 * Fixed at construction; getPropertyName() is the only reader.
		 */
		private String propertyName;

		private SubscriptionModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet entry for this new instance with a null property name,
	 * so creation is recorded as a change without naming a property.
	 */
	public SubscriptionModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * For a model known by id. It passes the id and caller on to AbstractModel and, unlike the
	 * no-arg constructor, records no ChangeSet entry.
	 */
	public SubscriptionModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public String getSubscriptionNumber() {
		// Only a proxy triggers the fetch; a loaded or new instance returns the field as it stands
		// with no call through commonCaller.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionNumber;
	}

	/**
	 * Public setters route through the private overload with setDirty set to true, so each edit
	 * made through them is marked dirty and recorded in the ChangeSet.
	 */
	public void setSubscriptionNumber(String subscriptionNumber) {
		setSubscriptionNumber(subscriptionNumber, true);
	}

	/**
	 * Sequence shared by the scalar setters: read the old value, return on no change, mark dirty
	 * and open a change, write, close the change, then fire the event.
	 */
	private void setSubscriptionNumber(String subscriptionNumber, boolean setDirty) {
		// Reading through the getter rather than the field means a proxy is fetched first, so the
		// value compared and reported as old is the loaded one.
		String oldSubscriptionNumber = getSubscriptionNumber();
		// EqualsBuilder compares null-safely with equals. null against null is equal and returns
		// early, while null against "A1" is not equal, so a no-op assignment causes no dirty mark
		// and no event.
		if (new EqualsBuilder().append(oldSubscriptionNumber, subscriptionNumber).isEquals()) {
			return;
		}
		// Dirty flag and startChange come before the write so the change bracket encloses it. With
		// setDirty false neither happens, but the event below still fires.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.SUBSCRIPTION_NUMBER.getPropertyName());
		}
		this.subscriptionNumber = subscriptionNumber;
		// finishChange sits under the same flag as startChange, so every bracket opened above is
		// closed here on the normal path.
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Arguments are new value first, then old value. The event fires only after the ChangeSet
		// bracket is closed.
		fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_NUMBER, subscriptionNumber, oldSubscriptionNumber);

	}

	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}

	public void setInformation(String information) {
		setInformation(information, true);
	}

	/**
	 * Same compare, bracket and fire sequence as setSubscriptionNumber, keyed by INFORMATION.
	 */
	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.INFORMATION, information, oldInformation);

	}

	/**
	 * Returns whatever model instance the field holds; after updateByDto that is the instance the
	 * model cache returned.
	 */
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	/**
	 * Keeps both sides of the customer link consistent around the ordinary compare, bracket and
	 * fire sequence.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		// Reference identity, not equals: two distinct CustomerModel instances count as a change
		// even if they describe the same customer.
		if (oldCustomer == customer)
			return;
		// The old customer drops this subscription before the field changes, so it no longer lists
		// this model once the new customer is set.
		if (oldCustomer != null) {
			oldCustomer.removeSubscription(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.CUSTOMER.getPropertyName());
		}
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.CUSTOMER, customer, oldCustomer);
		// The back-reference is added only after the event. If addSubscription calls back into
		// setCustomer with this same customer, the identity check above ends that call.
		if (this.customer != null)
			this.customer.addSubscription(this);
	}

	public SubscriptionStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	public void setStatus(SubscriptionStatus status) {
		setStatus(status, true);
	}

	/**
	 * Enum values compare with equals, which for enums is identity. null is accepted and compared
	 * like any other value.
	 */
	private void setStatus(SubscriptionStatus status, boolean setDirty) {
		SubscriptionStatus oldStatus = getStatus();
		if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.STATUS.getPropertyName());
		}
		this.status = status;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.STATUS, status, oldStatus);

	}

	public SubscriptionImportStatus getImportStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return importStatus;
	}

	public void setImportStatus(SubscriptionImportStatus importStatus) {
		setImportStatus(importStatus, true);
	}

	/**
	 * Same sequence as setStatus, keyed by IMPORT_STATUS and holding a SubscriptionImportStatus.
	 */
	private void setImportStatus(SubscriptionImportStatus importStatus, boolean setDirty) {
		SubscriptionImportStatus oldImportStatus = getImportStatus();
		if (new EqualsBuilder().append(oldImportStatus, importStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.IMPORT_STATUS.getPropertyName());
		}
		this.importStatus = importStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.IMPORT_STATUS, importStatus, oldImportStatus);

	}

	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Same two-sided linking as setCustomer, applied to the area object's subscription list.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		// Identity comparison, so replacing an area object with a different instance for the same
		// area still unlinks and relinks.
		if (oldAreaObject == areaObject)
			return;
		if (oldAreaObject != null) {
			// Unlink from the old area object first so it never lists this subscription alongside
			// the new one.
			oldAreaObject.removeSubscription(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		// Relink after the event; a null area object leaves this subscription linked to nothing.
		if (this.areaObject != null)
			this.areaObject.addSubscription(this);
	}

	/**
	 * null means not loaded yet; an empty LinkedHashSet means loaded and empty. setProxy(true) and
	 * updateMasterRelationsByDto can put it back to null, and the next access loads it again.
	 */
	private Set<SubscriptionAttributeValueModel> subscriptionAttributeValues = null;

	/**
	 * Unlike customer and areaObject, this reference and location get no back-reference updates in
	 * their setters.
	 */
	private AreaLayerModel areaLayer;

	/**
	 * Boolean rather than boolean, so each weekday has three states: true, false and null.
	 */
	private Boolean monday;

	private Boolean tuesday;

	private Boolean wednesday;

	private Boolean thursday;

	private Boolean friday;

	private Boolean saturday;

	private Boolean sunday;

	private SubscriptionDeliveryType deliveryType;

	/**
	 * Date is mutable and the getter hands out this same instance, so changing the returned object
	 * alters the model without an event.
	 */
	private Date startDate;

	private Date endDate;

	/**
	 * Every collection accessor below first performs the same lazy load, so even counting may
	 * trigger a fetch and a fetchChildren call.
	 */
	public int countSubscriptionAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// First use builds the set. Only a model with an id asks the server for children, so an
		// unsaved model (id null) starts with an empty set and makes no call.
		if (subscriptionAttributeValues == null) {
			subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			if (getId() != null) {
				Collection subscriptionAttributeValuesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
				// A raw Collection is added unchecked; its entries are expected to be
				// SubscriptionAttributeValueModel instances.
				subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
			}
		}
		return subscriptionAttributeValues.size();
	}

	/**
	 * Returns an ImmutableIterator over the loaded set. Membership changes go through add, remove
	 * and clear so events and back-references stay in step.
	 */
	public Iterator<SubscriptionAttributeValueModel> iterateSubscriptionAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionAttributeValues == null) {
			subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			if (getId() != null) {
				Collection subscriptionAttributeValuesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
				subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
			}
		}
		return new ImmutableIterator<SubscriptionAttributeValueModel>(subscriptionAttributeValues);
	}

	/**
	 * Wraps the one iterator created at this call.
	 */
	public Iterable<SubscriptionAttributeValueModel> iterableSubscriptionAttributeValues() {
		return new IteratorIterable<SubscriptionAttributeValueModel>(iterateSubscriptionAttributeValues());
	}

	/**
	 * Adds an element to the lazily loaded set and links it back to this subscription.
	 */
	public void addSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionAttributeValues == null) {
			subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			if (getId() != null) {
				Collection subscriptionAttributeValuesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
				subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
			}
		}
		// Duplicates are dropped here before any event. Adding the same element twice fires
		// exactly one event and calls setSubscription once.
		if (subscriptionAttributeValues.contains(subscriptionAttributeValue)) {
			return;
		}
		subscriptionAttributeValues.add(subscriptionAttributeValue);
		// The event reports the added element as new value and null as old. Collection edits write
		// no dirty flag and no ChangeSet entry.
		fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES, subscriptionAttributeValue, null);
		// A null element can be stored in the LinkedHashSet, so the back-reference call is
		// guarded. If setSubscription calls back here with the same element, the contains check
		// above ends that call.
		if (subscriptionAttributeValue != null) {
			subscriptionAttributeValue.setSubscription(this);
		}
	}

	/**
	 * Removal mirrors add: load, check membership, change the set, fire, then unlink.
	 */
	public void removeSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionAttributeValues == null) {
			subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			if (getId() != null) {
				Collection subscriptionAttributeValuesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
				subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
			}
		}
		// Removing an element that is not in the set returns early with no event and no
		// back-reference change.
		if (!subscriptionAttributeValues.contains(subscriptionAttributeValue)) {
			return;
		}
		subscriptionAttributeValues.remove(subscriptionAttributeValue);
		// Same argument shape as in add: the element first, null second.
		fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES, subscriptionAttributeValue, null);
		if (subscriptionAttributeValue != null) {
			// If setSubscription(null) calls back into this method, the contains check above ends
			// it because the element is already gone.
			subscriptionAttributeValue.setSubscription(null);
		}
	}

	public void clearSubscriptionAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionAttributeValues == null) {
			subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			if (getId() != null) {
				Collection subscriptionAttributeValuesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
				subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
			}
		}
		// Copy first: the loop below needs the old members after clear() has emptied the live set.
		ArrayList<SubscriptionAttributeValueModel> oldSubscriptionAttributeValues = new ArrayList<SubscriptionAttributeValueModel>(
				subscriptionAttributeValues);
		subscriptionAttributeValues.clear();
		// One event with null and null covers the whole clear, not one per element;
		// back-references are cleared after it.
		fireValueChanged(SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES, null, null);
		for (SubscriptionAttributeValueModel oldSubscriptionAttributeValue : oldSubscriptionAttributeValues) {
			if (oldSubscriptionAttributeValue != null) {
				oldSubscriptionAttributeValue.setSubscription(null);
			}
		}
	}

	/**
	 * Triggers the lazy load like the other accessors, so even an emptiness check on a persisted
	 * model can cost a fetchChildren call.
	 */
	public boolean isSubscriptionAttributeValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionAttributeValues == null) {
			subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			if (getId() != null) {
				Collection subscriptionAttributeValuesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
				subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
			}
		}
		return subscriptionAttributeValues.isEmpty();
	}

	/**
	 * Membership uses the elements' equals and hashCode, as LinkedHashSet does.
	 */
	public boolean containsSubscriptionAttributeValue(SubscriptionAttributeValueModel subscriptionAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionAttributeValues == null) {
			subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			if (getId() != null) {
				Collection subscriptionAttributeValuesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUES.getPropertyName());
				subscriptionAttributeValues.addAll(subscriptionAttributeValuesCollection);
			}
		}
		return subscriptionAttributeValues.contains(subscriptionAttributeValue);
	}

	/**
	 * Pure check with no fetch: tells whether the set is loaded without loading it, unlike every
	 * other accessor for this set.
	 */
	public boolean isSubscriptionAttributeValuesInitialized() {
		return subscriptionAttributeValues != null;
	}

	public AreaLayerModel getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * Identity comparison as for customer, but with no back-reference: the area layer is not told
	 * about this subscription.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		AreaLayerModel oldAreaLayer = getAreaLayer();
		if (oldAreaLayer == areaLayer)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

	}

	public Boolean getMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monday;
	}

	public void setMonday(Boolean monday) {
		setMonday(monday, true);
	}

	/**
	 * Same sequence as the other scalar setters, keyed by MONDAY.
	 */
	private void setMonday(Boolean monday, boolean setDirty) {
		Boolean oldMonday = getMonday();
		// Boolean.TRUE against null is unequal, so clearing a day from true to null is a real
		// change that marks the model dirty and fires.
		if (new EqualsBuilder().append(oldMonday, monday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.MONDAY.getPropertyName());
		}
		this.monday = monday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.MONDAY, monday, oldMonday);

	}

	public Boolean getTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tuesday;
	}

	public void setTuesday(Boolean tuesday) {
		setTuesday(tuesday, true);
	}

	/**
	 * Same sequence as setMonday, keyed by TUESDAY.
	 */
	private void setTuesday(Boolean tuesday, boolean setDirty) {
		Boolean oldTuesday = getTuesday();
		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.TUESDAY.getPropertyName());
		}
		this.tuesday = tuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.TUESDAY, tuesday, oldTuesday);

	}

	public Boolean getWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wednesday;
	}

	public void setWednesday(Boolean wednesday) {
		setWednesday(wednesday, true);
	}

	/**
	 * Same sequence as setMonday, keyed by WEDNESDAY.
	 */
	private void setWednesday(Boolean wednesday, boolean setDirty) {
		Boolean oldWednesday = getWednesday();
		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.WEDNESDAY.getPropertyName());
		}
		this.wednesday = wednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.WEDNESDAY, wednesday, oldWednesday);

	}

	public Boolean getThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return thursday;
	}

	public void setThursday(Boolean thursday) {
		setThursday(thursday, true);
	}

	/**
	 * Same sequence as setMonday, keyed by THURSDAY.
	 */
	private void setThursday(Boolean thursday, boolean setDirty) {
		Boolean oldThursday = getThursday();
		if (new EqualsBuilder().append(oldThursday, thursday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.THURSDAY.getPropertyName());
		}
		this.thursday = thursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.THURSDAY, thursday, oldThursday);

	}

	public Boolean getFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return friday;
	}

	public void setFriday(Boolean friday) {
		setFriday(friday, true);
	}

	/**
	 * Same sequence as setMonday, keyed by FRIDAY.
	 */
	private void setFriday(Boolean friday, boolean setDirty) {
		Boolean oldFriday = getFriday();
		if (new EqualsBuilder().append(oldFriday, friday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.FRIDAY.getPropertyName());
		}
		this.friday = friday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.FRIDAY, friday, oldFriday);

	}

	public Boolean getSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return saturday;
	}

	public void setSaturday(Boolean saturday) {
		setSaturday(saturday, true);
	}

	/**
	 * Same sequence as setMonday, keyed by SATURDAY.
	 */
	private void setSaturday(Boolean saturday, boolean setDirty) {
		Boolean oldSaturday = getSaturday();
		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.SATURDAY.getPropertyName());
		}
		this.saturday = saturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.SATURDAY, saturday, oldSaturday);

	}

	public Boolean getSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sunday;
	}

	public void setSunday(Boolean sunday) {
		setSunday(sunday, true);
	}

	/**
	 * Same sequence as setMonday, keyed by SUNDAY.
	 */
	private void setSunday(Boolean sunday, boolean setDirty) {
		Boolean oldSunday = getSunday();
		if (new EqualsBuilder().append(oldSunday, sunday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.SUNDAY.getPropertyName());
		}
		this.sunday = sunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.SUNDAY, sunday, oldSunday);

	}

	public SubscriptionDeliveryType getDeliveryType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryType;
	}

	public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
		setDeliveryType(deliveryType, true);
	}

	/**
	 * Same sequence as setStatus, keyed by DELIVERY_TYPE.
	 */
	private void setDeliveryType(SubscriptionDeliveryType deliveryType, boolean setDirty) {
		SubscriptionDeliveryType oldDeliveryType = getDeliveryType();
		if (new EqualsBuilder().append(oldDeliveryType, deliveryType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.DELIVERY_TYPE.getPropertyName());
		}
		this.deliveryType = deliveryType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.DELIVERY_TYPE, deliveryType, oldDeliveryType);

	}

	public Date getStartDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startDate;
	}

	public void setStartDate(Date startDate) {
		setStartDate(startDate, true);
	}

	private void setStartDate(Date startDate, boolean setDirty) {
		Date oldStartDate = getStartDate();
		// Date equality is by millisecond value, so passing a new Date with the same time counts
		// as no change and keeps the old instance in the field.
		if (new EqualsBuilder().append(oldStartDate, startDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.START_DATE.getPropertyName());
		}
		this.startDate = startDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.START_DATE, startDate, oldStartDate);

	}

	public Date getEndDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return endDate;
	}

	public void setEndDate(Date endDate) {
		setEndDate(endDate, true);
	}

	private void setEndDate(Date endDate, boolean setDirty) {
		Date oldEndDate = getEndDate();
		// Same millisecond comparison as setStartDate. No check relates end date to start date
		// here, so either order is accepted.
		if (new EqualsBuilder().append(oldEndDate, endDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.END_DATE.getPropertyName());
		}
		this.endDate = endDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.END_DATE, endDate, oldEndDate);

	}

	/**
	 * Same null-means-unloaded rule as subscriptionAttributeValues, reset by setProxy(true) and
	 * updateMasterRelationsByDto.
	 */
	private Set<SubscriptionBreakTimeModel> breakTimes = null;

	/**
	 * Same lazy load as countSubscriptionAttributeValues, keyed by BREAK_TIMES.
	 */
	public int countBreakTimes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (breakTimes == null) {
			breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			if (getId() != null) {
				Collection breakTimesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.BREAK_TIMES.getPropertyName());
				breakTimes.addAll(breakTimesCollection);
			}
		}
		return breakTimes.size();
	}

	public Iterator<SubscriptionBreakTimeModel> iterateBreakTimes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (breakTimes == null) {
			breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			if (getId() != null) {
				Collection breakTimesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.BREAK_TIMES.getPropertyName());
				breakTimes.addAll(breakTimesCollection);
			}
		}
		return new ImmutableIterator<SubscriptionBreakTimeModel>(breakTimes);
	}

	public Iterable<SubscriptionBreakTimeModel> iterableBreakTimes() {
		return new IteratorIterable<SubscriptionBreakTimeModel>(iterateBreakTimes());
	}

	/**
	 * Same add rules as for attribute values: the contains check drops duplicates, the event has
	 * null as old value, and the back-reference is set last.
	 */
	public void addBreakTime(SubscriptionBreakTimeModel breakTime) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (breakTimes == null) {
			breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			if (getId() != null) {
				Collection breakTimesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.BREAK_TIMES.getPropertyName());
				breakTimes.addAll(breakTimesCollection);
			}
		}
		if (breakTimes.contains(breakTime)) {
			return;
		}
		breakTimes.add(breakTime);
		fireValueChanged(SubscriptionModelEnum.BREAK_TIMES, breakTime, null);
		if (breakTime != null) {
			breakTime.setSubscription(this);
		}
	}

	/**
	 * Same as removeSubscriptionAttributeValue: a missing element returns early with no event.
	 */
	public void removeBreakTime(SubscriptionBreakTimeModel breakTime) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (breakTimes == null) {
			breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			if (getId() != null) {
				Collection breakTimesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.BREAK_TIMES.getPropertyName());
				breakTimes.addAll(breakTimesCollection);
			}
		}
		if (!breakTimes.contains(breakTime)) {
			return;
		}
		breakTimes.remove(breakTime);
		fireValueChanged(SubscriptionModelEnum.BREAK_TIMES, breakTime, null);
		if (breakTime != null) {
			breakTime.setSubscription(null);
		}
	}

	/**
	 * Same copy, clear, single event and unlink order as clearSubscriptionAttributeValues.
	 */
	public void clearBreakTimes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (breakTimes == null) {
			breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			if (getId() != null) {
				Collection breakTimesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.BREAK_TIMES.getPropertyName());
				breakTimes.addAll(breakTimesCollection);
			}
		}
		ArrayList<SubscriptionBreakTimeModel> oldBreakTimes = new ArrayList<SubscriptionBreakTimeModel>(breakTimes);
		breakTimes.clear();
		fireValueChanged(SubscriptionModelEnum.BREAK_TIMES, null, null);
		for (SubscriptionBreakTimeModel oldBreakTime : oldBreakTimes) {
			if (oldBreakTime != null) {
				oldBreakTime.setSubscription(null);
			}
		}
	}

	public boolean isBreakTimesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (breakTimes == null) {
			breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			if (getId() != null) {
				Collection breakTimesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.BREAK_TIMES.getPropertyName());
				breakTimes.addAll(breakTimesCollection);
			}
		}
		return breakTimes.isEmpty();
	}

	public boolean containsBreakTime(SubscriptionBreakTimeModel breakTime) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (breakTimes == null) {
			breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			if (getId() != null) {
				Collection breakTimesCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.BREAK_TIMES.getPropertyName());
				breakTimes.addAll(breakTimesCollection);
			}
		}
		return breakTimes.contains(breakTime);
	}

	/**
	 * Reports whether break times are loaded, without loading them.
	 */
	public boolean isBreakTimesInitialized() {
		return breakTimes != null;
	}

	/**
	 * Same null-means-unloaded rule as the other two child sets.
	 */
	private Set<SubscriptionSortOrderModel> sortOrders = null;

	/**
	 * Plain reference like areaLayer; setLocation maintains no back-reference.
	 */
	private LocationModel location;

	/**
	 * Same lazy load as the other counts, keyed by SORT_ORDERS.
	 */
	public int countSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.size();
	}

	public Iterator<SubscriptionSortOrderModel> iterateSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return new ImmutableIterator<SubscriptionSortOrderModel>(sortOrders);
	}

	public Iterable<SubscriptionSortOrderModel> iterableSortOrders() {
		return new IteratorIterable<SubscriptionSortOrderModel>(iterateSortOrders());
	}

	/**
	 * Same add rules as the other child sets: the duplicate check, then the event, then
	 * setSubscription(this).
	 */
	public void addSortOrder(SubscriptionSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		if (sortOrders.contains(sortOrder)) {
			return;
		}
		sortOrders.add(sortOrder);
		fireValueChanged(SubscriptionModelEnum.SORT_ORDERS, sortOrder, null);
		if (sortOrder != null) {
			sortOrder.setSubscription(this);
		}
	}

	/**
	 * Same remove rules as the other child sets; the back-reference is cleared after the event.
	 */
	public void removeSortOrder(SubscriptionSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		if (!sortOrders.contains(sortOrder)) {
			return;
		}
		sortOrders.remove(sortOrder);
		fireValueChanged(SubscriptionModelEnum.SORT_ORDERS, sortOrder, null);
		if (sortOrder != null) {
			sortOrder.setSubscription(null);
		}
	}

	/**
	 * Same copy-then-clear order as the other clear methods, so each old element is unlinked after
	 * the single event.
	 */
	public void clearSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		ArrayList<SubscriptionSortOrderModel> oldSortOrders = new ArrayList<SubscriptionSortOrderModel>(sortOrders);
		sortOrders.clear();
		fireValueChanged(SubscriptionModelEnum.SORT_ORDERS, null, null);
		for (SubscriptionSortOrderModel oldSortOrder : oldSortOrders) {
			if (oldSortOrder != null) {
				oldSortOrder.setSubscription(null);
			}
		}
	}

	public boolean isSortOrdersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.isEmpty();
	}

	public boolean containsSortOrder(SubscriptionSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this,
						SubscriptionModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.contains(sortOrder);
	}

	/**
	 * Reports whether sort orders are loaded, without loading them.
	 */
	public boolean isSortOrdersInitialized() {
		return sortOrders != null;
	}

	public LocationModel getLocation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return location;
	}

	public void setLocation(LocationModel location) {
		setLocation(location, true);
	}

	/**
	 * Identity comparison and no back-reference, as in setAreaLayer.
	 */
	private void setLocation(LocationModel location, boolean setDirty) {
		LocationModel oldLocation = getLocation();
		if (oldLocation == location)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionModelEnum.LOCATION.getPropertyName());
		}
		this.location = location;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionModelEnum.LOCATION, location, oldLocation);

	}

	/**
	 * Dropping the child sets when the model becomes a proxy makes the next collection access
	 * reload them through fetchChildren. Setting proxy to false leaves them as they are.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			subscriptionAttributeValues = null;
			breakTimes = null;
			sortOrders = null;
		}
	}

	/**
	 * Writes fields straight from the DTO, bypassing the setters: no dirty flag, no ChangeSet
	 * entry, no events and no back-reference updates on customer or area object.
	 */
	protected void updateByDto(SubscriptionFullDto subscriptionDto) {

		this.subscriptionNumber = subscriptionDto.getSubscriptionNumber();

		this.information = subscriptionDto.getInformation();

		// Related models are resolved through the model cache from the nested DTO. The cast
		// requires the cache to return a CustomerModel for it.
		this.customer = (CustomerModel) getModelCache().getModel(subscriptionDto.getCustomer());

		this.status = subscriptionDto.getStatus();

		this.importStatus = subscriptionDto.getImportStatus();

		this.areaObject = (AreaObjectModel) getModelCache().getModel(subscriptionDto.getAreaObject());

		// Child sets are only created or emptied here when the DTO carries that array;
		// updateMasterRelationsByDto fills them. A null array leaves the set untouched.
		SubscriptionAttributeValueDto[] subscriptionAttributeValues = subscriptionDto.getSubscriptionAttributeValues();
		if (subscriptionAttributeValues != null) {
			if (this.subscriptionAttributeValues == null) {
				this.subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			} else {
				this.subscriptionAttributeValues.clear();
			}
		}

		// Resolved through the model cache like the customer and area object references.
		this.areaLayer = (AreaLayerModel) getModelCache().getModel(subscriptionDto.getAreaLayer());

		this.monday = subscriptionDto.getMonday();

		this.tuesday = subscriptionDto.getTuesday();

		this.wednesday = subscriptionDto.getWednesday();

		this.thursday = subscriptionDto.getThursday();

		this.friday = subscriptionDto.getFriday();

		this.saturday = subscriptionDto.getSaturday();

		this.sunday = subscriptionDto.getSunday();

		this.deliveryType = subscriptionDto.getDeliveryType();

		this.startDate = subscriptionDto.getStartDate();

		this.endDate = subscriptionDto.getEndDate();

		// Prepared like the attribute values: created or cleared only when the DTO carries the
		// array.
		SubscriptionBreakTimeDto[] breakTimes = subscriptionDto.getBreakTimes();
		if (breakTimes != null) {
			if (this.breakTimes == null) {
				this.breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			} else {
				this.breakTimes.clear();
			}
		}

		// Prepared like the other two child sets.
		SubscriptionSortOrderDto[] sortOrders = subscriptionDto.getSortOrders();
		if (sortOrders != null) {
			if (this.sortOrders == null) {
				this.sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			} else {
				this.sortOrders.clear();
			}
		}

		// Last reference resolved through the model cache; after this method returns, all scalars
		// and references match the DTO.
		this.location = (LocationModel) getModelCache().getModel(subscriptionDto.getLocation());

	}

	/**
	 * Fills the child sets from the DTO arrays by mapping each element through the model cache.
	 */
	protected void updateMasterRelationsByDto(SubscriptionFullDto subscriptionDto) {

		SubscriptionAttributeValueDto[] subscriptionAttributeValues = subscriptionDto.getSubscriptionAttributeValues();
		if (subscriptionAttributeValues != null) {
			if (this.subscriptionAttributeValues == null) {
				this.subscriptionAttributeValues = new LinkedHashSet<SubscriptionAttributeValueModel>();
			} else {
				this.subscriptionAttributeValues.clear();
			}
			// Elements are added in array order. If two DTOs map to the same model the set keeps
			// one, so three DTOs that yield two distinct models give a set of size two.
			for (SubscriptionAttributeValueDto subscriptionAttributeValueDto : subscriptionAttributeValues) {
				SubscriptionAttributeValueModel subscriptionAttributeValueModel = (SubscriptionAttributeValueModel) getModelCache()
						.getModel(subscriptionAttributeValueDto);
				this.subscriptionAttributeValues.add(subscriptionAttributeValueModel);
			}
		} else {
			// A null array resets the set to unloaded, so the next access fetches it; an empty
			// array gives a loaded empty set instead.
			this.subscriptionAttributeValues = null;
		}

		SubscriptionBreakTimeDto[] breakTimes = subscriptionDto.getBreakTimes();
		if (breakTimes != null) {
			if (this.breakTimes == null) {
				this.breakTimes = new LinkedHashSet<SubscriptionBreakTimeModel>();
			} else {
				this.breakTimes.clear();
			}
			for (SubscriptionBreakTimeDto breakTimeDto : breakTimes) {
				SubscriptionBreakTimeModel breakTimeModel = (SubscriptionBreakTimeModel) getModelCache().getModel(
						breakTimeDto);
				this.breakTimes.add(breakTimeModel);
			}
		} else {
			// Same rule as for attribute values: null array, set unloaded.
			this.breakTimes = null;
		}

		SubscriptionSortOrderDto[] sortOrders = subscriptionDto.getSortOrders();
		if (sortOrders != null) {
			if (this.sortOrders == null) {
				this.sortOrders = new LinkedHashSet<SubscriptionSortOrderModel>();
			} else {
				this.sortOrders.clear();
			}
			for (SubscriptionSortOrderDto sortOrderDto : sortOrders) {
				SubscriptionSortOrderModel sortOrderModel = (SubscriptionSortOrderModel) getModelCache().getModel(
						sortOrderDto);
				this.sortOrders.add(sortOrderModel);
			}
		} else {
			// Same rule for sort orders.
			this.sortOrders = null;
		}
	}

	/**
	 * For each related DTO it looks up the model already in the cache by type and id and lets that
	 * model check the DTO. A StaleStateException from any of them leaves this method at once, so
	 * later relations are not checked.
	 */
	protected void checkStaleByDto(SubscriptionFullDto subscriptionDto) throws StaleStateException {

		CustomerDto customerDto = subscriptionDto.getCustomer();
		// For single references, a null DTO or a DTO without id is skipped, and so is an id with
		// no cached model.
		if (customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class,
					customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}

		AreaObjectDto areaObjectDto = subscriptionDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class,
					areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}

		SubscriptionAttributeValueDto[] subscriptionAttributeValueDtos = subscriptionDto
				.getSubscriptionAttributeValues();
		// Each attribute value DTO is checked against its cached model by id; entries with no
		// cached model are skipped.
		if (subscriptionAttributeValueDtos != null) {
			for (SubscriptionAttributeValueDto subscriptionAttributeValueDto : subscriptionAttributeValueDtos) {
				SubscriptionAttributeValueModelImpl subscriptionAttributeValueModel = (SubscriptionAttributeValueModelImpl) getModelCache()
						.getModel(SubscriptionAttributeValueModel.class, subscriptionAttributeValueDto.getId());
				if (subscriptionAttributeValueModel != null) {
					subscriptionAttributeValueModel.checkStaleState(subscriptionAttributeValueDto);
				}
			}
		}

		AreaLayerDto areaLayerDto = subscriptionDto.getAreaLayer();
		if (areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class,
					areaLayerDto.getId());
			if (areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}

		SubscriptionBreakTimeDto[] breakTimeDtos = subscriptionDto.getBreakTimes();
		// Break time DTOs are checked the same way as attribute values.
		if (breakTimeDtos != null) {
			for (SubscriptionBreakTimeDto breakTimeDto : breakTimeDtos) {
				SubscriptionBreakTimeModelImpl breakTimeModel = (SubscriptionBreakTimeModelImpl) getModelCache()
						.getModel(SubscriptionBreakTimeModel.class, breakTimeDto.getId());
				if (breakTimeModel != null) {
					breakTimeModel.checkStaleState(breakTimeDto);
				}
			}
		}

		SubscriptionSortOrderDto[] sortOrderDtos = subscriptionDto.getSortOrders();
		// Sort order DTOs are checked the same way.
		if (sortOrderDtos != null) {
			for (SubscriptionSortOrderDto sortOrderDto : sortOrderDtos) {
				SubscriptionSortOrderModelImpl sortOrderModel = (SubscriptionSortOrderModelImpl) getModelCache()
						.getModel(SubscriptionSortOrderModel.class, sortOrderDto.getId());
				if (sortOrderModel != null) {
					sortOrderModel.checkStaleState(sortOrderDto);
				}
			}
		}

		LocationDto locationDto = subscriptionDto.getLocation();
		// The location follows the same null-DTO, null-id and not-cached skips as the other single
		// references.
		if (locationDto != null && locationDto.getId() != null) {
			LocationModelImpl locationModel = (LocationModelImpl) getModelCache().getModel(LocationModel.class,
					locationDto.getId());
			if (locationModel != null) {
				locationModel.checkStaleState(locationDto);
			}
		}

	}

	/**
	 * Builds the full DTO from the scalar values and proxy DTOs for the references; the child sets
	 * are not written into it.
	 */
	public SubscriptionFullDto createDto() {
		SubscriptionFullDto subscriptionDto;
		Long id = getId();
		// An unsaved model (id null) is identified by its temporary UUID; a saved one by id plus
		// version.
		if (id == null) {
			subscriptionDto = new SubscriptionFullDto(getTempUUID());
		} else {
			subscriptionDto = new SubscriptionFullDto(id, getVersion());
		}
		// Values are read through the getters, so a proxy is fetched before export.
		subscriptionDto.setSubscriptionNumber(getSubscriptionNumber());
		subscriptionDto.setInformation(getInformation());
		// References are exported as proxy DTOs carrying identity only. The cast requires the Impl
		// class and throws ClassCastException for any other CustomerModel implementation.
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			subscriptionDto.setCustomer(customer.createProxy());
		}
		subscriptionDto.setStatus(getStatus());
		subscriptionDto.setImportStatus(getImportStatus());
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			subscriptionDto.setAreaObject(areaObject.createProxy());
		}
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null) {
			subscriptionDto.setAreaLayer(areaLayer.createProxy());
		}
		subscriptionDto.setMonday(getMonday());
		subscriptionDto.setTuesday(getTuesday());
		subscriptionDto.setWednesday(getWednesday());
		subscriptionDto.setThursday(getThursday());
		subscriptionDto.setFriday(getFriday());
		subscriptionDto.setSaturday(getSaturday());
		subscriptionDto.setSunday(getSunday());
		subscriptionDto.setDeliveryType(getDeliveryType());
		subscriptionDto.setStartDate(getStartDate());
		subscriptionDto.setEndDate(getEndDate());
		LocationModelImpl location = (LocationModelImpl) getLocation();
		// A null reference leaves that DTO field unset rather than writing an empty proxy.
		if (location != null) {
			subscriptionDto.setLocation(location.createProxy());
		}
		return subscriptionDto;
	}

	/**
	 * Identity only, with no getters called, so no fetch happens even when this model is a proxy.
	 */
	public SubscriptionProxyDto createProxy() {
		SubscriptionProxyDto subscriptionDto;
		Long id = getId();
		if (id == null) {
			subscriptionDto = new SubscriptionProxyDto(getTempUUID());
		} else {
			subscriptionDto = new SubscriptionProxyDto(id, getVersion());
		}
		return subscriptionDto;
	}

}
