/*
 * Holds the editable settings of a subscription time data type: a name, an information text, a
 * delivery type to change to, and three flags. It extends AbstractSpecificDto and implements
 * SubscriptionTimeDataTypeDto, so it can stand wherever the interface is expected, in the same
 * places as SubscriptionTimeDataTypeProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

public class SubscriptionTimeDataTypeFullDto extends AbstractSpecificDto implements SubscriptionTimeDataTypeDto {

	private static final long serialVersionUID = -4200144596925831598L;

	private String name;
	private String information;
	private SubscriptionDeliveryType changeDeliveryType;
	/**
	 * These flags are Boolean wrappers rather than boolean, so each may be null as well as true or
	 * false, and callers that unbox them must check for null first.
	 */
	private Boolean isDelivered;
	private Boolean changeAddress;
	private Boolean setEndDate;
	
	/**
	 * Both constructors only forward identity data to the superclass, so every field here stays
	 * null until its setter is called.
	 */
	public SubscriptionTimeDataTypeFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionTimeDataTypeFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public SubscriptionDeliveryType getChangeDeliveryType() {
		return changeDeliveryType;
	}

	public void setChangeDeliveryType(
			SubscriptionDeliveryType changeDeliveryType) {
		this.changeDeliveryType = changeDeliveryType;
	}

	public Boolean getIsDelivered() {
		return isDelivered;
	}

	public void setIsDelivered(Boolean isDelivered) {
		this.isDelivered = isDelivered;
	}
	
	public Boolean getChangeAddress() {
		return changeAddress;
	}

	public void setChangeAddress(Boolean changeAddress) {
		this.changeAddress = changeAddress;
	}

	public Boolean getSetEndDate() {
		return setEndDate;
	}

	public void setSetEndDate(Boolean setEndDate) {
		this.setEndDate = setEndDate;
	}
	
}
