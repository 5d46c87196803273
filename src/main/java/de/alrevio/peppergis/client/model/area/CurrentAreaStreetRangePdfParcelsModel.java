/*
 * Contract for a parcel entry that points back to one PDF model through a settable reference and
 * carries a parcelId value.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

public interface CurrentAreaStreetRangePdfParcelsModel  extends Model {


	public CurrentAreaStreetRangePdfModel getCurrentAreaStreetRangePdf();
	public void setCurrentAreaStreetRangePdf(CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf);

	public Long getParcelId();
	public void setParcelId(Long parcelId);

}
