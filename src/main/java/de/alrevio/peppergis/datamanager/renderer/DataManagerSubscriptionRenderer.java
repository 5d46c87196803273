/*
 * Draws subscription markers on the map for the data manager, keeping the marked subscriptions in
 * a set sorted by street name as of the current date. The constructor wires a private point
 * renderer back to this renderer, so each marker can be labelled with its position in that sorted
 * set. Painting adds two layers to the inherited marker drawing: junction overlays drawn before
 * the markers when the junction module is active, and pins for the subscriptions selected in the
 * legend drawn after the markers. Marker and pin positions come from each subscription's location
 * as resolved at the current date.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class DataManagerSubscriptionRenderer extends SubscriptionFilterableMarkerRenderer {

	private static final long serialVersionUID = 2993499244485822683L;

	/**
	 * Legend selection used when pins are drawn; it may be null until a collection is supplied.
	 */
	private Collection<SubscriptionModel> selectedSubscriptionsInLegend;

	private DataManagerJunctionRenderModule junctionRenderer;

	private ModelEnviroment modelEnviroment;

	public DataManagerSubscriptionRenderer(String name, String title, AbstractMapEditorPanel editorPanel,
	        Double maxUpp, GeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> bucketsModel,
	        AreaLayerModel layer, DataManagerJunctionRenderModule junctionRenderer, ModelEnviroment modelEnviroment,
	        List<SubscriptionAttributeValueDescriptorModel> infoBoxDescriptors) {
		// The area object provider wraps the parcel renderer's default provider, and the point
		// renderer below is built from it through getSubscriptionAreaObjectProvider().
		super(name, title, editorPanel, maxUpp, bucketsModel, layer, modelEnviroment,
		        new DefaultSubscriptionAreaObjectProvider(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER),
		        infoBoxDescriptors);
		this.modelEnviroment = modelEnviroment;
		// The marked objects must be a TreeSet, because the point renderer casts them to TreeSet
		// and numbers markers by their rank in this street-name order.
		initializeMarkedObjects(new TreeSet<>(
				new StreetNameComparator<SubscriptionLocationObject, SubscriptionModel>(
						new Date(), false, false) {

					@Override
					protected SubscriptionModel getM(SubscriptionLocationObject gObj) {
						return gObj.getModel();
					}
				}));
		this.junctionRenderer = junctionRenderer;
		// The point renderer is linked back to this renderer so that it can reach the sorted
		// marked objects when labelling nodes.
		setPointRenderer(new DefaultPointRenderer(getSubscriptionAreaObjectProvider(),
		        modelEnviroment));
		((DefaultPointRenderer) getPointRenderer()).setSubscriptionRenderer(this);
	}

	@Override
	protected Collection<SubscriptionModel> createSubscriptionCollection(
			Collection<SubscriptionLocationObject> markedObjects) {
		// Returns an empty list whose initial capacity equals the number of marked objects; none
		// of them are added here.
		return new ArrayList<SubscriptionModel>(markedObjects.size());
	}

	@Override
	public Collection<SubscriptionLocationObject> getMarkedObjects() {
		return markedObjects;
	}

	@Override
	protected boolean isProperLayer(SubscriptionLocationObject d) {
		// A null layer accepts every subscription; otherwise the subscription's area layer must be
		// the same instance as this layer.
		return this.layer == null || d.getModel().getAreaLayer() == this.layer;
	}

	public void setLayer(AreaLayerModel layer) {
		this.layer = layer;
	}

	public Collection<SubscriptionModel> getSelectedSubscriptionsInLegend() {
		return selectedSubscriptionsInLegend;
	}

	/**
	 * Stores the caller's collection by reference, so later calls to
	 * clearSelectedSubscriptionsInLegend empty that same collection.
	 */
	public void setSelectedSubscriptionsInLegend(
			Collection<SubscriptionModel> selectedSubscriptionsInLegend) {
		this.selectedSubscriptionsInLegend = selectedSubscriptionsInLegend;
	}

	public void clearSelectedSubscriptionsInLegend() {
		if (selectedSubscriptionsInLegend != null) {
			selectedSubscriptionsInLegend.clear();
		}
	}

	/**
	 * Junction overlays are painted after the inherited first pass, and only while the junction
	 * module is active, with one render call per subscription.
	 */
	@Override
	protected void paintFirst(Collection<SubscriptionLocationObject> models, double upp,
	        Graphics2D g2d) {
		super.paintFirst(models, upp, g2d);
		if (junctionRenderer.isActive()) {
			for (SubscriptionLocationObject dm : models) {
				junctionRenderer.render(g2d, upp, dm.getModel());
			}
		}
	}

	@Override
	protected void paintOnToAfterMarkDrawn(Collection<SubscriptionLocationObject> models, double upp, Graphics2D g2da) {
		super.paintOnToAfterMarkDrawn(models, upp, g2da);

		// Pins are placed at each subscription's location as resolved for the current date, using
		// the navigator's coordinate factory.
		DataManagerRendererUtil.drawPin(models, upp, g2da, selectedSubscriptionsInLegend,
		        getAreaPointRenderer(), getNavigatorPanel().getCoordinateFactory(),
		        new GeomExtractor<SubscriptionLocationObject, ImmutablePoint>() {
			        @Override
			        public ImmutablePoint getGeom(SubscriptionLocationObject t) {
				        LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
						        .createLocationWrapper(t.getModel(), new java.util.Date(), false,
						                false);
				        return locationWrapper.getGeoLocation();
			        }
		        }, modelEnviroment);
	}

	/**
	 * Labels each marker with its rank in the renderer's sorted marked set and frames it in the
	 * colour that applies at the current date.
	 */
	private static class DefaultPointRenderer extends DummyPointRenderer {

		public DefaultPointRenderer(SubscriptionAreaObjectProvider subscriptionAreaObjectProvider,
		        ModelEnviroment modelEnviroment) {
			super(subscriptionAreaObjectProvider, modelEnviroment);
		}

		@Override
		protected RendererNode createRendererNode(SubscriptionLocationObject s, ImmutablePoint geom,
				double margin,
				Color colorOfAreaObject) {
			Integer index = getListIndex(s);
			// Marked subscriptions get their rank as the label, for example "2"; unmarked ones get
			// an empty label and the same frame colour.
			if (index > -1) {
				return new RendererNode(index.toString(), geom.getCoordinate(), getFrameColor(
						s.getModel(), SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider.NOW_DATE_PROVIDER),
						colorOfAreaObject, margin);
			} else {
				return new RendererNode("", geom.getCoordinate(), getFrameColor(s.getModel(),
						SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider.NOW_DATE_PROVIDER),
						colorOfAreaObject, margin);
			}
		}

		/**
		 * Returns the 1-based rank in sorted order because the inclusive head set counts the
		 * subscription itself. For a set [a, b, c] and s = b, the head set is {a, b}, so the
		 * result is 2. It returns -1 when s is not marked.
		 */
		private int getListIndex(SubscriptionLocationObject s) {

			@SuppressWarnings("unchecked")
			TreeSet<SubscriptionLocationObject> markedObjects = (TreeSet<SubscriptionLocationObject>) renderer
					.getMarkedObjects();

			if (markedObjects.contains(s)) {
				return markedObjects.headSet(s, true).size();
			}

			return -1;
		}

		@Override
		protected ImmutablePoint getToThePoint(SubscriptionLocationObject s, ImmutablePoint model) {

			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
					.createLocationWrapper(s.getModel(), new java.util.Date(), false, false);

			ImmutablePoint point = locationWrapper.getGeoLocation();

			// Uses the location resolved at the current date, converted into the target point's
			// coordinate system, and falls back to the inherited point when no location resolves.
			if (point != null) {
				return point.getTransformed(model.getCoordinateFactory());
			} else {
				return super.getToThePoint(s, model);
			}
		}
	}
}
