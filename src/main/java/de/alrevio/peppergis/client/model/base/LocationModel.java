/*
 * Describes a location model that links to one imported location, one external location, a parcel
 * and separate foot, motor and bike segments; ImportedLocationModelImpl calls setImportedLocation
 * to keep this side of their relation in step.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;

public interface LocationModel extends Model
{
	ImportedLocationModel getImportedLocation();

	void setImportedLocation(ImportedLocationModel importedLocationModel);

	ExternalLocationModel getExternalLocation();

	void setExternalLocation(ExternalLocationModel externalLocationModel);

	ParcelModel getParcel();

	void setParcel(ParcelModel parcelModel);

	SegmentModel getFootSegment();

	void setFootSegment(SegmentModel footSegmentModel);

	SegmentModel getMotorSegment();

	void setMotorSegment(SegmentModel motorSegmentModel);

	SegmentModel getBikeSegment();

	void setBikeSegment(SegmentModel bikeSegmentModel);
}
