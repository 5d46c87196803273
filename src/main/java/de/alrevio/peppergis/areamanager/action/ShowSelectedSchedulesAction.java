/*
 * Shows the history tours of the schedules selected in the calendar plan table on the map,
 * triggered by the F3 key. If at least one selected schedule has history results, it switches to
 * the map tab and adds one map node per result. Each node is tied to the first area object found
 * among that schedule's tour models. Otherwise it shows a message that there is no tour.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.areamanager.gui.AreaManagerMapGui;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.ralsarix.util.datatypes.Tupel;

public class ShowSelectedSchedulesAction extends AbstractAction {

  private static final long serialVersionUID = 3300804306807965436L;

  private AreaManagerCalendarGui areaManager;

  public ShowSelectedSchedulesAction(AreaManagerCalendarGui areaManager) {
    super(ModelEnviroment.getMessageResolver().resolveMessage("gui.historyTour.show"));
    // F3 with no modifier keys.
    putValue(AbstractAction.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_F3,0));
    this.areaManager = areaManager;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    AreaManagerMapGui mapGui = this.areaManager.getAreaManagerMapGui();
    Map<AreaScheduleEntity, Tupel<Integer, Integer>> selectedSchedules = this.areaManager.getPlanTablePane()
      .getSelectedObjects();
    // Null, empty, or a selection where no entity has a history result all lead to the message
    // branch.
    if (selectedSchedules != null && !selectedSchedules.isEmpty() && hasHistoryTour(selectedSchedules)) {
      this.areaManager.getTabbedPane().setSelectedComponent(mapGui);
      for (AreaScheduleEntity entity : selectedSchedules.keySet()) {
        // Stays null when none of the entity's schedule models has an area object, and the null is
        // passed on to addAreaTourMapNode.
        AreaObjectModel area = null;
        for (AreaTourScheduleModel schedule : entity.getModel()) {
          if (schedule.getAreaObject() != null) {
            area = schedule.getAreaObject();
            break;
          }
        }
        for (HistoryAreaTourModelWageResult t : entity.getHistoryResult()) {
          mapGui.addAreaTourMapNode(area, t);
        }
      }
      // Repaints once after all nodes are added, rather than once per node.
      mapGui.repaintGui(true);
    }
    else {
      JOptionPane.showMessageDialog(this.areaManager, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.message.noTour"));
    }
  }

  /**
   * Returns true as soon as one selected entity has a non-empty history result, and false when
   * none has.
   */
  private boolean hasHistoryTour(Map<AreaScheduleEntity, Tupel<Integer, Integer>> selectedSchedules) {
    for (AreaScheduleEntity entity : selectedSchedules.keySet()) {
      if (!entity.getHistoryResult().isEmpty()) {
        return true;
      }
    }
    return false;
  }
}
