/*
 * Builds an editor pane that lists subscriptions in a legend next to a map and keeps that list in
 * step with the map view. update() gathers the subscriptions with a missing geometry and those
 * with a bad segment, each list fetched once and then kept. When all models are requested, it also
 * adds what a bucketed spatial model finds in the visible area, sorts the result by street name,
 * refills the legend and lets the editor actions apply their filters. The buckets model fetches
 * per area through the tour caller and calls update() again when its buckets change, and the list
 * listeners call update() after a delete or undelete. update() relies on
 * subscriptionEditorActions, which is only set in createTopPanel.
 */
package de.alrevio.peppergis.clienttools.subscriptioneditor;

import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionListCellRenderer;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsChangeListener;
import de.alrevio.util.geo.model.GeoObjectBucketsChangedEvent;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionEditorGui extends AbstractLocationEditorPane {

	private static final long serialVersionUID = -967880666587890520L;

	private SubscriptionEditorActions subscriptionEditorActions;

	private Set<SubscriptionModel> subscriptionSet;

	private SubscriptionLayerRenderer subscriptionLayerRenderer;

	private DefaultGeoObjectBucketsModel<SubscriptionModel, ImmutablePoint> subscriptionBucketsModel;

	/**
	 * Subscriptions without a geometry, fetched on the first update and afterwards changed only by
	 * DELETE and UNDELETE events.
	 */
	private List<SubscriptionModel> nullGeoms;

	/**
	 * Static switches, read once when the class is loaded, so later changes to the properties have
	 * no effect.
	 */
	private static boolean NULL_GEOM;

	private static boolean BAD_SEGMENT;

	private List<SubscriptionModel> badSegments;

	static {
		String nullGeomString = ModelEnviroment
				.getProperties()
				.getProperty("subscriptionEditor.nullGeom.active");
		nullGeomString = StringUtil.isBlank(nullGeomString) ? "true"
				: nullGeomString;
		SubscriptionEditorGui.NULL_GEOM = StringUtil.isTrue(nullGeomString);
		String badSegmentString = ModelEnviroment
				.getProperties()
				.getProperty("subscriptionEditor.badSegment.active");
		badSegmentString = StringUtil.isBlank(badSegmentString) ? "true"
				: badSegmentString;
		SubscriptionEditorGui.BAD_SEGMENT = StringUtil.isTrue(badSegmentString);
	}

	public SubscriptionEditorGui(final ModelEnviroment modelEnviroment,
			final Properties properties) {
		super(modelEnviroment, properties);
	}

	@Override
	protected JPanel createTopPanel(final JPanel undoManagerPane) {
		// The actions supply the filter widgets below and are used again at the end of update(),
		// so they must exist before the first update.
		this.subscriptionEditorActions = new SubscriptionEditorActions(
				SubscriptionEditorGui.this);
		final JPanel filterPanel = new JPanel(new FlowLayout());
		filterPanel.add(this.subscriptionEditorActions.getKindFilter());
		filterPanel.add(this.subscriptionEditorActions.getPlzFilter());
		// The tupel holds the search action and a second action; both become buttons in the filter
		// row.
		final Tupel<SearchLocationAction, Action> tupel = SearchLocationAction
				.createButtonTupel(SubscriptionEditorGui.this,
						super.getNavigatorPanel(), super.getModelEnviroment(),
						true, false);
		filterPanel.add(new JButton(tupel.getElement1()));
		filterPanel.add(new JButton(tupel.getElement2()));
		filterPanel.add(this.subscriptionEditorActions.getShowStreetButton());
		// Two rows stacked vertically: the filters aligned to the west, the undo manager pane to
		// the east.
		final JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(filterPanel, java.awt.BorderLayout.WEST);
		topPanel.add(p1);
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(undoManagerPane, java.awt.BorderLayout.EAST);
		topPanel.add(p2);
		return topPanel;
	}

	@Override
	protected JScrollPane createLeftPanel() {
		// update() casts the legend model back to DefaultListModel, so the legend list must keep a
		// model of this type.
		final DefaultListModel subscriptionListModel = new DefaultListModel();
		final JList legendList = new JList(subscriptionListModel);
		super.setLegendList(legendList);
		final SubscriptionListCellRenderer subscriptionModelListCellRenderer = new SubscriptionListCellRenderer(
				new DefaultListCellRenderer(), null);
		subscriptionModelListCellRenderer.setWithIndex(true);
		legendList.setCellRenderer(subscriptionModelListCellRenderer);
		legendList.addMouseListener(new SubscriptionLegendMouseListener(
				legendList, super.getModelEnviroment(),
				SubscriptionEditorGui.this));
		final JScrollPane jScrollPane = new JScrollPane(legendList);
		jScrollPane.setBorder(BorderFactory
				.createTitledBorder("Abonnenten-Legende"));
		jScrollPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		return jScrollPane;
	}

	@Override
	protected SubscriptionLayerRenderer getLayerRenderer() {
		// The renderer is created lazily on first use, and the info-box attribute descriptors are
		// fetched from the subscription caller only at that moment.
		if (this.subscriptionLayerRenderer == null) {
			this.subscriptionLayerRenderer = new SubscriptionLayerRenderer(
					SubscriptionEditorGui.this,
					super.getModelEnviroment(),
					new DefaultSubscriptionAreaObjectProvider(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER),
					new TemporaryAreaObjectParcelRelationManager(super.getModelEnviroment()),
					true,
					true,
					super.getModelEnviroment().getAllCaller()
							.getSubscriptionCaller()
							.fetchInfoBoxSubscriptionAttributeValueDescriptors());
		}
		return this.subscriptionLayerRenderer;
	}

	@Override
	public void update() {
		final NavigatorPanel navigatorPanel = super.getNavigatorPanel();
		final CoordinateFactory coordinateFactory = navigatorPanel
				.getCoordinateFactory();
		// The buckets model is built on the first update only, so the fetch callback and the
		// change listener are registered exactly once.
		if (this.subscriptionBucketsModel == null) {
			// The bucket size is 5000 times the factory's reference scale; for example, a
			// reference scale of 2.0 gives buckets of 10000.
			this.subscriptionBucketsModel = new DefaultGeoObjectBucketsModel<SubscriptionModel, ImmutablePoint>(
					(double) 5000 * coordinateFactory.getRefScale(),
					coordinateFactory, createSubscriptionGeomExtractor());
			this.subscriptionBucketsModel
					.setFetchCallback(new BucketsFetchCallback<SubscriptionModel, ImmutablePoint>() {
						@Override
						public Collection<SubscriptionModel> fetch(
								Coordinate topLeft, Coordinate bottomRight) {
							// The bucket corners are converted through the coordinate factory and
							// wrapped as immutable points before the tour caller is asked for the
							// subscriptions inside them.
							return getModelEnviroment().getAllCaller()
									.getTourCaller()
									.fetchSubscriptions(
											ImmutableGeoObjectFactory
													.createImmutablePoint(coordinateFactory.createCoordinate(topLeft)),
											ImmutableGeoObjectFactory
													.createImmutablePoint(coordinateFactory.createCoordinate(bottomRight)));
						}
					});
			this.subscriptionBucketsModel
					.addGeoObjectBucketsChangeListener(new GeoObjectBucketsChangeListener() {
						@Override
						public void geoBucketsChanged(
								GeoObjectBucketsChangedEvent e) {
							// After buckets change, the map is repainted and the legend rebuilt,
							// so newly fetched subscriptions appear in both.
							getNavigatorPanel().repaint(10);
							update();
						}
					});
		}
		// The set is rebuilt on every call; its duplicate removal by equals means a subscription
		// found in both problem lists shows up once.
		this.subscriptionSet = new HashSet<SubscriptionModel>();
		final BaseCaller baseCaller = getModelEnviroment().getAllCaller()
				.getBaseCaller();
		if (SubscriptionEditorGui.NULL_GEOM) {
			// Fetched only when still null; later calls reuse the list, which the attached
			// listener keeps current.
			if (this.nullGeoms == null) {
				this.nullGeoms = new ArrayList<SubscriptionModel>(baseCaller
						.fetchSubscriptionsWithNullGeom());
				ListValueChangeListener listValueChangeListener = new ListValueChangeListener(
						this.nullGeoms);
				for (SubscriptionModel subscription : this.nullGeoms) {
					subscription.addValueChangeListener(listValueChangeListener);
				}
			}
			// The problem lists are added whether or not they lie in the visible area.
			this.subscriptionSet.addAll(this.nullGeoms);
		}
		if (SubscriptionEditorGui.BAD_SEGMENT) {
			if (this.badSegments == null) {
				this.badSegments = new ArrayList<SubscriptionModel>(baseCaller
						.fetchSubscriptionsWithBadSegment());
				ListValueChangeListener listValueChangeListener = new ListValueChangeListener(
						this.badSegments);
				for (SubscriptionModel subscription : this.badSegments) {
					subscription.addValueChangeListener(listValueChangeListener);
				}
			}
			// Same pattern as for missing geometries: fetch once, listen for delete and undelete,
			// then add to the set.
			this.subscriptionSet.addAll(this.badSegments);
		}

		final DefaultListModel subscriptionListModel = (DefaultListModel) super
				.getLegendList().getModel();
		subscriptionListModel.clear();
		// Bucket results are appended to this list rather than to the set, so no duplicate removal
		// happens between them and the problem lists.
		final List<SubscriptionModel> subscriptions = new ArrayList<SubscriptionModel>(
				this.subscriptionSet);
		if (isWithAllModels()) {
			// The navigator reports bottom-left and top-right; top-left takes bottomLeft.x with
			// topRight.y, and bottom-right takes topRight.x with bottomLeft.y.
			final Point2D.Double bottomLeft = navigatorPanel
					.getRealBoundaryBottomLeft();
			final Point2D.Double topRight = navigatorPanel.getRealBoundaryTopRight();
			final Coordinate topLeftCoordinate = coordinateFactory
					.createCoordinate(bottomLeft.x, topRight.y);
			final ImmutablePoint topLeft = ImmutableGeoObjectFactory
					.createImmutablePoint(topLeftCoordinate);
			final Coordinate bottomRightCoordinate = coordinateFactory
					.createCoordinate(topRight.x, bottomLeft.y);
			final ImmutablePoint bottomRight = ImmutableGeoObjectFactory
					.createImmutablePoint(bottomRightCoordinate);
			// findObjects receives the bottom-right corner first and the top-left corner second.
			subscriptions.addAll(this.subscriptionBucketsModel.findObjects(
					bottomRight, topLeft).getGeometries());
		}
		// Sorting after all sources are merged gives one street-name order regardless of where an
		// entry came from.
		Collections.sort(subscriptions, new StreetNameComparator(null, false, false));
		for (SubscriptionModel subscription : subscriptions) {
			subscriptionListModel.addElement(subscription);
		}

		// Filtering runs last, on the freshly filled list.
		this.subscriptionEditorActions.filterAndSetInList();
	}

	/**
	 * Geometries come from a location wrapper built for the current date each time, so the point
	 * used for bucketing depends on when the extractor runs.
	 */
	private GeomExtractor<SubscriptionModel, ImmutablePoint> createSubscriptionGeomExtractor() {
		return new GeomExtractor<SubscriptionModel, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(SubscriptionModel object) {
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
						.createLocationWrapper(object, new Date(), false, false);
				return locationWrapper.getGeoLocation();
			}
		};
	}

	@Override
	protected void showLegendDialog(Object o) {
		if (o instanceof SubscriptionModel) {
			final Window parent = SwingUtils.findWindowParent(SubscriptionEditorGui.this);
			SubscriptionDialog subscriptionDialog = new SubscriptionDialog(
					parent, Arrays.asList((SubscriptionModel) o),
					getModelEnviroment(), DateProvider.NOW_DATE_PROVIDER, true, true);
			subscriptionDialog.setVisible(true);
		}
	}

	/**
	 * Keeps one problem list in step with deletes and undeletes of its members and rebuilds the
	 * legend after each change; one instance is shared by all members of a list.
	 */
	private class ListValueChangeListener implements ValueChangeListener {

		private List<SubscriptionModel> subscriptions;

		public ListValueChangeListener(List<SubscriptionModel> subscriptions) {
			this.subscriptions = subscriptions;
		}

		@Override
		public void valueChanged(ValueChangeEvent e) {
			final SubscriptionModel subscription = (SubscriptionModel) e
					.getSource();
			// Only DELETE and UNDELETE change the list; every other event type is ignored.
			switch (e.getType()) {
			case DELETE:
				this.subscriptions.remove(subscription);
				update();
				break;
			case UNDELETE:
				// The subscription is re-added at the end; position does not matter because
				// update() sorts the whole legend.
				this.subscriptions.add(subscription);
				update();
				break;
			default:
				break;
			}
		}

	}

}
