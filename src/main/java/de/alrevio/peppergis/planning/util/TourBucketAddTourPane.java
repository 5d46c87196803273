/*
 * Adapts a TourScheduleWrapperBucket to EmptyAddTourPane: the pane is the component given to the
 * constructor, the model environment comes from the bucket, and added tours go straight into the
 * bucket. The pausable frame is found through the desktop application by the window id derived
 * from the module.
 */
package de.alrevio.peppergis.planning.util;

import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.EmptyAddTourPane;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.type.user.PeppergisModule;

import javax.swing.JComponent;

public class TourBucketAddTourPane extends EmptyAddTourPane 
{

  private TourScheduleWrapperBucket bucket;
  private JComponent pane;
  private PeppergisModule module;

  public TourBucketAddTourPane(TourScheduleWrapperBucket bucket, JComponent pane, PeppergisModule module) 
  {
    this.bucket = bucket;
    this.pane = pane;
    this.module = module;
  }

  @Override
  public JComponent getPane() {
    return pane;
  }

  @Override
  public PausableInternalFrame getPausable() {
    // Looked up on each call by the module's window id; the cast throws ClassCastException if that
    // window is not a PausableInternalFrame.
    return (PausableInternalFrame) ModelEnviroment.getDesktopClientApplication().getWindow(
        WindowIdUtil.getWindowId(module));
  }

  @Override
  public ModelEnviroment getModelEnviroment() {
    return bucket.getModelEnviroment();
  }

  @Override
  public void addTour(TourModel tour) {
    bucket.addTour(tour);
  }

}
