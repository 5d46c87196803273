/*
 * Contract for a client model linking an area object to a parcel within a
 * FutureAreaObjectParcelRelSetModel, with getters and setters for each of the three references.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;

public interface FutureAreaObjectParcelRelModel extends Model {
	FutureAreaObjectParcelRelSetModel getFutureAreaObjectParcelRelSet();

	void setFutureAreaObjectParcelRelSet(
			FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet);

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	ParcelModel getParcel();

	void setParcel(ParcelModel parcel);

}
