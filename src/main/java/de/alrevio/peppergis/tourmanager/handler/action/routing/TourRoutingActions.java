/*
 * Builds and holds two Swing actions for the tour manager: one refreshes unsorted stops, and the
 * other opens a ToursRoutingDialog for the tours currently selected in the routing GUI. Both
 * actions are created once in the constructor and handed out through getters, so every caller
 * shares the same instances. After a confirmed routing, the dialog callback adds the resulting
 * tours to the tour list and repaints the calendar actions and the routing GUI. When that GUI is a
 * map view, it also refreshes the timeline for the tours that were routed.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractRoutingGui;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.ToursRoutingDialog;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.ralsarix.util.datatypes.Tupel;

public class TourRoutingActions {
    /**
     * Source of the selection that gets routed and target of the repaints after routing and stop
     * updates.
     */
    public AbstractRoutingGui<TourModel> tourRoutingGui;
    private BusyHandler busyHandler;
    private TourManagerCalendarGui tourManagerCalendarGui;

    private Action updateUnsortedLocationsAction;
    private Action routingAction;

    public TourRoutingActions(TourManagerCalendarGui tourManagerCalendarGui,
            AbstractRoutingGui<TourModel> abstractTourRoutingGui, BusyHandler busyHandler) {
        this.tourManagerCalendarGui = tourManagerCalendarGui;
        this.tourRoutingGui = abstractTourRoutingGui;
        this.busyHandler = busyHandler;
        // Called once the fields are set; the actions read them only when triggered.
        initailize();

    }

    private void initailize() {
        this.updateUnsortedLocationsAction = new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.stop.update")) {
            private static final long serialVersionUID = -236957804769537302L;

            @Override
            public void actionPerformed(ActionEvent e) {
                updateUnsortedStops();
            }

        };

        routingAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.process")) {
            private static final long serialVersionUID = 1963122512380604143L;

            @Override
            public void actionPerformed(ActionEvent e) {
                ToursRoutingDialog dialog = new ToursRoutingDialog(tourManagerCalendarGui.getModelEnviroment(),
                        tourManagerCalendarGui, "gui.route.question.tour") {
                    private static final long serialVersionUID = -6292170052992084774L;
                    // Starts empty and is replaced on each getTours call, so the timeline refresh
                    // uses the set last handed to the dialog.
                    private Collection<TourModel> selectedTours = Collections.emptySet();

                    @Override
                    protected void repaintGui(Tupel<Boolean, Collection<TourModel>> context) {
                        // A false first element means nothing is added or repainted.
                        if (!context.getElement1())
                            return;
                        // Each tour in the result is added to the tour list before the repaints,
                        // so the list already holds them when it is redrawn.
                        for (TourModel tour : context.getElement2()) {
                            tourManagerCalendarGui.getTourListGui().addNewTour(tour);
                        }
                        tourManagerCalendarGui.getActions().repaint();

                        tourRoutingGui.repaintGui(true);
                        // The cast is needed to reach the calendar GUI's timeline; other routing
                        // GUIs skip this refresh.
                        if (tourRoutingGui instanceof TourMapGui)
                            ((TourMapGui) tourRoutingGui).getTourManagerCalendarGui().getTimeLineGui()
                                    .refresh(selectedTours);

                    }

                    @Override
                    protected Collection<TourModel> getTours() {
                        // Assigning and returning in one step keeps selectedTours equal to the
                        // collection the dialog works on.
                        return selectedTours = CollectionUtil.buildHashSet(tourRoutingGui.getSelectedModel());
                    }
                };
                dialog.setVisible(true);
            }
        };
    }

    /**
     * The stops are fetched first, so the repaint with false shows the updated unsorted stops.
     */
    public void updateUnsortedStops() {
        tourManagerCalendarGui.getNewUnsortedStops();
        tourRoutingGui.repaintGui(false);
    }

    public Action getUpdateUnsortedLocationsAction() {
        return updateUnsortedLocationsAction;
    }

    public Action getRoutingAction() {
        return routingAction;
    }

    /**
     * Both deprecated getters always return null.
     */
    @Deprecated
    public AreaAttributeValueDescriptorModel getPickPointStartDescriptor() {
        return null;
    }

    @Deprecated
    public AreaAttributeValueDescriptorModel getPickPointEndDescriptor() {
        return null;
    }
}
