/*
 * Contract for a model exposing a name, a description and an AttributeGroupType, each read and
 * written through a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.AttributeGroupType;

public interface AttributeGroupModel extends Model {
	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	AttributeGroupType getGroupType();

	void setGroupType(AttributeGroupType groupType);
}
