/*
 * Signals a failed attribute value import and carries the import result DTO, so a catcher can read
 * the partial result alongside the message text or error messages kept by ClientImportException.
 */
package de.alrevio.peppergis.exception;

import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;
import de.alrevio.util.message.error.ErrorMessages;

public class AttributeValueImportException extends ClientImportException {

    private static final long serialVersionUID = 8440356967500321100L;

    private AttributeValueImportResultDto attributeValueImportResultDto;

    /**
     * No message text reaches the base class here, so getMessage() returns null and the detail
     * lives in the error messages.
     */
    public AttributeValueImportException(ErrorMessages errorMessages, AttributeValueImportResultDto attributeValueImportResultDto) {
        super(errorMessages);
        this.attributeValueImportResultDto = attributeValueImportResultDto;
    }

    /**
     * The base class keeps its default empty ErrorMessages instance for this message-only form.
     */
    public AttributeValueImportException(String message, AttributeValueImportResultDto attributeValueImportResultDto) {
        super(message);
        this.attributeValueImportResultDto = attributeValueImportResultDto;
    }

    public AttributeValueImportResultDto getAttributeValueImportResultDto() {
        return attributeValueImportResultDto;
    }

}
