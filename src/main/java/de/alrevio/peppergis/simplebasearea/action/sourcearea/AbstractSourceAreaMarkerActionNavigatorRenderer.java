/*
 * Base navigator renderer for marking area objects of one area layer. Turning it on or off also
 * activates or deactivates the layer renderer and records the state in on. While active, mouse
 * moves find the objects near the cursor and keep those the layer renderer wants hovered. The
 * cursor and repaint are updated only when that hovered set changes. paintOnto appends the layer
 * renderer's info hover to the base class's on-top renderings using the latest hovered set.
 */
package de.alrevio.peppergis.simplebasearea.action.sourcearea;

import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.FreeHandMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;

public abstract class AbstractSourceAreaMarkerActionNavigatorRenderer extends
		ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> {

	private static final long serialVersionUID = 5710546318934788642L;
	private AreaLayerModel areaLayer;
	private AreaLayerRenderer areaLayerRenderer;
	private boolean on = false;
	/**
	 * Latest hover result for paintOnto, or null when no object was under the mouse on the last
	 * active move.
	 */
	private Set<AreaObjectModel> hovers;
	/**
	 * Previous hover result, used only to detect change. It is cleared and refilled in place,
	 * never replaced.
	 */
	private Set<AreaObjectModel> hoverSets = new HashSet<>();

	public AbstractSourceAreaMarkerActionNavigatorRenderer(String name, NavigatorPanel navigatorPanel,
			AreaLayerRenderer objectRenderer, Double maxUpp, String title,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			Collection<AreaObjectModel> markedObjects, AreaLayerModel areaLayer) {
		super(name, navigatorPanel, objectRenderer, maxUpp, title, bucketsModel, markedObjects);
		this.areaLayer = areaLayer;
		this.areaLayerRenderer = objectRenderer;
	}

	@Override
	protected void turnedOff() {
		super.turnedOff();
		areaLayerRenderer.setActive(false);
		on = false;
	}

	@Override
	protected void turnedOn() {
		super.turnedOn();
		areaLayerRenderer.setActive(true);
		on = true;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		super.prepare(realBoundaryBottomLeft, realBoundaryTopRight, upp);

	}

	@Override
	protected Color getMarkColor() {
		return FreeHandMarkerNavigatorRenderer.getMarkColor();
	}

	@Override
	protected double getClickedRadius() {
		// A clicked radius of 0 passes no extra tolerance to the base class for clicks.
		return 0;
	}

	public AreaLayerModel getAreaLayer() {
		return areaLayer;
	}

	public boolean isOn() {
		return on;
	}

	public AreaLayerRenderer getAreaLayerRenderer() {
		return areaLayerRenderer;
	}
	
	@Override
	protected void mouseMoved(int x, int y) {
		super.mouseMoved(x, y);
		Coordinate mouseNow = createCoordinateForPixel(x, y);
		// The search radius is five times the panel's upp, so it scales with the zoom. At upp 2 it
		// is 10.
		Collection<AreaObjectModel> underMouse = getFilteredObjects(getBucketsModel()
				.findObjects(mouseNow, 5 * getNavigatorPanel().getUpp()).getGeometries());
		// While inactive, both hover fields keep their last values.
		if (isActive()) {
			if (!underMouse.isEmpty()) {
				// Each object is tested alone with a singleton list, so the result can be empty
				// even when objects lie under the mouse.
				hovers = underMouse.stream().filter(
						a -> getAreaLayerRenderer().isHoverToDraw(getNavigatorPanel().getUpp(),
							Collections.singletonList(a), mouseNow))
						.collect(Collectors.toSet());
				// Comparing first avoids resetting the cursor and repainting on every pixel of
				// mouse movement over the same objects.
				if(!areaHoversEquals(hovers,hoverSets)){
					hoverSets.clear();
					hoverSets.addAll(hovers);
					getNavigatorPanel().setCursor(getHoverCursor());
					getNavigatorPanel().repaint(10);
				}
			} else {
				hovers = null;
				// The default cursor is restored once, on leaving the hovered objects, and not on
				// every later move over empty space.
				if (hoverSets.size() > 0) {
					hoverSets.clear();
					getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
					getNavigatorPanel().repaint(10);
				}
			}
		}
	}
	
	/**
	 * True only for equal size and full containment. For example, {A,B} against {A,C} fails at B,
	 * and {A} against {A,B} fails on size.
	 */
	private boolean areaHoversEquals(Set<AreaObjectModel> hovers, Set<AreaObjectModel> hoverSets){
		if(hovers.size()==hoverSets.size()){
			for (AreaObjectModel area : hovers) {
				if(!hoverSets.contains(area)){
					return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}
	

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		NavigatorRenderer.Paint onTopRenderings = super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
		// With no hover, the base class's paint result is returned unchanged.
		if(hovers!=null){
			OnTopRendering infoHover = getAreaLayerRenderer().drawInfoHover(g2d, upp, hovers,getMouseNow());
			if(infoHover!=null){
				Collection<OnTopRendering> sOntops = onTopRenderings.getOnTops();
				// Copies the base on-top renderings into a new list with the info hover last and
				// keeps the original needsRefresh flag.
				List<OnTopRendering> result = new ArrayList<>(sOntops.size()+1);
				result.addAll(sOntops);
				result.add(infoHover);
				onTopRenderings = new NavigatorRenderer.Paint(result, onTopRenderings.isNeedsRefresh());
			}
		}
		return onTopRenderings;
	}

}
