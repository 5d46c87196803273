/*
 * Fixes the shared object filter's second type argument to the attribute-value filter model, and
 * bounds the filtered type by Model.
 */
package de.alrevio.peppergis.client.util.wrapper.common.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public interface ModelObjectFilter<T extends Model>
        extends
            ObjectFilter<T, AttributeValueFilterModel> {

}
