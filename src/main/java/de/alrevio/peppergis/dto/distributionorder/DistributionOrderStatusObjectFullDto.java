/*
 * Full form of one status entry of a distribution order, recording the status, two dates, the
 * order, the user and a system flag. It is a mutable bean: the constructors set only identity
 * through AbstractSpecificDto, and every other field starts null and is stored unchecked.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Date;

public class DistributionOrderStatusObjectFullDto extends AbstractSpecificDto implements DistributionOrderStatusObjectDto{

	private static final long serialVersionUID = 6678774782677178255L;
	
	private DistributionOrderStatus status;
	
	/**
	 * setDate and actionDate are independent fields; nothing orders one before the other or
	 * requires both.
	 */
	private Date setDate;
	
	private Date actionDate;
	
	private DistributionOrderDto distributionOrder;
	
	/**
	 * May be null, because no setter or constructor requires a user.
	 */
	private UserDto user;
	
	/**
	 * Boxed Boolean, so null, true and false are three distinct states; the getter is named
	 * getSystem, not isSystem.
	 */
	private Boolean system;
	
	
	public DistributionOrderStatusObjectFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public DistributionOrderStatusObjectFullDto(Long id) {
		super(id);
	}


	public DistributionOrderStatus getStatus() {
		return status;
	}


	public void setStatus(DistributionOrderStatus status) {
		this.status = status;
	}


	public Date getSetDate() {
		return setDate;
	}


	public void setSetDate(Date setDate) {
		this.setDate = setDate;
	}


	public Date getActionDate() {
		return actionDate;
	}


	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}


	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}


	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}


	public UserDto getUser() {
		return user;
	}


	public void setUser(UserDto user) {
		this.user = user;
	}


	public Boolean getSystem() {
		return system;
	}


	public void setSystem(Boolean system) {
		this.system = system;
	}
}
