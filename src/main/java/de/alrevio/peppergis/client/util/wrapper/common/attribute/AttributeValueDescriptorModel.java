/*
 * Narrows the shared attribute-value descriptor contract to client Model types and adds accessors
 * for the attribute group that the descriptor belongs to.
 */
package de.alrevio.peppergis.client.util.wrapper.common.attribute;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public interface AttributeValueDescriptorModel<T extends Model,U extends Model>
        extends
            AttributeValueDescriptor<T, U> {

    public AttributeGroupModel getAttributeGroup();

    public void setAttributeGroup(AttributeGroupModel attributeGroup);

}
