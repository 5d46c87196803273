/*
 * Interface for a model that holds PDF bytes and a date together with a collection of parcel
 * models. The collection can be counted, iterated as an Iterator or Iterable, added to, removed
 * from, cleared, and tested for emptiness, membership and whether it has been initialized.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

public interface CurrentAreaStreetRangePdfModel extends Model {

	byte[] getPdfValue();

	void setPdfValue(byte[] pdfValue);

	int countCurrentAreaStreetRangePdfParcels();

	Iterator<CurrentAreaStreetRangePdfParcelsModel> iterateCurrentAreaStreetRangePdfParcels();

	Iterable<CurrentAreaStreetRangePdfParcelsModel> iterableCurrentAreaStreetRangePdfParcels();

	void addCurrentAreaStreetRangePdfParcel(CurrentAreaStreetRangePdfParcelsModel currentAreaStreetRangePdfParcel);

	void removeCurrentAreaStreetRangePdfParcel(CurrentAreaStreetRangePdfParcelsModel currentAreaStreetRangePdfParcel);

	void clearCurrentAreaStreetRangePdfParcels();

	boolean isCurrentAreaStreetRangePdfParcelsEmpty();

	boolean containsCurrentAreaStreetRangePdfParcel(CurrentAreaStreetRangePdfParcelsModel currentAreaStreetRangePdfParcel);

	boolean isCurrentAreaStreetRangePdfParcelsInitialized();

	Date getDate();

	void setDate(Date date);
}
