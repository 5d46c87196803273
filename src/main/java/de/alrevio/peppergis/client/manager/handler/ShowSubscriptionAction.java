/*
 * Shows subscriptions of the map's current layer as markers on the navigator panel when the bound
 * toggle button is pressed, and hides them when it is released. A bucket model caches
 * subscriptions per spatial cell and loads missing cells through a callback that queries the
 * SubscriptionCaller. Each subscription gets its position from a LocationWrapper at the provider's
 * date. Showing is refused with a message when the map tab is not selected or the map is zoomed
 * out past MAXUPPFORPARCEL. Otherwise the visible rectangle is read from the buckets, which are
 * polled until loaded, and handed to the first SubscriptionLayerRenderer.
 */
package de.alrevio.peppergis.client.manager.handler;

import de.alrevio.peppergis.client.communication.SubscriptionCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionLayerRenderer;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class ShowSubscriptionAction extends AbstractAction {

	private static final long serialVersionUID = -1701649608934923270L;

	private AbstractMapGui<?> mapGui;
	/**
	 * Bucket cache shared by all show calls; cells fetched once are reused on later calls.
	 */
	private DefaultGeoObjectBucketsModel<SubscriptionModel, ImmutablePoint> buckets;
	private SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider;

	public ShowSubscriptionAction(AbstractMapGui<?> mapGui,
			SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscription"));
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		this.mapGui = mapGui;
		this.subscriptionAreaObjectProvider = subscriptionAreaObjectProvider;
		final ModelEnviroment modelEnviroment = this.mapGui.getModelEnviroment();
		CoordinateFactory coordinateFactory = modelEnviroment.getCoordinateFactory();
		// The bucket size is 5000.0 multiplied by the coordinate factory's reference scale.
		buckets = new DefaultGeoObjectBucketsModel<SubscriptionModel, ImmutablePoint>(5000.0 * coordinateFactory.getRefScale(),
		        coordinateFactory, createSubscriptionGeomExtractor());
		buckets.setFetchCallback(new BucketsFetchCallback<SubscriptionModel, ImmutablePoint>() {

			@Override
			public Collection<SubscriptionModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
				// The layer and date are read at fetch time, so each fetch uses the current layer
				// and the present moment.
				SubscriptionCaller caller = modelEnviroment.getAllCaller().getSubscriptionCaller();
				Collection<SubscriptionModel> objects = caller.fetchSubscriptionsInRectangleForLayer(
				        ImmutableGeoObjectFactory.createImmutablePoint(topLeft),
				        ImmutableGeoObjectFactory.createImmutablePoint(bottomRight), ShowSubscriptionAction.this.mapGui
				                .getCurrentLayer(), new Date(), false);
				// Copying into a HashSet drops subscriptions that compare equal.
				return new HashSet<SubscriptionModel>(objects);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be an AbstractButton; any other source throws ClassCastException.
		AbstractButton button = (AbstractButton) e.getSource();
		boolean selected = button.getModel().isSelected();
		if (selected) {
			showSubscriptionOnMap(button);
		} else {
			removeSubscriptionOnMap();
		}
		// Repaints in both cases, so hiding and showing take effect at once.
		mapGui.getNavigatorPanel().repaint();
	}

	private GeomExtractor<SubscriptionModel, ImmutablePoint> createSubscriptionGeomExtractor() {
		return new GeomExtractor<SubscriptionModel, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(SubscriptionModel object) {
				// Marker positions depend on the provider's date at the time a geometry is
				// extracted.
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(object,
				        ShowSubscriptionAction.this.subscriptionAreaObjectProvider.getDate(), false, false);
				return locationWrapper.getGeoLocation();
			}
		};
	}

	private void removeSubscriptionOnMap() {
		List<NavigatorRenderer> renderers = mapGui.getNavigatorPanel().getRenderers();
		for (NavigatorRenderer renderer : renderers) {
			// Unlike showing, hiding deactivates every SubscriptionLayerRenderer, not just the
			// first one.
			if (renderer instanceof SubscriptionLayerRenderer) {
				((SubscriptionLayerRenderer) renderer).setActive(false);
			}
		}
	}

	private void showSubscriptionOnMap(AbstractButton button) {
		// if there is a Tabbedpane make Map active
		Component pane = mapGui.getPane();
		if (pane != null && pane instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) pane;
			if (!tabbedPane.getSelectedComponent().equals(mapGui)) {
				JOptionPane.showMessageDialog(tabbedPane.getSelectedComponent(),
				        ModelEnviroment.getMessageResolver().resolveMessage("gui.map.message.mapInactive"));
				// Resets the button so its state matches the markers, which are not shown.
				button.setSelected(false);
				return;
			}
			tabbedPane.setSelectedComponent(mapGui);
		}
		NavigatorPanel navigatorPanel = mapGui.getNavigatorPanel();
		// A units-per-pixel value above the limit means the view is too far zoomed out.
		if (navigatorPanel.getUpp() > AbstractAreaMapGui.MAXUPPFORPARCEL) {
			JOptionPane.showMessageDialog(mapGui, ModelEnviroment.getMessageResolver().resolveMessage("gui.map.message.mapTooBig"));
			button.setSelected(false);
			return;
		}
		Tupel<ImmutablePoint, ImmutablePoint> boundary = ManagerMapUtil.getBoundaryOfNavigatorPanel(navigatorPanel);
		Collection<SubscriptionModel> subscriptions;
		// Without a boundary the renderer still gets activated, but with an empty list.
		if (boundary == null) {
			subscriptions = Collections.emptyList();
		} else {

			ImmutablePoint topLeft = boundary.getElement1();
			ImmutablePoint bottomRight = boundary.getElement2();

			CoordinateFactory factory = navigatorPanel.getCoordinateFactory();
			// The bucket query takes the bottom-left and top-right corners, so they are built from
			// the panel's top-left and bottom-right.
			ImmutablePoint bottomLeft = ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(topLeft.getX(),
			        bottomRight.getY()));
			ImmutablePoint topRight = ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(bottomRight.getX(),
			        topLeft.getY()));

			// wait until the buckets have been fetched
			Geometries<SubscriptionModel> geoms;
			// Polls in one-second steps on the calling thread until the buckets report no pending
			// refresh. An interrupt is ignored and polling goes on.
			do {
				geoms = this.buckets.findObjects(bottomLeft, topRight);
				if (geoms.isNeedsRefresh()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			} while (geoms.isNeedsRefresh());
			subscriptions = geoms.getGeometries();
		}

		List<NavigatorRenderer> renderers = navigatorPanel.getRenderers();
		for (NavigatorRenderer renderer : renderers) {
			if (!(renderer instanceof SubscriptionLayerRenderer)) {
				continue;
			}

			((SubscriptionLayerRenderer) renderer).setActive(true);
			((SubscriptionLayerRenderer) renderer).setWithIndex(false);
			// Each subscription is paired with a null index, matching setWithIndex(false) above.
			List<Tupel<SubscriptionModel, Integer>> tupel = new ArrayList<Tupel<SubscriptionModel, Integer>>(subscriptions.size());
			CollectionUtil.transform(subscriptions, tupel,
			        new Transformer<SubscriptionModel, Tupel<SubscriptionModel, Integer>>() {

				        @Override
				        public Tupel<SubscriptionModel, Integer> transform(SubscriptionModel t) {
					        return new Tupel<SubscriptionModel, Integer>(t, null);
				        }
			        });
			((SubscriptionLayerRenderer) renderer).setSubscriptions(tupel);
			// Only the first SubscriptionLayerRenderer receives the subscriptions.
			break;
		}
	}

}
