/*
 * Binds all three type parameters of the shared attribute-value contract to client Model types and
 * adds no members.
 */
package de.alrevio.peppergis.client.util.wrapper.common.attribute;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.attribute.AttributeValue;

public interface AttributeValueModel<T extends Model,U extends Model,V extends Model>
        extends
            AttributeValue<T, U, V> {

}
