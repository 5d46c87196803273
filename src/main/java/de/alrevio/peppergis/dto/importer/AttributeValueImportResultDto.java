/*
 * Generic result of an attribute value import, typed by the serializable value type T. It holds a
 * list of Tripel entries pairing a T value with a Boolean and a String array, the attribute header
 * names, and an ErrorMessages container whose state alone decides isError.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.List;

import org.ralsarix.util.datatypes.Tripel;

public class AttributeValueImportResultDto<T extends Serializable> implements Serializable, ResultDto {

    private static final long serialVersionUID = -9099064233770803131L;

    private List<Tripel<T, Boolean, String[]>> resultValues;
    private String[] attributeHeaders;

    private ErrorMessages errorMessages = new ErrorMessages();

    @Override
    public ErrorMessages getErrorMessages() {
        return errorMessages;
    }

    /**
     * True as soon as the container reports any error; a fresh instance starts with an empty
     * container, so it starts out false.
     */
    @Override
    public boolean isError() {
        return errorMessages.hasErrors();
    }

    /**
     * Passing null here makes a later isError call throw a NullPointerException, since isError
     * calls hasErrors on the field.
     */
    public void setErrorMessages(ErrorMessages errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setResultValues(List<Tripel<T, Boolean, String[]>> resultValues) {
        this.resultValues = resultValues;
    }

    public List<Tripel<T, Boolean, String[]>> getResultValues() {
        return resultValues;
    }

    public void setAttributeHeaders(String[] attributeHeaders) {
        this.attributeHeaders = attributeHeaders;
    }

    public String[] getAttributeHeaders() {
        return attributeHeaders;
    }

}
