package de.alrevio.peppergis.importer.parcel.editor;

import de.alrevio.peppergis.client.model.map.ParcelModel;

/**
 * Merges one parcel into another, optionally keeping the source's street, district and city names
 * as aliases of the target's.
 */
public interface ParcelMover {

	/**
	 * @return whether the parcel was moved
	 */
	boolean moveParcel(ParcelModel from, ParcelModel to, boolean createStreetAlias, boolean createDistrictAlias,
			boolean createCityAlias);
}
