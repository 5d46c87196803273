/*
 * Shows planned and historical delivery tours for areas on a map panel with a legend tree beside
 * it, in a tab of the calendar view it is built for. Callers add tour nodes, which are filed under
 * one node per area or per named area group; each tour carries its own map renderer, and the
 * legend tree is rebuilt from the area node list whenever it changes. Logistic tours whose stop
 * order was changed are collected in a set until the recalculate button sends them to the tour
 * service again and reloads their nodes. initialized must run after construction, because it
 * creates the map panel, renderers and legend widgets that every other method uses.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.peppergis.areamanager.action.ExportGpxAction;
import de.alrevio.peppergis.areamanager.gui.legend.AreaGroupMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectHistoryTourMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectMapNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionLayerRenderer;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.handler.DisablingDoubleClickMouseListener;
import de.alrevio.peppergis.client.manager.legend.AreaLegendTreeListener;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourMapNode;
import de.alrevio.peppergis.client.manager.legend.AreaStopNode;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.manager.legend.LegendObjectHelper;
import de.alrevio.peppergis.client.model.AreaTourExportModelsHolder;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AreaManagerMapGui extends AbstractAreaMapGui<AreaScheduleEntity> {

	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AreaManagerMapGui.class);

	private static final long serialVersionUID = -4530128702418519803L;

	/**
	 * Map coordinates collected from the tour renderers; center fits the view to them, and
	 * repaintGui(true) clears and refills this same set object.
	 */
	private Set<Coordinate> areaRectangles;
	private AreaManagerCalendarGui areaManager;
	private AreaLayerRenderer postcodeLayerRenderer;
	protected AreaLayerModel postcodeAreaLayer;
	private JTabbedPane legendTabbedPane;
	/**
	 * Every area and group node that holds tours, including ones the legend does not show; it is
	 * the source from which loadAreaLegendPane rebuilds the tree.
	 */
	private List<AreaObjectMapNode> areaMapNodes = new ArrayList<>();
	private JTree areaLegendTree;
	private DefaultTreeModel areaLegendTreeModel;
	/**
	 * Last color handed out for an area not yet in the shared color cache; GeoUtil.getNextColor
	 * advances from it, so each new area gets the next color in the sequence.
	 */
	private Color currentAreaColor;
	private JButton areaLegendReCalcButton;
	/**
	 * Logistic tour nodes waiting for a recalculation; the recalculate button is visible exactly
	 * while this set is non-empty, and recalcChangedNodes empties it.
	 */
	private Set<AreaObjectLogisticTourMapNode> changedLogisticTourNodes = new HashSet<>();
	private CostCalculator costCalculator;

	/**
	 * The calendar view supplies the model environment, busy handler, current layer and tab pane;
	 * the cost calculator is only passed on to the legend cell renderer.
	 */
	public AreaManagerMapGui(AreaManagerCalendarGui areaManager, CostCalculator costCalculator) throws IOException {
		super(new BorderLayout(), areaManager.getModelEnviroment());

		this.areaManager = areaManager;
		this.modelEnviroment = this.areaManager.getModelEnviroment();
		this.costCalculator = costCalculator;
	}

	@Override
	public AreaScheduleEntity getSelectedModel() {
		// This view has no selection of its own, so it always answers null.
		return null;
	}

	@Override
	public void repaintGui(boolean update) {
		// Nothing has been added yet, so there is no legend to rebuild and no rectangle to center
		// on.
		if (areaMapNodes == null || areaMapNodes.isEmpty()) {
			return;
		}

		loadAreaLegendPane();

		// Only an update recollects the rectangles and moves the map; a plain repaint keeps the
		// current view.
		if (update) {
			if (areaRectangles == null) {
				areaRectangles = new HashSet<>();
			} else {
				areaRectangles.clear();
			}

			for (AreaObjectMapNode node : areaMapNodes) {
				if (node == null) {
					continue;
				}

				Enumeration<?> children = node.children();
				while (children.hasMoreElements()) {
					// Every child of an area node is treated as a tour node here, so only tour
					// nodes may be attached directly to an area node.
					AreaObjectTourMapNode<?> nextElement = (AreaObjectTourMapNode<?>) children.nextElement();
					if(nextElement.getAllObjectFilterLayerRenderer() != null){
						areaRectangles.addAll(nextElement.getAllObjectFilterLayerRenderer().getAreaRectangles());
					}
				}
			}
			center();
		}


		// Climbs from the tree through its viewport, scroll pane and inner panel to the wrapper
		// added as the legend tab; changing the nesting in createAreaLegendPanel changes which
		// ancestor this reaches.
		Container parent = areaLegendTree.getParent().getParent().getParent().getParent();
		legendTabbedPane.setSelectedComponent(parent);
		// Brings this map to the front of the calendar's tabs as well as the legend tab inside it.
		areaManager.getTabbedPane().setSelectedComponent(this);

		if (changedLogisticTourNodes.isEmpty()) {
			areaLegendReCalcButton.setVisible(false);
		}
		else {
			areaLegendReCalcButton.setVisible(true);
		}

		// Asks Swing for a repaint within 10 milliseconds.
		repaint(10);
	}

	@Override
	public <N extends DefaultMutableTreeNode> void addAreaGroupMapNode(List<AreaObjectModel> areas, String groupName, N tourNode) {
		// Reuses the group node with this name if there is one, otherwise creates it with a new
		// sort order and color.
		AreaGroupMapNode groupNode = getAreaGroupMapNode(areas, groupName);

		groupNode.addTourNodes((AreaObjectTourMapNode<?>) tourNode, navigatorPanel);

		// The cast requires the node to be a logistic tour node; it then gets its attribute
		// children, address list and renderer data.
		loadLogisticTourMapNode((AreaObjectLogisticTourMapNode) tourNode);
	}

	@Override
	public <N extends DefaultMutableTreeNode> void addAreaTourMapNode(AreaObjectModel area, N tourNode) {
		// Creates the area node on first use, so adding a tour for an unknown area also registers
		// that area.
		AreaObjectMapNode areaNode = getAreaObjectMapNode(area, true);

		areaNode.addTourNodes((AreaObjectTourMapNode<?>) tourNode, navigatorPanel);

		loadLogisticTourMapNode((AreaObjectLogisticTourMapNode) tourNode);
	}

	@Override
	public int getAreaSortOrder(AreaObjectModel area) {
		// The lookup passes true, so asking for an unknown area's sort order creates its node and
		// reserves the next sort order.
		AreaObjectMapNode areaObjectMapNode = getAreaObjectMapNode(area, true);
		return areaObjectMapNode.getSortOrder();
	}

	@Override
	public AreaLayerModel getCurrentLayer() {
		return areaManager.getCurrentLayer();
	}

	@Override
	public List<AreaObjectHistoryTourMapNode> getHistoryTourNodes() {
		// Collects history tours from every area node in list order; the list is new on each call.
		List<AreaObjectHistoryTourMapNode> nodes = new ArrayList<>();

		for (AreaObjectMapNode areaNode : areaMapNodes) {
			for (AreaObjectTourMapNode<?> tourNode : areaNode.getTourNodes()) {
				if (tourNode instanceof AreaObjectHistoryTourMapNode) {
					nodes.add((AreaObjectHistoryTourMapNode) tourNode);
				}
			}
		}

		return nodes;
	}

	@Override
	public List<AreaObjectLogisticTourMapNode> getLogisticTourNodes() {
		List<AreaObjectLogisticTourMapNode> nodes = new ArrayList<>();

		for (AreaObjectMapNode areaNode : areaMapNodes) {
			for (AreaObjectTourMapNode<?> tourNode : areaNode.getTourNodes()) {
				if (tourNode instanceof AreaObjectLogisticTourMapNode) {
					nodes.add((AreaObjectLogisticTourMapNode) tourNode);
				}
			}
		}

		return nodes;
	}

	@Override
	public Set<AreaObjectLogisticTourMapNode> getChangedLogisticTourNodes() {
		return changedLogisticTourNodes;
	}

	@Override
	public <N extends DefaultMutableTreeNode> void removeAreaTourMapNode(N tourNode) {
		// The node is taken out of every area node that lists it, both from its tour list and from
		// its tree children.
		for (AreaObjectMapNode node : areaMapNodes) {
			if (node == null) {
				continue;
			}

			if (node.getTourNodes().remove(tourNode)) {
				node.remove(tourNode);
			}
		}

		// Detaching the renderer removes the tour's drawing from the map; removeRenderer ignores a
		// null renderer.
		if (tourNode instanceof AreaObjectTourMapNode) {
			removeRenderer(((AreaObjectTourMapNode<?>) tourNode).getAllObjectFilterLayerRenderer());
		}

		loadAreaLegendPane();
	}

	@Override
	public List<Model> getCurrentlyShownModelsForArea(AreaObjectModel area, AreaObjectTourLegendType tourLegendType) {

		// Returns null when no type is given, when the area has no node, when it has no tours, or
		// when none of its tours has this type.
		if (tourLegendType == null)
			return null;

		// Passes false, so this lookup never creates an area node.
		AreaObjectMapNode areaObjectMapNode = getAreaObjectMapNode(area, false);

		if (areaObjectMapNode != null) {
			List<AreaObjectTourMapNode<?>> tourNodes = areaObjectMapNode.getTourNodes();
			if (tourNodes == null)
				return null;

			for (AreaObjectTourMapNode<?> tourNode : tourNodes) {
				// Only the first tour of the requested type counts; its stops are returned in the
				// order of its stop nodes.
				if (tourNode.getType() == tourLegendType) {
					List<Model> models = new LinkedList<>();

					// Each stop node's payload is read as a legend object wrapping the model, as
					// built by loadLogisticStopsNode.
					@SuppressWarnings("unchecked")
					List<AreaStopNode<?>> allStopNodes = tourNode.getAllStopNodes();
					for (AreaStopNode<?> stopNode : allStopNodes) {
						LegendObject<? extends Model> legendObject = (LegendObject<? extends Model>) stopNode.getAreaStop();
						models.add(legendObject.getM());
					}

					return models;
				}
			}
		}

		return null;
	}

	public void initialized (Coordinate startCoordinate) throws IOException {
		// The map panel must exist first, because the renderers and the split pane below use
		// navigatorPanel.
		initializedMapPanel(startCoordinate);

		legendTabbedPane = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.WRAP_TAB_LAYOUT );

		// Both legend tabs are added only when the user has at least one of the module context's
		// modules; otherwise the tab pane stays empty.
		if (ModelEnviroment.getUserInformation().hasAtLeastOneModule(areaManager.getModelEnviroment().getPeppergisModuleContext().getModules(), false)) {
			legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.deliveryroute"), createAreaLegendPanel());
			legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.routePlanner"), createRoutePlannerPane(legendTabbedPane));
		}

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(legendTabbedPane, BorderLayout.CENTER);

		// Legend tabs on the left, map on the right; one-touch expansion lets the user collapse
		// either side.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, navigatorPanel);
		splitPane.setOneTouchExpandable(true);

		add(splitPane, BorderLayout.CENTER);
	}

	private JPanel createAreaLegendPanel() {
		// The root stays fixed; loadAreaLegendPane replaces its children each time the legend is
		// rebuilt.
		areaLegendTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.markingWithColor")));
		areaLegendTreeModel.addTreeModelListener(new AreaTreeLegendReorderingListener(areaLegendTreeModel));

		areaLegendTree = new JTree(areaLegendTreeModel);
		// Each listener the tree installed is replaced by a wrapper around it, so double clicks
		// are handled by DisablingDoubleClickMouseListener before reaching the tree's own
		// handling.
		MouseListener[] listeners = areaLegendTree.getMouseListeners();
		for (MouseListener listener : listeners) {
			areaLegendTree.removeMouseListener(listener);
			areaLegendTree.addMouseListener(new DisablingDoubleClickMouseListener(listener));
		}

		// The legend listener gets a GPX export action that uses this module's ExportGpxAction.
		AreaLegendTreeListener<AreaScheduleEntity> mouseListener = new AreaLegendTreeListener<AreaScheduleEntity>(this) {

			@Override
			protected Action createExportGpxAction(Component parent, AreaObjectTourMapNode<?> node, ModelEnviroment modelEnviroment) {
				return new ExportGpxAction(parent, node, modelEnviroment);
			}
		};

		areaLegendTree.addMouseListener(mouseListener);
		areaLegendTree.addMouseMotionListener(mouseListener);
		areaLegendTree.setCellRenderer(new AreaLegendTreeRenderer(costCalculator));
		areaLegendTree.setScrollsOnExpand(true);
		// Single selection keeps getSelObjectFromLegendTree and the context actions working on one
		// node.
		areaLegendTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		areaLegendReCalcButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.routeUpdate")) {

			private static final long serialVersionUID = -5665511397235394534L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Recalculates every changed logistic tour and then rebuilds the legend and map.
				recalcChangedNodes();
			}
		});
		areaLegendReCalcButton.setForeground(Color.RED);
		areaLegendReCalcButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		// Hidden until repaintGui finds changed tours.
		areaLegendReCalcButton.setVisible(false);

		JScrollPane areaLegendPane = new JScrollPane(areaLegendTree);
		areaLegendPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

		JButton clearButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.legend.clear")) {

			private static final long serialVersionUID = -6544014220939095492L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Removes every tour and its map drawing from this view.
				clearAreaMapNodes();
			}
		});
		clearButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(areaLegendReCalcButton, BorderLayout.NORTH);
		pane.add(areaLegendPane, BorderLayout.CENTER);
		pane.add(clearButton, BorderLayout.SOUTH);

		return ClientSwingUtil.createPanelForComponent(pane, ModelEnviroment.getMessageResolver().resolveMessage("gui.area.legend"));
	}

	private void recalcChangedNodes() {
		// Each changed node is handled in turn; a failure in one tour shows an error and the loop
		// goes on with the next.
		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();

		for (AreaObjectLogisticTourMapNode node : changedLogisticTourNodes) {
			LogisticTourDto<PointEntityId> tour = node.getTour();

			// Writes the legend's current stop order into the tour before it is sent for
			// calculation.
			adaptLogisticStopSortOrder(tour, node);

			try {
				// The recalculated tour replaces the old one in the node's export data and model
				// holder, so the rebuilt children and renderer show the new result.
				LogisticTourDto<PointEntityId> newTour = tourCaller.calculateLogisticTour(tour, false);

				AreaTourExportDto exportDto = (AreaTourExportDto) node.getUserObject();
				exportDto.setLogisticTourDto(newTour);

				node.getModelsHolder().update(newTour);

				// Old attribute and address children are dropped before loadLogisticTourMapNode
				// adds fresh ones, so they do not appear twice.
				node.removeAllChildren();

				loadLogisticTourMapNode(node);
			} catch (LogisticException e) {
				ErrorMessagesDialog.createAndShow(e.getLocalizedMessage(), areaManager);
			}
		}

		// Cleared even for tours whose calculation failed, so the button hides and those tours
		// keep their earlier result.
		changedLogisticTourNodes.clear();

		// Rebuilds the legend, recollects rectangles and recenters the map.
		repaintGui(true);
	}

	/**
	 * Rebuilds each tour part's stop list in the order of the legend's stop nodes; the same legend
	 * list is checked against every part, and stops that match no legend node are left out of the
	 * new list.
	 */
	private void adaptLogisticStopSortOrder(LogisticTourDto<PointEntityId> tour, AreaObjectLogisticTourMapNode tourNode) {
		List<AreaStopNode<?>> stopNodes = tourNode.getAllStopNodes();

		for (LogisticTourPartDto<PointEntityId> part : tour.getTourParts()) {
			List<LogisticStopDto<PointEntityId>> stops = part.getStopDtos();
			List<LogisticStopDto<PointEntityId>> newStops = new ArrayList<>(stops.size());

			// Numbering starts at 1 for each part; POI_PARCEL stops get 0 and use no number.
			// Example: legend order parcel A, POI_PARCEL B, letter C gives A 1, B 0, C 2.
			int sortOrder = 1;
			for (AreaStopNode<?> n : stopNodes) {
				LegendObject<? extends Model> o = (LegendObject<? extends Model>) n.getAreaStop();
				Model m = o.getM();
				LogisticStopDto<PointEntityId> found = findLogisticStop(stops, m);

				if(found != null){
					if (found.getId().getPointEnityType() == PointEntityId.PointEnityType.POI_PARCEL) {
						found.setSortOrder(0);
					}
					else {
						found.setSortOrder(sortOrder++);
					}

					// Taking the matched stop out of the remaining list stops a later legend node
					// from matching the same stop again.
					stops.remove(found);
					newStops.add(found);
				}
			}

			part.setStopDtos(newStops);
		}
	}

	/**
	 * Finds the stop whose origin id equals the model's temporary UUID and whose stop type fits
	 * the model class; it returns null when none fits.
	 */
	private LogisticStopDto<PointEntityId> findLogisticStop (List<LogisticStopDto<PointEntityId>> stops, Model m) {
		LogisticStopDto<PointEntityId> found = null;

		for (LogisticStopDto<PointEntityId> stop : stops) {
			PointEntityId entityId = stop.getId();

			if (!entityId.getOriginId().equals(m.getTempUUID()))
				continue;

			switch (entityId.getPointEnityType()) {
				// The inner breaks leave only the switch; the check after it ends the loop.
				case LETTER:
					if (m instanceof LetterModel) {
						found = stop;
						break;
					}

					break;
				case PARCEL:
				// Both parcel stop types match a parcel model.
				case POI_PARCEL:
					if (m instanceof ParcelModel) {
						found = stop;
						break;
					}

					break;
				case SUBSCRIPTION:
					if (m instanceof SubscriptionModel) {
						found = stop;
						break;
					}

					break;
				default:
					break;
			}

			// the first matching stop wins
			if (found != null)
				break;
		}

		return found;
	}

	private void initializedMapPanel(Coordinate startCoordinate) throws IOException {
		// Without a start position the map opens at a fixed Mercator coordinate.
		if (startCoordinate == null) {
			startCoordinate = MercatorFactory.INSTANCE.createCoordinate(1293576.0d, 6116444.0d);
		}

		navigatorPanel = new NavigatorPanel(startCoordinate, OpenStreetmapViewFactory.INSTANCE, this);
		// Panning is switched on and its toggle action, if the panel has one, is shown as
		// selected, so dragging moves the map from the start.
		navigatorPanel.setPanning(true);
		if (navigatorPanel.getPanningAction() != null) {
			navigatorPanel.getPanningAction().setSelected(true);
		}
		navigatorPanel.setCursor(Cursor.getDefaultCursor());

		addRenderers();
	}

	/**
	 * Renderers are added in this order: map tiles, postcode areas, parcels, subscriptions, scale
	 * bar and zoom control.
	 */
	private void addRenderers() throws IOException {
		// OSM
		ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties());
		addRenderer(osmNavigatorRenderer);

		// The bucket model loads postcode areas for the part of the map in view through the fetch
		// callback below.
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new DefaultGeoObjectBucketsModel<>(
				100000.0, navigatorPanel.getCoordinateFactory(), createAreaGeomExtractor());
		bucketsModel.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

			@Override
			public Collection<AreaObjectModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
				// With no postcode layer chosen the callback returns an empty set, so nothing is
				// drawn; getPostcodeAreaLayer may prompt the user to choose one.
				Collection<AreaObjectModel> areaObjects = Collections.emptySet();
				if (getPostcodeAreaLayer() != null) {
					AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
					areaObjects = areaCaller.fetchAreaObjects(getPostcodeAreaLayer(), topLeft, bottomRight);
				}
				return areaObjects;
			}
		});

		bucketsModel.setBusyHandler(areaManager.getBusyHandler());

		postcodeLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer("Renderer for Postcodes", 
				bucketsModel, 
				createAreaGeomExtractor(), 
				"postcode", 
				getModelEnviroment(), 
				null, 
				true, 
				navigatorPanel, 
				DateProvider.NOW_DATE_PROVIDER, 
				getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors());
		// The postcode layer starts switched off.
		postcodeLayerRenderer.setActive(false);
		addRenderer(postcodeLayerRenderer);

		ParcelLayerRenderer parcelLayerRenderer = new ParcelLayerRenderer(this, modelEnviroment, false, DateProvider.NOW_DATE_PROVIDER);
		addRenderer(parcelLayerRenderer);

		SubscriptionLayerRenderer subscriptionLayerRenderer = new SubscriptionLayerRenderer(
				this, 
				modelEnviroment, 
				new DefaultSubscriptionAreaObjectProvider(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER), 
				new TemporaryAreaObjectParcelRelationManager(modelEnviroment), 
				false, 
				modelEnviroment.getAllCaller().getSubscriptionCaller().fetchInfoBoxSubscriptionAttributeValueDescriptors());
		addRenderer(subscriptionLayerRenderer);
		
		MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage("messages.common.mapScale"));
		addRenderer(renderer);

		ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
		addRenderer(zoomingRenderer);
		// The zoom renderer is also registered to take mouse input first.
		navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);
	}

	/**
	 * Records which legend nodes are expanded, looking only three levels below the root: area
	 * nodes, their tour nodes and those tours' children. Deeper expansions are not kept.
	 */
	private Set<DefaultMutableTreeNode> getExpandedNodes(DefaultMutableTreeNode rootNode) {
		Set<DefaultMutableTreeNode> expandedNodes = new HashSet<>();

		for (int i = 0; i < rootNode.getChildCount() ; i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if(areaLegendTree.isExpanded(new TreePath(childNode.getPath())) == true){
				expandedNodes.add(childNode);

				for (int j = 0; j < childNode.getChildCount(); j++) {
					DefaultMutableTreeNode grandChildNode = (DefaultMutableTreeNode) childNode.getChildAt(j);
					if(areaLegendTree.isExpanded(new TreePath(grandChildNode.getPath())) == true){
						expandedNodes.add(grandChildNode);

						for (int k = 0; k < grandChildNode.getChildCount(); k++) {
							DefaultMutableTreeNode greatGrandChildNode = (DefaultMutableTreeNode) grandChildNode.getChildAt(k);
							if(areaLegendTree.isExpanded(new TreePath(greatGrandChildNode.getPath())) == true){
								expandedNodes.add(greatGrandChildNode);
							}
						}
					}
				}
			}
		}

		return expandedNodes;
	}

	/**
	 * Wires the renderer to this map panel before adding it, so it draws on this map.
	 */
	public void addRenderer(NavigatorRenderer navigatorRenderer) {
		navigatorRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(navigatorRenderer);
	}

	public void removeRenderer(NavigatorRenderer navigatorRenderer) {
		if (navigatorRenderer != null) {
			// The renderer is unhooked from the panel before it is removed.
			navigatorRenderer.setNavigatorPanel(null);
			navigatorPanel.removeRenderer(navigatorRenderer);
		}
	}

	public void center() {
		if (areaRectangles == null || areaRectangles.isEmpty()) {
			return;
		}
		// Fits the map to the collected coordinates with a margin of 10.
		navigatorPanel.center(areaRectangles, 10);
	}

	@Override
	public void setAreaRectangles(Set<Coordinate> areaRectangles) {
		this.areaRectangles = areaRectangles;
	}

	public DefaultMutableTreeNode getSelObjectFromLegendTree() {
		// Row 0 is the fixed root and -1 means nothing is selected, so both give null.
		final int selRow = areaLegendTree.getLeadSelectionRow();
		if (selRow < 1) return null;
		return (DefaultMutableTreeNode) areaLegendTree.getLastSelectedPathComponent();

	}

	@Override
	public Component getPane() {
		// Returns the calendar's tab pane, not this panel.
		return areaManager.getTabbedPane();
	}

	public AreaManagerCalendarGui getAreaManager() {
		return areaManager;
	}

	/**
	 * Reads each area's polygon directly; reducing overlaps is not supported, so its setter does
	 * nothing and its getter reports false.
	 */
	private static PolygonGeomExtractor<AreaObjectModel> createAreaGeomExtractor() {
		return new PolygonGeomExtractor<AreaObjectModel>() {

			@Override
			public ImmutablePolygonKind getGeom(AreaObjectModel areaObject) {
				return areaObject.getGeom();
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

	public AreaLayerModel getPostcodeAreaLayer() {
		// The layer is resolved on first use and cached; if nothing is chosen it stays null, so
		// the next call searches and may prompt again.
		if (postcodeAreaLayer == null) {
			AreaLayerModel postcodeLayer = null;
			String defaultLayerName = ModelEnviroment.getProperties().getProperty("postcodeAreaLayer");
			AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();

			final AreaObjectGenInfoDiscriminator[] discriminators = new AreaObjectGenInfoDiscriminator[] {
					AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE
			};
			// Only layers of the unmodifiable generated kind are candidates.
			final Collection<AreaLayerModel> postcodeLayers = areaCaller.getAreaLayersForType(discriminators);

			// The configured name must equal a layer's display name exactly; the first match is
			// used.
			if (defaultLayerName != null) {
				for (AreaLayerModel areaLayer : postcodeLayers) {
					if (areaLayer.getDisplayname().equals(defaultLayerName)) {
						postcodeLayer = areaLayer;
						break;
					}
				}
			}

			if (postcodeLayer == null) {
				// Frage Postcodelayer ab!
				AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(getModelEnviroment(), false, discriminators);
				// The combo box preselects its first entry before the dialog is shown.
				areaLayerComboBox.setSelectedIndex(0);
				int dialogResult = JOptionPane.showConfirmDialog(this, (Object) areaLayerComboBox, "Bitte PLZ-Layer ausw\u00e4hlen: ", JOptionPane.OK_CANCEL_OPTION);
				switch (dialogResult) {
					// YES_OPTION has the same value as OK_OPTION, so this is the OK button;
					// cancelling or closing the dialog leaves the layer null.
					case JOptionPane.YES_OPTION:
						postcodeLayer = areaLayerComboBox.getSelectedItem();
						break;
					case JOptionPane.NO_OPTION:
					case JOptionPane.CANCEL_OPTION:
						break;
				}
			}

			setPostcodeAreaLayer(postcodeLayer);
		}

		return postcodeAreaLayer;
	}

	public void setPostcodeAreaLayer(AreaLayerModel postcodeAreaLayer) {
		this.postcodeAreaLayer = postcodeAreaLayer;
	}

	public AreaLayerRenderer getPostcodeLayerRenderer() {
		return postcodeLayerRenderer;
	}

	public void addAreaTourMapNode(AreaObjectModel area, HistoryAreaTourModelWageResult historyResult) {
		// A missing result or result model adds nothing.
		if (historyResult == null || historyResult.getModel() == null)
			return;

		AreaObjectMapNode areaNode = getAreaObjectMapNode(area, true);

		AreaObjectHistoryTourMapNode historyNode = new AreaObjectHistoryTourMapNode(area, historyResult);
		// The history tour takes its area's color and sort order, so it is drawn like the area's
		// other tours.
		historyNode.setColor(areaNode.getColor());

		AllObjectFilterLayerRenderer renderer = new AllObjectFilterLayerRenderer(true);
		renderer.setLegendType(AreaObjectTourLegendType.HISTORY);
		renderer.setArea(area, areaNode.getColor());
		renderer.setSortOrder(areaNode.getSortOrder());
		
		// The tour built from the history result is sent for calculation; if that fails an error
		// is shown and the renderer gets the tour as it was built, before calculation.
		LogisticTourDto<PointEntityId> logisticTourDto = historyResult.createLogisticTour();

		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		try {
			logisticTourDto = tourCaller.calculateLogisticTour(logisticTourDto, false);
		} catch (LogisticException e) {
			ErrorMessagesDialog.createAndShow(e.getLocalizedMessage(), this);
		}
		
		renderer.setSharp(logisticTourDto);

		historyNode.setAllObjectFilterLayerRenderer(renderer);

		// The node is attached before its attribute children are added.
		areaNode.addTourNodes(historyNode, navigatorPanel);

		historyNode.addAttributeNodes();
	}

	private void loadLogisticTourMapNode(AreaObjectLogisticTourMapNode tourNode) {
		// Children are added in this order, attributes then the address list, and the renderer is
		// then filled from the same tour data.
		tourNode.addAttributeNodes();
		loadLogisticStopsNode(tourNode);
		loadLogisticTourRenderer(tourNode);
	}

	private void loadLogisticTourRenderer(AreaObjectLogisticTourMapNode tourNode) {
		LogisticTourDto<PointEntityId> tour = tourNode.getTour();

		AllObjectFilterLayerRenderer renderer = tourNode.getAllObjectFilterLayerRenderer();
		AreaTourExportModelsHolder holder = tourNode.getModelsHolder();
		AreaTourParameter parameter = tourNode.getParameter();

		// Gives the renderer the start and end points, pick points, ordered models and models
		// without geometry, with the tour type, date and subscription options from the tour
		// parameter.
		renderer.setObjects(
				holder.getStartPois(), 
				holder.getEndPois(), 
				holder.getStartPickPoints(), 
				holder.getEndPickPoints(), 
				holder.getOrderedModels(), 
				holder.getNullGeomModels(), 
				parameter.getAreaTourType(), 
				parameter.getDate(), 
				parameter.isWithSubscriptionBreakTimes(), 
				parameter.isWithoutSubscriptionWeekdays());

		// The calculated tour is passed last.
		renderer.setSharp(tour);
	}

	private void loadLogisticStopsNode(AreaObjectLogisticTourMapNode tourNode) {
		// All stops go under one address list node that is added to the tour node.
		DefaultMutableTreeNode stopsNode = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("gui.address.list"));
		tourNode.add(stopsNode);

		LegendObjectHelper helper = new LegendObjectHelper(modelEnviroment);
		AreaTourParameter parameter = tourNode.getParameter();

		Date date = parameter.getDate();

		// One legend object is created per stop, using the tour's date and subscription options.
		List<LegendObject<? extends Model>> ls = helper.creatLegend(
				tourNode.getTour(), 
				tourNode.getModelsHolder(), 
				date, 
				parameter.isWithSubscriptionBreakTimes(), 
				parameter.isWithoutSubscriptionWeekdays());
		for (LegendObject<? extends Model> legendObject : ls) {
			// Stop nodes are drawn in black and keep the sort order of their legend object.
			AreaStopNode<LegendObject<? extends Model>> stopNode = new AreaStopNode<>(
					legendObject, 
					legendObject.getSortOrder(), 
					Color.BLACK, 
					date, 
					parameter.isWithSubscriptionBreakTimes(), 
					parameter.isWithoutSubscriptionWeekdays());
			stopsNode.add(stopNode);
		}
	}

	/**
	 * Finds the node for this area, skipping group nodes, and also finds the highest sort order
	 * among area nodes. A new node gets that maximum plus 10, so with no nodes the first gets
	 * MIN_AREA_SORT_ORDER, and with nodes at MIN and MIN+10 the next gets MIN+20.
	 */
	private AreaObjectMapNode getAreaObjectMapNode(AreaObjectModel area, boolean addIfNotPresent) {
		AreaObjectMapNode found = null;
		int maxSortOrder = AllObjectFilterLayerRenderer.MIN_AREA_SORT_ORDER - 10;

		for (AreaObjectMapNode node : areaMapNodes) {
			if (node == null || node instanceof AreaGroupMapNode) {
				continue;
			}

			// When the list holds more than one node for the same area, the last one wins, because
			// the loop keeps going to find the maximum sort order.
			if (node.getAreaObject() != null && node.getAreaObject().equals(area)) {
				found = node;
			}

			if (node.getSortOrder() > maxSortOrder) {
				maxSortOrder = node.getSortOrder();
			}
		}

		if (found == null && addIfNotPresent) {
			found = new AreaObjectMapNode(area);

			// Colors are kept per area in the shared static cache, so an area keeps its color
			// after the legend is cleared and when it is added again.
			Color color = AllObjectFilterLayerRenderer.AREAOBJECT_COLOR_CACHE.get(area);
			if (color == null) {
				currentAreaColor = GeoUtil.getNextColor(currentAreaColor);
				color = currentAreaColor;

				AllObjectFilterLayerRenderer.AREAOBJECT_COLOR_CACHE.put(area, color);
			}

			found.setColor(color);
			found.setSortOrder(maxSortOrder + 10);

			areaMapNodes.add(found);
		}

		return found;
	}
	
	/**
	 * Works like getAreaObjectMapNode but looks only at group nodes, matched by name, so group
	 * sort orders count up on their own and may equal those of area nodes. The color is keyed on
	 * the first area in the list, so the list must not be empty when a new group is created.
	 */
	private AreaGroupMapNode getAreaGroupMapNode(List<AreaObjectModel> areas, String groupName) {
		AreaGroupMapNode found = null;
		int maxSortOrder = AllObjectFilterLayerRenderer.MIN_AREA_SORT_ORDER - 10;

		for (AreaObjectMapNode node : areaMapNodes) {
			if (node == null || !(node instanceof AreaGroupMapNode)) {
				continue;
			}
			
			AreaGroupMapNode groupNode = (AreaGroupMapNode) node;
			if (groupNode.getGroupName().equals(groupName)) {
				found = groupNode;
			}

			if (node.getSortOrder() > maxSortOrder) {
				maxSortOrder = node.getSortOrder();
			}
		}

		if (found == null) {
			found = new AreaGroupMapNode(areas, groupName);

			Color color = AllObjectFilterLayerRenderer.AREAOBJECT_COLOR_CACHE.get(areas.get(0));
			if (color == null) {
				currentAreaColor = GeoUtil.getNextColor(currentAreaColor);
				color = currentAreaColor;
				
				AllObjectFilterLayerRenderer.AREAOBJECT_COLOR_CACHE.put(areas.get(0), color);
			}

			found.setColor(color);
			found.setSortOrder(maxSortOrder + 10);

			areaMapNodes.add(found);
		}

		return found;
	}

	private void loadAreaLegendPane() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) areaLegendTreeModel.getRoot();

		// The expansion state must be read before the children are removed, because removing them
		// drops it.
		Set<DefaultMutableTreeNode> expandedNodes = getExpandedNodes(root);

		root.removeAllChildren();

		// Sort by area shortcut
		Collections.sort(areaMapNodes, new Comparator<AreaObjectMapNode>() {
			@Override
			public int compare(AreaObjectMapNode o1, AreaObjectMapNode o2) {
				String s1 = StringUtil.getNotNull(o1.getAreaObject() == null ? "" : o1.getAreaObject().getShortcut());
				String s2 = StringUtil.getNotNull(o2.getAreaObject() == null ? "" : o2.getAreaObject().getShortcut());

				return s1.compareToIgnoreCase(s2);
			}
		});

		TreePath rootPath = new TreePath(root);
		Set<TreePath> expandedTreePath = new HashSet<>();

		for (AreaObjectMapNode node : areaMapNodes) {
			// Nodes with no area object or no tours stay in the list but are not put into the
			// tree.
			if (node == null || node.getAreaObject() == null || node.getTourNodes().isEmpty()) {
				continue;
			}

			root.add(node);

			// The same node objects are added back, so the snapshot taken by getExpandedNodes,
			// which compares by identity, still finds them here.
			if (expandedNodes.contains(node)) {
				TreePath nodePath = rootPath.pathByAddingChild(node);
				expandedTreePath.add(nodePath);

				for (int i = 0 ; i < node.getChildCount() ; ++i) {
					TreeNode childNode = node.getChildAt(i);

					if (expandedNodes.contains(childNode)) {
						TreePath childPath = nodePath.pathByAddingChild(childNode);
						expandedTreePath.add(childPath);

						for (int j = 0 ; j < childNode.getChildCount() ; ++j) {
							TreeNode grandChildNode = childNode.getChildAt(j);

							if (expandedNodes.contains(grandChildNode)) {
								expandedTreePath.add(childPath.pathByAddingChild(grandChildNode));
							}
						}
					}
				}
			}
		}

		// The tree is reloaded before the saved paths are expanded, because reloading collapses
		// everything.
		areaLegendTreeModel.reload();

		for (TreePath treePath : expandedTreePath) {
			areaLegendTree.expandPath(treePath);
		}
	}

	/**
	 * Detaches the renderer of every tour under each node and empties the list; the color cache
	 * and the set of changed tours are not touched.
	 */
	public void clearAreaMapNodes() {
		for (AreaObjectMapNode node : areaMapNodes) {
			if (node == null) {
				continue;
			}

			Enumeration<?> children = node.children();
			while (children.hasMoreElements()) {
				// Every child is cast to a tour node, as in repaintGui.
				AreaObjectTourMapNode<?> nextElement = (AreaObjectTourMapNode<?>) children.nextElement();
				removeRenderer(nextElement.getAllObjectFilterLayerRenderer());
			}
		}

		areaMapNodes.clear();

		// Rebuilding the legend leaves only the root.
		loadAreaLegendPane();
	}

	@Override
	public JTree getAreaLegendTree() {
		return areaLegendTree;
	}
}
