/*
 * Adapts the shared working-time pane to plain deliverers. New working times are linked to the
 * deliverer, with the current user as editor and USER as the history change type. A deleted
 * working time is unlinked from its deliverer first, and this class adds no extra step after
 * changes.
 */
package de.alrevio.peppergis.client.deliverer.workingtime;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.tour.DelivererWorkingTimesModelImpl;
import de.alrevio.peppergis.type.HistoryChangeType;

public class DelivererWorkingTimePane
    extends AbstractDelivererWorkingTimePane<DelivererWorkingTimesModel, DelivererModel> {

  private static final long serialVersionUID = 4687240450810124089L;

  public DelivererWorkingTimePane(DelivererModel deliverer, ModelEnviroment modelEnviroment, boolean editable) {
    super(deliverer.iterableWorkingTimes(), deliverer, modelEnviroment, editable);
  }

  @Override
  protected void deleteWorkingTime(DelivererWorkingTimesModel t) {
    t.setDeliverer(null);
    t.delete();
  }

  @Override
  protected DelivererWorkingTimesModel createWorkingTime(DelivererModel s) {
    DelivererWorkingTimesModel wt = new DelivererWorkingTimesModelImpl();
    wt.setDeliverer(s);
    wt.setEditor(ModelEnviroment.getUserInformation().getUserModel());
    wt.setHistoryChangeType(HistoryChangeType.USER);
    return wt;
  }
}
