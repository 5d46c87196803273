/*
 * Binds both type parameters of the shared setup-layer relation contract to client Model types.
 */
package de.alrevio.peppergis.client.util.wrapper.common.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

public interface ModelSetupLayerRelation<T extends Model,A extends Model>
        extends
            SetupLayerRelation<T, A> {

}
