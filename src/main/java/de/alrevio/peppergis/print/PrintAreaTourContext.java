/*
 * Carries the area, area tour and history identifiers a print needs, together with a logistic tour
 * that can be attached after construction. The three ids are fixed by the constructor.
 */
package de.alrevio.peppergis.print;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.helper.PointEntityId;

import java.io.Serializable;

public class PrintAreaTourContext implements Serializable {
	
	private static final long serialVersionUID = 8078199822722047499L;
	
	private Long areaId;
	private Long areaTourId;
	private Long historyId;
	/**
	 * Null until setLogisticTour is called, because the constructor does not set it.
	 */
	private LogisticTourDto<PointEntityId> logisticTour;

	public PrintAreaTourContext(Long areaId, Long areaTourId, Long historyId) {
		this.areaId = areaId;
		this.areaTourId = areaTourId;
		this.historyId = historyId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public Long getAreaTourId() {
		return areaTourId;
	}

	public Long getHistoryId() {
		return historyId;
	}

	public LogisticTourDto<PointEntityId> getLogisticTour() {
		return logisticTour;
	}

	public void setLogisticTour(LogisticTourDto<PointEntityId> logisticTour) {
		this.logisticTour = logisticTour;
	}

}
