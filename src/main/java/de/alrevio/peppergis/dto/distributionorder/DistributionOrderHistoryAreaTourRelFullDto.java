/*
 * Links one distribution order to one history area tour, each held through an interface so that
 * either a full object or a proxy can fill it. Both fields are plain accessor pairs with no
 * checks. Setting them does not touch the order's own historyAreaTours array.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;

public class DistributionOrderHistoryAreaTourRelFullDto extends AbstractSpecificDto implements
	DistributionOrderHistoryAreaTourRelDto {

	private static final long serialVersionUID = -2152176487533484752L;

	private DistributionOrderDto distributionOrder;

	private HistoryAreaTourDto historyAreaTour;

	public DistributionOrderHistoryAreaTourRelFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderHistoryAreaTourRelFullDto(final Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderDto getDistributionOrder() {
		return this.distributionOrder;
	}

	public void setDistributionOrder(final DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public HistoryAreaTourDto getHistoryAreaTour() {
		return this.historyAreaTour;
	}

	public void setHistoryAreaTour(final HistoryAreaTourDto historyAreaTour) {
		this.historyAreaTour = historyAreaTour;
	}

}
