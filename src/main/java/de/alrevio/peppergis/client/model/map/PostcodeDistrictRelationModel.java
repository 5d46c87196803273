/*
 * Declares the link between one postcode and one district, together with the streets attached to
 * that link. It offers counting, iteration, membership checks and add, remove and clear
 * operations.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Client model of the relation between a postcode and a district.
 */
public interface PostcodeDistrictRelationModel extends Model {

	PostcodeModel getPostcode();

	void setPostcode(PostcodeModel postcode);

	DistrictModel getDistrict();

	void setDistrict(DistrictModel district);

	int countStreets();

	Iterator<StreetModel> iterateStreets();

	Iterable<StreetModel> iterableStreets();

	void addStreet(StreetModel streetModel);

	void removeStreet(StreetModel streetModel);

	void clearStreets();

	boolean isStreetsEmpty();

	boolean containsStreet(StreetModel streetModel);

	boolean isStreetsInitialized();

}
