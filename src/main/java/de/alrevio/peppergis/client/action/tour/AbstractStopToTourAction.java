/*
 * Base class for actions that move stops into a tour. fire splits the stops into editable ones and
 * the rest. The rest go through addTimeWindow, which asks for confirmation and adds the chosen
 * time windows. Some of those stops come back as new copies that have taken over the service
 * order. The combined set is passed to the subclass's excute. When tour is set, afterSuccess
 * commits the undo transaction, opens a new one and broadcasts a ToursCreatedMessage for that
 * tour.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.event.TourMessageObject;
import de.alrevio.peppergis.client.event.ToursCreatedMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.TimeWindowAddingDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractStopToTourAction extends AbstractMoveStopAction {

    private static final long serialVersionUID = -3953858327000311670L;

    /**
     * While null, breakTimeWindows receives a null start time and afterSuccess does nothing.
     */
    protected TourModel tour = null;

    public AbstractStopToTourAction(String messageKey, Component parent, ModelEnviroment modelEnviroment,
            List<StopModel> stops, StopCheckType checkType) {
        // A NONE check type is replaced by CONFIRM_SORT. DELIVERY_TOUR and SURVEY_FORBIDDEN are
        // always passed to the superclass as extra checks.
        super(messageKey, parent, modelEnviroment, stops, checkType == StopCheckType.NONE ? StopCheckType.CONFIRM_SORT
                : checkType, StopCheckType.DELIVERY_TOUR, StopCheckType.SURVEY_FORBIDDEN);
    }

    /**
     * Receives only stops that were editable or were brought back by addTimeWindow. Its result
     * becomes the result of fire.
     */
    protected abstract boolean excute(Collection<StopModel> stops, MoveStopActionContext actionContext);

    @Override
    protected boolean fire(Collection<StopModel> stops, MoveStopActionContext actionContext) {
        Collection<StopModel> editable = new HashSet<>();
        Collection<StopModel> uneditable = new HashSet<>();
        stops.forEach(o -> {
            // A stop counts as editable only if isEditable holds and its time windows are not
            // broken against the tour's planned start, which is null when no tour is set.
            if (StopModelUtil.isEditable(o)
                    && !StopModelUtil.breakTimeWindows(o, tour == null ? null : tour.getPlannedStartTime()))
                editable.add(o);
            else
                uneditable.add(o);
        });
        // Stops returned by addTimeWindow, including new copies, join the editable set and are
        // moved as well.
        if (!uneditable.isEmpty())
            editable.addAll(addTimeWindow(uneditable));
        // This is reached when nothing was editable and the user declined or chose no day. In that
        // case an error dialog is shown and no stop is moved.
        if (editable.isEmpty()) {
            Component window = SwingUtils.findWindowOrInternalFrameParent(parent);
            MessageResolver mr = ModelEnviroment.getMessageResolver();
            JOptionPane.showMessageDialog(window, mr.resolveMessage("stop.empty"),
                    mr.resolveMessage("messages.default.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return excute(editable, actionContext);
    }

    @Override
    protected void afterSuccess(Collection<StopModel> stops) {
        if (tour != null) {
            // Force persisting
            UndoManager um = modelEnviroment.getUndoManager();
            // The current transaction is finished before storing so the move is persisted now. A
            // ValidateException goes to the undo manager instead of propagating. A new transaction
            // is started in every case, so later edits are still recorded.
            um.finishTransaction("");
            try {
                um.storeTransactions();
            } catch (ValidateException e) {
                um.handleValidateException(e);
            }
            um.startTransaction();
            // The broadcast happens only when a global event handler is registered.
            if (ModelEnviroment.getApplicationGlobalEventHandler() != null) {
                TourMessageObject tmo = new TourMessageObject(tour.getId(), tour.getPlannedStartTime());
                ModelEnviroment.getApplicationGlobalEventHandler()
                        .fireApplicationMessage(new ToursCreatedMessage(Collections.singletonList(tmo)));
            }
        }

    }

    /**
     * Asks for confirmation, then applies the chosen days' time windows to each stop's service
     * order. Returns an empty set if the user declines or chooses no day.
     */
    private Collection<StopModel> addTimeWindow(Collection<StopModel> stops) {
        // ask confirm
        Component window = SwingUtils.findWindowOrInternalFrameParent(parent);
        int d = JOptionPane.showConfirmDialog(window,
                ModelEnviroment.getMessageResolver().resolveMessage("tour.stop.move.forOld"), "",
                JOptionPane.YES_NO_OPTION);
        if (d != JOptionPane.YES_OPTION)
            return Collections.emptySet();

        // Each chosen day maps to the same chosen clock times.
        Map<Date, Tupel<Date, Date>> days = TimeWindowAddingDialog.createAndShow(parent);
        if (days.isEmpty())
            return Collections.emptySet();
        // Stops without a service order are left out of the result. A non-editable stop is
        // replaced by a copy that takes over its service order. Example: the user picks two days
        // with 08:00–10:00, and the stop already has 08:00–10:00 on the first day. Only the window
        // for the second day is added.
        return stops.stream().filter(o -> o.getServiceOrder() != null).map(o -> {
            StopModel stop = o;
            if (!StopModelUtil.isEditable(stop))
                stop = createStop(o);
            // A final copy of the possibly replaced stop, needed so the lambda below can use it.
            StopModel target = stop;
            days.forEach((day, times) -> {
                Date start = TimeUtil.setTimeFromDate(day, times.getElement1());
                Date end = TimeUtil.setTimeFromDate(day, times.getElement2());
                // The window is added only when no existing window has the same start and end, so
                // repeating the action does not create duplicates.
                if (CollectionUtil.createStream(target.getServiceOrder().iterableTimeWindows()).noneMatch(
                        tw -> new EqualsBuilder().append(tw.getStartTime(), start).append(tw.getEndTime(), end).isEquals())) {
                    ServiceOrderTimeWindowModel stw = new ServiceOrderTimeWindowModelImpl();
                    stw.setStartTime(start);
                    stw.setEndTime(end);
                    stw.setType(TimeWindowType.DEFAULT);
                    target.getServiceOrder().addTimeWindow(stw);
                }
            });
            return stop;
        }).collect(Collectors.toSet());

    }

    /**
     * Builds a new StopModelImpl from the listed fields of the given stop and moves the service
     * order onto it. Fields not set here keep the new instance's defaults. A stop without a
     * service order is returned unchanged.
     */
    private StopModel createStop(StopModel stop) {
        if (stop.getServiceOrder() == null)
            return stop;
        StopModel result = new StopModelImpl();
        result.setAreaDeliverer(stop.getAreaDeliverer());
        result.setBranch(stop.getBranch());
        result.setCustomerContact(stop.getCustomerContact());
        result.setDelivererInformation(stop.getDelivererInformation());
        result.setDeliveryRound(stop.getDeliveryRound());
        result.setDeliveryTourType(stop.getDeliveryTourType());
        result.setExportedByJob(stop.getExportedByJob());
        result.setEstimatedDurationSeconds(stop.getEstimatedDurationSeconds());
        result.setExternalPrefix(stop.getExternalPrefix());
        result.setExternalStopNumber(stop.getExternalStopNumber());
        result.setInformation(stop.getInformation());
        result.setName(stop.getName());
        result.setParkingInformation(stop.getParkingInformation());
        result.setPoi(stop.getPoi());
        result.setRecurringStop(stop.getRecurringStop());
        result.setRecurringStopDate(stop.getRecurringStopDate());
        result.setSource(stop.getSource());
        result.setServiceOrder(stop.getServiceOrder());
        // Detaching the order from the original leaves the copy as the only one of the two stops
        // holding it.
        stop.setServiceOrder(null);
        return result;
    }
}
