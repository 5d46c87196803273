/*
 * Relation object linking a history area stop to a service order, built on the specific-DTO base
 * class that receives the id and version. Both references start null and are set only through the
 * setters.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;

public class HistoryAreaStopServiceOrderRelationFullDto extends AbstractSpecificDto implements
		HistoryAreaStopServiceOrderRelationDto {
	private static final long serialVersionUID = 7598108456585141958L;

	private HistoryAreaStopDto historyAreaStop;

	private ServiceOrderDto serviceOrder;

	public HistoryAreaStopServiceOrderRelationFullDto(final Long id, final Long version) {
		super(id, version);
	}

	/**
	 * The single-argument form hands replaceId to the base constructor, and both references stay
	 * null until set.
	 */
	public HistoryAreaStopServiceOrderRelationFullDto(final Long replaceId) {
		super(replaceId);
	}

	public HistoryAreaStopDto getHistoryAreaStop() {
		return historyAreaStop;
	}

	public void setHistoryAreaStop(final HistoryAreaStopDto historyAreaStop) {
		this.historyAreaStop = historyAreaStop;
	}

	public ServiceOrderDto getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(final ServiceOrderDto serviceOrder) {
		this.serviceOrder = serviceOrder;
	}

}
