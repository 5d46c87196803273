/*
 * Geo-positioned tree node for a stop model. It passes the stop, its order number and its colours
 * to AbstractGeoNode, and derives its point from the stop's location through LocationModelUtil.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.util.geo.ImmutablePoint;

public class StopNode extends AbstractGeoNode<StopModel> {
	private static final long serialVersionUID = -1777345568812311566L;

	public StopNode(StopModel stopModel, Integer order, NodeColor color) {
		super(stopModel, order, color);
	}

	@Override
	public ImmutablePoint getGeom() {
		return LocationModelUtil.getGeom(getStopModel(), null, false, false);
	}

	public StopModel getStopModel() {
		return (StopModel) super.getUserObject();
	}
}
