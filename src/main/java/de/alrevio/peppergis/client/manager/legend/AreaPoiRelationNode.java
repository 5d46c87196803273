/*
 * Geo node for an area-to-POI relation that places the relation on the map at its parcel's
 * geometry; order and color are handed unchanged to AbstractGeoNode.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * Ordered parcel stops for the map. Order and color is managed externally
 * 
 *
 */
public class AreaPoiRelationNode extends AbstractGeoNode<AreaPoiRelationModel> {

	private static final long serialVersionUID = -1777345568812311566L;

	public AreaPoiRelationNode(AreaPoiRelationModel o, Integer order,
			NodeColor color) {
		super(o, order, color);
	}

	@Override
	public ImmutablePoint getGeom() {
		AreaPoiRelationModel o = (AreaPoiRelationModel) getUserObject();
		// A missing relation gives no geometry; otherwise the relation must have a parcel.
		return o == null ? null : o.getParcel().getGeom();
	}
}
