/*
 * Contract for a model that pairs an ObjectionStatus with an Integer color, each exposed as a
 * getter and setter pair.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ObjectionStatus;

public interface ObjectionStatusColorModel extends Model {

    ObjectionStatus getStatus();

    void setStatus(ObjectionStatus status);

    Integer getColor();

    void setColor(Integer color);

}
