/*
 * Client-side model of one subscription time data record: a link to its subscription, a valid-from
 * date, seven nullable weekday flags, a delivery type, and links to a customer location relation
 * and a customer contact. Each getter first loads the object through commonCaller when it is still
 * a proxy. Each public setter hands off to a private setter that skips unchanged values, marks the
 * object dirty, wraps the assignment in a ChangeSet change and then fires a value-changed event.
 * The three reference setters also keep the other side's list of time data in step. updateByDto
 * and createDto/createProxy convert between this model and its DTOs, and checkStaleByDto passes
 * the stale check on to the referenced models held in the model cache.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.base.SubscriptionDto;
import de.alrevio.peppergis.dto.base.SubscriptionTimeDataFullDto;
import de.alrevio.peppergis.dto.base.SubscriptionTimeDataProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SubscriptionTimeDataModelImpl extends AbstractModel<SubscriptionTimeDataFullDto, SubscriptionTimeDataProxyDto> implements SubscriptionTimeDataModel {

	/**
	 * Each constant carries the property name string that the setters pass to
	 * ChangeSet.startChange; fireValueChanged is given the constant itself, not the string.
	 */
	public enum SubscriptionTimeDataModelEnum {
		SUBSCRIPTION("subscription"),
		VALID_FROM("validFrom"),
		MONDAY("monday"),
		TUESDAY("tuesday"),
		WEDNESDAY("wednesday"),
		THURSDAY("thursday"),
		FRIDAY("friday"),
		SATURDAY("saturday"),
		SUNDAY("sunday"),
		DELIVERY_TYPE("deliveryType"),
		CUSTOMER_LOCATION("customerLocation"),
		CUSTOMER_CONTACT("customerContact");
		private String propertyName;
		private SubscriptionTimeDataModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}

	
	/**
	 * Reference fields are read inside this class through their getters, not directly, so that a
	 * proxy instance gets loaded before any comparison.
	 */
	private SubscriptionModel subscription;
	private java.util.Date validFrom;
	/**
	 * Boolean wrappers let each weekday be null as well as true or false; the setters compare
	 * through EqualsBuilder, so null replaced by null counts as no change, while null replaced by
	 * FALSE is a change.
	 */
	private java.lang.Boolean monday;
	private java.lang.Boolean tuesday;
	private java.lang.Boolean wednesday;
	private java.lang.Boolean thursday;
	private java.lang.Boolean friday;
	private java.lang.Boolean saturday;
	private java.lang.Boolean sunday;
	private SubscriptionDeliveryType deliveryType;
	private CustomerLocationRelationModel customerLocation;
	private CustomerContactModel customerContact;


	/**
	 * A new instance opens and at once closes a ChangeSet change on itself with a null property
	 * name, which none of the setters do; the id constructor below makes no ChangeSet call at all.
	 */
	public SubscriptionTimeDataModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Gives the id and the caller to the superclass, and the getters use that caller to fetch data
	 * while the object is still a proxy; no ChangeSet entry and no dirty flag are set here.
	 */
	public SubscriptionTimeDataModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * If the object is a proxy, fetchModel is expected to fill the fields before the field is
	 * returned, so the first read can go to the server.
	 */
	public SubscriptionModel getSubscription() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscription;
	}
	
	public void setSubscription(SubscriptionModel subscription) {
		setSubscription(subscription, true);
	}
	
	/**
	 * Calling getSubscription first loads a proxy, so the old value is the real one. References
	 * are compared with == only, so a different model instance counts as a change even if it has
	 * the same id. With setDirty false the object is not marked dirty and nothing is recorded in
	 * ChangeSet, but the field, the event and both back-links still change.
	 */
	private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
		SubscriptionModel oldSubscription = getSubscription();
		if (oldSubscription == subscription) return;
		if (oldSubscription != null) {
			// The old subscription drops this time data before the field moves, so this record is
			// never listed under two subscriptions at once.
			oldSubscription.removeASubscriptionTimeData(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.SUBSCRIPTION.getPropertyName());
		}
		
		// The assignment sits between startChange and finishChange so that ChangeSet records it
		// under the "subscription" property.
		this.subscription = subscription;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		// The event fires after the ChangeSet change is finished, with the new value first and the
		// old value second.
		fireValueChanged(SubscriptionTimeDataModelEnum.SUBSCRIPTION, subscription, oldSubscription);
		if (this.subscription != null) {
			// The new subscription is linked back only after the event has fired, and a null
			// subscription simply leaves this record with no parent.
			this.subscription.addASubscriptionTimeData(this);
		}
	}

	public java.util.Date getValidFrom() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}
	
	public void setValidFrom(java.util.Date validFrom) {
		setValidFrom(validFrom, true);
	}
	
	private void setValidFrom(java.util.Date validFrom, boolean setDirty) {
		java.util.Date oldValidFrom = getValidFrom();
		// EqualsBuilder.append compares the dates with equals and handles nulls: two Date objects
		// holding the same millisecond value, or two nulls, return early, so no event and no dirty
		// flag are raised.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.VALID_FROM.getPropertyName());
		}
		
		this.validFrom = validFrom;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	public java.lang.Boolean getMonday() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monday;
	}
	
	public void setMonday(java.lang.Boolean monday) {
		setMonday(monday, true);
	}
	
	/**
	 * All seven weekday setters follow the same steps: the getter loads a proxy, unchanged values
	 * return early, and the weekday's enum constant gives both the ChangeSet name and the event
	 * key.
	 */
	private void setMonday(java.lang.Boolean monday, boolean setDirty) {
		java.lang.Boolean oldMonday = getMonday();
		if (new EqualsBuilder().append(oldMonday, monday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.MONDAY.getPropertyName());
		}
		
		this.monday = monday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.MONDAY, monday, oldMonday);
	}

	public java.lang.Boolean getTuesday() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tuesday;
	}
	
	public void setTuesday(java.lang.Boolean tuesday) {
		setTuesday(tuesday, true);
	}
	
	private void setTuesday(java.lang.Boolean tuesday, boolean setDirty) {
		java.lang.Boolean oldTuesday = getTuesday();
		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.TUESDAY.getPropertyName());
		}
		
		this.tuesday = tuesday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.TUESDAY, tuesday, oldTuesday);
	}

	public java.lang.Boolean getWednesday() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wednesday;
	}
	
	public void setWednesday(java.lang.Boolean wednesday) {
		setWednesday(wednesday, true);
	}
	
	private void setWednesday(java.lang.Boolean wednesday, boolean setDirty) {
		java.lang.Boolean oldWednesday = getWednesday();
		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.WEDNESDAY.getPropertyName());
		}
		
		this.wednesday = wednesday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}

	public java.lang.Boolean getThursday() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return thursday;
	}
	
	public void setThursday(java.lang.Boolean thursday) {
		setThursday(thursday, true);
	}
	
	private void setThursday(java.lang.Boolean thursday, boolean setDirty) {
		java.lang.Boolean oldThursday = getThursday();
		if (new EqualsBuilder().append(oldThursday, thursday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.THURSDAY.getPropertyName());
		}
		
		this.thursday = thursday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.THURSDAY, thursday, oldThursday);
	}

	public java.lang.Boolean getFriday() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return friday;
	}
	
	public void setFriday(java.lang.Boolean friday) {
		setFriday(friday, true);
	}
	
	private void setFriday(java.lang.Boolean friday, boolean setDirty) {
		java.lang.Boolean oldFriday = getFriday();
		if (new EqualsBuilder().append(oldFriday, friday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.FRIDAY.getPropertyName());
		}
		
		this.friday = friday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.FRIDAY, friday, oldFriday);
	}

	public java.lang.Boolean getSaturday() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return saturday;
	}
	
	public void setSaturday(java.lang.Boolean saturday) {
		setSaturday(saturday, true);
	}
	
	private void setSaturday(java.lang.Boolean saturday, boolean setDirty) {
		java.lang.Boolean oldSaturday = getSaturday();
		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.SATURDAY.getPropertyName());
		}
		
		this.saturday = saturday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.SATURDAY, saturday, oldSaturday);
	}

	public java.lang.Boolean getSunday() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sunday;
	}
	
	public void setSunday(java.lang.Boolean sunday) {
		setSunday(sunday, true);
	}
	
	private void setSunday(java.lang.Boolean sunday, boolean setDirty) {
		java.lang.Boolean oldSunday = getSunday();
		if (new EqualsBuilder().append(oldSunday, sunday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.SUNDAY.getPropertyName());
		}
		
		this.sunday = sunday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.SUNDAY, sunday, oldSunday);
	}

	public SubscriptionDeliveryType getDeliveryType() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryType;
	}
	
	public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
		setDeliveryType(deliveryType, true);
	}
	
	/**
	 * The delivery type is compared with EqualsBuilder like the plain values; it has no back-link,
	 * so only the dirty flag, ChangeSet and the event are involved.
	 */
	private void setDeliveryType(SubscriptionDeliveryType deliveryType, boolean setDirty) {
		SubscriptionDeliveryType oldDeliveryType = getDeliveryType();
		if (new EqualsBuilder().append(oldDeliveryType, deliveryType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.DELIVERY_TYPE.getPropertyName());
		}
		
		this.deliveryType = deliveryType;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.DELIVERY_TYPE, deliveryType, oldDeliveryType);
	}

	public CustomerLocationRelationModel getCustomerLocation() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerLocation;
	}
	
	public void setCustomerLocation(CustomerLocationRelationModel customerLocation) {
		setCustomerLocation(customerLocation, true);
	}
	
	/**
	 * Works like setSubscription: identity comparison, removal from the old relation's list before
	 * the assignment, and addition to the new relation's list after the event.
	 */
	private void setCustomerLocation(CustomerLocationRelationModel customerLocation, boolean setDirty) {
		CustomerLocationRelationModel oldCustomerLocation = getCustomerLocation();
		if (oldCustomerLocation == customerLocation) return;
		if (oldCustomerLocation != null) {
			oldCustomerLocation.removeASubscriptionTimeData(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.CUSTOMER_LOCATION.getPropertyName());
		}
		
		this.customerLocation = customerLocation;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.CUSTOMER_LOCATION, customerLocation, oldCustomerLocation);
		if (this.customerLocation != null) {
			this.customerLocation.addASubscriptionTimeData(this);
		}
	}

	public CustomerContactModel getCustomerContact() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerContact;
	}
	
	public void setCustomerContact(CustomerContactModel customerContact) {
		setCustomerContact(customerContact, true);
	}
	
	/**
	 * Works like setSubscription for the customer contact: an identical instance returns early,
	 * the old contact drops this record, and the new contact, if not null, gains it after the
	 * event.
	 */
	private void setCustomerContact(CustomerContactModel customerContact, boolean setDirty) {
		CustomerContactModel oldCustomerContact = getCustomerContact();
		if (oldCustomerContact == customerContact) return;
		if (oldCustomerContact != null) {
			oldCustomerContact.removeASubscriptionTimeData(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.CUSTOMER_CONTACT.getPropertyName());
		}
		
		this.customerContact = customerContact;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubscriptionTimeDataModelEnum.CUSTOMER_CONTACT, customerContact, oldCustomerContact);
		if (this.customerContact != null) {
			this.customerContact.addASubscriptionTimeData(this);
		}
	}


	/**
	 * Writes the fields directly instead of using the setters, so loading from a DTO marks nothing
	 * dirty, records nothing in ChangeSet, fires no events and does not update the referenced
	 * models' lists. Each reference DTO is turned into a model through the model cache before it
	 * is cast.
	 */
	@Override
	protected void updateByDto(SubscriptionTimeDataFullDto subscriptionTimeDataDto) {
		subscription = (SubscriptionModel) getModelCache().getModel(subscriptionTimeDataDto.getSubscription());
		validFrom = subscriptionTimeDataDto.getValidFrom();
		monday = subscriptionTimeDataDto.getMonday();
		tuesday = subscriptionTimeDataDto.getTuesday();
		wednesday = subscriptionTimeDataDto.getWednesday();
		thursday = subscriptionTimeDataDto.getThursday();
		friday = subscriptionTimeDataDto.getFriday();
		saturday = subscriptionTimeDataDto.getSaturday();
		sunday = subscriptionTimeDataDto.getSunday();
		deliveryType = subscriptionTimeDataDto.getDeliveryType();
		customerLocation = (CustomerLocationRelationModel) getModelCache().getModel(subscriptionTimeDataDto.getCustomerLocation());
		customerContact = (CustomerContactModel) getModelCache().getModel(subscriptionTimeDataDto.getCustomerContact());
	}    

	/**
	 * Nothing is done here for this type; the three references are already assigned in
	 * updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			SubscriptionTimeDataFullDto subscriptionTimeDataDto) {
				
    }

	/**
	 * For each of the three references, the nested DTO is checked against the cached model of the
	 * same class and id, and that model's checkStaleState may throw StaleStateException. A
	 * reference is skipped when its DTO is null, has no id, or has no model in the cache, so a
	 * referenced object not yet saved is never checked.
	 */
	@Override
	protected void checkStaleByDto(SubscriptionTimeDataFullDto subscriptionTimeDataDto) throws StaleStateException {
		        SubscriptionDto subscriptionDto = subscriptionTimeDataDto.getSubscription();
        if (subscriptionDto != null && subscriptionDto.getId() != null) {
            SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
            if (subscriptionModel != null) {
                subscriptionModel.checkStaleState(subscriptionDto);
            }
        }
        CustomerLocationRelationDto customerLocationDto = subscriptionTimeDataDto.getCustomerLocation();
        if (customerLocationDto != null && customerLocationDto.getId() != null) {
            CustomerLocationRelationModelImpl customerLocationModel = (CustomerLocationRelationModelImpl) getModelCache().getModel(CustomerLocationRelationModel.class, customerLocationDto.getId());
            if (customerLocationModel != null) {
                customerLocationModel.checkStaleState(customerLocationDto);
            }
        }
        CustomerContactDto customerContactDto = subscriptionTimeDataDto.getCustomerContact();
        if (customerContactDto != null && customerContactDto.getId() != null) {
            CustomerContactModelImpl customerContactModel = (CustomerContactModelImpl) getModelCache().getModel(CustomerContactModel.class, customerContactDto.getId());
            if (customerContactModel != null) {
                customerContactModel.checkStaleState(customerContactDto);
            }
        }
	}

	/**
	 * Builds the full DTO. Without an id the DTO carries the temporary UUID; otherwise it carries
	 * the id and the version. The values are read through the getters, so a proxy is loaded first,
	 * and references become proxy DTOs that carry only their identity. A null reference is left
	 * unset, and a referenced model that is not the matching Impl class would throw
	 * ClassCastException.
	 */
	@Override
	public SubscriptionTimeDataFullDto createDto() {
		SubscriptionTimeDataFullDto subscriptionTimeDataDto;
		Long id = getId() ;
		if (id == null) {
			subscriptionTimeDataDto = new SubscriptionTimeDataFullDto(getTempUUID());
		} else {
			subscriptionTimeDataDto = new SubscriptionTimeDataFullDto(id, getVersion());
		}
		SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
		if (subscription != null) {
			subscriptionTimeDataDto.setSubscription(subscription.createProxy());
		}
		subscriptionTimeDataDto.setValidFrom(getValidFrom());
		subscriptionTimeDataDto.setMonday(getMonday());
		subscriptionTimeDataDto.setTuesday(getTuesday());
		subscriptionTimeDataDto.setWednesday(getWednesday());
		subscriptionTimeDataDto.setThursday(getThursday());
		subscriptionTimeDataDto.setFriday(getFriday());
		subscriptionTimeDataDto.setSaturday(getSaturday());
		subscriptionTimeDataDto.setSunday(getSunday());
		subscriptionTimeDataDto.setDeliveryType(getDeliveryType());
		CustomerLocationRelationModelImpl customerLocation = (CustomerLocationRelationModelImpl) getCustomerLocation();
		if (customerLocation != null) {
			subscriptionTimeDataDto.setCustomerLocation(customerLocation.createProxy());
		}
		CustomerContactModelImpl customerContact = (CustomerContactModelImpl) getCustomerContact();
		if (customerContact != null) {
			subscriptionTimeDataDto.setCustomerContact(customerContact.createProxy());
		}
		
		return subscriptionTimeDataDto;
	}
	
	/**
	 * Only the identity is copied, using the same choice between temporary UUID and id with
	 * version as createDto; no field values are read, so a proxy is not loaded.
	 */
	@Override
	public SubscriptionTimeDataProxyDto createProxy() {
		SubscriptionTimeDataProxyDto subscriptionTimeDataDto;
		Long id = getId() ;
		if (id == null) {
			subscriptionTimeDataDto = new SubscriptionTimeDataProxyDto(getTempUUID());
		} else {
			subscriptionTimeDataDto = new SubscriptionTimeDataProxyDto(id, getVersion());
		}
		return subscriptionTimeDataDto;
	}

}
