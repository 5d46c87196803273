/*
 * Pairs an id with a planned start time for use as the element of the tours-created payload; the
 * constructor sets both once.
 */
package de.alrevio.peppergis.client.event;

import java.util.Date;

public class TourMessageObject {

	private Long id;
	private Date plannedStartTime;

	public TourMessageObject(Long id, Date plannedStartTime) {
		this.id = id;
		this.plannedStartTime = plannedStartTime;
	}

	public Long getId() {
		return id;
	}

	public Date getPlannedStartTime() {
		return plannedStartTime;
	}

}
