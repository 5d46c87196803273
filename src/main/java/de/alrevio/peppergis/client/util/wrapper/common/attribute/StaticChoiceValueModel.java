/*
 * Binds both type parameters of the shared static-choice contract to client Model types and adds
 * no members.
 */
package de.alrevio.peppergis.client.util.wrapper.common.attribute;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

public interface StaticChoiceValueModel<T extends Model,U extends Model>
        extends
            StaticChoiceValue<T, U> {

}
