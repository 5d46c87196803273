package de.alrevio.peppergis.client.model.map;

import de.alrevio.logistic.type.PlaceType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;

/**
 * Client model of a named place of the street net (city, town, village) with its population and
 * its location as a point or a polygon.
 */
public interface PlaceModel extends Model {

	String getName();

	PlaceType getPlaceType();

	Integer getPopulation();

	ImmutablePoint getPoint();

	ImmutablePolygonKind getPolygon();

}
