/*
 * Wraps an area layer so that only getAreaLayerIds reports anything: the layer's own id, or an
 * empty set when the layer is null.
 */
package de.alrevio.peppergis.client.modules.wrapper;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import java.util.Collection;

public class AreaLayerAccessModel extends EmptyAccessModel<AreaLayerModel> {

	public AreaLayerAccessModel(AreaLayerModel t) {
		super(t);
	}

	@Override
	public Collection<Long> getAreaLayerIds() {
		return super.getIds(t);
	}
}
