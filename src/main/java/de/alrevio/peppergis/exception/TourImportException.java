/*
 * Tour import failure that carries a TourImportReportDto and reuses that report's error messages
 * as the base class messages.
 */
package de.alrevio.peppergis.exception;

import de.alrevio.peppergis.dto.importer.TourImportReportDto;

public class TourImportException extends ClientImportException {

    private static final long serialVersionUID = -4984956921147196379L;

    private TourImportReportDto tourImportReportDto;

    public TourImportException(String message, TourImportReportDto tourImportReportDto) {
        // The report is read before the field is set, so a null report throws NullPointerException
        // in place of this exception.
        super(message, tourImportReportDto.getErrorMessages());
        this.tourImportReportDto = tourImportReportDto;
    }

    public TourImportReportDto getTourImportReportDto() {
        return tourImportReportDto;
    }

}
