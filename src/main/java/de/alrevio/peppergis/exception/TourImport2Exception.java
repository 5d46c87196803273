/*
 * Tour import failure that carries a TourImportReport2Dto and reuses that report's error messages
 * as the base class messages.
 */
package de.alrevio.peppergis.exception;

import de.alrevio.peppergis.dto.importer.TourImportReport2Dto;

public class TourImport2Exception extends ClientImportException {

    private static final long serialVersionUID = -4984956921147196379L;

    private TourImportReport2Dto tourImportReportDto;

    public TourImport2Exception(String message, TourImportReport2Dto tourImportReportDto) {
        // The report is read before the field is set, so a null report throws NullPointerException
        // in place of this exception.
        super(message, tourImportReportDto.getErrorMessages());
        this.tourImportReportDto = tourImportReportDto;
    }

    public TourImportReport2Dto getTourImportReportDto() {
        return tourImportReportDto;
    }

}
