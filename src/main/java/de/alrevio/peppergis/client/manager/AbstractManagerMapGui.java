/*
 * Base Swing view for manager screens that show a map in a NavigatorPanel and fill its parcel and
 * subscription layers from the server callers in the ModelEnviroment. navigatorPanel is not
 * assigned here, yet getRenderer, updateParcelAndSubscription and createRoutePlannerPane all use
 * it, so a subclass has to set it first. The centre coordinate is stored in WGS84 form and only
 * turned into map view coordinates when a fallback boundary is needed. updateParcelAndSubscription
 * is the main path: check the zoom level, work out the visible rectangle, fetch data for each
 * active layer renderer, then repaint once.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.navigator.RoutePlannerPane;
import de.alrevio.peppergis.client.gui.parcel.ParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractManagerMapGui<M> extends AbstractRoutingGui<M> {

	private static final long serialVersionUID = 4356162773636657220L;

	/**
	 * Zoom limit compared with the panel's units per pixel: above it the parcel and subscription
	 * layers are not refreshed, so with the default of 1 a panel at 2 units per pixel keeps its
	 * old layer data.
	 */
	public static double MAXUPPFORPARCEL = 1;

	protected NavigatorPanel navigatorPanel;
	protected ModelEnviroment modelEnviroment;

	protected Coordinate coordinate;

	public AbstractManagerMapGui(LayoutManager mgr, ModelEnviroment modelEnviroment) {
		super(mgr);
		this.modelEnviroment = modelEnviroment;
	}

	public abstract Component getPane();

	public abstract void setAreaRectangles(Set<Coordinate> coordinates);

	/**
	 * Default of null, which updateParcelAndSubscription passes on as the layer filter for the
	 * subscription fetch; subclasses can return a real layer.
	 */
	public AreaLayerModel getLayer() {
		return null;
	}

	public FilterEntity getCurrentFilter() {
		return null;
	}

	@Override
	public List<NavigatorRenderer> getRenderer() {
		return navigatorPanel.getRenderers();
	}

	/**
	 * Builds a 400 by 400 square around the stored coordinate in map view units, for example a
	 * centre of (1000, 5000) gives a top-left of (800, 5200) and a bottom-right of (1200, 4800).
	 */
	protected Tupel<ImmutablePoint, ImmutablePoint> getDefaultBoundary() {
		Coordinate coordinate = OpenStreetmapViewFactory.INSTANCE.createCoordinate(this.coordinate);
		Coordinate topLeft = OpenStreetmapViewFactory.INSTANCE.createCoordinate(coordinate.getX() - 200, coordinate.getY() + 200);
		Coordinate bottomRight = OpenStreetmapViewFactory.INSTANCE.createCoordinate(coordinate.getX() + 200, coordinate.getY() - 200);
		ImmutablePoint topLeftPoint = ImmutableGeoObjectFactory.createImmutablePoint(topLeft);
		ImmutablePoint bottomRightPoint = ImmutableGeoObjectFactory.createImmutablePoint(bottomRight);
		return new Tupel<ImmutablePoint, ImmutablePoint>(topLeftPoint, bottomRightPoint);
	}

	public NavigatorPanel getNavigatorPanel() {
		return navigatorPanel;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
	}

	public void updateParcelAndSubscription() {
		// Zoomed out too far, so nothing is fetched and the panel is not repainted.
		if (navigatorPanel.getUpp() > MAXUPPFORPARCEL) {
			return;
		}
		Tupel<ImmutablePoint, ImmutablePoint> boundary = GeoUtils.getBoundaryOfNavigatorPanel(navigatorPanel);
		// No usable boundary came from the panel, so the square around the stored coordinate is
		// used instead.
		if (boundary == null) {
			boundary = getDefaultBoundary();
		}
		final TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		List<NavigatorRenderer> renderers = navigatorPanel.getRenderers();
		for (NavigatorRenderer renderer : renderers) {
			// Only active renderers are fed, so hidden layers cost no server call.
			if (renderer instanceof SubscriptionLayerRenderer && renderer.isActive()) {
				// The subscriptions of the shown layer that are valid today.
				List<SubscriptionModel> subscriptions = new ArrayList<SubscriptionModel>(modelEnviroment.getAllCaller().getSubscriptionCaller()
						.fetchSubscriptionsInRectangleForLayer(boundary.getElement1(), boundary.getElement2(), getLayer(), new Date(), false));
				((SubscriptionLayerRenderer) renderer).setWithIndex(false);
				// Each subscription is paired with a null index, which matches the
				// setWithIndex(false) call just above.
				List<Tupel<SubscriptionModel, Integer>> tupel = new ArrayList<Tupel<SubscriptionModel, Integer>>(subscriptions.size());
				CollectionUtil.transform(subscriptions, tupel, new Transformer<SubscriptionModel, Tupel<SubscriptionModel, Integer>>() {
					@Override
					public Tupel<SubscriptionModel, Integer> transform(SubscriptionModel t) {
						return new Tupel<SubscriptionModel, Integer>(t, null);
					}
				});
				((SubscriptionLayerRenderer) renderer).setSubscriptions(tupel);
			}
			if (renderer instanceof ParcelLayerRenderer && renderer.isActive()) {
				List<ParcelModel> parcels = tourCaller.fetchParcels(boundary.getElement1(), boundary.getElement2(), false);
				((ParcelLayerRenderer) renderer).setParcels(parcels);
			}
		}
		// One repaint after all layers have been updated, not one per renderer.
		navigatorPanel.repaint();
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected JPanel createRoutePlannerPane(final JTabbedPane tabbedPane) {
		final RoutePlannerPane pane = new RoutePlannerPane(getNavigatorPanel(), this, getModelEnviroment());
		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// The planner is active only while the selected tab is the pane's parent
				// container; any other tab change turns it off.
				if (tabbedPane.getSelectedComponent() == pane.getParent()) {
					pane.setActive(true);
				} else {
					pane.setActive(false);
				}
			}
		});
		return ClientSwingUtil.createPanelForComponent(pane, " ");
	}

}
