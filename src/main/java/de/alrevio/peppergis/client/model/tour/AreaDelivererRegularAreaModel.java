/*
 * Defines a tour model as a Model with getter/setter pairs for a shortcut text, start and end
 * times, and a linked deliverer employment model.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface AreaDelivererRegularAreaModel extends Model {
    
    String getShortcut();
    void setShortcut(String shortcut);
    
    /**
     * The interface puts no ordering rule on these times; any check that the start precedes the
     * end would have to live in implementations.
     */
    Date getStartTime();
    void setStartTime(Date startTime);
    
    Date getEndTime();
    void setEndTime(Date endTime);
    
    AreaDelivererEmploymentModel getDelivererEmployment();
    void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment);
    

}
