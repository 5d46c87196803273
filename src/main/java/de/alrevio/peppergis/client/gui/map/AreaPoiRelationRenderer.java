/*
 * Draws area-to-POI relations as points on a navigator map and tracks which one the mouse is over.
 * On each paint the visible rectangle becomes geo points, and the bucket model fetches the
 * relations inside it from the server. Each relation is wrapped in a blue node, and the point
 * renderer, alone or through a shared stack handler, draws the nodes and returns a shape for each.
 * Those shapes are kept until the next paint and drive hover detection and the node-to-point map.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaPoiRelationNode;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiRelationRenderer extends AbstractNavigatorRenderer implements StackRenderer<AreaPoiRelationNode> {

    /**
     * Spatial cache that loads relations through the server by rectangle and places each one by
     * its parcel geometry.
     */
    private PrivateBucket bucket;

    /**
     * Replaced on each paint; maps each drawn node to the shape that drawing returned for it.
     */
    private Map<AreaPoiRelationNode, RectangularShape> drawed = new HashMap<>();

    /**
     * paintOnto's point renderer marks an object as selected when it is contained here.
     */
    private Collection<Object> selected = new HashSet<>();

    /**
     * The relation under the mouse and the centre of its drawn shape, or null when there is none.
     */
    private Tupel<AreaPoiRelationModel, Point2D.Double> hovered;

    private NavigatorPanel navigatorPanel;
    private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<>();

    private boolean active;

    private StackRendererHandler stackHandler;

    public AreaPoiRelationRenderer(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment, boolean active,
	    StackRendererHandler stackHandler) {
	super("Area Poi Relation Renderer");
	this.active = active;
	this.navigatorPanel = navigatorPanel;
	// Must follow the navigatorPanel assignment, because the bucket's constructor reads the
	// panel's coordinate factory.
	this.bucket = new PrivateBucket(modelEnviroment);
	this.stackHandler = stackHandler;
	// With a handler, this renderer joins the handler's list so stacks are drawn across renderers;
	// without one, paintOnto stacks its own points.
	if (stackHandler != null) {
	    this.stackHandler.getRenderers().add(this);
	}
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	CoordinateFactory cf = navigatorPanel.getCoordinateFactory();
	ImmutablePoint bl = ImmutableGeoObjectFactory.createImmutablePoint(cf.createCoordinate(realBoundaryBottomLeft));
	ImmutablePoint tr = ImmutableGeoObjectFactory.createImmutablePoint(cf.createCoordinate(realBoundaryTopRight));

	Geometries<AreaPoiRelationModel> geoms = bucket.findObjects(bl, tr);
	// Each relation becomes a blue node with an empty rectangle as a placeholder until drawing
	// supplies its real shape; Collectors.toMap throws if two relations give equal nodes.
	this.drawed = geoms.getGeometries().stream().collect(Collectors.toMap(o -> {
	    NodeColor c = NodeColor.createDefault();
	    c.setForeground(Color.BLUE);
	    return new AreaPoiRelationNode(o, null, c);
	}, o -> {
	    return new Rectangle2D.Double();
	}));
	// Selection is read from the selected set at draw time and reported under the DEFAULT mode.
	ManagerPointRenderer pr = new ManagerPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(), null) {
	    @Override
	    protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object o) {
		return new HashMap<DefaultPointRenderer.SelectionMode, Boolean>() {

		    private static final long serialVersionUID = -6250661786217099603L;

		    {
			put(DefaultPointRenderer.SelectionMode.DEFAULT, AreaPoiRelationRenderer.this.selected.contains(o));
		    }
		};
	    }
	};

	// The margin is 35 times upp to the power 0.8, so in pixels it shrinks as upp grows: at upp 1
	// it is 35, and at upp 32 it is 35 times 16, which is 560 units or 17.5 pixels.
	double margin = 35l * Math.pow(upp, -0.2) * upp;

	if (stackHandler == null) {
	    // The returned shapes overwrite the placeholder rectangles.
	    drawed.putAll(pr.drawAreaPoiRelationsWithStack(drawed.keySet(), margin, navigatorPanel.getCoordinateFactory()));
	} else {
	    // The handler finds overlapping groups within the margin among its registered renderers
	    // and draws this renderer's nodes with them.
	    Map<List<Object>, ImmutablePoint> overlapped = stackHandler.getOverlapped(margin);
	    stackHandler.drawStack(new ArrayList<>(drawed.keySet()), overlapped, margin, pr).forEach((k, v) -> {
		drawed.put(k, v);
	    });
	}
	// Passes the bucket's needs-refresh flag on to the panel.
	return new NavigatorRenderer.Paint(geoms.isNeedsRefresh());
    }

    @Override
    public Map<AreaPoiRelationNode, ImmutablePoint> getGeoObjectMap() {
	Map<AreaPoiRelationNode, ImmutablePoint> result = new HashMap<>();
	drawed.keySet().forEach(o -> {
	    if (o == null) {
		return;
	    }
	    AreaPoiRelationModel apr = (AreaPoiRelationModel) o.getUserObject();
	    try {
		ImmutablePoint ip = getPoint(apr);
		result.put(o, ip);
	    } catch (Exception e) {
		System.err.println("location with null point - "
			+ LocationModelUtil.getAddressShortString(apr, null, false, false));
	    }
	});
	return result;
    }

    private ImmutablePoint getPoint(AreaPoiRelationModel apr) {
	ImmutablePoint point = LocationWrapperFactory.INSTANCE.createLocationWrapper(apr, null, false, false).getGeoLocation();
	// A relation without a geo location gives null, which is stored as is; otherwise the point is
	// transformed into the panel's coordinate system.
	point = point == null ? null : point.getTransformed(navigatorPanel.getCoordinateFactory());
	return point;
    }

    public Map<AreaPoiRelationModel, RectangularShape> getDrawedPointsOnMap() {
	// Keyed by model, so two nodes that hold the same relation make toMap throw.
	return drawed.entrySet().stream().collect(Collectors.toMap(o -> {
	    return (AreaPoiRelationModel) o.getKey().getUserObject();
	}, Map.Entry::getValue));
    }

    public void setSelected(Collection<Object> selected) {
	// The collection is stored as given and takes effect at the next paint.
	this.selected = selected;
    }

    /**
     * private inner bucket class with the callbacks required by this class
     */
    private class PrivateBucket extends DefaultGeoObjectBucketsModel<AreaPoiRelationModel, ImmutablePoint> {

	public PrivateBucket(ModelEnviroment modelEnviroment) {
	    // The bucket size is the reference scale times 10000, and each relation is placed by its
	    // parcel's geometry.
	    super(navigatorPanel.getCoordinateFactory().getRefScale() * 10000d, navigatorPanel.getCoordinateFactory(),
		    new GeomExtractor<AreaPoiRelationModel, ImmutablePoint>() {
			@Override
			public ImmutablePoint getGeom(AreaPoiRelationModel m) {
			    return m.getParcel().getGeom();
			}
		    });
	    super.setFetchCallback(new BucketsFetchCallback<AreaPoiRelationModel, ImmutablePoint>() {
		@Override
		public Collection<AreaPoiRelationModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
		    BaseCaller bc = modelEnviroment.getAllCaller().getBaseCaller();
		    return bc.fetchAreaPoiRelationsInRectangle(topLeft, bottomRight);
		}
	    });
	}
    }

    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	// not needed
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }

    @Override
    public boolean isActive() {
	return active;
    }

    @Override
    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
	this.navigatorPanel = navigatorPanel;
    }

    @Override
    public void setActive(boolean active) {
	// Only a real change repaints the panel within 10 ms and notifies the listeners.
	if (this.active != active) {
	    this.active = active;
	    navigatorPanel.repaint(10);
	    fireActiveChanged();
	}
    }

    @Override
    public String getName() {
	return "AreaPoiRelationRenderer";
    }

    @Override
    public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
	navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
    }

    @Override
    public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
	navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
    }

    @Override
    protected void fireActiveChanged() {
	NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
	for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
	    navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
	}
    }

    @Override
    public void close() {
	// nothing to do
    }

    @Override
    public void doMouseMoved(Point2D.Double real, double upp) {
	// While inactive, the previous hover is kept; otherwise the first shape that contains the
	// point wins, and with overlapping shapes the HashMap order decides which.
	if (isActive()) {
	    hovered = null;
	    Map<AreaPoiRelationModel, RectangularShape> m = getDrawedPointsOnMap();
	    for (AreaPoiRelationModel apr : m.keySet()) {
		RectangularShape rectangle = m.get(apr);
		if (rectangle.contains(real)) {
		    hovered = new Tupel<>(apr, new Point2D.Double(rectangle.getCenterX(), rectangle.getCenterY()));
		    break;
		}
	    }
	}
    }

    @Override
    public Collection<Object> getHovered() {
	// Only the relation is reported, not its centre point.
	return hovered == null ? Collections.emptySet() : Collections.singleton(hovered.getElement1());
    }
}
