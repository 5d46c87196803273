/*
 * Full dto that links one CurrentAreaStreetRangePdfDto to a parcel by its numeric id. It does not
 * hold a ParcelDto reference. The back reference is typed to the interface, so a proxy can stand
 * in for the PDF.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * This Dto class represents full dtos.
 */
public class CurrentAreaStreetRangePdfParcelsFullDto
    extends AbstractSpecificDto
    implements CurrentAreaStreetRangePdfParcelsDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 8285119221998732789L;

    /**
     * Reference to currentAreaStreetRangePdf.
     */
    private CurrentAreaStreetRangePdfDto currentAreaStreetRangePdf;

    /**
     * Reference to parcelId.
     */
    private Long parcelId;

    public CurrentAreaStreetRangePdfParcelsFullDto(Long id, Long version) {
        super(id, version);
    }

    public CurrentAreaStreetRangePdfParcelsFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated currentAreaStreetRangePdf reference.
     */
    public CurrentAreaStreetRangePdfDto getCurrentAreaStreetRangePdf() {
        return currentAreaStreetRangePdf;
    }

    /**
     * Setting the PDF here does not add this link to that PDF's parcel array, so both sides must
     * be set.
     */
    public void setCurrentAreaStreetRangePdf(CurrentAreaStreetRangePdfDto currentAreaStreetRangePdf) {
        this.currentAreaStreetRangePdf = currentAreaStreetRangePdf;
    }

    /**
     * Returns associated parcelId reference.
     */
    public Long getParcelId() {
        // Boxed Long, so it is null until setParcelId is called.
        return parcelId;
    }

    public void setParcelId(Long parcelId) {
        this.parcelId = parcelId;
    }


}
