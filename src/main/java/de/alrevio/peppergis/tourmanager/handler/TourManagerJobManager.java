/*
 * Sets the inherited job and trigger group names once, when this class first loads.
 */
package de.alrevio.peppergis.tourmanager.handler;

import de.alrevio.peppergis.client.job.AbstractClientJobManager;

public class TourManagerJobManager extends AbstractClientJobManager {

	static {
		// Initialize names
		JOB_GROUP_NAME = "TOUR_MANAGER_JOBS";
		TRIGGER_GROUP_NAME = "TOUR_MANAGER_TRIGGERS";
	}
}
