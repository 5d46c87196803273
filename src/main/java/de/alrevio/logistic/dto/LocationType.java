/*
 * Names the place categories a location can be tagged with; constants use lowercase with
 * underscores, so any lookup through valueOf must use that exact spelling.
 */
package de.alrevio.logistic.dto;

public enum LocationType {
	street_address, route, intersection, political, country, administrative_area_level_1, administrative_area_level_2, administrative_area_level_3, colloquial, locality, sublocality, neighborhood, premise,
	subpremise, postal_code, natural_feature, airport, park, point_of_interest 
}
