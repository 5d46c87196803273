/*
 * Records one dated version of a subscription product entity's weekly settings. For each day from
 * Monday to Sunday it holds a SubscriptionProductEntityDeliveryType, together with the entity, the
 * date it holds from and the user who created it. Each day is its own field with its own getter
 * and setter. No field or method returns the seven days as a collection, so code that walks the
 * week must read each one explicitly.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;

import java.util.Date;

/**
 * Full form of a subscription product entity history, with the values and relations its client
 * model reads and writes.
 */
public class SubscriptionProductEntityHistoryFullDto extends AbstractSpecificDto implements SubscriptionProductEntityHistoryDto {
	private static final long serialVersionUID = 1451455279238894862L;

	private UserDto userCreate;
	/**
	 * There is no matching end date here. Nothing in this class relates validFrom to the entity's
	 * own validFrom and validTo.
	 */
	private Date validFrom;
	/**
	 * The field is typed by the interface, so any implementation fits. Setting it does not add
	 * this history to the entity's histories array.
	 */
	private SubscriptionProductEntityDto productEntity;
	/**
	 * Each day field is an enum reference and stays null until set, so null is a state distinct
	 * from every delivery type. A switch on an unset day throws NullPointerException.
	 */
	private SubscriptionProductEntityDeliveryType monday;
	private SubscriptionProductEntityDeliveryType tuesday;
	private SubscriptionProductEntityDeliveryType wednesday;
	private SubscriptionProductEntityDeliveryType thursday;
	private SubscriptionProductEntityDeliveryType friday;
	private SubscriptionProductEntityDeliveryType saturday;
	private SubscriptionProductEntityDeliveryType sunday;

	public SubscriptionProductEntityHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductEntityHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(UserDto userCreate) {
		this.userCreate = userCreate;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public SubscriptionProductEntityDto getProductEntity() {
		return productEntity;
	}

	public void setProductEntity(SubscriptionProductEntityDto productEntity) {
		this.productEntity = productEntity;
	}

	public SubscriptionProductEntityDeliveryType getMonday() {
		return monday;
	}

	public void setMonday(SubscriptionProductEntityDeliveryType monday) {
		this.monday = monday;
	}

	public SubscriptionProductEntityDeliveryType getTuesday() {
		return tuesday;
	}

	public void setTuesday(SubscriptionProductEntityDeliveryType tuesday) {
		this.tuesday = tuesday;
	}

	public SubscriptionProductEntityDeliveryType getWednesday() {
		return wednesday;
	}

	public void setWednesday(SubscriptionProductEntityDeliveryType wednesday) {
		this.wednesday = wednesday;
	}

	public SubscriptionProductEntityDeliveryType getThursday() {
		return thursday;
	}

	public void setThursday(SubscriptionProductEntityDeliveryType thursday) {
		this.thursday = thursday;
	}

	public SubscriptionProductEntityDeliveryType getFriday() {
		return friday;
	}

	public void setFriday(SubscriptionProductEntityDeliveryType friday) {
		this.friday = friday;
	}

	public SubscriptionProductEntityDeliveryType getSaturday() {
		return saturday;
	}

	public void setSaturday(SubscriptionProductEntityDeliveryType saturday) {
		this.saturday = saturday;
	}

	public SubscriptionProductEntityDeliveryType getSunday() {
		return sunday;
	}

	public void setSunday(SubscriptionProductEntityDeliveryType sunday) {
		this.sunday = sunday;
	}
}
