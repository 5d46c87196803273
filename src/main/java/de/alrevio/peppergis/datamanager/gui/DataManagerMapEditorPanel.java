/*
 * Builds a split pane for the data manager: the left side holds one result list per
 * DataManagerType, stacked as cards, and the right side holds the map navigator with a control
 * panel above it. On the first selection of any parcel type, setMapEditorModel builds the lists
 * for all four parcel types, one shared parcel bucket model and one parcel renderer. applyData
 * then clears buckets, marks and lists, refills the bucket model from the current type's results
 * and recenters the map. Marks made on the map come back through updatePanelAfterMark into the
 * list and the GUI table, while three toggle actions switch motorcar, bike and foot segments on
 * the hover and junction renderers.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.location.AbstractControlPanel;
import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.SegmentHoverRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.datamanager.handler.DataManagerListMouseHandler;
import de.alrevio.peppergis.datamanager.renderer.DataManagerComboBoxListCellRenderer;
import de.alrevio.peppergis.datamanager.renderer.DataManagerJunctionRenderModule;
import de.alrevio.peppergis.datamanager.renderer.DataManagerParcelRenderer;
import de.alrevio.peppergis.type.data.DataManagerType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public class DataManagerMapEditorPanel extends AbstractMapEditorPanel {

	/**
	 * Limit handed to the parcel renderer when setMapEditorModel creates it; the segment hover
	 * renderer gets AbstractLocationEditorPane.DEFAULTMAXUPP instead.
	 */
	private final double MAXUPP = 10.;

	private static final long serialVersionUID = 1678917966802798225L;

	/**
	 * Cards are keyed by DataManagerType.name(): setUpListPanel adds each list under that name and
	 * setMapEditorModel shows it.
	 */
	private CardLayout resultListCardLayout;

	/**
	 * Stays null until a parcel type is first selected, which is why clearBuckets checks for null.
	 */
	private StaticGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> parcelBucketsModel;
	private DataManagerParcelRenderer parcelRenderer;

	/**
	 * Filled on demand through the fetch callback set in initSegmentRenderer, which asks the
	 * street net caller for the segments inside a rectangle.
	 */
	private DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString> segmentBucketsModel;
	private SegmentHoverRenderer segmentHoverRenderer;

	private DataManagerJunctionRenderModule junctionRenderer;
	private DataManagerGui dataManagerGui;
	private JPanel resultListPanel;
	/**
	 * An entry means that type's list already exists; setMapEditorModel tests this before
	 * building, and all four parcel types are put in at once.
	 */
	private Map<DataManagerType, JList<? extends Model>> resultListMap;
	/**
	 * Starts at 4000 and addRenderer increments it after each use, so each renderer added later
	 * gets the next higher sort order.
	 */
	private int rendererSortOrder;
	private AbstractToggleAction showMotorSegmentAction;
	private AbstractToggleAction showFootSegmentAction;
	private AbstractToggleAction showBikeSegmentAction;
	private final AbstractControlPanel controlPanel;

	/**
	 * Order matters: super.initialize() comes before any navigator use, and initSegmentActions
	 * must run before the control panel is built, because the three actions are passed into its
	 * constructor and would otherwise be null.
	 */
	public DataManagerMapEditorPanel(DataManagerGui parent) {
		super(parent.getModelEnvironment());
		super.initialize();
		setDividerSize(2);
		rendererSortOrder = 4000;
		this.dataManagerGui = parent;

		resultListMap = new EnumMap<DataManagerType, JList<? extends Model>>(DataManagerType.class);

		resultListPanel = new JPanel(resultListCardLayout = new CardLayout());
		resultListPanel.setBorder(BorderFactory.createLoweredSoftBevelBorder());
		resultListPanel.setMinimumSize(FormUtil.SIZEOFLISTANDTREE);
		resultListPanel.setPreferredSize(FormUtil.SIZEOFCALENDAR);
		setLeftComponent(resultListPanel);

		initSegmentRenderer();

		// The existing right component is reused only if it is a JPanel with a BorderLayout; the
		// assignment inside the condition runs only after the instanceof check passes. Otherwise
		// the navigator is wrapped in a new BorderLayout panel so that the control panel can go
		// NORTH.
		Component rightComp = getRightComponent();
		JPanel panel;
		if (!(rightComp instanceof JPanel) || !(((panel = (JPanel) rightComp)
				.getLayout()) instanceof BorderLayout)) {
			panel = new JPanel(new BorderLayout());
			panel.add(getNavigatorPanel(), BorderLayout.CENTER);
			setRightComponent(panel);
		}

		initSegmentActions();

		// The panel's update() calls back into this class's update(), which reads this same
		// panel's spinners and format box; both coordinate-found hooks do nothing.
		controlPanel = new AbstractControlPanel(getNavigatorPanel(), dataManagerGui.getModelEnvironment(), showMotorSegmentAction, showBikeSegmentAction,
				showFootSegmentAction, true, true, false, false) {

			private static final long serialVersionUID = 6061174268444863940L;

			@Override
			protected void doAfterCoordinateFound(ImmutablePoint point) {

			}

			@Override
			public void update() {
				DataManagerMapEditorPanel.this.update();
			}

			@Override
			protected void doAfterCoordinateFound(Coordinate coordinate) {
			}

		};

		panel.add(controlPanel, BorderLayout.NORTH);

		// Built last; the toggle actions reach it only through getJunctionRenderer when they are
		// switched.
		junctionRenderer = new DataManagerJunctionRenderModule(getModelEnviroment());
	}

	private void initSegmentRenderer() {
		// Bucket size is a multiple of the coordinate factory's reference scale, so it follows the
		// navigator's projection.
		segmentBucketsModel = new DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString>(
				getNavigatorPanel().getCoordinateFactory().getRefScale() * 5000,
				getNavigatorPanel().getCoordinateFactory(), new GeomExtractor<SegmentModel, ImmutableLineString>() {

					@Override
					public ImmutableLineString getGeom(SegmentModel object) {
						return object.getGeom();
					}
				});
		segmentBucketsModel.setFetchCallback(new BucketsFetchCallback<SegmentModel, ImmutableLineString>() {

			@Override
			public Collection<SegmentModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
				return getModelEnviroment().getAllCaller().getStreetNetCaller().fetchSegments(topLeft, bottomRight);
			}
		});

		// Registered with the hover sort order so that it draws at the navigator's hover level.
		segmentHoverRenderer = new SegmentHoverRenderer(getNavigatorPanel(), AbstractLocationEditorPane.DEFAULTMAXUPP, segmentBucketsModel,
				getModelEnviroment(), true, getParent());
		segmentHoverRenderer.setNavigatorPanel(getNavigatorPanel());
		segmentHoverRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_HOVER);
		getNavigatorPanel().addRenderer(segmentHoverRenderer);
	}

	private void initSegmentActions() {
		// Each of the three actions works the same way: turnOn switches on the hover renderer and
		// its own vehicle flag, adds the vehicle type to the junction renderer, re-engages the
		// parcel renderer for the current type, stores SELECTED_KEY and repaints within 10 ms.
		showMotorSegmentAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.motorcar")) {

			private static final long serialVersionUID = -9108000987585896652L;

			@Override
			public void turnOn() {
				getSegmentHoverRenderer().turnOn();
				getSegmentHoverRenderer().setForMotorSegment(true);
				getJunctionRenderer().addType(RouteVehicleType.MOTORCAR);
				engageRenderer(dataManagerGui.getCurrentType());
				showMotorSegmentAction.putValue(SELECTED_KEY, new Boolean(true));
				repaint(10);
			}

			@Override
			public void turnOff() {
				// The hover renderer stays selected only while another vehicle action is still on.
				// For example, turning motorcar off while bike is on leaves it selected. This
				// reads the other actions' isSelected, so each action must keep its SELECTED_KEY
				// current.
				getSegmentHoverRenderer().setSelected(showBikeSegmentAction.isSelected() || showFootSegmentAction.isSelected());

				getSegmentHoverRenderer().setForMotorSegment(false);
				getJunctionRenderer().removeType(RouteVehicleType.MOTORCAR);
				showMotorSegmentAction.putValue(SELECTED_KEY, new Boolean(false));
				repaint(10);
			}
		};

		showBikeSegmentAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.bike")) {

			private static final long serialVersionUID = 8373192196258156238L;

			@Override
			public void turnOn() {
				getSegmentHoverRenderer().turnOn();
				getSegmentHoverRenderer().setForBikeSegment(true);
				getJunctionRenderer().addType(RouteVehicleType.BIKE);
				engageRenderer(dataManagerGui.getCurrentType());
				showBikeSegmentAction.putValue(SELECTED_KEY, new Boolean(true));
				repaint(10);
			}

			@Override
			public void turnOff() {
				getSegmentHoverRenderer().setSelected(showMotorSegmentAction.isSelected() || showFootSegmentAction.isSelected());

				getSegmentHoverRenderer().setForBikeSegment(false);
				getJunctionRenderer().removeType(RouteVehicleType.BIKE);
				showBikeSegmentAction.putValue(SELECTED_KEY, new Boolean(false));
				repaint(10);
			}
		};

		showFootSegmentAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.foot")) {

			private static final long serialVersionUID = -7474495824562503867L;

			@Override
			public void turnOn() {
				getSegmentHoverRenderer().turnOn();
				getSegmentHoverRenderer().setForFootSegment(true);
				getJunctionRenderer().addType(RouteVehicleType.FOOT);
				engageRenderer(dataManagerGui.getCurrentType());
				showFootSegmentAction.putValue(SELECTED_KEY, new Boolean(true));
				repaint(10);
			}

			@Override
			public void turnOff() {
				getSegmentHoverRenderer().setSelected(showMotorSegmentAction.isSelected() || showBikeSegmentAction.isSelected());

				getSegmentHoverRenderer().setForFootSegment(false);
				getJunctionRenderer().removeType(RouteVehicleType.FOOT);
				showFootSegmentAction.putValue(SELECTED_KEY, new Boolean(false));
				repaint(10);
			}
		};
	}

	/**
	 * Example: the first call with VIRTUAL_PARCEL finds no list, so it builds all four parcel
	 * lists, the bucket model and the renderer. A later call with PARCEL finds its list and skips
	 * straight to engaging, reloading and showing the card.
	 */
	public void setMapEditorModel(final DataManagerType type) {
		if (resultListMap.get(type) == null) {
			switch (type) {
			case ALL_PARCELS:
			case VIRTUAL_PARCEL:
			case PARCEL:
			case INACTIVE_PARCELS:
				createParcelList(DataManagerType.PARCEL);
				createParcelList(DataManagerType.VIRTUAL_PARCEL);
				createParcelList(DataManagerType.ALL_PARCELS);
				createParcelList(DataManagerType.INACTIVE_PARCELS);

				// One bucket model and one renderer serve all four parcel types; applyData refills
				// the model on each call.
				parcelBucketsModel = getStaticBucketsModel();
				String s = AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELAREARENDERER.name();
				parcelRenderer = new DataManagerParcelRenderer(s, navigator, MAXUPP, parcelBucketsModel, null, continuousLayout,
						dataManagerGui.getModelEnvironment(), junctionRenderer) {
					private static final long serialVersionUID = 2123429403266610803L;

					// Map marks made in the renderer are forwarded to this panel so that the list
					// and the table follow them.
					@Override
					protected void updatePanelAfterMark(RenderObjectType renderObjectType, Collection<ParcelModel> parcels) {
						DataManagerMapEditorPanel.this.updatePanelAfterMark(renderObjectType, parcels);
					}
				};
				addRenderer(parcelRenderer);
				break;
			default:
				break;
			}
		}
		// Engaging first means the right renderer is active before applyData refills its buckets;
		// the card is then switched to the type's list.
		engageRenderer(type);
		applyData();
		resultListCardLayout.show(resultListPanel, type.name());
		ComboBoxModel<ParcelModel> cbm = (ComboBoxModel<ParcelModel>) resultListMap.get(type).getModel();
	}

	/**
	 * The list gets a DefaultComboBoxModel because clearLists and setListElements empty and fill
	 * it through that class.
	 */
	private void createParcelList(DataManagerType type) {
		JList<ParcelModel> parcelList = new JList<ParcelModel>();
		parcelList.setModel(new DefaultComboBoxModel<ParcelModel>());
		DataManagerComboBoxListCellRenderer parcelListCellRenderer = new DataManagerComboBoxListCellRenderer(dataManagerGui, false);
		parcelList.setCellRenderer(parcelListCellRenderer);
		parcelListCellRenderer.setWithIndex(true);
		setUpListPanel(type, parcelList);
	}

	/**
	 * Each renderer becomes a navigator toggle action and a navigator renderer, and is then
	 * activated and turned on at once.
	 */
	private void addRenderer(AbstractFilterableMarkerNavigatorRenderer<?, ?, ?, ?, ?, ?, ?> r) {
		r.setSortOrder(rendererSortOrder++);
		navigator.getToggleActions().addAction(r);
		navigator.addRenderer(r);
		r.setActive(true);
		r.turnOn();
	}

	/**
	 * The GUI's selection handler listens to both selection changes and model data changes of the
	 * list.
	 */
	private void setUpListPanel(DataManagerType type, JList<? extends Model> list) {
		resultListMap.put(type, list);
		JScrollPane scrollPane = new JScrollPane(list);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(scrollPane, BorderLayout.CENTER);
		resultListPanel.add(pane, type.name());
		list.addListSelectionListener(dataManagerGui.getListSelectionHandler());
		list.getModel().addListDataListener(dataManagerGui.getListSelectionHandler());

		list.addMouseListener(new DataManagerListMouseHandler(list, dataManagerGui));
	}

	/**
	 * Only the parcel renderer is switched: it is active and on exactly when the type is one of
	 * the four parcel types. Before the first parcel selection this does nothing.
	 */
	public void engageRenderer(DataManagerType type) {
		if (parcelRenderer != null) {
			boolean parcelOn = type == DataManagerType.PARCEL || type == DataManagerType.VIRTUAL_PARCEL || type == DataManagerType.ALL_PARCELS
					|| type == DataManagerType.INACTIVE_PARCELS;
			parcelRenderer.setActive(parcelOn);
			parcelRenderer.setTurnedOn(parcelOn);
		}
	}

	/**
	 * Lists are only emptied here; centerModels is called with addToBuckets true, so the current
	 * results go into the bucket model before the map is centered on them.
	 */
	public void applyData() {
		List<? extends Model> resultList = (List) dataManagerGui.getResultDataMap().get(dataManagerGui.getCurrentType());

		clearBuckets();
		clearMarked();
		clearLists();
		centerModels(resultList, true);
	}

	public void centerModels(List<? extends Model> models) {
		centerModels(models, false);
	}

	@SuppressWarnings("unchecked")
	public void centerModels(List<? extends Model> models, boolean addToBuckets) {
		Collection<Coordinate> coordinates;

		switch (dataManagerGui.getCurrentType()) {
		case ALL_PARCELS:
		case VIRTUAL_PARCEL:
		case PARCEL:
		case INACTIVE_PARCELS:
			Collection<ParcelLocationObject> parcelLocationObjects = getLocationObjects(
					(Collection<ParcelModel>) models, new ParcelTransformer());
			if (addToBuckets)
				parcelBucketsModel.addAll(parcelLocationObjects);
			coordinates = getCoordinates(parcelLocationObjects, false);
			break;
		default:
			coordinates = new LinkedList<Coordinate>();
			break;
		}

		centerCoordinates(coordinates);

	}

	private void clearBuckets() {
		if (parcelBucketsModel != null)
			parcelBucketsModel.clear();
	}

	private void clearMarked() {
		if (parcelRenderer != null)
			parcelRenderer.clearMarked();
	}

	private void clearLists() {
		for (JList<?> list : resultListMap.values()) {
			ListModel<?> lm = list.getModel();
			if (lm instanceof DefaultComboBoxModel)
				((DefaultComboBoxModel<?>) lm).removeAllElements();
		}
	}

	/**
	 * Objects without a point are skipped. The filter tests the WGS84 form, but the coordinate is
	 * kept in its own projection. For example, WGS84 (-5, 3) is kept because Y > 0, while (-5, -3)
	 * is dropped unless withZeroCoordinates is true; both callers here pass false.
	 */
	private <L extends AbstractLocationObject<? extends Model>> Collection<Coordinate> getCoordinates(Collection<L> locationObjects, boolean withZeroCoordinates) {
		Collection<Coordinate> coordinates = new LinkedList<Coordinate>();
		for (L l : locationObjects) {
			L o = l;
			ImmutablePoint immutablePoint = o.getImmutablePoint();
			if (immutablePoint == null)
				continue;
			Coordinate coordinate = immutablePoint.getCoordinate();
			Coordinate wgs84Coordinate = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
			// skip points without a positive WGS84 component unless zero coordinates are wanted
			if (withZeroCoordinates || wgs84Coordinate.getX() > 0. || wgs84Coordinate.getY() > 0.)
				coordinates.add(coordinate);
		}
		return coordinates;
	}

	/**
	 * Null marked counts as empty. Whether unMarked is null is passed to addMarkedObjects, and a
	 * non-empty unMarked is removed afterwards. The map then centers on all marked objects, not
	 * just the new ones. parcelRenderer is dereferenced directly, so parcel types need
	 * setMapEditorModel first.
	 */
	public void setMarked(DataManagerType type, List<? extends Model> marked, Collection<? extends Model> unMarked) {
		if (marked == null)
			marked = Collections.emptyList();
		@SuppressWarnings("unchecked")
		Collection<Coordinate> coordinates;
		boolean unMark = unMarked != null && !unMarked.isEmpty();
		switch (type) {
		case ALL_PARCELS:
		case VIRTUAL_PARCEL:
		case PARCEL:
		case INACTIVE_PARCELS:
			parcelRenderer.addMarkedObjects(getLocationObjects((Collection<ParcelModel>) marked, new ParcelTransformer()), unMarked == null);
			if (unMark)
				parcelRenderer.removeMarkedObjects(getLocationObjects((Collection<ParcelModel>) unMarked, new ParcelTransformer()));
			parcelRenderer.showMarked();
			parcelRenderer.clearSelectedParcelsInLegend();
			coordinates = getCoordinates(parcelRenderer.getMarkedObjects(), false);
			break;
		default:
			coordinates = new LinkedList<Coordinate>();
			break;
		}

		centerCoordinates(coordinates);
	}

	/**
	 * Centers on one model's point when the type is a parcel type and the point exists; otherwise
	 * the map is left as it is.
	 */
	public void centerModel(DataManagerType type, Model model) {
		AbstractLocationObject<? extends Model> locationObject;
		switch (type) {
		case ALL_PARCELS:
		case VIRTUAL_PARCEL:
		case PARCEL:
		case INACTIVE_PARCELS:
			ParcelTransformer parcelTransformer = new ParcelTransformer();
			locationObject = parcelTransformer.transform((ParcelModel) model);
			break;
		default:
			locationObject = null;
			break;
		}
		if (locationObject != null && locationObject.getImmutablePoint() != null)
			navigator.center(locationObject.getImmutablePoint().getCoordinate());
	}

	/**
	 * The units-per-pixel clamp runs even when there are no coordinates. For example, a view at
	 * 0.1 is set to 0.25.
	 */
	protected void centerCoordinates(Collection<Coordinate> coordinates) {
		if (!coordinates.isEmpty())
			navigator.center(coordinates, 0);
		if (navigator.getUpp() < 0.25) {
			navigator.setUpp(0.25);
		}
	}

	/**
	 * Results go into a new LinkedList, so the caller may keep or fill it without touching the
	 * input.
	 */
	private <M extends Model, L extends AbstractLocationObject<M>> Collection<L> getLocationObjects(
			Collection<M> models,
			Transformer<M, L> transformer) {
		Collection<L> locationObjects = new LinkedList<L>();
		CollectionUtil.transform(models, locationObjects, transformer);
		return locationObjects;
	}

	/**
	 * Geometry comes from getImmutablePointFromModel, whereas getCoordinates uses
	 * getImmutablePoint.
	 */
	private <M extends AbstractLocationObject<? extends Model>> StaticGeoObjectBucketsModel<M, ImmutablePoint> getStaticBucketsModel() {
		StaticGeoObjectBucketsModel<M, ImmutablePoint> bucketsModel = new StaticGeoObjectBucketsModel<M, ImmutablePoint>(
				new GeomExtractor<M, ImmutablePoint>() {

					@Override
					public ImmutablePoint getGeom(M object) {
						return object.getImmutablePointFromModel();
					}
				}, getNavigatorPanel().getCoordinateFactory());
		return bucketsModel;
	}

	/**
	 * Spinner values are parsed from their toString(), so a non-numeric value throws
	 * NumberFormatException. An unknown format name falls back to WGS84, and a point that GeoUtil
	 * treats as the null point shows a warning dialog instead of moving the map.
	 */
	public void update() {
		Double newX = Double.valueOf(controlPanel.getxSpinner().getValue().toString());
		Double newY = Double.valueOf(controlPanel.getySpinner().getValue().toString());
		String coordinateFactoryName = (String) controlPanel.getCoordinateFormat().getSelectedItem();
		CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFactoryName);
		if (factory == null)
			factory = Wgs84Factory.INSTANCE;
		Coordinate newCoordinate = factory.createCoordinate(newX, newY);
		if (!GeoUtil.isNullPoint(ImmutableGeoObjectFactory.createImmutablePoint(newCoordinate))) {
			navigator.center(newCoordinate);
		} else {
			String s = ClientFormUtil.getNumberString(newX) + ", " + ClientFormUtil.getNumberString(newY);
			JOptionPane.showMessageDialog(this,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.attribute.error.format.integer", s), "", JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	protected boolean isSearchOnlyForParcel() {
		return false;
	}

	public SegmentHoverRenderer getSegmentHoverRenderer() {
		return segmentHoverRenderer;
	}

	public DataManagerJunctionRenderModule getJunctionRenderer() {
		return junctionRenderer;
	}

	public AbstractToggleAction getShowMotorSegmentAction() {
		return showMotorSegmentAction;
	}

	public AbstractToggleAction getShowFootSegmentAction() {
		return showFootSegmentAction;
	}

	public AbstractToggleAction getShowBikeSegmentAction() {
		return showBikeSegmentAction;
	}

	/**
	 * Replaces the type's list content; the type's list must already exist and use a
	 * DefaultComboBoxModel, or this fails with a null dereference or a cast error.
	 */
	private <M extends Model> void setListElements(DataManagerType type, Collection<M> elements) {
		JList<?> jList = resultListMap.get(type);
		DefaultComboBoxModel<M> defaultListModel = (DefaultComboBoxModel<M>) jList.getModel();
		defaultListModel.removeAllElements();
		for (M element : elements) {
			defaultListModel.addElement(element);
		}
	}

	/**
	 * The focus-change flag is set around the updates so that refilling the list and clearing the
	 * combo box selection don't move focus. The address search is reset to a null location
	 * wrapper.
	 */
	@Override
	public void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType name, Collection<? extends Model> marked) {
		dataManagerGui.setNoFocusChange(true);
		setListElements(dataManagerGui.getCurrentType(), marked);
		dataManagerGui.setMarkedTable(marked, null, false);
		dataManagerGui.getSelectionComboBox().setSelectedIndex(-1);
		dataManagerGui.getGeoEditorPane().setAddressToSearch(LocationWrapperFactory.INSTANCE.createNullLocationWrapper());
		dataManagerGui.setNoFocusChange(false);
	}

	/**
	 * Returns null while the current type's list has not been built.
	 */
	public JList<?> getPanelList() {
		return resultListMap.get(dataManagerGui.getCurrentType());
	}

	public void setLayer(AreaLayerModel layer) {
	}

	/**
	 * Legend selection is forwarded only for parcel types, while the navigator is repainted for
	 * every type.
	 */
	public void setSelectedInLegend(Collection<? extends Model> selected) {
		switch (dataManagerGui.getCurrentType()) {
		case ALL_PARCELS:
		case VIRTUAL_PARCEL:
		case PARCEL:
		case INACTIVE_PARCELS:
			parcelRenderer.setSelectedParcelsInLegend((Collection<ParcelModel>) selected);
			break;
		default:
			break;
		}
		navigator.repaint();
	}

	/**
	 * Wraps each parcel with its own geometry; it keeps no state, so callers create a new instance
	 * each time.
	 */
	private class ParcelTransformer implements Transformer<ParcelModel, ParcelLocationObject> {

		@Override
		public ParcelLocationObject transform(ParcelModel t) {
			return new ParcelLocationObject(t, t.getGeom());
		}

	};

}
