/*
 * Declares the client model contract linking an area object with start and end dates and a Boolean
 * flag named none.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface AreaObjectWithParcelRangeModel extends Model {

    public AreaObjectModel getArea();

    public void setArea(AreaObjectModel area);

    public Date getStart();

    public void setStart(Date start);

    public Date getEnd();

    public void setEnd(Date end);

    public Boolean getNone();

    public void setNone(Boolean none);

}
