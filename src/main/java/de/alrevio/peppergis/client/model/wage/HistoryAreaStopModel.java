/*
 * Declares the data of one stop within a history area tour. Each stop has a type and id, a
 * location and an access location, time and distance figures, a part and a sort order, and a
 * back-reference to its tour. It also holds a collection of service order relations.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Iterator;

public interface HistoryAreaStopModel extends Model {

	/**
	 * The type uses the nested enum PointEntityId.PointEnityType. Together with the stop id below,
	 * it identifies the stop.
	 */
	public PointEntityId.PointEnityType getStopType();

	public void setStopType(PointEntityId.PointEnityType stopType);

	public Long getStopId();

	public void setStopId(Long stopId);

	/**
	 * Both points are ImmutablePoint values, held separately for the stop and its access.
	 */
	public ImmutablePoint getLocation();

	public void setLocation(ImmutablePoint location);

	public ImmutablePoint getAccessLocation();

	public void setAccessLocation(ImmutablePoint accessLocation);

	/**
	 * Every figure from here down to sort order is a boxed Integer and may be null. The units are
	 * seconds or meters, as each name states.
	 */
	public Integer getEstimatedDurationSeconds();

	public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds);

	public Integer getMetersFromStart();

	public void setMetersFromStart(Integer metersFromStart);

	public Integer getSecondsFromStart();

	public void setSecondsFromStart(Integer secondFromStart);

	public Integer getPart();

	public void setPart(Integer part);

	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);

	/**
	 * Links back to the owning tour model.
	 */
	public HistoryAreaTourModel getHistoryAreaTour();

	public void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour);

	/**
	 * The relations are reached only through these methods, which mirror the count, iterate, add,
	 * remove, clear and test set used elsewhere.
	 */
	int countServiceOrderRelations();

	Iterator<HistoryAreaStopServiceOrderRelationModel> iterateServiceOrderRelations();

	Iterable<HistoryAreaStopServiceOrderRelationModel> iterableServiceOrderRelations();

	void addServiceOrderRelation(HistoryAreaStopServiceOrderRelationModel serviceOrderRelation);

	void removeServiceOrderRelation(HistoryAreaStopServiceOrderRelationModel serviceOrderRelation);

	void clearServiceOrderRelations();

	boolean isServiceOrderRelationsEmpty();

	boolean containsServiceOrderRelation(HistoryAreaStopServiceOrderRelationModel serviceOrderRelation);

	boolean isServiceOrderRelationsInitialized();

}
