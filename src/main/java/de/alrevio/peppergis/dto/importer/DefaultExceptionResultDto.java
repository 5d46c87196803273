/*
 * Error-only ResultDto: it holds an ErrorMessages container that is empty when built with no
 * argument or, when built from an exception, holds one ExceptionErrorMessage wrapping it.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.message.error.ExceptionErrorMessage;

/**
 * This is the default error format, if an exception occurs.
 */
public class DefaultExceptionResultDto implements ResultDto {

    private static final long serialVersionUID = 7797795988747386700L;

    private ErrorMessages errorMessages = new ErrorMessages();

    public DefaultExceptionResultDto() {
        // Nothing to do here.
    }

    /**
     * The exception is wrapped and added straight away, so this constructor yields a result whose
     * container holds one error entry.
     */
    public DefaultExceptionResultDto(Exception e) {
        errorMessages.addErrorMessage(new ExceptionErrorMessage(e));
    }

    @Override
    public ErrorMessages getErrorMessages() {
        return errorMessages;
    }

    @Override
    public boolean isError() {
        return errorMessages.hasErrors();
    }

}
