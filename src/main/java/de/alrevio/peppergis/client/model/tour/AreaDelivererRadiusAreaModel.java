/*
 * Contract for a radius area entry with a shortcut string and an area deliverer employment
 * reference.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

public interface AreaDelivererRadiusAreaModel extends Model {

    public String getShortcut();
    public void setShortcut(String shortcut);

    public AreaDelivererEmploymentModel getDelivererEmployment();
    public void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment);
}
