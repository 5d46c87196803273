/*
 * Writes a date chosen in a date spinner into the start or end time of one time window, the side
 * being fixed by isStartTime at construction. A null date empties the text field and is still
 * passed on, setting that time to null.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.tourmanager.listener.AbstractDateSpinnerListener;

import java.util.Date;

import javax.swing.JFormattedTextField;

@Deprecated
public class TimeWindowSpinnerListener extends AbstractDateSpinnerListener {

  private TimeWindowModel timeWindow;
  private boolean isStartTime;

  public TimeWindowSpinnerListener(JFormattedTextField dateTextField, TimeWindowModel timeWindow, boolean isStartTime) {
    super(dateTextField);
    this.timeWindow = timeWindow;
    this.isStartTime = isStartTime;
  }



  @Override
  public void fireChangedDate(Date date) {
    if (date == null) {
      this.dateTextField.setText("");
    }
    if (this.isStartTime) {
      updateStartTime(date);
    } else {
      updateEndTime(date);
    }

  }

  private void updateEndTime(Date date) {
    this.timeWindow.setEndTime(date);
  }

  private void updateStartTime(Date date) {
    this.timeWindow.setStartTime(date);
  }

}
