/*
 * Adds ResultDto error reporting to the CSV base: an ErrorMessages container created with the
 * object, with no setter, and isError true once it reports errors.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.message.error.ErrorMessages;

/**
 * The default csv result implementation.
 */
public class DefaultCsvResultDto extends DefaultCsvDto implements ResultDto {

    private static final long serialVersionUID = 7797795988747386700L;

    private ErrorMessages errorMessages = new ErrorMessages();

    @Override
    public ErrorMessages getErrorMessages() {
        return errorMessages;
    }

    @Override
    public boolean isError() {
        return errorMessages.hasErrors();
    }

}
