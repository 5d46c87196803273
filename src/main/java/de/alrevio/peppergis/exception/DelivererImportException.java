/*
 * Deliverer import failure that may carry a DelivererImportReportDto. Only the message constructor
 * sets the report, so getDelivererImportReportDto() returns null for exceptions built from error
 * messages or a cause.
 */
package de.alrevio.peppergis.exception;

import de.alrevio.peppergis.dto.importer.DelivererImportReportDto;
import de.alrevio.util.message.error.ErrorMessages;

public class DelivererImportException extends ClientImportException {

    private static final long serialVersionUID = -2054359389248046498L;

    private DelivererImportReportDto delivererImportReportDto;

    public DelivererImportException(ErrorMessages errorMessages) {
        super(errorMessages);
    }

    /**
     * Wraps the cause; the inherited error messages stay at their default empty instance.
     */
    public DelivererImportException(Exception e) {
        super(e);
    }

    public DelivererImportException(String message, DelivererImportReportDto delivererImportReportDto) {
        super(message);
        this.delivererImportReportDto = delivererImportReportDto;
    }

    public DelivererImportReportDto getDelivererImportReportDto() {
        return delivererImportReportDto;
    }

}
