/*
 * Internal frame for tour planning, built around a TourPlanningMainPane over its own TOUR_MANAGER
 * environment. Closing, the navigator panel, reloading after unlock and ADD module-access requests
 * are all handed to the pane. Incoming messages refresh the model cache by class and id, or pass
 * created tours on. Stop messages resolve ids through a stop search and send the stops to corridor
 * planning, to the map pane's cart or to multi-tour planning, and the return value reports whether
 * that happened.
 */
package de.alrevio.peppergis.client.swing.tourmanager;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.dto.tour.StopSearchDtoImpl;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class TourPlanningInternalFrame extends AbstractPepperGisInternalFrame {

    private static final long serialVersionUID = -1951377310022805944L;

    private ModelEnviroment modelEnviroment;

    private TourPlanningMainPane pane;

    public TourPlanningInternalFrame(final PepperGisDesktopApplication application) throws IOException,
        PropertyVetoException {
        super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.tourPlanning"), true, true,
            true);
        modelEnviroment = new ModelEnviroment(application, false, PeppergisModule.TOUR_MANAGER);
        modelEnviroment.updateSharedValues();
        add(pane = new TourPlanningMainPane(modelEnviroment, new Object[] {PeppergisModule.TOUR_MANAGER}));
        pack();
    }

    @Override
    public InternalFrame.CloseType close() {
        // The close type comes from the pane alone; this method does nothing else.
        return pane.actionBeforeClose(true);
    }

    @Override
    public NavigatorPanel getCurrentNavigatorPanel() {
        return pane.getNavigatorPanel();
    }

    @Override
    public boolean consumeApplicationMessage(final ApplicationMessage<?> message) {
        // b becomes the return value. It stays true unless a stop message finds no stops or the
        // pane's planning call returns false.
        boolean b = true;
        super.consumeApplicationMessage(message);
        switch (message.getMessage()) {
        case REFRESH_MODELS:
            final Map<Class<? extends Model>, Collection<Long>> idMap =
                (Map<Class<? extends Model>, Collection<Long>>) message.getPayload();
            // Each id is refreshed one at a time in the model cache, and a class mapped to null is
            // skipped. Example: {StopModel -> [4, 7]} gives refreshRek(StopModel, 4) and then
            // refreshRek(StopModel, 7).
            for (final Class<? extends Model> key : idMap.keySet()) {
                final Collection<Long> ids;
                if ((ids = idMap.get(key)) != null) {
                    for (final Long id : ids) {
                        modelEnviroment.getModelCache().refreshRek(key, id);
                    }
                }
            }
            repaint(1L);
            break;
        case TOURS_CREATED:
            pane.consumeToursCreated((Collection) message.getPayload());
            break;
        case STOPS_TO_CORRIDOR_PLANNING:
            final Collection<StopModel> stops = getStopsById((Collection<Long>) message.getPayload());
            // If the ids find no stops, b is false and the pane is not called. Otherwise b is the
            // result of callCorridorPlan.
            b = stops.isEmpty() ? false : pane.callCorridorPlan(stops);
            break;
        case STOPS_TO_TOUR_PLANNING:
            final Collection<StopModel> stops2 = getStopsById((Collection<Long>) message.getPayload());
            // Adding to the cart returns no result, so b stays true whenever at least one stop was
            // found.
            if (stops2.isEmpty()) {
                b = false;
            } else {
                pane.getMapPane().addStopsToCart(stops2, false, true);
            }
            break;
        case STOPS_TO_MULTITOUR_PLANNING:
            final Collection<StopModel> stops3 = getStopsById((Collection<Long>) message.getPayload());
            // This follows the same rule as the corridor case, using callMultiTourPlan's result.
            b = stops3.isEmpty() ? false : pane.callMultiTourPlan(stops3);
            break;
        default:
        }
        return b;
    }

    /**
     * Wraps the ids in a StopSearchDto and runs the tour search caller's stop search, so an id
     * with no stop is simply missing from the result. Callers call isEmpty on the result directly.
     */
    private Collection<StopModel> getStopsById(final Collection<Long> ids) {
        final StopSearchDto ssd = new StopSearchDtoImpl();
        ssd.setIds(ids);
        return modelEnviroment.getAllCaller().getTourSearchCaller().searchStops(ssd, false, false);
    }

    @Override
    public ModuleAccessResult moduleAccess(final ModuleAccessContext context) {
        // Only the ADD work type is handled, by asking the pane to add a tour from the context
        // parameters. Any other work type returns null.
        ModuleAccessResult result = null;
        switch (context.getWorkType()) {
        case ADD:
            result = pane.addTour(context.getParas());
            break;
        default:
            break;
        }
        return result;
    }

    @Override
    public void unlockResume() {
        super.unlockResume();
        // The pane reloads after the base class has finished its own resume.
        pane.reload();
    }
}
