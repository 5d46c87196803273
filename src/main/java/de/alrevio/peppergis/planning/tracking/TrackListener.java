/*
 * Callback for components that receive a map of tour schedules to tracking lists and can be
 * switched active.
 */
package de.alrevio.peppergis.planning.tracking;

import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;

import java.util.List;
import java.util.Map;

public interface TrackListener {

	void fireTrackings(Map<TourScheduleWrapper, List<GeoTrackingModel>> geoTrackingList);

	void setActive(boolean b);
}
