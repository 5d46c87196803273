/*
 * Carries the result of an area export: a count of exported areas and an error-message container
 * that exists from construction, so callers can use it without a null check.
 */
package de.alrevio.peppergis.dto.exporter;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;

public class AreaExportReportDto implements Serializable
{

    /**
     * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -8169290390168100366L;
    private ErrorMessages errorMessages = new ErrorMessages();
    /**
     * Integer, not int, so null means the count was never set.
     */
    private Integer areaCount;

    public ErrorMessages getErrorMessages()
    {
        return errorMessages;
    }

    public void setAreaCount(final Integer areaCount)
    {
        this.areaCount = areaCount;
    }

    public Integer getAreaCount()
    {
        return areaCount;
    }
}
