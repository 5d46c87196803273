/*
 * Specializes the shared filter-pattern setup contract for the client: the fifth type argument is
 * fixed to the attribute-value filter model and the seventh to the area layer model.
 */
package de.alrevio.peppergis.client.util.wrapper.common.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

public interface ModelFilterPatternSetup<T extends Model,S extends Model,U extends Model,V extends Model,X extends Model>
        extends
            FilterPatternSetup<T, S, U, V, AttributeValueFilterModel, X, AreaLayerModel> {

}
