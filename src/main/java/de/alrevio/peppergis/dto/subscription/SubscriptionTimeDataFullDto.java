/*
 * Bundles one time-data entry of a subscription: the creating user, the owning subscription, a
 * validFrom date, two status flags, free text, seven per-weekday flags, a delivery type, and links
 * to a customer location relation and a contact. Every field is an object reference whose setter
 * stores it as given and whose getter returns it unchanged, so all fields start null after
 * construction and stay null until set. No method relates one field to another, and no consistency
 * between the flags, the date and the links is enforced in this class.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import java.util.Date;

/**
 * Full form of a subscription time data, with the values and relations its client model reads and
 * writes.
 */
public class SubscriptionTimeDataFullDto extends AbstractSpecificDto implements SubscriptionTimeDataDto {
	/**
	 * If instances pass through Java serialization, this fixed value is compared when reading, so
	 * changing it makes previously serialized forms unreadable.
	 */
	private static final long serialVersionUID = 6822623944498507787L;

	private UserDto userCreate;
	private SubscriptionDto subscription;
	/**
	 * The Date is stored and returned as the same mutable instance, so calling setTime on it later
	 * also changes this object's validFrom.
	 */
	private Date validFrom;
	private Boolean delivered;
	private Boolean active;
	private String information;
	/**
	 * The weekday flags are Boolean, not boolean, so each has three states, with null meaning
	 * unset. Unboxing a null flag in a condition throws NullPointerException.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private SubscriptionDeliveryType deliveryType;
	private CustomerLocationRelationDto customerLocation;
	private CustomerContactDto customerContact;

	public SubscriptionTimeDataFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionTimeDataFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(UserDto userCreate) {
		this.userCreate = userCreate;
	}

	public SubscriptionDto getSubscription() {
		return subscription;
	}

	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Boolean getDelivered() {
		return delivered;
	}

	public void setDelivered(Boolean delivered) {
		this.delivered = delivered;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public Boolean getMonday() {
		return monday;
	}

	public void setMonday(Boolean monday) {
		this.monday = monday;
	}

	public Boolean getTuesday() {
		return tuesday;
	}

	public void setTuesday(Boolean tuesday) {
		this.tuesday = tuesday;
	}

	public Boolean getWednesday() {
		return wednesday;
	}

	public void setWednesday(Boolean wednesday) {
		this.wednesday = wednesday;
	}

	public Boolean getThursday() {
		return thursday;
	}

	public void setThursday(Boolean thursday) {
		this.thursday = thursday;
	}

	public Boolean getFriday() {
		return friday;
	}

	public void setFriday(Boolean friday) {
		this.friday = friday;
	}

	public Boolean getSaturday() {
		return saturday;
	}

	public void setSaturday(Boolean saturday) {
		this.saturday = saturday;
	}

	public Boolean getSunday() {
		return sunday;
	}

	public void setSunday(Boolean sunday) {
		this.sunday = sunday;
	}

	public SubscriptionDeliveryType getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public CustomerLocationRelationDto getCustomerLocation() {
		return customerLocation;
	}

	public void setCustomerLocation(CustomerLocationRelationDto customerLocation) {
		this.customerLocation = customerLocation;
	}

	public CustomerContactDto getCustomerContact() {
		return customerContact;
	}

	public void setCustomerContact(CustomerContactDto customerContact) {
		this.customerContact = customerContact;
	}
}
