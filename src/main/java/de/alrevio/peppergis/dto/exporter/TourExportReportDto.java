/*
 * Base export report holding only the error messages given at construction; with no setter the
 * reference is fixed, and null stays null.
 */
package de.alrevio.peppergis.dto.exporter;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;

public class TourExportReportDto implements Serializable
{

    private static final long serialVersionUID = 8616130644155946498L;
    private ErrorMessages errorMessages;

    public TourExportReportDto(ErrorMessages errorMessages)
    {
        super();
        this.errorMessages = errorMessages;
    }

    public ErrorMessages getErrorMessages()
    {
        return errorMessages;
    }
}
