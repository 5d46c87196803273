/*
 * Contract for a model that pairs an ObjectionStatus with a String showFor, each exposed as a
 * getter and setter pair.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ObjectionStatus;

public interface ObjectionStatusRelationModel extends Model {

    ObjectionStatus getStatus();

    void setStatus(ObjectionStatus status);

    String getShowFor();

    void setShowFor(String showFor);

}
