/*
 * Adds time windows to the service orders of the selected stops. A dialog returns the chosen days,
 * and the confirmation text shows the shared start and end times. After confirmation, every chosen
 * day becomes one DEFAULT window on each stop's service order. Editability of the stops is not
 * checked here, and nothing is persisted in afterSuccess.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.TimeWindowAddingDialog;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tupel;

public class AddTimeWindowAction extends AbstractMoveStopAction {

    private static final long serialVersionUID = 1454777741701361203L;

    public AddTimeWindowAction(Component parent, ModelEnviroment modelEnviroment, List<StopModel> stops,
            StopCheckType checkType) {
        super("stop.addTimeWindow", parent, modelEnviroment, stops, checkType);
    }

    @Override
    protected boolean fire(Collection<StopModel> stops, MoveStopActionContext moveStopActionContext) {
        return addTimeWindow(stops);
    }

    /**
     * Left empty: no persisting or event is triggered after success.
     */
    @Override
    protected void afterSuccess(Collection<StopModel> stops) {

    }

    private boolean addTimeWindow(Collection<StopModel> stops) {
        // Each chosen day maps to the same chosen clock times; no day chosen adds nothing.
        Map<Date, Tupel<Date, Date>> days = TimeWindowAddingDialog.createAndShow(parent);
        if (days.isEmpty())
            return false;
        // Every entry carries the same times, so the first entry is enough for the confirmation
        // text. Each time is formatted with TIMEFORMAT, with an empty string as the fallback.
        Tupel<Date, Date> times = days.values().iterator().next();
        String tw = FormUtil.dateToString(times.getElement1(), FormUtil.TIMEFORMAT, "") + " "
                + FormUtil.dateToString(times.getElement2(), FormUtil.TIMEFORMAT, "");

        // ask again
        String s = ModelEnviroment.getMessageResolver().resolveMessage("stop.addTimeWindow.confirm", tw);
        Component window = SwingUtils.findWindowOrInternalFrameParent(parent);
        if (JOptionPane.showConfirmDialog(window, s, "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return false;

        // Null stops and stops without a service order are skipped. Each gets one window per
        // chosen day; no weekday string is set, and existing windows are not compared.
        stops.forEach(o -> {
            ServiceOrderModel so = o == null ? null : o.getServiceOrder();
            if (so != null) {
                days.forEach((day, t) -> {
                    ServiceOrderTimeWindowModel stw = new ServiceOrderTimeWindowModelImpl();
                    stw.setStartTime(TimeUtil.setTimeFromDate(day, t.getElement1()));
                    stw.setEndTime(TimeUtil.setTimeFromDate(day, t.getElement2()));
                    stw.setType(TimeWindowType.DEFAULT);
                    so.addTimeWindow(stw);
                });
            }
        });
        // Returns true once the user confirmed, even if no stop had a service order.
        return true;
    }
}
