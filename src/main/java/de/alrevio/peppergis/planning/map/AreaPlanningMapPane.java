/*
 * Builds the planning map view: a split pane with a tabbed legend on the left and an OpenStreetMap
 * navigator with stacked renderers on the right. Tours come in through addAreaTourMapNode and
 * addAreaGroupMapNode and are filed under per-area or per-group nodes kept in areaMapNodes. Each
 * tour node carries its own AllObjectFilterLayerRenderer that draws it on the map.
 * loadAreaLegendPane rebuilds the visible tree from areaMapNodes and keeps its expansion state,
 * while repaintGui also recenters the map and brings this view to the front. Update events from
 * the schedule bucket drop the tours of changed areas, and edited logistic tours wait in
 * changedLogisticTourNodes until the recalc button sends them back to the tour service.
 */
package de.alrevio.peppergis.planning.map;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.areamanager.action.ExportGpxAction;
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
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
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
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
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
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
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
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;

/**
 * Panel with the map.
 * A panel with a legend about the areas and the used color.
 * 
 */
public class AreaPlanningMapPane extends AbstractAreaMapGui<AreaScheduleEntity> {
    
    private static final long serialVersionUID = -5307594437487716725L;

    /**
     * Source of the schedule bucket, the model environment and the cost calculator. Schedule
     * bucket events are only handled when their source equals this pane.
     */
    private AreaPlanningMainPane mainPane;
    
    /**
     * Coordinates collected from every tour renderer in repaintGui(true), which center() fits the
     * map to. Null until the first update or setAreaRectangles call.
     */
    private Set<Coordinate> areaRectangles;
    
    /**
     * Legend tabs: index 0 holds the area legend tree, index 1 the route planner pane.
     */
    private JTabbedPane legendTabbedPane;
    
    /**
     * Every area and group node created so far, including nodes whose tours were all removed. Only
     * nodes that have an area object and at least one tour are attached to the legend root. The
     * list is re-sorted by area shortcut on each legend rebuild.
     */
    private List<AreaObjectMapNode> areaMapNodes = new ArrayList<>();
    
    /**
     * Tree showing areaMapNodes under a fixed root. Its model is rebuilt from scratch by
     * loadAreaLegendPane.
     */
    private JTree areaLegendTree;
    private DefaultTreeModel areaLegendTreeModel;
    
    /**
     * Last color handed out by GeoUtil.getNextColor. It only advances when an area has no entry in
     * the shared color cache, so colors are not reused while the cache still holds them.
     */
    private Color currentAreaColor;
    
    /**
     * Shown only while changedLogisticTourNodes is non-empty; repaintGui toggles it.
     */
    private JButton areaLegendReCalcButton;
    
    /**
     * Logistic tour nodes whose stop order was edited and need recalculating. The set is exposed
     * live through getChangedLogisticTourNodes, so other code can add to it, and
     * recalcChangedNodes empties it.
     */
    private Set<AreaObjectLogisticTourMapNode> changedLogisticTourNodes = new HashSet<>();

    /**
     * Creates a panel with a map and
     * a legend about the areas and the used color.
     * 
     * @param startCoordinate
     * @param mainPane
     */
    public AreaPlanningMapPane(Coordinate startCoordinate, AreaPlanningMainPane mainPane) {
        // The model environment comes from mainPane, so mainPane must not be null. initialized
        // relies on this.mainPane being set before it runs, because it registers a listener on the
        // main pane's schedule bucket.
        super(new BorderLayout(), mainPane.getModelEnviroment());
        this.mainPane = mainPane;
        initialized(startCoordinate);
    }
    
    /**
     * This map view has no single selected schedule entity, so it always reports null.
     */
    @Override
    public AreaScheduleEntity getSelectedModel() {
        return null;
    }
    
    /**
     * Does nothing while no area node exists, so an empty view keeps its current tab and map
     * position. Otherwise it rebuilds the legend tree. With update set it also recollects the
     * rectangles of every tour renderer and centers the map on them. In every case it then selects
     * the legend tab and this view in the enclosing tabbed pane.
     */
    @Override
    public void repaintGui(boolean update) {
        if ((areaMapNodes == null) || areaMapNodes.isEmpty()){
            return;
        }
        loadAreaLegendPane();
        if (update) {
            // Reuses the set when it exists, so a set passed to setAreaRectangles is cleared and
            // refilled here.
            if (this.areaRectangles == null){
                this.areaRectangles = new HashSet<>();
            } else{
                this.areaRectangles.clear();
            }
            for (AreaObjectMapNode node : this.areaMapNodes) {
                if (node == null){
                    continue;
                }
                Enumeration<?> children = node.children();
                while (children.hasMoreElements()) {
                    // Every child of an area node is taken to be a tour node. Any other child type
                    // would fail this cast.
                    AreaObjectTourMapNode<?> nextElement = (AreaObjectTourMapNode<?>) children.nextElement();
    
                    // Tours without a renderer have nothing drawn and so add no area to center on.
                    if (nextElement.getAllObjectFilterLayerRenderer() == null){
                        continue;
                    }
                    this.areaRectangles.addAll(nextElement.getAllObjectFilterLayerRenderer().getAreaRectangles());
                }
            }
    
            center();
        }

        // Walks four containers up from the tree to reach the component added as the first legend
        // tab. The count follows the nesting built in createAreaLegendPanel, so changing that
        // nesting means changing this chain.
        Container parent = this.areaLegendTree.getParent().getParent().getParent().getParent();
        this.legendTabbedPane.setSelectedComponent(parent);
        
        // The recalc button is visible only while edited logistic tours are waiting.
        if (changedLogisticTourNodes.isEmpty()){
            areaLegendReCalcButton.setVisible(false);
        } else{
            areaLegendReCalcButton.setVisible(true);
        }
        
        repaint(10);
        
        // Requires this view to sit inside a JTabbedPane, since the result is used without a null
        // check.
        JTabbedPane jtp = SwingUtils.findParentWithClass(this, JTabbedPane.class);
        jtp.setSelectedComponent(this);
        
    }
    
    /**
     * The map panel must be created first, because navigatorPanel is placed in the split pane
     * below. The legend panel must be created before any call to repaintGui or loadAreaLegendPane,
     * since both use the tree and its model.
     */
    private void initialized(Coordinate startCoordinate) {
        
        initializedMapPanel(startCoordinate);

        legendTabbedPane = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.WRAP_TAB_LAYOUT);
        
        // Add a deliveryroute panel to the first tab.
        legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.deliveryroute"), createAreaLegendPanel());
        
        // Add a routeplanner panel to the second tab.
        legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.routePlanner"), createRoutePlannerPane(legendTabbedPane));

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(legendTabbedPane,BorderLayout.CENTER);
        
        // Legend on the left and map on the right. One-touch expansion lets the user collapse
        // either side.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftPanel,navigatorPanel);
        splitPane.setOneTouchExpandable(true);
        
        add(splitPane,BorderLayout.CENTER);
        
        // register model-change
        mainPane.getScheduleBucket().addValueChangeListener(o -> {
            // Only UPDATE events fired by this view's own main pane are handled. Events from other
            // sources or of other types are ignored.
            if (mainPane.equals(o.getSource()) && o.getType() == ValueChangeEvent.Type.UPDATE){
                fireModelsUpdate(o.getNewValue());
            }
        });
    }

    /**
     * Drops every tour shown for an area touched by an update. Non-collection values are ignored.
     * Areas in the collection count directly, and parcels are mapped to their areas through the
     * relation manager. For example, if an update holds one parcel that belongs to areas A and B,
     * every tour under the nodes for A and B is removed from the legend and the map.
     */
    private void fireModelsUpdate(Object value) {
        if (! (value instanceof Collection)){
            return;
        }
        
        Set<AreaObjectModel> as = new HashSet<>();
        Set<ParcelModel> ps = new HashSet<>();
        ((Collection<?>)value).forEach(o -> {
            // Elements that are neither area objects nor parcels are ignored.
            if (o instanceof AreaObjectModel) {
                as.add((AreaObjectModel)o);
            } else if (o instanceof ParcelModel) {
                ps.add((ParcelModel)o);
            }
        });
        // add areaObjectes for directly changed parcels
        as.addAll(mainPane.getScheduleBucket().getAreaParcelRelManager().getAreasForParcels(ps).values().stream().flatMap(o -> o.stream()).collect(Collectors.toSet()));
        
        Set<AreaObjectMapNode> dirties = new HashSet<>();
        areaMapNodes.forEach(o -> {
            if (as.contains(o.getAreaObject())){
                dirties.add(o);
            }
        });
        // The dirty nodes are collected first and their tours removed afterwards. removeAreaTourMapNode loops
        // over areaMapNodes and sorts it in loadAreaLegendPane, so calling it inside
        // areaMapNodes.forEach would modify the list while it is being iterated.
        dirties.forEach(o -> new ArrayList<>(o.getTourNodes()).forEach(t -> removeAreaTourMapNode(t)));
    }

    
    /**
     * Builds the legend tab: recalc button on top, the scrolling tree in the middle and a clear
     * button below, all wrapped with a titled panel. It sets areaLegendTreeModel and
     * areaLegendTree as a side effect.
     */
    private JPanel createAreaLegendPanel(){
        areaLegendTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.markingWithColor")));
        // Reorder listener watching the model, so drag or reorder changes in the tree are applied
        // to the model.
        areaLegendTreeModel.addTreeModelListener(new AreaTreeLegendReorderingListener(areaLegendTreeModel));
        areaLegendTree = new JTree(areaLegendTreeModel);
        
        
        // de-activate double click to have expand / collaps more to yourself..
        MouseListener[] listeners = areaLegendTree.getMouseListeners();
        // Each of the tree's default mouse listeners is swapped for a wrapper around it, so the
        // default handling is kept but goes through DisablingDoubleClickMouseListener.
        for (MouseListener listener : listeners) {
            areaLegendTree.removeMouseListener(listener);
            areaLegendTree.addMouseListener(new DisablingDoubleClickMouseListener(listener));
        }
        
        // Handles clicks and mouse motion on legend entries. The only override supplies the GPX
        // export action used for a tour node.
        AreaLegendTreeListener<AreaScheduleEntity> mouseListener = new AreaLegendTreeListener<AreaScheduleEntity>(this) {
            
            @Override
            protected Action createExportGpxAction(Component parent, AreaObjectTourMapNode<?> node,
                    ModelEnviroment modelEnviroment) {
                return new ExportGpxAction(parent, node, modelEnviroment);
            }
        };
        areaLegendTree.addMouseListener(mouseListener);
        areaLegendTree.addMouseMotionListener(mouseListener);
        
        areaLegendTree.setCellRenderer(new AreaLegendTreeRenderer(mainPane.getModelEnviroment().getCostCalculator()));
        areaLegendTree.setScrollsOnExpand(true);
        // Single selection matches getSelObjectFromLegendTree, which reads only the last selected
        // path.
        areaLegendTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        areaLegendReCalcButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.routeUpdate")) {
            private static final long serialVersionUID = -5665511397235394534L;
            @Override
            public void actionPerformed(ActionEvent e) {
                recalcChangedNodes();
            }
        });
        areaLegendReCalcButton.setForeground(Color.RED);
        areaLegendReCalcButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        areaLegendReCalcButton.setVisible(false);
        
        
        JScrollPane areaLegendPane = new JScrollPane(areaLegendTree);
        areaLegendPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
        
        // Clearing removes every tour renderer from the map and empties the legend.
        JButton clearButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.legend.clear")) {
            private static final long serialVersionUID = -6544014220939095492L;
            @Override
            public void actionPerformed(ActionEvent e) {
                clearAreaMapNodes();
            }
        });
        clearButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(areaLegendReCalcButton ,BorderLayout.NORTH);
        pane.add(areaLegendPane, BorderLayout.CENTER);
        pane.add(clearButton ,BorderLayout.SOUTH);
        return ClientSwingUtil.createPanelForComponent(pane, ModelEnviroment.getMessageResolver().resolveMessage("gui.area.legend"));
    }

    /**
     * For each edited logistic tour, it first writes the legend order back into the tour's stops,
     * then has the tour service recalculate the tour. The result is stored in the node's export
     * DTO and models holder, and the node's children and renderer are rebuilt. If one tour fails,
     * an error dialog is shown and the loop goes on with the rest. The set is cleared afterwards
     * either way, so a failed tour is not retried on the next click. The final repaintGui(true)
     * also recenters the map.
     */
    private void recalcChangedNodes() {
        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
        for (AreaObjectLogisticTourMapNode node : changedLogisticTourNodes) {
            LogisticTourDto<PointEntityId> tour = node.getTour();
            adaptLogisticStopSortOrder(tour, node);
            try {
                LogisticTourDto<PointEntityId> newTour = tourCaller.calculateLogisticTour(tour, false);
                // The node's user object is taken to be an AreaTourExportDto. The new tour
                // replaces the old one there.
                AreaTourExportDto exportDto = (AreaTourExportDto)node.getUserObject();
                exportDto.setLogisticTourDto(newTour);
                node.getModelsHolder().update(newTour);
                // Old attribute and stop children are removed before loadLogisticTourMapNode adds
                // fresh ones, so they are not duplicated.
                node.removeAllChildren();
                loadLogisticTourMapNode(node);
            } catch (LogisticException e) {
                ErrorMessagesDialog.createAndShow(e.getLocalizedMessage(), this);
            } 
        }
        changedLogisticTourNodes.clear();
        repaintGui(true);
    }

    /**
     * Rewrites each tour part's stop list in the order of the node's legend stop nodes. Numbering
     * restarts at 1 for every part. For example, a legend order of parcel A, POI parcel P, letter
     * B gives A = 1, P = 0, B = 2. The stop nodes are taken from the whole tour, so each part only
     * keeps the stops it can find. Stops with no matching legend node are not put into the new
     * list.
     */
    private void adaptLogisticStopSortOrder(LogisticTourDto<PointEntityId> tour, AreaObjectLogisticTourMapNode tourNode) {
        List<AreaStopNode<?>> stopNodes = tourNode.getAllStopNodes();
        
        for (LogisticTourPartDto<PointEntityId> part : tour.getTourParts()) {
            
            List<LogisticStopDto<PointEntityId>> stops = part.getStopDtos();
            
            List<LogisticStopDto<PointEntityId>> newStops = new ArrayList<>(stops.size());
            
            int sortOrder = 1;
            
            // reorder the stops in the order of the legend stop nodes; poi parcels get sort order 0
            for (AreaStopNode<?> n : stopNodes) {
                @SuppressWarnings("unchecked")
                LegendObject<? extends Model> o = (LegendObject<? extends Model>)n.getAreaStop();
                Model m = o.getM();
                
                // Matches by temporary UUID and model kind.
                LogisticStopDto<PointEntityId> found = findLogisticStop(stops, m);  
                
                if (found != null) {
                    if (found.getId().getPointEnityType() == PointEntityId.PointEnityType.POI_PARCEL
                            ){
                        found.setSortOrder(0);
                    } else{
                        found.setSortOrder(sortOrder++);
                    }
                    // Removing the matched stop from the search list keeps a later legend node
                    // from matching the same stop again.
                    stops.remove(found);
                    newStops.add(found);
                }
            }
            
            part.setStopDtos(newStops);
        }
    }

    /**
     * Returns the first stop whose id equals the model's temp UUID and whose entity type fits the
     * model's class. LETTER needs a LetterModel, PARCEL and POI_PARCEL need a ParcelModel, and
     * SUBSCRIPTION needs a SubscriptionModel. The continue statements inside the switch move on to
     * the next stop, and the break after the switch ends the search once a stop is found. Returns
     * null when nothing matches.
     */
    private LogisticStopDto<PointEntityId> findLogisticStop(List<LogisticStopDto<PointEntityId>> stops, Model m) {
        LogisticStopDto<PointEntityId> found = null;
        for (LogisticStopDto<PointEntityId> stop : stops) {
            PointEntityId entityId = stop.getId();
            if (! entityId .getId().equals(m.getTempUUID())){
                continue;
            }
            switch (entityId.getPointEnityType()) {
                case LETTER:
                    if (m instanceof LetterModel){
                        found = stop;
                    } else{
                        continue;
                    }
                    break;
                case PARCEL:
                case POI_PARCEL:
                    if (m instanceof ParcelModel){
                        found = stop;
                    } else{
                        continue;
                    }
                    break;
                case SUBSCRIPTION:
                    if (m instanceof SubscriptionModel) {
                        found = stop;
                    } else{
                        continue;
                    }
                    break;
                default:
                    continue;
            }
            break;
        }
        return found;
    }

    /**
     * A null start coordinate falls back to the constant origin point. Panning is enabled by
     * default, and its toolbar action is marked selected when the panel offers one.
     */
    private void initializedMapPanel(Coordinate startCoordinate) {
        if (startCoordinate == null){
            startCoordinate = PeppergisConstants.ORIGIN_POINT;
        }
        navigatorPanel = new NavigatorPanel(startCoordinate, OpenStreetmapViewFactory.INSTANCE,this);
        navigatorPanel.setPanning(true);
        if (navigatorPanel.getPanningAction() != null){
            navigatorPanel.getPanningAction().setSelected(true);
        }
        // Override the default cursor otherwise is it a small bull
        navigatorPanel.setCursor(Cursor.getDefaultCursor());
        addRenderers();
    }
    
    /**
     * Renderers are added in this order: OSM tiles, postcode layer, parcels, subscriptions, map
     * scale, zoom. The postcode layer starts inactive.
     */
    private void addRenderers(){
        ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
    			ModelEnviroment.getProperties());
        addRenderer(osmNavigatorRenderer);
        
        AreaLayerRenderer postcodeLayerRenderer = createPostcodeLayerReneder();
        postcodeLayerRenderer.setActive(false);
        addRenderer(postcodeLayerRenderer);
        
        // add parcel renderer
        BucketBasedParcelLayerRenderer parcelLayerRenderer = new BucketBasedParcelLayerRenderer(this, modelEnviroment,false, DateProvider.NOW_DATE_PROVIDER);
        parcelLayerRenderer.setNavigatorPanel(navigatorPanel);
        addRenderer(parcelLayerRenderer);
        
        // add Subscription renderer
        SubscriptionLayerRenderer subscriptionLayerRenderer = new SubscriptionLayerRenderer(this, modelEnviroment, 
                new DefaultSubscriptionAreaObjectProvider(
                        ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER),
                        new TemporaryAreaObjectParcelRelationManager(modelEnviroment), false,
                modelEnviroment.getAllCaller().getSubscriptionCaller().fetchInfoBoxSubscriptionAttributeValueDescriptors());
        addRenderer(subscriptionLayerRenderer);
                
        MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage("messages.common.mapScale"));
        addRenderer(renderer);
        
        ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
        addRenderer(zoomingRenderer);
        // The zoom renderer also takes mouse input, so it is registered as a preferred mouse
        // manipulator as well as a renderer.
        navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);
    }
    
    /**
     * Records which nodes are expanded down to three levels below the root: area nodes, their
     * children and grandchildren. A level is only searched under an expanded parent. Nodes are
     * stored by identity, which works because loadAreaLegendPane re-adds the same node objects.
     */
    private Set<DefaultMutableTreeNode> getExpandedNodes(DefaultMutableTreeNode rootNode){
        Set<DefaultMutableTreeNode> expandedNodes = new HashSet<>();
        for (int i1=0;i1<rootNode.getChildCount();i1++) {
            DefaultMutableTreeNode n1 = (DefaultMutableTreeNode)rootNode.getChildAt(i1);
            if (areaLegendTree.isExpanded( new TreePath(n1.getPath()))){                
                expandedNodes.add(n1);
                
                for (int i2=0;i2<n1.getChildCount();i2++) {
                    DefaultMutableTreeNode n2 = (DefaultMutableTreeNode)n1.getChildAt(i2);
                    if (areaLegendTree.isExpanded( new TreePath(n2.getPath()))){       
                        expandedNodes.add(n2);
                    
                        for (int i3=0;i3<n2.getChildCount();i3++) {
                            DefaultMutableTreeNode n3 = (DefaultMutableTreeNode)n2.getChildAt(i3);
                            if (areaLegendTree.isExpanded( new TreePath(n3.getPath()))){                                
                                expandedNodes.add(n3);
                            }
                        }            
                    }
                }     
            }
        }
        
        return  expandedNodes;
    }
    
    /**
     * Attaches the renderer to this view's navigator before adding it, so it draws in this panel's
     * view.
     */
    public void addRenderer(NavigatorRenderer navigatorRenderer) {
        navigatorRenderer.setNavigatorPanel(navigatorPanel);
        navigatorPanel.addRenderer(navigatorRenderer);
    }

    /**
     * Null is accepted and ignored, because tour nodes may have no renderer. The renderer is
     * detached from the panel before it is removed.
     */
    public void removeRenderer(NavigatorRenderer navigatorRenderer) {
        if (navigatorRenderer != null){
            navigatorRenderer.setNavigatorPanel(null);
            navigatorPanel.removeRenderer(navigatorRenderer);
        }        
    }
    
    /**
     * Does nothing without rectangles. Otherwise it fits the map to all collected coordinates,
     * passing 10 as the margin argument.
     */
    public void center(){
        if (this.areaRectangles == null || this.areaRectangles.isEmpty()) {
            return;       
        }
        navigatorPanel.center(this.areaRectangles,10);
    }
    
    @Override
    public void setAreaRectangles(Set<Coordinate> areaRectangles) {
        this.areaRectangles = areaRectangles;
    }

    /**
     * Row 0 is the legend root and -1 means no selection, so both return null and only real area,
     * tour or stop entries are returned.
     */
    public DefaultMutableTreeNode getSelObjectFromLegendTree() {
        int selRow = areaLegendTree.getLeadSelectionRow();
        if (selRow < 1){
            return null;
        }
        
        return (DefaultMutableTreeNode) areaLegendTree.getLastSelectedPathComponent();           
    }
    
    @Override
    public Component getPane() {
        return this;
    }
    
    /**
     * The tour node is taken to be a logistic tour node, because it is cast for loading. The group
     * node is found or created by group name, and its area list is only used when a new group is
     * created.
     */
    @Override
    public <N extends DefaultMutableTreeNode> void addAreaGroupMapNode(List<AreaObjectModel> areas,
    		String groupName, N tourNode) {
    	
    	AreaGroupMapNode groupNode = getAreaGroupMapNode(areas, groupName);
    	groupNode.addTourNodes((AreaObjectTourMapNode)tourNode, navigatorPanel);
    	
    	loadLogisticTourMapNode((AreaObjectLogisticTourMapNode)tourNode);
    	
    }

    /**
     * Finds or creates the area node, attaches the tour to it and to the map panel, then fills in
     * its attribute and stop children and its renderer. The node must be an
     * AreaObjectLogisticTourMapNode.
     */
    @Override
    public <N extends DefaultMutableTreeNode> void addAreaTourMapNode(AreaObjectModel area, N tourNode) {
        AreaObjectMapNode areaNode = getAreaObjectMapNode(area);
        areaNode.addTourNodes((AreaObjectTourMapNode)tourNode,navigatorPanel);
        
        loadLogisticTourMapNode((AreaObjectLogisticTourMapNode)tourNode);
    }

    /**
     * An unknown area gets a new node and so a new sort order as a side effect.
     */
    @Override
    public int getAreaSortOrder(AreaObjectModel area) {
        AreaObjectMapNode areaObjectMapNode = getAreaObjectMapNode(area);
        return areaObjectMapNode.getSortOrder();
    }

    /**
     * Only an AreaScheduleWrapperBucket has an area layer. Any other bucket type gives null.
     */
    @Override
    public AreaLayerModel getCurrentLayer() {
        FilterableTimeBucketModel<? extends MissionWrapper, ?, ?> scheduleBucket = mainPane.getScheduleBucket();
        if (scheduleBucket instanceof AreaScheduleWrapperBucket){
            return ((AreaScheduleWrapperBucket) scheduleBucket).getAreaLayer();
        }
        return null;
    }

    /**
     * Flattens the history tours of all area and group nodes, in areaMapNodes order.
     */
    @Override
    public List<AreaObjectHistoryTourMapNode> getHistoryTourNodes() {
        List<AreaObjectHistoryTourMapNode> nodes = new ArrayList<>();
        for (AreaObjectMapNode areaNode : this.areaMapNodes) {
            for (AreaObjectTourMapNode<?> tourNode : areaNode.getTourNodes()) {
                if (tourNode instanceof AreaObjectHistoryTourMapNode){
                    nodes.add((AreaObjectHistoryTourMapNode)tourNode);
                }
            }
        }
        return nodes;
    }

    /**
     * Flattens the logistic tours of all area and group nodes, in areaMapNodes order.
     */
    @Override
    public List<AreaObjectLogisticTourMapNode> getLogisticTourNodes() {
        List<AreaObjectLogisticTourMapNode> nodes = new ArrayList<>();
        for (AreaObjectMapNode areaNode : this.areaMapNodes) {
            for (AreaObjectTourMapNode<?> tourNode : areaNode.getTourNodes()) {
                if (tourNode instanceof AreaObjectLogisticTourMapNode){
                    nodes.add((AreaObjectLogisticTourMapNode)tourNode);
                }
            }
        }
        return nodes;
    }
    
    @Override
    public Set<AreaObjectLogisticTourMapNode> getChangedLogisticTourNodes() {
        return changedLogisticTourNodes;
    }

    /**
     * Removes the tour from every node that lists it, both from its tour list and as a tree child.
     * It then takes the tour's renderer off the map and rebuilds the legend, where an area left
     * with no tours disappears.
     */
    @Override
    public <N extends DefaultMutableTreeNode> void removeAreaTourMapNode(N tourNode) {
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null){
                continue;
            }
            
            if (node.getTourNodes().remove(tourNode)){                        
                node.remove(tourNode);
            }
        }
        if (tourNode instanceof AreaObjectTourMapNode){
            removeRenderer(((AreaObjectTourMapNode<?>)tourNode).getAllObjectFilterLayerRenderer() );
        }
        loadAreaLegendPane();
    }

    /**
     * Returns the models of the first tour of the given legend type for the area, in legend stop
     * order. Returns null when the type is null or the area has no such tour. An unknown area gets
     * a new empty node through getAreaObjectMapNode, so that case also ends in null.
     */
    @Override
    public List<Model> getCurrentlyShownModelsForArea(AreaObjectModel area, AreaObjectTourLegendType tourLegendType) {
        
        if (tourLegendType != null){
            AreaObjectMapNode areaObjectMapNode = getAreaObjectMapNode(area);
            if (areaObjectMapNode != null){
                List<AreaObjectTourMapNode<?>> tourNodes = areaObjectMapNode.getTourNodes();
                if (tourNodes != null){
                    for (AreaObjectTourMapNode<?> tourNode : tourNodes) {
                        if (tourNode.getType() == tourLegendType) {
                            List<Model> models = new LinkedList<>();
                            List<AreaStopNode<?>> allStopNodes = tourNode.getAllStopNodes();
                            for (AreaStopNode<?> stopNode : allStopNodes) {
                                LegendObject<? extends Model> legendObject = (LegendObject<? extends Model>) stopNode.getAreaStop();
                                models.add(legendObject.getM());
                            }
                            return models;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    
    /**
     * Adds a history tour for an area, using the area node's color and sort order. The tour built
     * from the history result is sent to the tour service once. If that fails, an error dialog is
     * shown and the uncalculated tour is still drawn. A null result adds nothing.
     */
    public void addAreaTourMapNode(AreaObjectModel area, HistoryAreaTourModelWageResult historyResult){
        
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
            ErrorMessagesDialog.createAndShow(e.getLocalizedMessage(), this);
        }
        
        renderer.setSharp(logisticTourDto);
        
        historyNode.setAllObjectFilterLayerRenderer(renderer);
        
        // Attribute nodes are added after the node is attached, so they appear under the history
        // node in the legend.
        areaNode.addTourNodes(historyNode,navigatorPanel);
        
        historyNode.addAttributeNodes();
    }    

    

    /**
     * Order of steps: attribute children, then the stops subnode, then the renderer data taken
     * from the node's tour, models holder and parameters.
     */
    private void loadLogisticTourMapNode(AreaObjectLogisticTourMapNode tourNode) {
        tourNode.addAttributeNodes();
        loadLogisticStopsNode(tourNode);
        loadLogisticTourRenderer(tourNode);
    }

    private void loadLogisticTourRenderer(AreaObjectLogisticTourMapNode tourNode) {
        LogisticTourDto<PointEntityId> tour = tourNode.getTour();
        AllObjectFilterLayerRenderer renderer = tourNode.getAllObjectFilterLayerRenderer();
        AreaTourExportModelsHolder holder = tourNode.getModelsHolder();
        AreaTourParameter parameter = tourNode.getParameter();
        
        renderer.setObjects(holder.getStartPois(), holder.getEndPois(), 
                holder.getStartPickPoints(), holder.getEndPickPoints(), 
                holder.getOrderedModels(), holder.getNullGeomModels(), 
                parameter.getAreaTourType(), parameter.getDate(), 
                parameter.isWithSubscriptionBreakTimes(), parameter.isWithoutSubscriptionWeekdays());
        renderer.setSharp(tour);
    }

    /**
     * Adds a list node holding one stop node per legend object. Each stop node is numbered by its
     * legend sort order and drawn in black. The tour's date and the subscription settings are
     * passed on, so they affect how stops are shown.
     */
    private void loadLogisticStopsNode(AreaObjectLogisticTourMapNode tourNode) {
        DefaultMutableTreeNode stopsNode = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("gui.address.list"));
        tourNode.add(stopsNode);
        
        LegendObjectHelper helper = new LegendObjectHelper(modelEnviroment);
        AreaTourParameter parameter = tourNode.getParameter();
        Date date = parameter.getDate();
        List<LegendObject<? extends Model>> ls = helper.creatLegend(tourNode.getTour(), tourNode.getModelsHolder(), date, parameter.isWithSubscriptionBreakTimes(), parameter.isWithoutSubscriptionWeekdays());
        for(LegendObject<? extends Model> legendObject : ls){
            @SuppressWarnings("unchecked")
            AreaStopNode<LegendObject<? extends Model>> stopNode = new AreaStopNode<>(legendObject, legendObject.getSortOrder(), Color.BLACK, date, parameter.isWithSubscriptionBreakTimes(), parameter.isWithoutSubscriptionWeekdays());
            stopsNode.add(stopNode);
        }
        
    }
    
    /**
     * Finds the plain area node for the area and ignores group nodes, or creates one. A new node
     * gets the next sort order, which is the highest existing area sort order plus 10. For
     * example, the first node gets MIN_AREA_SORT_ORDER and the next gets MIN_AREA_SORT_ORDER + 10.
     * Its color comes from the shared cache keyed by area, so the same area keeps its color. On a
     * cache miss the next color is taken and stored.
     */
    private AreaObjectMapNode getAreaObjectMapNode(AreaObjectModel area) {
        AreaObjectMapNode found = null;
        int maxSortOrder = AllObjectFilterLayerRenderer.MIN_AREA_SORT_ORDER - 10;
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null || node instanceof AreaGroupMapNode){
                continue;
            }
            // The loop does not stop at a match, because it must also see every node to find the
            // highest sort order.
            if (node.getAreaObject().equals(area)){
                found = node;
            }
            if (node.getSortOrder()  > maxSortOrder){
                maxSortOrder = node.getSortOrder() ;
            }
        }
        if (found == null){
            found = new AreaObjectMapNode(area);
            
            Color color = AllObjectFilterLayerRenderer.AREAOBJECT_COLOR_CACHE.get(area);
            if (color == null){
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
     * Works like getAreaObjectMapNode but for group nodes matched by group name. Groups have their
     * own sort order sequence, counted only among group nodes. A new group takes its color from
     * the cache entry of the first area, so areas must not be empty when a group is created.
     */
    private AreaGroupMapNode getAreaGroupMapNode(List<AreaObjectModel> areas,
			String groupName) {
    	
        AreaGroupMapNode found = null;
        int maxSortOrder = AllObjectFilterLayerRenderer.MIN_AREA_SORT_ORDER - 10;
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null ){
                continue;
            }
            if (node instanceof AreaGroupMapNode){
            	AreaGroupMapNode groupNode = (AreaGroupMapNode)node;
            	if (groupNode.getGroupName().equals(groupName)){
            		found = groupNode;
            	}
                if (node.getSortOrder()  > maxSortOrder){
                    maxSortOrder = node.getSortOrder() ;
                }
            }
        }
        if (found == null){
            found = new AreaGroupMapNode(areas, groupName);
            
            Color color = AllObjectFilterLayerRenderer.AREAOBJECT_COLOR_CACHE.get(areas.get(0));
            if (color == null){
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
	 * Rebuilds the legend: it records the expanded nodes, detaches all children of the root and
	 * sorts areaMapNodes case-insensitively by area shortcut, with a missing area or shortcut
	 * sorting as an empty string. It then re-attaches each node that has an area and at least one
	 * tour. reload() collapses the tree, so the saved expansion is turned back into paths and
	 * expanded again afterwards, for up to three levels.
	 */
	private void loadAreaLegendPane(){
        
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) areaLegendTreeModel.getRoot();
            
        Set<DefaultMutableTreeNode> expandedNodes = getExpandedNodes(root);
        
        root.removeAllChildren();
        
        Collections.sort(areaMapNodes,new Comparator<AreaObjectMapNode>() {
            @Override
            public int compare(AreaObjectMapNode o1, AreaObjectMapNode o2) {
                String s1 = StringUtil.getNotNull(o1.getAreaObject() == null?"":o1.getAreaObject().getShortcut());
                String s2 = StringUtil.getNotNull(o2.getAreaObject() == null?"":o2.getAreaObject().getShortcut());
                return s1.compareToIgnoreCase(s2);
            }
        });
        
        TreePath rootPath = new TreePath(root);
        
        Set<TreePath> expandedTreePath = new HashSet<>();
        
        for (AreaObjectMapNode node : areaMapNodes) {
            // Nodes without tours stay in areaMapNodes but are left out of the tree.
            if (node == null || node.getAreaObject() == null || node.getTourNodes().isEmpty()){
                continue;
            }
            root.add(node);
            if (expandedNodes.contains(node)){
                
                TreePath nodePath = rootPath.pathByAddingChild(node);
                expandedTreePath.add(nodePath);
                
                // restore the expansion state of the next two levels
                for (int i2=0;i2<node.getChildCount();i2++) {
                    TreeNode n2 = node.getChildAt(i2);
                    if (expandedNodes.contains(n2)){
                        
                        TreePath n2Path = nodePath.pathByAddingChild(n2);
                        expandedTreePath.add(n2Path);
                        
                        for (int i3=0;i3<n2.getChildCount();i3++) {
                            TreeNode n3 = n2.getChildAt(i3);
                            if (expandedNodes.contains(n3)){
                                expandedTreePath.add(n2Path.pathByAddingChild(n3));
                            }
                        }
                    }
                }                
            }
        }
        areaLegendTreeModel.reload();
        for (TreePath treePath : expandedTreePath) {
            areaLegendTree.expandPath(treePath);
        }
    }

    /**
     * Takes every tour renderer off the map, forgets all area and group nodes and rebuilds the
     * legend, leaving only the root.
     */
    public void clearAreaMapNodes() {
        
        for (AreaObjectMapNode node : areaMapNodes) {
            if (node == null ){
                continue;
            }
            
            Enumeration<?> children = node.children();
            while (children.hasMoreElements()) {
                
                AreaObjectTourMapNode<?> nextElement = (AreaObjectTourMapNode<?>) children.nextElement();
                
                this.removeRenderer(nextElement.getAllObjectFilterLayerRenderer());
            }
        }
        this.areaMapNodes.clear();
        loadAreaLegendPane();
    }

    @Override
    public JTree getAreaLegendTree() {
        return areaLegendTree;
    }

}
