package de.alrevio.peppergis.simplebasearea;
import de.alrevio.peppergis.client.action.SearchAreaAction;
import de.alrevio.peppergis.client.external.communication.ClientExternalRemoteService;
import de.alrevio.peppergis.client.frey.CoordinateAndAreasDto;
import de.alrevio.peppergis.client.frey.FreyHandler;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.pinpane.PinPane;
import de.alrevio.peppergis.client.gui.pinpane.PinPaneRenderer;
import de.alrevio.peppergis.client.gui.stop.StopAddingDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.simplebasearea.action.CenterAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.DeleteSelectedAreaAction;
import de.alrevio.peppergis.simplebasearea.action.circle.CircleSearchingAction;
import de.alrevio.peppergis.simplebasearea.action.poi.PoiSearchAction;
import de.alrevio.peppergis.simplebasearea.action.print.BaseLayerEditorPanelPrintCurrentWindowAction;
import de.alrevio.peppergis.simplebasearea.action.print.PrintAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.action.subscription.SubscriptionSearchAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.AreaObjectParcelRelationDateSettingPane;
import de.alrevio.peppergis.simplebasearea.cover.CoverHandler;
import de.alrevio.peppergis.simplebasearea.cover.CoverHandlerImpl;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.messaging.BaseLayerClientMessageHandler;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.DropMarkAction;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionListener;
import de.alrevio.util.geo.swing.RulerRenderer;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractBusyHandlingAction;
import de.alrevio.util.swing.blocking.BusyDoWorkDialog;
import de.alrevio.util.swing.blocking.BusyHandler;
import de.alrevio.util.time.TimeUtil;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Editor panel for one area layer. It wires the map navigator, marking, search, print and save
 * actions to the selected area objects. Modifying actions are left out when the panel is
 * unmodifyable.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions, ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider {
    private AreaLayerModel editBaseLayer;
    private boolean allowsSelection;
    private boolean allowsFreehand;
    private boolean allowsRealFreehand;
    private boolean unmodifyable;

	private List<AbstractMarkerNavigatorRenderer> markerActions;
    private List<AbstractMarkerNavigatorRenderer> pointMarkerActions;

    private Action addMarkSetAction;
    private Action removeMarkSetAction;
    private Action replaceWithMarkSetAction;
    private Action dropMarkAction;
    private Action saveAction;
    private Action revertAction;
    private Action centerAreaObjectsAction;
    private Action printCurrentWindowAction;
    private Action printAreaObjectAction;
    private ToggleAction showEditLayerAction;

    private Action searchAreaAction;
    private Action deleteCurrentAreaAction;

    private Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers;

    private ExternalBaseLayerMethods externalBaseLayerMethods;
    private CreateAreaObjectAction createAreaObjectAction;
    private Action createStopAction;

    private BusyHandler busyHandler;

    private Action circleSearchingAction;

    private Action subscriptionSearchAction;

    private Action poiSearchAction;

    private Set<Long> areaObjectIdsNotToShow;

    private RulerRenderer rulerRenderer;

    private CoverHandler coverHandler;

    private FreyHandler freyHandler;

    private AreaObjectParcelRelationDateSettingPane areaObjectParcelRelationDateSettingPane;

    /**
     * Builds the whole editor. The layer initializers run before the actions, because the drop
     * mark and circle search actions take the mark sets and markerActions filled there. The
     * selection, centering and mouse setup come last.
     */
    protected void initialize(final String selectedObjectKey, final Date date,
            final boolean centerShowingAreas, final boolean markShowingAreas) {
        super.initialize();

        // markSets is shared by the source layer actions, the freehand selection and the drop mark
        // action. All of them must get this same list for marks made in one to be visible to the
        // others.
        markerActions = new LinkedList<AbstractMarkerNavigatorRenderer>();
        pointMarkerActions = new LinkedList<AbstractMarkerNavigatorRenderer>();
        final NavigatorPanel navigator = getNavigatorPanel();
        final List<Collection<? extends GeomAccess<?>>> markSets = new LinkedList<Collection<? extends GeomAccess<?>>>();

        Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment()
                .getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();

        initializeShowLayerActions(navigator, areaAttributeValueDescriptors);

        initializeCurrentAreaLayer(navigator, areaAttributeValueDescriptors);

        initializeSourceLayerActions(navigator, markSets, areaAttributeValueDescriptors);

        coverHandler = new CoverHandlerImpl(this, 2000, areaAttributeValueDescriptors);

        // areaObjectMarkers can still be null at this point, and then no source area markers are
        // added.
        if (areaObjectMarkers != null) {
            for (ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> areaObjectMarker : areaObjectMarkers
                    .values()) {
                navigator.addRenderer(areaObjectMarker);
            }

        }

        // Freehand selection is set up only when at least one of the two freehand modes is
        // allowed.
        if (allowsFreehand || allowsRealFreehand) {
            initializeFreehandSelection(navigator, markSets);

        }

        initializeParcelLayer(navigator);
        initializeSubscriptionLayers(navigator);
        initializeLetterLayers(navigator);
        initializeCustomerLayers(navigator);
        initializePoiLayer(navigator);
        initializeStopLayer(navigator);
        initializeObjection(navigator);

        initializeToolActions(navigator);

        // Unmodifiable panels get no drop mark action, and so none of the mark set actions below.
        if (!unmodifyable)
            dropMarkAction = new DropMarkAction(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.area.dropMark"), navigator, markSets) {

                private static final long serialVersionUID = -4998359387591667436L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Every geometry from every mark set goes into one flat set, so a geometry
                    // marked in several sets is removed from the selection only once. The
                    // selection is pruned before the base drop runs, and the mark sets are
                    // refreshed afterwards.
                    Collection<Collection<? extends GeomAccess<?>>> markSets = getMarkSets();
                    Set<GeomAccess<?>> flat = new HashSet<GeomAccess<?>>();
                    for (Collection<? extends GeomAccess<?>> markSet : markSets ) {
                        flat.addAll(markSet);
                    }

                    BaseLayerEditorPanel.this.getSelectedObjects().removeAll(flat);
                    super.actionPerformed(e);
                    BaseLayerEditorPanel.this.updateMarkSets();
                }

            };

        initializeMarkActions();
        initializePointMarkActions();
        // The mark set actions exist only on modifiable panels without real freehand. Each one
        // calls dropMarkAction, which is created under the same not-unmodifyable condition, so it
        // is never null there.
        if (!unmodifyable && !allowsRealFreehand) {
            addMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.area.addMarkSet"), busyHandler) {

                private static final long serialVersionUID = -1262397541057151830L;

                @Override
                public void actionPerformedInternal(ActionEvent e) {
                    addMarkSet();
                    dropMarkAction.actionPerformed(e);
                }

            };
            addMarkSetAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));

            replaceWithMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.area.replaceMarkSet"),
                    busyHandler) {

                private static final long serialVersionUID = 7447188509196977271L;

                @Override
                public void actionPerformedInternal(ActionEvent e) {
                    UndoManager undoManager = getModelEnviroment().getUndoManager();

                    // The replacement runs inside one undo transaction, so a single undo reverts
                    // it under the "area changed" label. Marks are dropped only after the
                    // transaction is finished, so the drop is not part of that undo step.
                    undoManager.startTransaction();
                    replaceWithMarkSet(false);
                    String key = "messages.area.areaChanged";
                    undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(key));
                    dropMarkAction.actionPerformed(e);
                }
            };
            replaceWithMarkSetAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));

            removeMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.area.removeMarkSet"), busyHandler) {

                private static final long serialVersionUID = -3527211832331263246L;

                @Override
                public void actionPerformedInternal(ActionEvent e) {
                    removeMarkSet();
                    dropMarkAction.actionPerformed(e);
                }

            };
            removeMarkSetAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));

        }
        searchAreaAction = new SearchAreaAction(this,
                getTemporaryAreaObjectParcelRelationManager()) {

            private static final long serialVersionUID = -698058557798091581L;

            @Override
            protected void doSpecialActionsIfSearchSuccessFull() {
                super.doSpecialActionsIfSearchSuccessFull();
            }

        };

        circleSearchingAction = new CircleSearchingAction(this, getModelEnviroment(),
                markerActions);

        subscriptionSearchAction = new SubscriptionSearchAction(this, getModelEnviroment());

        poiSearchAction = new PoiSearchAction(this, getModelEnviroment());

        // Deleting is offered only on modifiable panels.
        if (!unmodifyable)
            deleteCurrentAreaAction = new DeleteSelectedAreaAction(this);

        saveAction = createSaveAction();
        saveAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
        saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,
                InputEvent.CTRL_DOWN_MASK));
        // The save action's enabled state follows the undo manager's own save action.
        connectEnabledState(saveAction, getModelEnviroment().getUndoManager().getSaveAction());

        revertAction = getModelEnviroment().getUndoManager().getRevertAction();

        centerAreaObjectsAction = new CenterAreaObjectAction(this);

        printCurrentWindowAction = new BaseLayerEditorPanelPrintCurrentWindowAction(this);

        printAreaObjectAction = new PrintAreaObjectAction(this);

        if (!unmodifyable) {
            createAreaObjectAction = new CreateAreaObjectAction(this, ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.area.new"));
            // Freehand layers never allow new area objects to be created through this action.
            if (getEditBaseLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND)
                createAreaObjectAction.setEnabled(false);

        }

        createStopAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.area.new.order")) {

            private static final long serialVersionUID = 4391378195824243100L;

            @Override
            public void actionPerformed(ActionEvent e) {
                StopAddingDialog.createAndShow(getModelEnviroment(), BaseLayerEditorPanel.this);

            }

        };

        ClientExternalRemoteService clientExternalRemoteService = ClientExternalRemoteService
                .getInstance();
        // The remote service may be absent, and then no external message handler is registered.
        if (clientExternalRemoteService != null) {
            clientExternalRemoteService.addClientMessageHandler(
                    new BaseLayerClientMessageHandler(getModelEnviroment().getAllCaller(), this));
        }

        addObjectSelectionListener(new AreaObjectSelectionListenerForEnabling());

        // Editing actions start disabled. The listener added above re-enables them once at least
        // one object is selected.
        setEnablings(false);

        // The sum and date panel has to be initialized before its date pane is used below. A null
        // date leaves the pane's own default in place.
        initializeSumAndDatePanel();
        if (date != null) {
            areaObjectParcelRelationDateSettingPane.setDate(date);

        }

        externalBaseLayerMethods = new BaseLayerEditorPanelExternalMethodDelegate(this);

        // Invoked directly with a null event. showEditLayerAction must already be assigned by one
        // of the initializers above, or this throws a NullPointerException.
        showEditLayerAction.actionPerformed(null);

        // When the user may not select, a given key decides the only selected object. An existing
        // object is fetched by key, otherwise one is created using the key for both arguments. The
        // selection stays empty if both return null.
        if (!allowsSelection && selectedObjectKey != null) {
            getSelectedObjects().clear();
            AreaObjectModel areaObjectModel = getModelEnviroment().getAllCaller()
                    .getAreaCaller().fetchAreaObject(editBaseLayer, selectedObjectKey);

            if (areaObjectModel == null) {
                areaObjectModel = createAreaObject(selectedObjectKey, selectedObjectKey);
            }
            if (areaObjectModel != null) {
                select(Collections.singleton(areaObjectModel));
            }

        }

        getPanningAction().turnOn();
        if (centerShowingAreas) {
            // Without a given date, the envelope is computed for today, normalized by TimeUtil.
            // Objects whose ids are in areaObjectIdsNotToShow are left out.
            ImmutableEnvelope env = getModelEnviroment()
                    .getAllCaller()
                    .getAreaCaller()
                    .calculateEnvelope(
                            editBaseLayer,
                            areaObjectIdsNotToShow,
                            date == null ? TimeUtil.normalize(new Date()) : date);
            // A null envelope means nothing to center on, and the view stays as it is.
            if (env != null) {
                // Centering is deferred to the event queue, so it runs after this initialization
                // has returned.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        getNavigatorPanel().center(
                                env.getCoordinates().stream().map(i -> i.getCoordinate())
                                        .collect(Collectors.toList()), 10);
                    }

                });
            }
        }
        if (markShowingAreas) {
            // The fetch and selection run later on the event queue, after initialization. The same
            // excluded ids as for centering apply.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    Collection<AreaObjectModel> toSelect = getModelEnviroment()
                            .getAllCaller()
                            .getAreaCaller()
                            .fetchAreaObjectsWithoutIds(editBaseLayer, null, null,
                                    areaObjectIdsNotToShow);
                    select(toSelect);
                }

            });
        }

        // Installed last; it replaces the panel's mouse handling to allow dragging pin panes and
        // wheel zooming.
        setMouseManipulator();
    }

    /**
     * Installs a mouse manipulator that lets active pin pane renderers have their panes dragged to
     * a new coordinate.
     */
    private void setMouseManipulator() {
        NavigatorPanel navigatorPanel = getNavigatorPanel();
        navigatorPanel.setMouseManipulator(new DefaultMouseManipulator() {

            private PinPane draggedPinePane;

            @Override
            public void mouseDragged(MouseEvent e) {
                super.mouseDragged(e);
                for (NavigatorRenderer renderer : navigatorPanel.getRenderers()) {
                    if (renderer instanceof PinPaneRenderer && renderer.isActive()) {
                        Map<PinPane, Rectangle2D.Double> pinPaneMap = ((PinPaneRenderer) renderer)
                                .getPinPaneMap();
                        // The first drag event whose real point lies inside a pin pane's rectangle
                        // only latches that pane and does not move it. Later drag events move it
                        // to the cursor. If several pin pane renderers are active, a later
                        // renderer in the same event already moves the pane just latched.
                        if (draggedPinePane == null) {
                            for (PinPane pinPane : pinPaneMap.keySet()) {
                                Rectangle2D.Double rectangle = pinPaneMap.get(pinPane);
                                Point2D.Double real = navigatorPanel.getReal(e.getPoint());
                                if (rectangle.contains(real)) {
                                    draggedPinePane = pinPane;
                                    break;
                                }
                            }
                        }
                        else {
                            Point2D.Double realPoint = navigatorPanel.getReal(e.getPoint());
                            Coordinate currentCoordinate = navigatorPanel.getCoordinateFactory().createCoordinate(
                                    realPoint);
                            draggedPinePane.setCoordinate(currentCoordinate);
                            navigatorPanel.repaint(10);
                        }
                    }
                }
                // The move cursor is shown only while a pane is latched; other drags keep the
                // current cursor.
                if (draggedPinePane != null) {
                    navigatorPanel.setCursor(new Cursor(Cursor.MOVE_CURSOR));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                // Clearing the latch on every release makes the next drag pick its pane afresh.
                // The cursor always returns to the hand, whether or not a pane was dragged.
                draggedPinePane = null;
                navigatorPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // super is not called, so wheel events only zoom and skip the default
                // manipulator's wheel handling.
                NavigatorPanningAction.performWheelZoom(e, BaseLayerEditorPanel.this.getNavigatorPanel());
            }

        });
    }

    /**
     * Returns one of three save actions. On the layer whose id matches "frey.proposallayer.id",
     * saving sends the area keys to frey. Otherwise it stores the undo transactions, through the
     * busy handler if there is one, or else inside a blocking work dialog.
     */
    protected AbstractAction createSaveAction() {
        String freySpecialProposalTransmitProperty = ModelEnviroment.getProperties().getProperty(
                "frey.proposallayer.id");
        Long freyProposalId = null;
        // A missing or non-numeric property leaves the id null, so the normal save action is used.
        try {
            freyProposalId = Long.valueOf(freySpecialProposalTransmitProperty);
        }
        catch (Exception ex) {
            // do nothing
        }
        // on the frey proposal layer, saving sends the area keys to frey instead of storing
        if (freyProposalId != null && this.editBaseLayer.getId().equals(freyProposalId)) {
            return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.save")) {

                private static final long serialVersionUID = -118788712818452114L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    Collection<String> areaKeys = BaseLayerEditorPanel.this.getAreaKeys();
                    String[] areaKeyArray = new String[areaKeys.size()];
                    areaKeyArray = areaKeys.toArray(areaKeyArray);
                    // Without a frey handler this save does nothing.
                    if (freyHandler != null) {
                        Coordinate coordinate = getSearchActionMenu().getCoordinate();
                        // With no search coordinate, (0, 0) is sent. A present coordinate is
                        // converted to WGS84 before its x and y are read.
                        Double x = 0d;
                        Double y = 0d;
                        if (coordinate != null) {
                            coordinate = Wgs84Factory.INSTANCE.createCoordinate(coordinate);

                            x = coordinate.getX();
                            y = coordinate.getY();
                        }
                        CoordinateAndAreasDto coordinateAndAreasDto = new CoordinateAndAreasDto(x, y,
                                areaKeyArray);
                        freyHandler.sendProposalKeys(coordinateAndAreasDto);
                    }
                }
            };
        }
        if (busyHandler != null) {
            return new AbstractBusyHandlingAction(ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.default.save"), busyHandler) {

                private static final long serialVersionUID = 1L;

                @Override
                protected void actionPerformedInternal(ActionEvent e) {
                    getModelEnviroment().getUndoManager().storeTransactionsAndDispatchApplicationMessage();
                }

            };
        }
        else {
            return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.save")) {

                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    BusyDoWorkDialog dialog = new BusyDoWorkDialog(SwingUtils
                            .findWindowParent(ModelEnviroment.getDesktopClientApplication()),
                            (String) getValue(NAME), ClientSwingUtil.PEPPER_IMAGE, false) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected void doWork() {
                            // The dialog is disposed in finally, so it closes even when storing
                            // throws.
                            try {
                                super.doWork();
                                getModelEnviroment().getUndoManager().storeTransactionsAndDispatchApplicationMessage();
                            }
                            finally {
                                disposeManually();
                            }
                        }
                    };
                    dialog.setVisible(true);
                }

            };
        }
    }

    private void initializeToolActions(NavigatorPanel navigator) {
        String rulerName = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.ruler");
        rulerRenderer = new RulerRenderer(navigator, rulerName, rulerName,
                navigator.getToggleActions());
        // The ruler starts switched off and has to be toggled on by the user.
        rulerRenderer.turnOff();
        rulerRenderer.setSortOrder(1_000_002_000);
    
        navigator.addRenderer(rulerRenderer);
    }

    /**
     * Enables the editing actions while at least one area object is selected and disables them
     * when the new selection is empty.
     */
    private class AreaObjectSelectionListenerForEnabling implements
            ObjectSelectionListener<AreaObjectModel> {

        @Override
        public void selectionChanged(
                ObjectSelectionChangedEvent<AreaObjectModel> objectSelectionChangedEvent) {
            Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> newSelection = objectSelectionChangedEvent
                    .getNewSelection();
            int selectedObjectSize = newSelection.getElement1().size();

            boolean areaEdit = selectedObjectSize >= 1;
            setEnablings(areaEdit);
        }

    }

}
