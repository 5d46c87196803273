/*
 * Declares the client model contract for a reaction entry with key, name, description, types
 * string, DomainStatus and sort order. ObjectionHistoryModelImpl references it and compares
 * reactions by identity.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.DomainStatus;

public interface ObjectionReactionModel extends Model {

    String getKey();

    void setKey(String key);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getTypes();

    void setTypes(String types);

    DomainStatus getStatus();

    void setStatus(DomainStatus status);

    Integer getSortOrder();

    void setSortOrder(Integer sortOrder);
}
