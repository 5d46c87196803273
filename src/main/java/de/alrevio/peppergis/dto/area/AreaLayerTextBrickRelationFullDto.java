/*
 * Holds one link between an area layer and a distribution order text brick, plus six independent
 * sort positions: offer, confirmation and cancelation, each with a recurring variant. It has no
 * logic, and each accessor reads or writes exactly one field. AreaLayerTextBrickRelationProxyDto
 * implements the same interface and has the same constructors, but it has no fields of its own.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderTextBrickDto;

public class AreaLayerTextBrickRelationFullDto extends AbstractSpecificDto
		implements AreaLayerTextBrickRelationDto {

	private static final long serialVersionUID = -7311836912402891768L;

	private AreaLayerDto areaLayer;
	
	private DistributionOrderTextBrickDto textBrick;

	/**
	 * All six sort positions are boxed Integer values, so each stays null until set. A caller
	 * unboxing one to int must check for null first.
	 */
	private Integer offerSortOrder;

	private Integer confirmationSortOrder;

	private Integer recurringOfferSortOrder;

	private Integer recurringConfirmationSortOrder;

	private Integer cancelationSortOrder;

	private Integer recurringCancelationSortOrder;

	/**
	 * Both constructor forms match those of the proxy class, so code that builds either variant
	 * can pass the same id and version or replaceId arguments.
	 */
	public AreaLayerTextBrickRelationFullDto(Long id,
			Long version) {
		super(id, version);
	}


	public AreaLayerTextBrickRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	
	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public DistributionOrderTextBrickDto getTextBrick() {
		return textBrick;
	}

	public void setTextBrick(DistributionOrderTextBrickDto textBrick) {
		this.textBrick = textBrick;
	}

	public Integer getOfferSortOrder() {
		return offerSortOrder;
	}

	public void setOfferSortOrder(Integer offerSortOrder) {
		this.offerSortOrder = offerSortOrder;
	}

	public Integer getConfirmationSortOrder() {
		return confirmationSortOrder;
	}

	public void setConfirmationSortOrder(Integer confirmationSortOrder) {
		this.confirmationSortOrder = confirmationSortOrder;
	}

	public Integer getRecurringOfferSortOrder() {
		return recurringOfferSortOrder;
	}

	public void setRecurringOfferSortOrder(Integer recurringOfferSortOrder) {
		this.recurringOfferSortOrder = recurringOfferSortOrder;
	}

	public Integer getRecurringConfirmationSortOrder() {
		return recurringConfirmationSortOrder;
	}

	public void setRecurringConfirmationSortOrder(
			Integer recurringConfirmationSortOrder) {
		this.recurringConfirmationSortOrder = recurringConfirmationSortOrder;
	}


	public Integer getCancelationSortOrder() {
		return cancelationSortOrder;
	}


	public void setCancelationSortOrder(Integer cancelationSortOrder) {
		this.cancelationSortOrder = cancelationSortOrder;
	}


	public Integer getRecurringCancelationSortOrder() {
		return recurringCancelationSortOrder;
	}


	public void setRecurringCancelationSortOrder(Integer recurringCancelationSortOrder) {
		this.recurringCancelationSortOrder = recurringCancelationSortOrder;
	}
}
