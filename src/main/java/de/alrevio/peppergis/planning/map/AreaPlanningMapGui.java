/*
 * Builds a planning screen that shows area tours on an OpenStreetMap-based navigator panel beside
 * a tabbed legend whose tree lists areas or area groups, their tours, and each tour's stops. Tour
 * nodes arrive through the addArea… methods, which find or create the owning area or group node
 * (assigning a color and a sort order), attach the tour, and fill in its attribute, stop-list and
 * renderer data. repaintGui then rebuilds the legend tree and, when asked, fits the map to the
 * renderers' rectangles. The areaMapNodes list is the shared state behind both views: the tree is
 * rebuilt from it each time, while each tour's layer renderer stays registered on the panel until
 * its node is removed or the list is cleared. Tours placed in changedLogisticTourNodes are
 * re-sequenced from the legend's stop order and recalculated by the tour service when the recalc
 * button is pressed.
 */
package de.alrevio.peppergis.planning.map;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.peppergis.areamanager.gui.AreaLegendTreeRenderer;
import de.alrevio.peppergis.areamanager.gui.AreaTreeLegendReorderingListener;
import de.alrevio.peppergis.areamanager.gui.legend.AreaGroupMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectHistoryTourMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectMapNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.parcel.BucketBasedParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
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
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.SubscriptionModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.planning.gui.AreaPlanningMainPane;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.UserRole;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeomExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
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

public class AreaPlanningMapGui extends AbstractAreaMapGui<AreaScheduleEntity> {

    private static final long serialVersionUID = -5307594437487716725L;
    private AreaPlanningMainPane mainPane;

    /**
     * Union of the rectangles reported by the tour renderers, recollected by repaintGui(true) and
     * used by center to fit the view; setAreaRectangles may replace it from outside.
     */
    private Set<Coordinate> areaRectangles;
    private JTabbedPane legendTabbedPane;
    /**
     * Top-level legend nodes, holding both plain area nodes and AreaGroupMapNode instances; this
     * list outlives each legend rebuild, because the tree root is emptied and refilled from it.
     */
    private List<AreaObjectMapNode> areaMapNodes = new ArrayList<AreaObjectMapNode>();

    private JTree areaLegendTree;
    private DefaultTreeModel areaLegendTreeModel;
    /**
     * Last color handed out to a new area or group, used as the seed for GeoUtil.getNextColor; it
     * starts as null.
     */
    private Color currentAreaColor;
    private JButton areaLegendReCalcButton;
    /**
     * Tour nodes whose stop order was edited and still await recalculation; while it is non-empty,
     * repaintGui shows the recalc button.
     */
    private Set<AreaObjectLogisticTourMapNode> changedLogisticTourNodes = new HashSet<AreaObjectLogisticTourMapNode>();

    public AreaPlanningMapGui(Coordinate startCoordinate, AreaPlanningMainPane mainPane, Window fallbackParent) {
        // The environment is passed to the superclass first, because the renderers created during
        // initialized read the inherited modelEnviroment field.
        super(new BorderLayout(), mainPane.getModelEnviroment());
        this.mainPane = mainPane;
        initialized(startCoordinate, fallbackParent);
    }

    @Override
    public AreaScheduleEntity getSelectedModel() {
        return null;
    }

    /**
     * When there are no area nodes it returns before touching the tree, so an emptied legend is
     * rebuilt by clearAreaMapNodes and the remove methods themselves rather than here. With update
     * set, rectangles are gathered again from every tour renderer and the map is refitted;
     * otherwise only the legend and button are refreshed.
     */
    @Override
    public void repaintGui(boolean update) {
        if (areaMapNodes == null || areaMapNodes.isEmpty()) {
            return;

        }
        loadAreaLegendPane();
        if (update) {
            if (areaRectangles == null) {
                areaRectangles = new HashSet<Coordinate>();
            } else {
                areaRectangles.clear();
            }

            for (AreaObjectMapNode node : areaMapNodes) {
                if (node == null) {
                    continue;
                }
                // Every child of an area node is cast to a tour node, which holds because children
                // are attached only through addTourNodes; a tour without a renderer simply adds no
                // rectangles.
                for (Enumeration<?> children = node.children(); children.hasMoreElements();) {
                    AreaObjectTourMapNode<?> nextElement = (AreaObjectTourMapNode<?>) children.nextElement();
                    if (nextElement.getAllObjectFilterLayerRenderer() != null) {
                        areaRectangles.addAll(nextElement.getAllObjectFilterLayerRenderer().getAreaRectangles(false));
                    }
                }
            }
            center();
        }
        // Climbs four parents up from the tree to reach the component that was added as the legend
        // tab; the count of four must match the nesting built in createAreaLegendPanel, so
        // changing that nesting changes what gets selected here.
        Container parent = areaLegendTree.getParent().getParent().getParent().getParent();
        legendTabbedPane.setSelectedComponent(parent);
        if (changedLogisticTourNodes.isEmpty()) {
            areaLegendReCalcButton.setVisible(false);
        } else {
            areaLegendReCalcButton.setVisible(true);

        }
        // Asks for a repaint within 10 milliseconds, so that several calls made close together can
        // be merged into one paint.
        repaint(10);
    }

    private void initialized(Coordinate startCoordinate, Window fallbackParent) {
        initializedMapPanel(startCoordinate, fallbackParent);


        legendTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
        // The legend tree, its model and the recalc button are created only inside this role
        // check; repaintGui, loadAreaLegendPane and getExpandedNodes all assume they exist.
        if (ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.DISPONENT_LOCAL_ACTIVE, UserRole.DISPONENT_SUPER,
                UserRole.ADMIN, UserRole.AREA_ADMIN, UserRole.AREA_EDITOR, UserRole.AREA_VIEWER, UserRole.PERSONAL_PLANNER)) {
            legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.deliveryroute"),
                    createAreaLegendPanel());
            legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.routePlanner"),
                    createRoutePlannerPane(legendTabbedPane));
        }


        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(legendTabbedPane, BorderLayout.CENTER);
        // The legend tabs sit on the left and the map on the right; one-touch expansion lets the
        // user collapse either side.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, navigatorPanel);
        splitPane.setOneTouchExpandable(true);
        add(splitPane, BorderLayout.CENTER);
    }

    private JPanel createAreaLegendPanel() {
        areaLegendTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.route.markingWithColor")));
        areaLegendTreeModel.addTreeModelListener(new AreaTreeLegendReorderingListener(areaLegendTreeModel));

        areaLegendTree = new JTree(areaLegendTreeModel);

        // Remove double-clicking the Trees
        for (MouseListener listener : areaLegendTree.getMouseListeners()) {
            areaLegendTree.removeMouseListener(listener);
            areaLegendTree.addMouseListener(new DisablingDoubleClickMouseListener(listener));
        }

        AreaLegendTreeListener<AreaScheduleEntity> mouseListener = new AreaLegendTreeListener<AreaScheduleEntity>(
                this);
        areaLegendTree.addMouseListener(mouseListener);
        areaLegendTree.addMouseMotionListener(mouseListener);

        areaLegendTree.setCellRenderer(new AreaLegendTreeRenderer());
        areaLegendTree.setScrollsOnExpand(true);
        areaLegendTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        areaLegendReCalcButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.legend.routeUpdate")) {
            private static final long serialVersionUID = -5665511397235394534L;

            @Override
            public void actionPerformed(ActionEvent e) {
                AreaPlanningMapGui.this.recalcChangedNodes();
            }
        });
        areaLegendReCalcButton.setForeground(Color.RED);
        areaLegendReCalcButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        // Starts hidden; repaintGui shows it once changedLogisticTourNodes holds a node.
        areaLegendReCalcButton.setVisible(false);

        JScrollPane areaLegendPane = new JScrollPane(areaLegendTree);
        areaLegendPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

        JButton clearButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.area.legend.clear")) {
            private static final long serialVersionUID = -6544014220939095492L;

            @Override
            public void actionPerformed(ActionEvent e) {
                AreaPlanningMapGui.this.clearAreaMapNodes();

            }
        });
        clearButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(areaLegendReCalcButton, BorderLayout.NORTH);
        pane.add(areaLegendPane, BorderLayout.CENTER);
        pane.add(clearButton, BorderLayout.SOUTH);


        return ClientSwingUtil.createPanelForComponent(pane, ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.area.legend"));
    }

    /**
     * For each changed tour, the stops are first rewritten into the legend's order and then sent
     * for calculation, so the service receives the order the user set. The result is stored both
     * in the node's export DTO and in its models holder, and the node's children are rebuilt from
     * scratch so they are not duplicated. If a LogisticException occurs, an error dialog is shown
     * and the loop moves on; that node keeps its old tour but is still removed from the changed
     * set by the clear that follows.
     */
    private void recalcChangedNodes() {
        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
        for (AreaObjectLogisticTourMapNode node : changedLogisticTourNodes) {
            LogisticTourDto<PointEntityId> tour = node.getTour();
            adaptLogisticStopSortOrder(tour, node);
            try {
                LogisticTourDto<PointEntityId> newTour = tourCaller.calculateLogisticTour(tour, false);
                AreaTourExportDto exportDto = (AreaTourExportDto) node.getUserObject();
                exportDto.setLogisticTourDto(newTour);
                node.getModelsHolder().update(newTour);
                node.removeAllChildren();
                loadLogisticTourMapNode(node);
            } catch (LogisticException e) {
                ErrorMessagesDialog.creatAndShow(e.getLocalizedMessage(), this);
            }
        }
        changedLogisticTourNodes.clear();
        // Passing true makes repaintGui collect the renderer rectangles again and refit the map to
        // the recalculated routes.
        repaintGui(true);
    }

    /**
     * Rebuilds each tour part's stop list in the order of the legend's stop nodes, numbering POI
     * stops 0 and all other stops 1, 2, 3… across that part. Example: nodes [POI, letter A, parcel
     * B, POI] matching all four stops give sort orders 0, 1, 2, 0 in that order. A stop that no
     * node matches is left out of the new list, and a node that matches nothing in a part adds
     * nothing to it.
     */
    private void adaptLogisticStopSortOrder(LogisticTourDto<PointEntityId> tour,
            AreaObjectLogisticTourMapNode tourNode) {
        List<AreaStopNode<?>> stopNodes = tourNode.getAllStopNodes();
        for (LogisticTourPartDto<PointEntityId> part : tour.getTourParts()) {
            List<LogisticStopDto<PointEntityId>> stops = part.getStopDtos();
            List<LogisticStopDto<PointEntityId>> newStops = new ArrayList<LogisticStopDto<PointEntityId>>(stops.size());
            int sortOrder = 1;
            for (AreaStopNode<?> n : stopNodes) {
                // Stop nodes built in loadLogisticStopsNode carry a LegendObject, which is what
                // this cast expects.
                LegendObject<? extends Model> o = (LegendObject<? extends Model>) n.getAreaStop();
                Model m = o.getM();
                LogisticStopDto<PointEntityId> found = findLogisticStop(stops, m);
                if (found != null) {
                    if (m instanceof PoiModel) {
                        found.setSortOrder(0);
                    } else {
                        found.setSortOrder(sortOrder++);
                    }
                    newStops.add(found);
                }
            }
            part.setStopDtos(newStops);
        }
    }

    /**
     * A stop matches when its id equals the model's temporary UUID and its point entity type
     * agrees with the model's class, so two different kinds of object that share an id do not
     * match each other. The first match wins, and null is returned when nothing matches; entity
     * types without a case here never match.
     */
    private LogisticStopDto<PointEntityId> findLogisticStop(List<LogisticStopDto<PointEntityId>> stops, Model m) {
        LogisticStopDto<PointEntityId> found = null;
        for (LogisticStopDto<PointEntityId> stop : stops) {
            PointEntityId entityId = stop.getId();
            if (!entityId.getId().equals(m.getTempUUID())) {
                continue;
            }

            switch (entityId.getPointEnityType()) {
            case LETTER:
                if (m instanceof LetterModel) {
                    found = stop;
                }
                break;
            case PARCEL:
                if (m instanceof ParcelModel) {
                    found = stop;
                }
                break;
            case POI:
                if (m instanceof PoiModel) {
                    found = stop;
                }
                break;
            case SUBSCRIPTION:
                if (m instanceof SubscriptionModel) {
                    found = stop;
                }
                break;
            default:
                break;
            }
            if (found != null) {
                break;
            }
        }
        return found;
    }


    private void initializedMapPanel(Coordinate startCoordinate, Window fallbackParent) {
        // With no start coordinate given, a fixed Mercator coordinate is used as the initial view.
        if (startCoordinate == null) {
            startCoordinate = MercatorFactory.INSTANCE.createCoordinate(1293576, 6116444);
        }
        navigatorPanel = new NavigatorPanel(startCoordinate,
                OpenStreetmapViewFactory.INSTANCE, this);
        // Panning is switched on, and its toolbar action, when the panel has one, is marked
        // selected so that the control shows the active mode.
        navigatorPanel.setPanning(true);
        if (navigatorPanel.getPanningAction() != null) {
            navigatorPanel.getPanningAction().setSelected(true);
        }

        navigatorPanel.setCursor(Cursor.getDefaultCursor());

        addRenderers(fallbackParent);
    }

    /**
     * Registers the base map, an inactive postcode layer, parcel and subscription layers, a scale
     * bar and a zoom control on the navigator panel.
     */
    private void addRenderers(Window fallbackParent) {
        // OSM Map
        ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
                ModelEnviroment.getProperties());
        addRenderer(osmNavigatorRenderer);

        AreaLayerRenderer postcodeLayerRenderer = createPostcodeLayerReneder(fallbackParent);
        postcodeLayerRenderer.setActive(false);
        addRenderer(postcodeLayerRenderer);

        BucketBasedParcelLayerRenderer parcelLayerRenderer = new BucketBasedParcelLayerRenderer(this, modelEnviroment,
                false, DateProvider.NOW_DATE_PROVIDER);
        parcelLayerRenderer.setNavigatorPanel(navigatorPanel);
        addRenderer(parcelLayerRenderer);

        SubscriptionLayerRenderer subscriptionLayerRenderer = new SubscriptionLayerRenderer(this, modelEnviroment,
                new DefaultSubscriptionAreaObjectProvider(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER),
                new TemporaryAreaObjectParcelRelationManager(modelEnviroment), false);
        addRenderer(subscriptionLayerRenderer);

        MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.common.mapScale"));
        addRenderer(renderer);

        ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
        addRenderer(zoomingRenderer);

        // The zoom control is also registered as a mouse manipulator, so it reacts to mouse input
        // as well as drawing.
        navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);

    }

    /**
     * Records which nodes are expanded, down to three levels below the root, before
     * loadAreaLegendPane empties and reloads the tree, because a reload collapses everything. A
     * node is checked only if its parent is expanded, and expansion deeper than three levels is
     * not kept.
     */
    private Set<DefaultMutableTreeNode> getExpandedNodes(DefaultMutableTreeNode rootNode) {
        Set<DefaultMutableTreeNode> expandedNodes = new HashSet<DefaultMutableTreeNode>();

        for (int i1 = 0; i1 < rootNode.getChildCount(); i1++) {
            DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) rootNode.getChildAt(i1);
            if (areaLegendTree.isExpanded(new TreePath(n1.getPath()))) {
                expandedNodes.add(n1);

                for (int i2 = 0; i2 < n1.getChildCount(); i2++) {
                    DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) n1.getChildAt(i2);
                    if (areaLegendTree.isExpanded(new TreePath(n2.getPath()))) {
                        expandedNodes.add(n2);

                        for (int i3 = 0; i3 < n2.getChildCount(); i3++) {
                            DefaultMutableTreeNode n3 = (DefaultMutableTreeNode) n2.getChildAt(i3);
                            if (areaLegendTree.isExpanded(new TreePath(n3.getPath()))) {
                                expandedNodes.add(n3);
                            }
                        }

                    }
                }

            }
        }

        return expandedNodes;

    }

    /**
     * The renderer is bound to this panel before it is added, so it has its panel once it is in
     * the render list.
     */
    public void addRenderer(NavigatorRenderer navigatorRenderer) {
        navigatorRenderer.setNavigatorPanel(navigatorPanel);
        navigatorPanel.addRenderer(navigatorRenderer);
    }

    /**
     * Null is accepted because a tour node may have no renderer; the renderer is unbound and then
     * removed from the panel.
     */
    public void removeRenderer(NavigatorRenderer navigatorRenderer) {
        if (navigatorRenderer != null) {
            navigatorRenderer.setNavigatorPanel(null);
            navigatorPanel.removeRenderer(navigatorRenderer);
        }
    }

    public void center() {
        if (areaRectangles == null || areaRectangles.isEmpty()) {
            return;
        }
        // Fits the view to all collected rectangles, with 10 passed as the margin argument;
        // nothing happens when no rectangles are known.
        navigatorPanel.center(areaRectangles, 10);

    }

    @Override
    public void setAreaRectangles(Set<Coordinate> areaRectangles) {
        this.areaRectangles = areaRectangles;
    }

    public DefaultMutableTreeNode getSelObjectFromLegendTree() {
        int selRow = areaLegendTree.getLeadSelectionRow();
        // Row 0 is the root label, so both "no selection" (-1) and a selected root return null.
        if (selRow < 1) {
            return null;
        }
        return (DefaultMutableTreeNode) areaLegendTree
                .getLastSelectedPathComponent();
    }

    @Override
    public Component getPane() {
        return this;
    }

    /**
     * The group is found by name or created, and the tour is attached to it. The node must be an
     * AreaObjectLogisticTourMapNode, or the second cast throws ClassCastException. The legend tree
     * itself is refreshed only on the next repaintGui.
     */
    @Override
    public <N extends DefaultMutableTreeNode> void addAreaGroupMapNode(List<AreaObjectModel> areas, String groupName,
            N tourNode) {
        AreaGroupMapNode groupNode = getAreaGroupMapNode(areas, groupName);
        groupNode.addTourNodes((AreaObjectTourMapNode) tourNode, navigatorPanel);
        loadLogisticTourMapNode((AreaObjectLogisticTourMapNode) tourNode);
    }

    @Override
    public <N extends DefaultMutableTreeNode> void addAreaTourMapNode(AreaObjectModel area,
            N tourNode) {
        // Finds or creates the area's node, attaches the tour, and fills its children and
        // renderer; the same cast requirement applies as for groups.
        AreaObjectMapNode areaNode = getAreaObjectMapNode(area);
        areaNode.addTourNodes((AreaObjectTourMapNode) tourNode, navigatorPanel);
        loadLogisticTourMapNode((AreaObjectLogisticTourMapNode) tourNode);
    }

    @Override
    public int getAreaSortOrder(AreaObjectModel area) {
        // Looking up the sort order creates the area node when the area is not yet present, so
        // calling this can add an entry to areaMapNodes.
        AreaObjectMapNode areaObjectMapNode = getAreaObjectMapNode(area);
        return areaObjectMapNode.getSortOrder();
    }

    @Override
    public AreaLayerModel getCurrentLayer() {
        // A layer is returned only when the main pane's schedule bucket is an
        // AreaScheduleWrapperBucket, and null otherwise.
        FilterableTimeBucketModel<? extends MissionWrapper, ?> scheduleBucket = mainPane.getScheduleBucket();
        if (scheduleBucket instanceof AreaScheduleWrapperBucket) {
            return ((AreaScheduleWrapperBucket) scheduleBucket).getAreaLayer();
        }
        return null;
    }

    @Override
    public List<AreaObjectHistoryTourMapNode> getHistoryTourNodes() {
        // Area nodes and group nodes are both walked, because groups are kept in the same list.
        List<AreaObjectHistoryTourMapNode> nodes = new ArrayList<AreaObjectHistoryTourMapNode>();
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
        List<AreaObjectLogisticTourMapNode> nodes = new ArrayList<AreaObjectLogisticTourMapNode>();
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
        // Returns the live set rather than a copy; whatever is added through it is what
        // recalcChangedNodes processes and what makes repaintGui show the recalc button.
        return changedLogisticTourNodes;

    }

    @Override
    public <N extends DefaultMutableTreeNode> void removeAreaTourMapNode(N tourNode) {
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null) {
                continue;
            }
            if (node.getTourNodes().remove(tourNode)) {
                node.remove(tourNode);
            }
        }
        if (tourNode instanceof AreaObjectTourMapNode) {
            removeRenderer(((AreaObjectTourMapNode<?>) tourNode).getAllObjectFilterLayerRenderer());
        }
        loadAreaLegendPane();
    }

    @Override
    public List<Model> getCurrentlyShownModelsForArea(AreaObjectModel area,
            AreaObjectTourLegendType tourLegendType) {
        return null;
    }

    private static GeomExtractor<AreaObjectModel, ImmutablePolygonKind> createAreaGeomExtractor() {
        // The extractor returns the area's own geometry unchanged.
        return new GeomExtractor<AreaObjectModel, ImmutablePolygonKind>() {

            @Override
            public ImmutablePolygonKind getGeom(AreaObjectModel o) {

                return o.getGeom();
            }
        };
    }

    /**
     * A null result returns with nothing changed. The history node and its renderer take the area
     * node's color and sort order, so the history route matches its area on the map. If the
     * calculation fails, an error is shown and the renderer receives the uncalculated tour built
     * by createLogisticTour. The legend tree is not rebuilt here.
     */
    public void addAreaTourMapNode(AreaObjectModel area, HistoryAreaTourModelWageResult historyResult) {
        if (historyResult == null) {
            return;
        }
        AreaObjectMapNode areaNode = getAreaObjectMapNode(area);
        AreaObjectHistoryTourMapNode historyNode = new AreaObjectHistoryTourMapNode(area, historyResult);
        historyNode.setColor(areaNode.getColor());
        AllObjectFilterLayerRenderer renderer = new AllObjectFilterLayerRenderer(true);
        renderer.setNavigatorPanel(getNavigatorPanel());
        renderer.setLegendType(AreaObjectTourLegendType.HISTORY);
        renderer.setArea(area, areaNode.getColor());
        renderer.setSortOrder(areaNode.getSortOrder());
        LogisticTourDto<PointEntityId> logisticTourDto = historyResult.createLogisticTour();
        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
        try {
            logisticTourDto = tourCaller.calculateLogisticTour(logisticTourDto, false);
        } catch (LogisticException e) {
            ErrorMessagesDialog.creatAndShow(e.getLocalizedMessage(), this);
        }
        renderer.setSharp(logisticTourDto);

        historyNode.setAllObjectFilterLayerRenderer(renderer);
        areaNode.addTourNodes(historyNode, navigatorPanel);
        historyNode.addAttributeNodes();

    }

    /**
     * Builds attribute nodes first, then the stop list, and then gives the renderer the tour. This
     * is called both when a tour is first added and after recalcChangedNodes has removed a node's
     * children, so the children are always built from nothing.
     */
    private void loadLogisticTourMapNode(AreaObjectLogisticTourMapNode tourNode) {
        tourNode.addAttributeNodes();
        loadLogisticStopsNode(tourNode);
        loadLogisticTourRenderer(tourNode);
    }

    /**
     * Expects the tour node to have a renderer already; the renderer receives the start and end
     * points, the ordered models and the models with no geometry from the holder, together with
     * the tour type and date, and then the tour itself.
     */
    private void loadLogisticTourRenderer(AreaObjectLogisticTourMapNode tourNode) {
        LogisticTourDto<PointEntityId> tour = tourNode.getTour();
        AllObjectFilterLayerRenderer renderer = tourNode.getAllObjectFilterLayerRenderer();
        AreaTourExportModelsHolder holder = tourNode.getModelsHolder();
        AreaTourParameter parameter = tourNode.getParameter();
        renderer.setObjects(holder.getStartPois(), holder.getEndPois(), holder.getStartPickPoints(),
                holder.getEndPickPoints(), holder.getOrderedModels(), holder.getNullGeomModels(),
                parameter.getAreaTourType(),
                parameter.getDate());
        renderer.setSharp(tour);
    }

    /**
     * Adds one child holding a stop node for each legend entry, in the order the helper returns;
     * the sort order and date come from each entry and from the tour parameter.
     */
    private void loadLogisticStopsNode(AreaObjectLogisticTourMapNode tourNode) {
        DefaultMutableTreeNode stopsNode = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.address.list"));
        tourNode.add(stopsNode);
        LegendObjectHelper helper = new LegendObjectHelper(modelEnviroment);
        List<LegendObject<? extends Model>> ls = helper.creatLegend(tourNode.getTour(), tourNode.getModelsHolder(),
                tourNode.getParameter().getDate());
        for (LegendObject<? extends Model> legendObject : ls) {
            AreaStopNode<LegendObject<? extends Model>> stopNode = new AreaStopNode<LegendObject<? extends Model>>(
                    legendObject, legendObject.getSortOrder(), Color.BLACK, tourNode.getParameter().getDate());
            stopsNode.add(stopNode);
        }
    }

    /**
     * Group nodes are skipped, so an area is matched only against plain area nodes by equals. A
     * new node gets a sort order 10 above the highest existing area node, and the first one gets
     * MIN_AREA_SORT_ORDER. Example: existing orders MIN and MIN+10 give MIN+20. Group nodes are
     * numbered separately, so an area node and a group node can share a sort order.
     */
    private AreaObjectMapNode getAreaObjectMapNode(AreaObjectModel area) {
        AreaObjectMapNode found = null;
        int maxSortOrder = AllObjectFilterLayerRenderer.MIN_AREA_SORT_ORDER - 10;
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null || node instanceof AreaGroupMapNode) {
                continue;
            }
            if (node.getAreaObject().equals(area)) {
                found = node;
            }
            if (node.getSortOrder() > maxSortOrder) {
                maxSortOrder = node.getSortOrder();
            }
        }
        if (found == null) {
            found = new AreaObjectMapNode(area);
            // The color cache is static and keyed by area, so an area keeps its color after the
            // legend is cleared or when it is shown again; only areas not yet cached advance
            // currentAreaColor.
            Color color = AllObjectFilterLayerRenderer.AREAOBJECT_COLOR_CACHE.get(area);
            if (color == null) {
                // Pick the next area color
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
     * Groups are matched only by name, so the areas argument is used only when a new group is
     * created. The color is keyed by the first area, so the list must not be empty, or get(0)
     * throws. Sort orders follow the same rule as area nodes but are counted only among groups.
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
                // Pick the next area color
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

    /**
     * Saves which nodes are expanded, empties the root, and sorts areaMapNodes in place by area
     * shortcut, ignoring case and treating a missing shortcut as empty. Nodes that have an area
     * and at least one tour are then added back, the model is reloaded, and the saved expansion is
     * reapplied.
     */
    private void loadAreaLegendPane() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) areaLegendTreeModel.getRoot();
        Set<DefaultMutableTreeNode> expandedNodes = getExpandedNodes(root);
        root.removeAllChildren();
        Collections.sort(areaMapNodes, new Comparator<AreaObjectMapNode>() {

            @Override
            public int compare(AreaObjectMapNode o1, AreaObjectMapNode o2) {
                String s1 = StringUtil.getNotNull(o1.getAreaObject() == null ? "" : o1.getAreaObject().getShortcut());
                String s2 = StringUtil.getNotNull(o2.getAreaObject() == null ? "" : o2.getAreaObject().getShortcut());
                return s1.compareToIgnoreCase(s2);
            }
        });

        TreePath rootPath = new TreePath(root);

        Set<TreePath> expandedTreePath = new HashSet<TreePath>();

        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null || node.getAreaObject() == null || node.getTourNodes().isEmpty()) {
                continue;
            }
            root.add(node);
            if (expandedNodes.contains(node)) {
                // Paths are built from the same node objects that were just re-added, so a node
                // saved as expanded earlier is found again here; DefaultMutableTreeNode compares
                // by identity.
                TreePath nodePath = rootPath.pathByAddingChild(node);
                expandedTreePath.add(nodePath);

                for (int i2 = 0; i2 < node.getChildCount(); i2++) {
                    TreeNode n2 = node.getChildAt(i2);
                    if (expandedNodes.contains(n2)) {
                        TreePath n2Path = nodePath.pathByAddingChild(n2);
                        expandedTreePath.add(n2Path);

                        for (int i3 = 0; i3 < n2.getChildCount(); i3++) {
                            TreeNode n3 = n2.getChildAt(i3);
                            if (expandedNodes.contains(n3)) {
                                expandedTreePath.add(n2Path.pathByAddingChild(n3));
                            }

                        }

                    }
                }
            }
        }

        // reload collapses the tree, so the saved paths can only be expanded after it.
        areaLegendTreeModel.reload();

        for (TreePath treePath : expandedTreePath) {
            areaLegendTree.expandPath(treePath);
        }

    }


    /**
     * Each tour renderer is taken off the map before the list is emptied; area colors stay in the
     * static cache.
     */
    public void clearAreaMapNodes() {
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null) {
                continue;
            }
            for (Enumeration<?> children = node.children(); children.hasMoreElements();) {
                AreaObjectTourMapNode<?> nextElement = (AreaObjectTourMapNode<?>) children.nextElement();
                removeRenderer(nextElement.getAllObjectFilterLayerRenderer());
            }
        }
        areaMapNodes.clear();
        loadAreaLegendPane();
    }

    /**
     * This overload is chosen when the argument's static type is AreaObjectTourMapNode. It always
     * removes the renderer, and the renderer may be null.
     */
    public void removeAreaTourMapNode(AreaObjectTourMapNode<?> tourNode) {
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null) {
                continue;
            }
            if (node.getTourNodes().remove(tourNode)) {
                node.remove(tourNode);
            }
        }
        removeRenderer(tourNode.getAllObjectFilterLayerRenderer());
        loadAreaLegendPane();
    }

    @Override
    public JTree getAreaLegendTree() {
        return areaLegendTree;
    }

}
