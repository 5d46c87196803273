/*
 * Adds a start time to the default export DTO; the Date is stored by reference, so later changes
 * to the passed object show here.
 */
package de.alrevio.peppergis.dto.exporter;

import java.util.Date;

public class DelivererExportDto extends DefaultExportDto
{

    private static final long serialVersionUID = 6200768525099931497L;
    private Date startTime;

    public void setStartTime(final Date startTime)
    {
        this.startTime = startTime;
    }

    public Date getStartTime()
    {
        return startTime;
    }
}
