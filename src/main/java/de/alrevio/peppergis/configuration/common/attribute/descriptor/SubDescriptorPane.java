/*
 * Contract for a pane editing the type-specific part of an attribute value descriptor: load from a
 * model, write edits back, name its value types, react to deletions.
 */
package de.alrevio.peppergis.configuration.common.attribute.descriptor;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Collection;

public interface SubDescriptorPane<T extends Model, U extends Model> {
	
	void setValuesToModel();

	void setAttributeValueDescriptorModel(
			AttributeValueDescriptorModel<U, T> attributeValueDescriptorModel);

	Collection<AttributeValueType> getAttributeValueTypes();
	
	void onSubObjectDelete(T subObject);	
}
