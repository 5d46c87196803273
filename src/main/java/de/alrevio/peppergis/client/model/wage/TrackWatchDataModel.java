/*
 * Declares getter and setter pairs for a point, a date, a history area tour model and an integer
 * event period on a Model.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

public interface TrackWatchDataModel extends Model {

    ImmutablePoint getGeoTrack();

    void setGeoTrack(ImmutablePoint geoTrack);

    Date getTrackTime();

    void setTrackTime(Date trackTime);

    HistoryAreaTourModel getHistoryAreaTour();

    void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour);

    Integer getEventPeriod();

    void setEventPeriod(Integer eventPeriod);

}
