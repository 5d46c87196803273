/*
 * Editor pane that shows parcels in a legend list beside a map, with filter, search and area-layer
 * controls above. On its first call, update collects a fixed set of flagged parcels, those with a
 * null geometry or a bad segment, as chosen by two configuration flags. When the all-models option
 * is on, it adds the parcels of the visible map area from a bucket model, polling until they have
 * loaded. It then sorts the list by street name and hands it to ParcelEditorActions for postcode
 * filtering and renderer update. Area layers chosen in the combo box get a renderer built once and
 * kept in a map, and only the selected one is active.
 */
package de.alrevio.peppergis.clienttools.parceleditor;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelListCellRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsChangeListener;
import de.alrevio.util.geo.model.GeoObjectBucketsChangedEvent;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Class managed display and editing of parcels
 */
public class ParcelEditorGui extends AbstractLocationEditorPane {

	private static final long										serialVersionUID	= -967880666587890520L;

	/**
	 * Created in createTopPanel; update calls filterAndSetInList on it, so the top panel must be
	 * built before update runs.
	 */
	private ParcelEditorActions										parcelEditorActions;

	private ParcelLayerRenderer										parcelLayerRenderer;

	/**
	 * Set by the area-layer combo box; null when the selected item is not an AreaLayerModel.
	 */
	private AreaLayerModel											currentAreaLayer;

	/**
	 * Created on the first update call and reused afterwards; it fetches the parcels of the
	 * requested map regions through the street net caller.
	 */
	private DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint>	parcelBucketsModel;
	/**
	 * Holds one renderer per area layer ever selected; the combo box listener toggles their active
	 * state instead of rebuilding them.
	 */
	private Map<AreaLayerModel, AreaLayerRenderer>						areaLayerRendererMap	= new HashMap<AreaLayerModel, AreaLayerRenderer>();

	/**
	 * Built on the first update call from the flagged-parcel queries and reused by every later
	 * call.
	 */
	private Set<ParcelModel>										parcelSet;

	/**
	 * Both flags are read once when the class loads, so later property changes have no effect.
	 */
	private static boolean											NULL_GEOM;
	private static boolean											BAD_SEGMENT;

	static {
		String nullGeomString = ModelEnviroment.getProperties().getProperty("parcelEditor.nullGeom.active");
		// A missing or blank property counts as "false", so each flagged query is off unless
		// configured.
		nullGeomString = StringUtil.isBlank(nullGeomString) ? "false" : nullGeomString;
		NULL_GEOM = StringUtil.isTrue(nullGeomString);

		String badSegmentString = ModelEnviroment.getProperties().getProperty("parcelEditor.badSegment.active");
		badSegmentString = StringUtil.isBlank(badSegmentString) ? "false" : badSegmentString;
		BAD_SEGMENT = StringUtil.isTrue(badSegmentString);
	}

	public ParcelEditorGui(ModelEnviroment modelEnviroment, Properties properties) {
		super(modelEnviroment, properties);

	}

	/**
	 * Gives the area renderer each object's polygon; overlap reduction is not supported, since the
	 * setter does nothing and the getter always answers false.
	 */
	private static PolygonGeomExtractor<AreaObjectModel> createAreaGeomExtractor() {

		return new PolygonGeomExtractor<AreaObjectModel>() {

			@Override
			public ImmutablePolygonKind getGeom(AreaObjectModel object) {

				return object.getGeom();
			}

			@Override
			public void setReduceOverlappings(boolean b) {
			}

			@Override
			public boolean isReduceOverlappings() {

				return false;
			}
		};
	}

	/**
	 * Gives the parcel bucket model each parcel's point geometry for spatial lookup.
	 */
	private static GeomExtractor<ParcelModel, ImmutablePoint> createParcelGeomExtractor() {

		return new GeomExtractor<ParcelModel, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(ParcelModel object) {

				return object.getGeom();
			}
		};
	}

	/**
	 * Builds a row of filters and a row of management buttons and stacks them vertically.
	 * parcelEditorActions is created here, and both its filters and its street toggle come from
	 * it.
	 */
	@Override
	protected JPanel createTopPanel(JPanel undoManagerPane) {
		parcelEditorActions = new ParcelEditorActions(this);
		JPanel filterPanel = new JPanel(new FlowLayout());
		filterPanel.add(parcelEditorActions.getKindFilter());
		filterPanel.add(parcelEditorActions.getPlzFilter());

		filterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaLayer")));
		final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(getModelEnviroment(), true, AreaObjectGenInfoDiscriminator.values());
		// Fetched once when the panel is built and passed to every area-layer renderer created
		// later.
		final Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		areaLayerComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				Object item = e.getItem();
				if (e.getStateChange() == ItemEvent.SELECTED && item != null) {

					// Activates the cached renderer of the selected layer and deactivates every
					// other one; a layer without a renderer gets a new one, which starts active.
					// With A then B selected, A is switched off and B is created. A non-layer
					// selection leaves currentAreaLayer null and all renderers inactive.
					currentAreaLayer = (item instanceof AreaLayerModel) ? (AreaLayerModel) item : null;
					boolean fand = false;
					for (AreaLayerModel areaLayer : areaLayerRendererMap.keySet()) {
						if (areaLayer.equals(currentAreaLayer)) {
							areaLayerRendererMap.get(areaLayer).setActive(true);
							fand = true;
						}
						else {
							areaLayerRendererMap.get(areaLayer).setActive(false);
						}
					}

					if (!fand && currentAreaLayer != null) {
						creatAreaLayerRenderer(currentAreaLayer, areaAttributeValueDescriptors);
					}
				}
			}
		});
		filterPanel.add(areaLayerComboBox);

		final Tupel<SearchLocationAction, Action> tupel = SearchLocationAction.createButtonTupel(this, super.getNavigatorPanel(), super.getModelEnviroment(), true, true);
		filterPanel.add(new JButton(tupel.getElement1()));
		filterPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.remove.pin")) {

			private static final long	serialVersionUID	= -6854094302238412751L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// Removing the pin clears the search coordinate and resets the renderer's centre
				// to null.
				tupel.getElement1().clearCoordinate();
				parcelLayerRenderer.center(null);
			}
		}));
		filterPanel.add(parcelEditorActions.getShowStreetButton());

		JPanel managePane = new JPanel(new FlowLayout());
		managePane.setAlignmentX(LEFT_ALIGNMENT);
		JButton parcelRefreshButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.sync")) {

			private static final long	serialVersionUID	= -3117859723669632262L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Refreshes the model cache for all ParcelModel objects.
				refreshParcels();
			}
		});
		managePane.add(parcelRefreshButton);
		managePane.add(undoManagerPane);

		JPanel topPanel = new JPanel();

		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		JPanel p1 = new JPanel(new BorderLayout());
		// The filter row is placed at the left and the manage row at the right.
		p1.add(filterPanel, BorderLayout.WEST);
		topPanel.add(p1);
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(managePane, BorderLayout.EAST);
		topPanel.add(p2);
		return topPanel;
	}

	private void refreshParcels() {
		getModelEnviroment().getModelCache().refresh(ParcelModel.class);
	}

	@Override
	protected JScrollPane createLeftPanel() {

		DefaultListModel parcelListModel = new DefaultListModel();
		JList legendList = new JList(parcelListModel);
		// Registered as the legend list; update and filterAndSetInList cast its model to
		// DefaultListModel, which holds because it is created here.
		setLegendList(legendList);
		ParcelListCellRenderer parcelModelListCellRenderer = new ParcelListCellRenderer(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER, true);
		parcelModelListCellRenderer.setWithIndex(true);
		legendList.setCellRenderer(parcelModelListCellRenderer);
		legendList.addMouseListener(new ParcelLegendMouseListener(legendList, getModelEnviroment(), this));
		JScrollPane jScrollPane = new JScrollPane(legendList);
		jScrollPane.setBorder(BorderFactory.createTitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.parcel.legend")));
		jScrollPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		return jScrollPane;
	}

	@Override
	protected ParcelLayerRenderer getLayerRenderer() {
		// Created lazily on first access, so the toggle actions and filterAndSetInList always
		// receive the same renderer.
		if (parcelLayerRenderer == null) {
			parcelLayerRenderer = new ParcelLayerRenderer(null, getModelEnviroment(), true, true, DateProvider.NOW_DATE_PROVIDER);
		}
		return parcelLayerRenderer;
	}

	/**
	 * Builds a bucket model whose fetch callback loads the area objects of this layer for the
	 * requested map rectangle. The new renderer is made active, added to the pane and cached so
	 * later selections of the layer reuse it.
	 */
	protected void creatAreaLayerRenderer(final AreaLayerModel layerModel, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {

		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
				getNavigatorPanel().getCoordinateFactory(), createAreaGeomExtractor());
		bucketsModel.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

			@Override
			public Collection<AreaObjectModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
				AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
				return areaCaller.fetchAreaObjects(layerModel, topLeft, bottomRight);
			}
		});
		AreaLayerRenderer areaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(layerModel.getDisplayname(), bucketsModel, createAreaGeomExtractor(), layerModel.getId()
				.toString(), getModelEnviroment(), true, getNavigatorPanel(), DateProvider.NOW_DATE_PROVIDER, areaAttributeValueDescriptors);
		areaLayerRenderer.setActive(true);
		super.addRenderer(areaLayerRenderer);
		areaLayerRendererMap.put(layerModel, areaLayerRenderer);
	}

	@Override
	public void update() {
		final StreetNetCaller streetNetCaller = getModelEnviroment().getAllCaller().getStreetNetCaller();

		// The flagged parcels are fetched only when the set does not yet exist; later calls skip
		// these queries.
		if (parcelSet == null) {
			parcelSet = new HashSet<ParcelModel>();
			if (NULL_GEOM) {
				parcelSet.addAll(streetNetCaller.fetchParcelsWithNullGeom());
			}
			if (BAD_SEGMENT) {
				parcelSet.addAll(streetNetCaller.fetchParcelsWithBadSegment());
			}
		}

		DefaultListModel parcelListModel = (DefaultListModel) getLegendList().getModel();
		// The legend is rebuilt from scratch on every call.
		parcelListModel.clear();

		NavigatorPanel navigatorPanel = getNavigatorPanel();
		final CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory();
		// The model is created once; its change listener repaints the map when buckets finish
		// loading.
		if (parcelBucketsModel == null) {
			parcelBucketsModel = new DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint>(5000 * coordinateFactory.getRefScale(),
					coordinateFactory, createParcelGeomExtractor());
			parcelBucketsModel.setFetchCallback(new BucketsFetchCallback<ParcelModel, ImmutablePoint>() {

				@Override
				public Collection<ParcelModel> fetch(Coordinate topLeft, Coordinate bottomRight) {

					return streetNetCaller.fetchParcels(topLeft, bottomRight, false);
				}
			});
			parcelBucketsModel.addGeoObjectBucketsChangeListener(new GeoObjectBucketsChangeListener() {

				@Override
				public void geoBucketsChanged(GeoObjectBucketsChangedEvent e) {

					getNavigatorPanel().repaint(10l);
				}
			});
		}

		// Starts from the flagged parcels, so they are listed whether or not the all-models option
		// is on.
		List<ParcelModel> tList = new ArrayList<ParcelModel>(parcelSet);
		if (isWithAllModels()) {
			CoordinateFactory factory = coordinateFactory;
			Point2D.Double bottomLeft = navigatorPanel.getRealBoundaryBottomLeft();
			Point2D.Double topRight = navigatorPanel.getRealBoundaryTopRight();

			// wait until the buckets for the visible area have been fetched
			Geometries<ParcelModel> geoms;
			// Queries the visible rectangle and, while the result still needs a refresh, sleeps
			// one second and queries again. An interrupted sleep just ends that wait early.
			do {
				geoms = parcelBucketsModel.findObjects(factory.createCoordinate(bottomLeft.getX(), bottomLeft.getY()),
						factory.createCoordinate(topRight.getX(), topRight.getY()));
				if (geoms.isNeedsRefresh()) {
					try {
						Thread.sleep(1000l);
					}
					catch (InterruptedException e1) {

					}
				}
			}
			while (geoms.isNeedsRefresh());
			List<ParcelModel> parcels = new ArrayList<ParcelModel>(geoms.getGeometries());
			for (ParcelModel parcel : parcels) {
				// contains uses equals, so a visible parcel that is already flagged is not listed
				// twice.
				if (!tList.contains(parcel)) {
					tList.add(parcel);
				}
			}
		}
		// Sorted before filtering, so the filtered legend keeps street-name order.
		Collections.sort(tList, new StreetNameComparator(null, false, false));

		for (ParcelModel tupel : tList) {
			parcelListModel.addElement(tupel);
		}
		// The list model must be filled first, because filterAndSetInList reads its parcels from
		// it before filtering and passing them to the renderer.
		parcelEditorActions.filterAndSetInList();
		repaint(10l);
	}

	/**
	 * Opens a modeless ParcelDialog for a selected parcel; other selected objects are ignored.
	 */
	@Override
	protected void showLegendDialog(Object selectedObject) {
		Window parent;
		if (selectedObject instanceof ParcelModel) {
			parent = SwingUtils.findWindowParent(this);
			ParcelDialog parcelDialog = new ParcelDialog(parent, (ParcelModel) selectedObject, Dialog.ModalityType.MODELESS, getModelEnviroment(), false, DateProvider.NOW_DATE_PROVIDER);
			parcelDialog.setVisible(true);
		}
	}

	public AreaLayerModel getCurrentAreaLayer() {
		return currentAreaLayer;
	}
}
