/*
 * Declares a choice-value model, extending Model, with name, description, value, Integer sort
 * order and showFor, each readable and writable.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;

public interface ObjectionCauseStaticChoiceValueModel extends Model {

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	String getValue();

	void setValue(String value);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	String getShowFor();

	void setShowFor(String showFor);
}
