/*
 * Adapts the shared working-time pane to area deliverers. Working times are created already linked
 * to the deliverer, with the current user as editor and USER as the change type. They are unlinked
 * before being deleted. After a change, if the deliverer has regular delivery-area relations, the
 * user is asked whether to check them. Subclasses supply the pane that is opened for that.
 */
package de.alrevio.peppergis.client.deliverer.workingtime;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModelImpl;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SwingUtils;

import java.util.Set;

import javax.swing.JOptionPane;

public abstract class AreaDelivererWorkingTimePane
    extends AbstractDelivererWorkingTimePane<AreaDelivererWorkingTimesModel, AreaDelivererModel> {

  private static final long serialVersionUID = -2937811939974724952L;

  public AreaDelivererWorkingTimePane(AreaDelivererModel deliverer, ModelEnviroment modelEnviroment, boolean editable) {
    super(deliverer.iterableWorkingTimes(), deliverer, modelEnviroment, editable);
  }

  @Override
  protected void deleteWorkingTime(AreaDelivererWorkingTimesModel t) {
    // Clears the link to the area deliverer before delete().
    t.setAreaDeliverer(null);
    t.delete();
  }

  @Override
  protected AreaDelivererWorkingTimesModel createWorkingTime(AreaDelivererModel s) {
    AreaDelivererWorkingTimesModel wt = new AreaDelivererWorkingTimesModelImpl();
    wt.setAreaDeliverer(s);
    wt.setEditor(ModelEnviroment.getUserInformation().getUserModel());
    wt.setHistoryChangeType(HistoryChangeType.USER);
    return wt;
  }

  @Override
  protected Runnable doAfterWorkingTimeChange(AreaDelivererModel s) {
    // The runnable from the superclass may be null, and it is returned as-is unless the user picks
    // the check option.
    Runnable run = super.doAfterWorkingTimeChange(s);
    if (!s.isRegularDeliveryAreaRelationsEmpty()) {
      String[] options = {
          ModelEnviroment.getMessageResolver().resolveMessage("messages.default.check"),
          ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"),
      };
      int d = JOptionPane.showOptionDialog(SwingUtils.findWindowOrInternalFrameParent(this),
          ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.question.checkRegularAreaDelivererRelations"),
          ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
          null, options, options[0]);
      // Index 0 is the first option, "check"; cancel or closing the dialog (-1) keeps the
      // superclass runnable. The combined runnable runs that one first, then opens the regular
      // pane.
      if (d == 0) {
        return () -> {
          if (run != null) {
            run.run();
          }
          showAreaDelivererRegularPane();
        };
      }
    }
    return run;
  }

  protected abstract void showAreaDelivererRegularPane();

  public boolean checkWeekdayConflict(Boolean b, WeekDay w, Set<WeekDay> weekdays) {
    // A null flag counts as false, so a conflict needs a set flag for a weekday that is missing
    // from weekdays.
    return PrimitiveUtil.nullToFalse(b) && !weekdays.contains(w);
  }
}
