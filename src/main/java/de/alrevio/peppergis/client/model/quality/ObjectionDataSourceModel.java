/*
 * Declares a data-source model, extending Model, with name, description, a DomainStatus status and
 * an Integer sort order, each readable and writable.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.DomainStatus;

public interface ObjectionDataSourceModel extends Model {

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	DomainStatus getStatus();

	void setStatus(DomainStatus status);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);
}
