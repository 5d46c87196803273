/*
 * Full dto that holds a PDF as raw bytes, a date, and an array of parcel-link dtos. Each element
 * may be a full or a proxy dto. Each CurrentAreaStreetRangePdfParcelsFullDto points back to its
 * PDF through its own setter, and nothing here keeps that link and this array in step.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * This Dto class represents full dtos.
 */
public class CurrentAreaStreetRangePdfFullDto
    extends AbstractSpecificDto
    implements CurrentAreaStreetRangePdfDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = -426705901921106463L;

    /**
     * Reference to pdfValue.
     */
    private byte[] pdfValue;

    /**
     * Reference to currentAreaStreetRangePdfParcels.
     */
    private CurrentAreaStreetRangePdfParcelsDto[] currentAreaStreetRangePdfParcels;

    /**
     * Reference to date.
     */
    private Date date;

    public CurrentAreaStreetRangePdfFullDto(Long id, Long version) {
        super(id, version);
    }

    public CurrentAreaStreetRangePdfFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated pdfValue reference.
     */
    public byte[] getPdfValue() {
        // Returns the held array itself, not a copy, so writes into it change this dto's PDF
        // content.
        return pdfValue;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to it show up here.
     */
    public void setPdfValue(byte[] pdfValue) {
        this.pdfValue = pdfValue;
    }

    /**
     * Returns associated currentAreaStreetRangePdfParcels reference.
     */
    public CurrentAreaStreetRangePdfParcelsDto[] getCurrentAreaStreetRangePdfParcels() {
        // Returns the same array that was set, or null if none was set; no empty default is
        // created.
        return currentAreaStreetRangePdfParcels;
    }

    public void setCurrentAreaStreetRangePdfParcels(CurrentAreaStreetRangePdfParcelsDto[] currentAreaStreetRangePdfParcels) {
        this.currentAreaStreetRangePdfParcels = currentAreaStreetRangePdfParcels;
    }

    /**
     * Returns associated date reference.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }


}
