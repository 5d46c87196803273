/*
 * Collects the Swing actions used by the area-manager calendar window, together with the server
 * callers they share. The constructor reads the model environment from the given window and builds
 * the long-lived actions once, most of them wired to the map view; the getters then hand out those
 * same instances. Actions that depend on current state (filter, distance matrix, area calculation,
 * renderer, new deliverer, sort order) are built fresh on each call. Undo, redo, save and revert
 * come from the environment's undo manager, and its undo and redo events rebuild the plan table
 * and repaint the map.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.areamanager.gui.AreaManagerMapGui;
import de.alrevio.peppergis.areamanager.gui.sortOrder.SavingSortOrderDialog;
import de.alrevio.peppergis.areamanager.printer.AllPrintAction;
import de.alrevio.peppergis.areamanager.printer.AreaDelivererWeekPrintAction;
import de.alrevio.peppergis.client.action.ClearDistanceMatrixAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.manager.handler.ShowParcelAction;
import de.alrevio.peppergis.client.manager.handler.ShowSubscriptionAction;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerEvent;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.datatypes.Tupel;

public class AreaManagerActions {

    /**
     * The owning calendar window; the actions take from it the map view, tabbed pane, plan table,
     * current layer and navigator panel.
     */
    private AreaManagerCalendarGui areaManager;
    private TourCaller tourCaller;
    private AreaCaller areaCaller;
    private StreetNetCaller streetNetCaller;
    /**
     * Shared with the model environment; the listener registered in initialize keeps the views in
     * step with undo and redo.
     */
    private UndoManager undoManager;
    private Action clearSelectedSchedulesAction;
    private Action showSelectedSchedulesAction;
    private Action searchLocationAction;
    private Action showSubscriptionAction;
    private ToggleAction showParcelAction;
    private Action showPostcodeAction;
    private Action removeFilterOnMapAction;
    private Action allPrintAction;
    private Action areaDelivererWeekPrintAction;

    public AreaManagerActions(AreaManagerCalendarGui areaManager) {
        this.areaManager = areaManager;
        // initialize reads the map view through this.areaManager, so the field must be assigned
        // first.
        initialize(this.areaManager.getModelEnviroment());
    }

    private void initialize(ModelEnviroment modelEnviroment) {
        AreaManagerMapGui areaManagerMapGui = areaManager.getAreaManagerMapGui();
        undoManager = modelEnviroment.getUndoManager();
        // Undo and redo can both change the plan data, so each one rebuilds the table and repaints
        // the map.
        undoManager.addUndoManagerListener(new UndoManagerListener() {

            @Override
            public void undone(UndoManagerEvent event) {
                repaint();
            }

            @Override
            public void redone(UndoManagerEvent event) {
                repaint();
            }
        });
        // The callers are cached from the environment once, so the getters always return the same
        // instances.
        tourCaller = modelEnviroment.getAllCaller().getTourCaller();
        areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
        streetNetCaller = modelEnviroment.getAllCaller().getStreetNetCaller();
        clearSelectedSchedulesAction = new ClearSelectedSchedulesAction(areaManagerMapGui);
        showSelectedSchedulesAction = new ShowSelectedSchedulesAction(areaManager);
        // Both print actions work on the map view; the week print receives an already resolved
        // message as its title.
        allPrintAction = new AllPrintAction(areaManagerMapGui);
        areaDelivererWeekPrintAction = new AreaDelivererWeekPrintAction(areaManagerMapGui,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.print.areaDelivererWeek"));
        // Toggled with F11 and no modifier keys; the label is passed as a message key rather than
        // as resolved text.
        showParcelAction = new ShowParcelAction(areaManagerMapGui, null, "messages.parcels.all",
                KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
        // Subscriptions are looked up through the default area-object provider that the parcel
        // marker renderer also exposes.
        showSubscriptionAction = new ShowSubscriptionAction(areaManagerMapGui,
                new DefaultSubscriptionAreaObjectProvider(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER));
        showPostcodeAction = new ShowPostcodeAction(areaManagerMapGui);
        searchLocationAction = new SearchLocationAction(areaManagerMapGui, areaManagerMapGui.getNavigatorPanel(),
                modelEnviroment, false, false) {
            private static final long serialVersionUID = -4352659602604593024L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Selecting the map tab before delegating brings the map view to the front when
                // the search runs.
                AreaManagerActions.this.areaManager.getTabbedPane().setSelectedComponent(areaManagerMapGui);
                super.actionPerformed(e);
            }
        };
        removeFilterOnMapAction = new AbstractAction(
                ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.removefrommap")) {

            private static final long serialVersionUID = -9169311427594403850L;

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        // Alt Gr plus Delete, which differs from the Ctrl plus Delete bound by the clear-schedules
        // action.
        removeFilterOnMapAction.putValue(AbstractAction.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_GRAPH_DOWN_MASK));
    }

    public Action getClearSelectedSchedulesAction() {
        return clearSelectedSchedulesAction;
    }

    public Action getShowSelectedSchedulesAction() {
        return showSelectedSchedulesAction;
    }

    public Action getSearchLocationAction() {
        return searchLocationAction;
    }

    public Action getShowParcelAction() {
        return showParcelAction;
    }

    public Action getShowSubscriptionAction() {
        return showSubscriptionAction;
    }

    public Action getAllPrintAction() {
        return allPrintAction;
    }

    public Action getShowPostcodeAction() {
        return showPostcodeAction;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * Undo, redo, save and revert are fetched from the undo manager on every call instead of being
     * cached here.
     */
    public Action getUndoAction() {
        return getUndoManager().getUndoAction();
    }

    public Action getRedoAction() {
        return getUndoManager().getRedoAction();
    }

    public Action getSaveAction() {
        return getUndoManager().getSaveAction();
    }

    public Action getRevertAction() {
        return getUndoManager().getRevertAction();
    }

    public Action getAreaDelivererWeekPrintAction() {
        return areaDelivererWeekPrintAction;
    }

    public TourCaller getTourCaller() {
        return tourCaller;
    }

    /**
     * Rebuilds the plan table from the current data, then repaints the map view; runs after every
     * undo and redo.
     */
    private void repaint() {
        areaManager.getPlanTablePane().createPlanTable();
        areaManager.getAreaManagerMapGui().repaintGui(false);
    }

    public AreaCaller getAreaCaller() {
        return areaCaller;
    }

    public StreetNetCaller getStreetNetCaller() {
        return streetNetCaller;
    }

    public Action getFilterAction(FilterEntity filterEntity) {
        // Without a filter entity the action gets a fixed literal label, and
        // CreateFilterDialogAction adds the Alt Gr plus F shortcut for a new filter; otherwise the
        // entity's key becomes the label.
        String key = filterEntity == null ? "Neuer Filter" : filterEntity.getKey();
        return new CreateFilterDialogAction(filterEntity, key, areaManager);
    }

    public Action getRemoveFilterOnMapAction() {
        return removeFilterOnMapAction;
    }

    public Action getClearDistanceMatrixAction() {
        // Built on each call so that it uses the navigator panel that is current at that moment.
        String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.distanceMatrix.clear");
        return new ClearDistanceMatrixAction(title, null, areaManager.getBusyHandler(),
                areaManager.getCurrentNavigatorPanel(), areaManager.getModelEnviroment(), areaManager);
    }

    public Action getCalculateAreasAction() {
        // Each call gets a fresh model bucket; the area calculation receives the current layer
        // paired with null in the tuple.
        ModelBucket modelBucket = new ModelBucket(areaManager.getModelEnviroment());
        return new CalculateAreasAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatours.display"),
                areaManager.getAreaManagerMapGui(), new Tupel<>(areaManager.getCurrentLayer(), null), modelBucket,
                areaManager);
    }

    public Action getClearSelectedAreasAction() {
        // Returns a new action on each call; it removes the area nodes from the map view.
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.removeAreasOnMap")) {

            private static final long serialVersionUID = 6696438798700950599L;

            @Override
            public void actionPerformed(ActionEvent e) {
                AreaManagerActions.this.areaManager.getAreaManagerMapGui().clearAreaMapNodes();
            }
        };
    }

    public Action getSetAreaTourRendererAction() {
        return new SetAreaTourRendererAction(areaManager.getModelEnviroment(), areaManager.getCurrentNavigatorPanel(),
                areaManager);
    }

    public Action getNewAreaDelivererAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areaDeliverer.add")) {

            private static final long serialVersionUID = -6157067085623714645L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The undo transaction is opened before the dialog is shown, so changes made
                // through the dialog fall inside it.
                AreaManagerActions.this.undoManager.startTransaction();
                new AreaDelivererDialog(SwingUtils.findWindowParent(AreaManagerActions.this.areaManager),
                        AreaManagerActions.this.areaManager.getModelEnviroment(), DateProvider.NOW_DATE_PROVIDER,
                        false) {

                    private static final long serialVersionUID = -4254372056345449339L;

                    @Override
                    protected void doAfterOkDispose() {
                        // After the base OK handling has run, the newly created deliverer is added
                        // to the deliverer panel.
                        super.doAfterOkDispose();
                        AreaManagerActions.this.areaManager.getDelivererGui()
                                .addNewDeliverer(getDeliverer());
                    }
                };
            }
        };
    }

    public Action getSaveSortOrderAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatours.sortOrder.save")) {

            private static final long serialVersionUID = 9205628560797384281L;

            @SuppressWarnings("unchecked")
            @Override
            public void actionPerformed(ActionEvent e) {
                // As with new deliverers, an undo transaction is opened before the sort-order
                // dialog is shown for the map's current logistic tour nodes.
                AreaManagerActions.this.undoManager.startTransaction();
                Window parent = SwingUtils.findWindowParent(AreaManagerActions.this.areaManager);
                List<AreaObjectLogisticTourMapNode> nodes = AreaManagerActions.this.areaManager.getAreaManagerMapGui()
                        .getLogisticTourNodes();
                SavingSortOrderDialog.createAndShow(nodes, AreaManagerActions.this.areaManager.getModelEnviroment(),
                        parent);
            }
        };
    }

}
