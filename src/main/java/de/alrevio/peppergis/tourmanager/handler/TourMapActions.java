/*
 * Builds and holds the Swing actions for the tour map view. They cover tour selection, printing,
 * parcel and postcode layers, location search, and stop editing. The constructor creates most
 * actions once through initialize and wires them to the TourMapGui and the TourManagerCalendarGui,
 * and the getters return those same instances. getFilterAction, getChangeTourOfStopsItem and
 * getDuplicateStopsAction instead build new objects on every call, so they reflect the current
 * selection and tours. The two stop-changing actions follow one undo pattern: start a transaction,
 * change the stops, finish it with a message, store it, and then start a new transaction.
 */
package de.alrevio.peppergis.tourmanager.handler;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.manager.handler.ShowParcelAction;
import de.alrevio.peppergis.client.manager.handler.ShowSubscriptionAction;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.handler.action.filter.CreateFilterDialogAction;
import de.alrevio.peppergis.tourmanager.handler.action.geotracking.GeoTrackSettingAction;
import de.alrevio.peppergis.tourmanager.handler.action.printer.PrintLegendAction;
import de.alrevio.peppergis.tourmanager.handler.action.printer.PrintScreenshotAction;
import de.alrevio.peppergis.tourmanager.handler.action.printer.PrintSelectedToursAction;
import de.alrevio.peppergis.tourmanager.handler.action.stop.ChangeStopSymbolAction;
import de.alrevio.peppergis.tourmanager.handler.action.stop.ShowUnsortedStopsAction;
import de.alrevio.peppergis.tourmanager.handler.action.tour.ClearSelectedToursAction;
import de.alrevio.peppergis.tourmanager.handler.action.tour.ShowAllToursAction;
import de.alrevio.peppergis.tourmanager.handler.action.tour.ShowSelectedToursAction;
import de.alrevio.peppergis.tourmanager.handler.action.tour.ShowToursOfSelectedDayAction;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.ToggleGroup;

public class TourMapActions
{
    /**
     * Target of most actions; the anonymous actions below read this field through the enclosing
     * instance when they run.
     */
    private TourMapGui                  tourMapGui;
    private Action                      clearSelectedToursAction;
    private Action                      showSelectedToursAction;
    private Action                      showAllToursAction;
    private Action                      showToursOfSelectedDayAction;
    private Action                      printSelectedToursAction;
    private Action                      printToursWithPoiAction;
    private Action                      printToursWithoutPoiAction;
    private Action                      printScreenShotAction;
    private Action                      changeStopSymbolAction;
    private Action                      removeFilterOnMapAction;
    private Action                      searchLocationAction;
    /**
     * Kept as a ToggleAction rather than a plain Action so the duplicate action can ask
     * isSelected() before turning the unsorted stops display on.
     */
    private ToggleAction                showUnsortedStopsAction;
    private Action                      removeStopFromTourAction;
    private Action                      showSubscriptionAction;
    /**
     * Together with the real and virtual parcel toggles, this action joins one ToggleGroup in
     * initialize.
     */
    private ToggleAction                showAllParcelAction;
    private ToggleAction                showRealParcelAction;
    private ToggleAction                showVirtualParcelAction;
    private Action                      printLegendWithPoiAction;
    private Action                      printLegendWithoutPoiAction;
    private Action                      geoTrackingAction;
    private TourManagerCalendarGui      tourManagerCalendarGui;
    private Action                      showPostcodeAction;
    
    /**
     * Both fields are assigned before initialize runs, because initialize already calls methods on
     * tourManagerCalendarGui, such as getModelEnviroment for the day action.
     */
    public TourMapActions(TourMapGui touMapGui, TourManagerCalendarGui tourManagerCalendarGui)
    {
        this.tourMapGui = touMapGui;
        this.tourManagerCalendarGui = tourManagerCalendarGui;
        initialize();
    }
    
    private void initialize()
    {
        clearSelectedToursAction = new ClearSelectedToursAction(tourMapGui);
        showSelectedToursAction = new ShowSelectedToursAction(tourManagerCalendarGui);
        showAllToursAction = new ShowAllToursAction(tourManagerCalendarGui);
        showToursOfSelectedDayAction = new ShowToursOfSelectedDayAction(tourManagerCalendarGui, tourManagerCalendarGui.getModelEnviroment());
        // The with-POI and without-POI variants of the tour and legend printing actions differ
        // only in the trailing boolean and their label, which is resolved from a message key at
        // construction time.
        printToursWithPoiAction = new PrintSelectedToursAction(this.tourMapGui,
                ModelEnviroment.getMessageResolver().resolveMessage("gui.print.pickuprouteWithPoi"), true);
        printToursWithoutPoiAction = new PrintSelectedToursAction(this.tourMapGui,
                ModelEnviroment.getMessageResolver().resolveMessage("gui.print.pickuprouteWithoutPoi"), false);
        printScreenShotAction = new PrintScreenshotAction(this.tourMapGui,
                ModelEnviroment.getMessageResolver().resolveMessage("gui.print.screenshot"));
        printLegendWithPoiAction = new PrintLegendAction(this.tourMapGui,
                ModelEnviroment.getMessageResolver().resolveMessage("gui.print.deliveryrouteWithPoi"), true);
        printLegendWithoutPoiAction = new PrintLegendAction(this.tourMapGui,
                ModelEnviroment.getMessageResolver().resolveMessage("gui.print.deliveryrouteWithoutPoi"), false);
        // A null parcel type marks the "all parcels" variant, and only this toggle gets an
        // accelerator: F11 with no modifiers.
        showAllParcelAction = new ShowParcelAction(tourMapGui, null, "messages.parcels.all", KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
        showRealParcelAction = new ShowParcelAction(tourMapGui, ParcelType.REAL, "messages.parcels.real");
        showVirtualParcelAction = new ShowParcelAction(tourMapGui, ParcelType.VIRTUAL, "messages.parcels.virtual");
        // Grouping the three parcel toggles lets ToggleGroup coordinate their selection, with
        // setAllUnselectable(true) applied to the whole group.
        ToggleGroup toggleGroup = new ToggleGroup(showAllParcelAction, showRealParcelAction, showVirtualParcelAction);
        toggleGroup.setAllUnselectable(true);
        
        showSubscriptionAction = new ShowSubscriptionAction(tourMapGui, new DefaultSubscriptionAreaObjectProvider(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER));
        // The postcode layer is resolved lazily on the first turnOn, not here. Construction
        // therefore does no area lookup and shows no dialog.
        showPostcodeAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")) {

            private static final long serialVersionUID = 6727293822313258498L;
            
            @Override
            public void turnOn()
            {
                // PLZ-Layer noch nicht gesetzt, Default aus Config laden oder ueber GUI setzen
                if (tourMapGui.getPostcodeAreaLayer() == null) {
                    AreaLayerModel postcodeLayer = null;
                    // The configured default names a layer by its display name and is matched
                    // exactly against getDisplayname().
                    final String defaultLayerName = tourManagerCalendarGui.getProperties().getProperty("postcodeAreaLayer");
                    AreaCaller areaCaller = tourManagerCalendarGui.getModelEnviroment().getAllCaller().getAreaCaller();
                    // The same discriminator array filters both the server lookup and the combo
                    // box, so the user can only pick from the same kind of layers as the default.
                    AreaObjectGenInfoDiscriminator[] discriminators = { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE };
                    Collection<AreaLayerModel> postcodeLayers = areaCaller.getAreaLayersForType(discriminators);
                    // The labelled block lets break outer leave both the loop and the block at the
                    // first match. With duplicate display names, the first one in the collection's
                    // iteration order wins, and a null default skips the search.
                    outer: if (defaultLayerName != null) {
                        for (AreaLayerModel areaLayer : postcodeLayers) {
                            if (areaLayer.getDisplayname().equals(defaultLayerName)) {
                                postcodeLayer = areaLayer;
                                break outer;
                            }
                        }
                    }
                    // Reached when no default is configured or the configured name matched no
                    // layer; the user then has to choose.
                    if (postcodeLayer == null) {
                        // Defaultwert nicht gesetzt oder gelöscht - Jetzt muss der Nutzer seine Wahl treffen
                        AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(tourManagerCalendarGui.getModelEnviroment(), false, discriminators);
                        // Preselects the first layer so OK works without touching the box; with an
                        // empty list nothing is preselected.
                        if (areaLayerComboBox.getModel().getSize() > 0) {
                            areaLayerComboBox.setSelectedIndex(0);
                        }
                        int option = JOptionPane.showConfirmDialog(tourManagerCalendarGui, areaLayerComboBox,
                                "Bitte PLZ-Layer ausw\u00e4hlen: ", JOptionPane.OK_CANCEL_OPTION);
                        // Only OK assigns a layer. Cancel or closing the dialog leaves
                        // postcodeLayer null.
                        switch (option) {
                            case JOptionPane.OK_OPTION:
                                postcodeLayer = areaLayerComboBox.getSelectedItem();
                                break;
                        }
                    }
                    // The layer is stored only when one was found. After a cancel, the next turnOn
                    // repeats the config lookup and the dialog.
                    if (postcodeLayer != null) {
                        tourMapGui.setPostcodeAreaLayer(postcodeLayer);
                    }
                }
                // Re-checks the GUI rather than the local variable, which also covers the path
                // where a layer was already set. If still none, the toggle is unselected so it
                // does not look active while nothing renders.
                if (tourMapGui.getPostcodeAreaLayer() == null) {
                    this.setSelected(false);
                } else {
                    tourMapGui.getPostcodeLayerRenderer().setActive(true);
                    // Requests a repaint of the navigator panel within 10 milliseconds so the
                    // postcode overlay appears.
                    tourMapGui.getNavigatorPanel().repaint(10);
                }
            }
            
            @Override
            public void turnOff()
            {
                // Only the renderer is deactivated; the chosen layer stays set, so the next turnOn
                // skips the lookup and dialog.
                tourMapGui.getPostcodeLayerRenderer().setActive(false);
            }
        };
        
        // Overridden so a search started from anywhere first brings the tour map tab to the front,
        // then runs the normal search.
        searchLocationAction = new SearchLocationAction(tourMapGui, tourMapGui.getNavigatorPanel(), tourManagerCalendarGui.getModelEnviroment(), false, false) {

            private static final long serialVersionUID = -4352659602604593024L;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tourManagerCalendarGui.getTabbedPane().setSelectedComponent(tourManagerCalendarGui.getTourMapGui());
                super.actionPerformed(e);
            }
        };
        changeStopSymbolAction = new ChangeStopSymbolAction(tourMapGui);
        removeFilterOnMapAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.removefrommap")) {
            
            private static final long serialVersionUID = -9169311427594403850L;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tourMapGui.removeFiltersOnMap();
            }
        };
        // Sets Alt Gr + Delete as the accelerator.
        removeFilterOnMapAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_GRAPH_DOWN_MASK));
        
        showUnsortedStopsAction = new ShowUnsortedStopsAction(tourManagerCalendarGui);
        
        removeStopFromTourAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.removefromroute")) {
            
            private static final long serialVersionUID = 4519963724820006148L;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tourMapGui.removeSelectedStopsFromTour();
            }
        };
        
        geoTrackingAction = new GeoTrackSettingAction(tourMapGui);
    }
    
    public Action getClearSelectedToursAction()
    {
        return clearSelectedToursAction;
    }
    
    public Action getShowSelectedToursAction()
    {
        return showSelectedToursAction;
    }
    
    public Action getShowAllToursAction()
    {
        return showAllToursAction;
    }
    
    public Action getShowToursOfSelectedDayAction()
    {
        return showToursOfSelectedDayAction;
    }
    
    public Action getPrintSelectedToursAction()
    {
        return printSelectedToursAction;
    }
    
    public Action getPrintToursWithPoiAction()
    {
        return printToursWithPoiAction;
    }
    
    public Action getPrintToursWithoutPoiAction()
    {
        return printToursWithoutPoiAction;
    }
    
    public Action getPrintScreenShotAction()
    {
        return printScreenShotAction;
    }
    
    public Action getChangeStopSymbolAction()
    {
        return changeStopSymbolAction;
    }
    
    public Action getShowGeoTrackingAction()
    {
        return this.geoTrackingAction;
    }
    
    /**
     * Builds a new filter dialog action on each call. The label comes from the legend type, and an
     * existing filter's key replaces it. Example: STOP with a null filterEntity gives "Neuer
     * Stopp-Filter ...". A non-null entity gives its own key whatever the type, and a legend type
     * not listed with a null entity keeps the empty string.
     */
    public CreateFilterDialogAction getFilterAction(FilterEntity filterEntity, LegendType type)
    {
        String key = "";
        switch (type) {
            case STOP:
            case UNSORTEDSTOP:
                key = "Neuer Stopp-Filter ...";
                break;
            case SUBSCRIPTION:
                key = "Neuer Abonnenten-Filter ...";
                break;
            case PARCEL:
                key = "Neuer Gebäude-Filter ...";
                break;
        }
        if (filterEntity != null) {
            key = filterEntity.getKey();
        }
        return new CreateFilterDialogAction(filterEntity, key, type, this.tourManagerCalendarGui.getModelEnviroment(), tourManagerCalendarGui);
    }
    
    public Action getRemoveFilterOnMapAction()
    {
        return removeFilterOnMapAction;
    }
    
    public Action getSearchLocationAction()
    {
        return searchLocationAction;
    }

    public Action getShowUnsortedStopsAction() {
        return this.showUnsortedStopsAction;
    }
    
    public Action getRemoveStopFromTourAction()
    {
        return removeStopFromTourAction;
    }

    public ToggleAction getShowAllParcelAction() {
        return showAllParcelAction;
    }

    public ToggleAction getShowRealParcelAction() {
        return showRealParcelAction;
    }

    public ToggleAction getShowVirtualParcelAction() {
        return showVirtualParcelAction;
    }

    public Action getShowSubscriptionAction() {
        return showSubscriptionAction;
    }
    
    public Action getPrintLegendWithPoiAction() {
        return printLegendWithPoiAction;
    }

    public Action getPrintLegendWithoutPoiAction() {
        return printLegendWithoutPoiAction;
    }

    public Action getShowPostcodeAction() {
        return showPostcodeAction;
    }

    /**
     * Builds a fresh submenu with one entry per tour that has a colour on the map, so the entries
     * match the tours shown at the moment the menu is opened.
     */
    public JMenu getChangeTourOfStopsItem()
    {
        JMenu memu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.changeTour"));
        for (final TourModel tour : this.tourMapGui.getToursWithColor().keySet()) {
            // The target is the tour's last part: with 3 parts, countTourParts() - 1 = 2. It is
            // fixed when the menu is built, not when the entry is clicked.
            final TourPartModel tourPart = tour.getTourPartAt(tour.countTourParts() - 1);
            memu.add(new AbstractAction(tour.getName()) {
                
                private static final long serialVersionUID = 196780229010121515L;
                
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    UndoManager undoManager = tourMapGui.getModelEnviroment().getUndoManager();
                    undoManager.startTransaction();
                    // Stops are first detached from their current tour and only then given the
                    // target part, all inside one undo transaction so the move undoes as a single
                    // step.
                    StopModelUtil.removeStopsFromTour(tourMapGui.getSelectedStopsForRemove());
                    for (StopModel stop : tourMapGui.getSelectedStopsForRemove()) {
                        stop.setTourPart(tourPart);
                    }
                    // Clearing the selection keeps a later click from moving the same stops again.
                    tourMapGui.getSelectedStopsForRemove().clear();
                    tourMapGui.repaintGui(true);
                    // The undo entry's message names the target tour.
                    undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.changeTour.finished", tourPart.getTour().getName()));
                    try {
                        // storeTransactions can throw the checked ValidateException; it is
                        // rethrown unchecked, which skips the following startTransaction.
                        undoManager.storeTransactions();
                    } catch (ValidateException ex) {
                        throw new RuntimeException(ex);
                    }
                    // Opens a fresh transaction so the edits that follow are recorded separately
                    // from the move just stored.
                    undoManager.startTransaction();
                }
            });
        }
        return memu;
    }

    /**
     * Returns a new action on each call; it duplicates every stop currently selected for removal
     * or for adding.
     */
    public Action getDuplicateStopsAction()
    {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate")) {
            
            private static final long serialVersionUID = -6649448098250869953L;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                UndoManager undoManager = tourMapGui.getModelEnviroment().getUndoManager();
                undoManager.startTransaction();
                // The HashSet merges both selections, so a stop in both is cloned only once. Its
                // iteration order is unspecified, so the clone order is too.
                Collection<StopModel> stops = new HashSet<StopModel>(tourMapGui.getSelectedStopsForRemove());
                stops.addAll(tourMapGui.getSelectedStopsForAdd());
                List<StopModel> newStops = new ArrayList<StopModel>(stops.size());
                boolean canceled = false;
                for (StopModel stop : stops) {
                    // cloneStop returns null when cloning is cancelled. The loop then stops, and
                    // the duplicate becomes all-or-nothing.
                    StopModel clone = cloneStop(stop);
                    if (clone != null) {
	                    newStops.add(clone);
                    } else {
                    	// Cloning was canceled
                    	canceled = true;
                    	break;
	                }
                }
                if (canceled) {
                	// Rolling back discards the clones already made in this transaction, so a
                	// cancel partway through leaves no partial copies.
                	undoManager.rollbackTransaction();
                } else {                	
	                Set<StopModel> unsortedStops = tourManagerCalendarGui.getUnsortedStops();
	                // The clones become unsorted stops of the calendar GUI and are loaded onto the
	                // map as such rather than joining any tour.
	                unsortedStops.addAll(newStops);
	                tourMapGui.loadUnsortedStopsOnMap();
	                // If the unsorted stops display is off, the toggle action is invoked with a
	                // null event so the new clones become visible.
	                if (!showUnsortedStopsAction.isSelected()) {
	                    showUnsortedStopsAction.actionPerformed(null);
	                }
	                tourMapGui.repaintGui(false);
	                // The undo message is built from the "duplicate" and "stops" message keys with
	                // no arguments.
	                undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList(
	                        new String[] { "messages.default.duplicate", "gui.stop.stops" }), new String[] {}));
	                try {
	                    // The same store and restart pattern as the change-tour action: a
	                    // ValidateException is wrapped unchecked, and a new transaction is opened
	                    // after a successful store.
	                    undoManager.storeTransactions();
	                } catch (ValidateException ex) {
	                    throw new RuntimeException(ex);
	                }
	                undoManager.startTransaction();
                }
            }
            
            // Each clone gets a stop number freshly generated by the tour caller, here requested
            // with a null argument. StopModelUtil.cloneStop then builds the copy under that name.
            private StopModel cloneStop(StopModel stop)
            {
                String newName = tourManagerCalendarGui.getModelEnviroment().getAllCaller().getTourCaller().generateStopNumber(null);
                return StopModelUtil.cloneStop(stop, newName);
            }
        };
    }
    
    
}
