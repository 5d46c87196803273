/*
 * Contract for one part of a tour: a name, information, a sort order, a route line string with
 * route and vehicle types, a part type, a difficulty level and an ordered list of stops. Each part
 * refers back to its TourModel through getTour and setTour.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableLineString;

import java.util.Iterator;

@SuppressWarnings("nls")
public interface TourPartModel extends Model
{
	String getName();

	void setName(String name);

	String getInformation();

	void setInformation(String information);

	/**
	 * Stops form an ordered list addressed by position through getStopAt, insertStop, setStopAt,
	 * removeStopAt and indexOfStop, alongside add and remove by stop.
	 */
	int countStops();

	Iterator<StopModel> iterateStops();

	Iterable<StopModel> iterableStops();

	void addStop(StopModel stop);

	void removeStop(StopModel stop);

	StopModel getStopAt(int index);

	void insertStop(StopModel stop, int index);

	void removeStopAt(int index);

	void setStopAt(StopModel stop, int index);

	void clearStops();

	boolean isStopsEmpty();

	boolean containsStop(StopModel stop);

	int indexOfStop(StopModel stop);

	boolean isStopsInitialized();

	TourModel getTour();

	void setTour(TourModel tour);

	/**
	 * sortOrder is an Integer alongside the tour's own list order of parts.
	 */
	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	ImmutableLineString getLineString();

	void setLineString(ImmutableLineString lineString);

	RouteType getRouteType();

	void setRouteType(RouteType routeType);

	RouteVehicleType getRouteVehicleType();

	void setRouteVehicleType(RouteVehicleType routeVehicleType);

	TourPartType getTourPartType();

	void setTourPartType(TourPartType tourPartType);

	TourDifficultyLevelModel getDifficultyLevel();

	void setDifficultyLevel(TourDifficultyLevelModel difficultyLevel);

}
