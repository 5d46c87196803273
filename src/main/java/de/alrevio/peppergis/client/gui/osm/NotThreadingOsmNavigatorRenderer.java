/*
 * Renderer variant that waits on its load queue after each prepare, so tiles requested for the
 * view are handled before prepare returns. A new load queue with repaint off is built whenever a
 * panel is set, and each clone gets its own empty tile queue.
 */
package de.alrevio.peppergis.client.gui.osm;

import java.awt.geom.Point2D;
import java.util.Properties;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class NotThreadingOsmNavigatorRenderer extends AbstractOsmNavigatorRenderer {

	public NotThreadingOsmNavigatorRenderer(final Properties properties) {
		super("NotThreadingOsmNavigatorRenderer", properties);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		NotThreadingOsmNavigatorRenderer osmNavigatorRenderer = (NotThreadingOsmNavigatorRenderer) super.clone();
		// The clone must not draw from the original's tile queue.
		osmNavigatorRenderer.setOsmTileQueue(new OsmTileQueue());
		return osmNavigatorRenderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.alrevio.peppergis.client.gui.osm.AbstractOsmNavigatorRenderer#prepare(java.awt.geom.Point2D.Double, java.awt.geom.Point2D.Double, double)
	 */
	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		super.prepare(realBoundaryBottomLeft, realBoundaryTopRight, upp);
		joinOsmTileLoadQueue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ralsarix.swing.navigator.AbstractNavigatorRenderer#setPanel(org.ralsarix.swing.navigator.NavigatorPanel)
	 */
	@Override
	protected void setPanel(NavigatorPanel panel) {
		super.setPanel(panel);
		// Repaint is off because prepare already waits for loading to finish.
		setOsmTileLoadQueue(new OsmTileLoadQueue(this.properties, panel, false));
	}
}
