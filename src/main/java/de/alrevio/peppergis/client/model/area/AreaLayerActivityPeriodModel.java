/*
 * Declares the client model contract for an activity period: a start date, an end date and the
 * area layer it is linked to.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface AreaLayerActivityPeriodModel extends Model {

    public Date getStartDate();

    public void setStartDate(Date startDate);

    public Date getEndDate();

    public void setEndDate(Date endDate);

    public AreaLayerModel getLayer();

    public void setLayer(AreaLayerModel layer);

}
