/*
 * Builds the area-POI planning screen on top of ResourcePlanningMainPane. initialize first loads
 * the area layer and creates the schedule bucket in a background worker, then runs the superclass
 * initialization on that same worker. The schedule pane, both filter tabs and the control pane all
 * share that bucket and its value-change events. The filter tabs switch with the schedule pane's
 * dimension: the area tab for a week, the employment tab for a single day. refreshModels and
 * modelAccess let outside code clear cached area objects, or limit the schedule to a date and a
 * set of areas.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.planning.filter.AreaPoiMissionFilterPane;
import de.alrevio.peppergis.planning.filter.AreaPoiScheduleFilterPane;
import de.alrevio.peppergis.planning.schedule.AreaPoiSchedulePane;
import de.alrevio.peppergis.planning.util.AreaPoiPlanningRunTimeContext;
import de.alrevio.peppergis.planning.util.AreaPoiScheduleWrapperBucket;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ralsarix.model.ValueChangeEvent;

public class AreaPoiPlanningMainPane extends ResourcePlanningMainPane {

  private static final long serialVersionUID = 6365357101286221429L;

  /**
   * Static, so every instance of this pane reads and writes the same run-time context.
   */
  public static AreaPoiPlanningRunTimeContext CONTEXT = new AreaPoiPlanningRunTimeContext();

  private AreaPoiSchedulePane schedulePane;

  private AreaPoiScheduleWrapperBucket scheduleBucket;

  private AreaLayerModel areaLayer;

  public AreaPoiPlanningMainPane(ModelEnviroment modelEnviroment, Object[] args) {
    super(modelEnviroment, args);
  }

  @Override
  protected void initialize(Object[] args) {
    // Derived from the user's module rights; it must be set before getFilterPane hands it to
    // AreaPoiMissionFilterPane.
    ACTIVE_ENABLE = ModelEnviroment.getUserInformation().hasModule(PeppergisModule.AREA_POI_MANAGER, true);
    AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(this) {

      @Override
      protected Void doBackground() {
        AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
        // args must have at least two entries, and index 1 must be a Long id of the area layer;
        // otherwise the background task fails with a cast or index exception.
        areaLayer = areaCaller.getAreaLayer((Long) args[1]);
        scheduleBucket = new AreaPoiScheduleWrapperBucket(modelEnviroment, areaLayer);
        // The superclass runs only after areaLayer and scheduleBucket are set, so anything it
        // builds from them does not see null.
        AreaPoiPlanningMainPane.super.initialize(args);
        return null;
      }

      @Override
      protected void doAfter(Void t) {
        // Deferred to the event queue so the split pane has a real width. For example, a width of
        // 1000 px puts the divider at 800. If the schedule pane has no JSplitPane parent, nothing
        // changes.
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            JSplitPane centerPane = SwingUtils.findParentWithClass(schedulePane, JSplitPane.class);
            if (centerPane != null) {
              float width = centerPane.getWidth();
              int nPosition = Math.round(width * 0.8f);
              centerPane.setDividerLocation(nPosition);
            }
          }
        });

      }

    };
    sw.execute();
  }

  public AreaLayerModel getAreaLayer() {
    return areaLayer;
  }

  @Override
  protected Component getFilterPane() {
    JTabbedPane c = new JTabbedPane(JTabbedPane.TOP);
    AreaPoiScheduleFilterPane sfp = new AreaPoiScheduleFilterPane(scheduleBucket);
    c.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"), sfp);
    addFireFocusListener(sfp, getSchedulePane(), getMissionPane());
    AreaPoiMissionFilterPane mfp = new AreaPoiMissionFilterPane(areaLayer, getDayPane(), scheduleBucket, ACTIVE_ENABLE);
    c.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.employment"), mfp);
    addFireFocusListener(mfp, getSchedulePane(), getMissionPane());
    getSchedulePane().addListernerComponent(mfp);
    // The employment tab starts disabled, so only the area tab is usable until the schedule pane
    // reports a day dimension.
    c.setEnabledAt(1, false);

    getSchedulePane().addListernerComponent(c);
    c.addComponentListener(new ComponentAdapter() {

      @Override
      public void componentResized(ComponentEvent e) {
        // Acts only on a ContextComponent source whose context event came from an
        // AreaPoiSchedulePane. WEEK enables and selects the area tab, and D1 the employment tab.
        // Any other dimension leaves both tabs as they are.
        if (e.getSource() instanceof ContextComponent) {
          ValueChangeEvent vce = ((ContextComponent) e.getSource()).getContext();
          if (vce.getSource() instanceof AreaPoiSchedulePane) {
            if (vce.getNewValue() == AbstractDimensionChangableTable.Dimension.WEEK) {
              c.setEnabledAt(0, true);
              c.setEnabledAt(1, false);
              c.setSelectedComponent(sfp);
            } else if (vce.getNewValue() == AbstractDimensionChangableTable.Dimension.D1) {
              c.setEnabledAt(0, false);
              c.setEnabledAt(1, true);
              c.setSelectedComponent(mfp);
            }
          }
        }
      }

    });
    JPanel p = new JPanel(new BorderLayout());
    p.add(c, BorderLayout.CENTER);
    return p;
  }

  @Override
  protected AreaPoiSchedulePane getSchedulePane() {
    // Created lazily with the current scheduleBucket, so a first call before the background worker
    // has set the bucket would bind the pane to null.
    if (schedulePane == null) {
      schedulePane = new AreaPoiSchedulePane(getDayPane(), scheduleBucket);
    }
    return schedulePane;
  }

  @Override
  protected Component getMissionPane() {
    // There is no mission pane, so the focus listeners in getFilterPane receive null for it.
    return null;
  }

  @Override
  public AbstractMapGui<?> getMapPane() {
    return null;
  }

  @Override
  protected Component getControlPane() {
    return new AreaPoiPlanningControlPane(this);
  }

  @Override
  public AreaPoiScheduleWrapperBucket getScheduleBucket() {
    return scheduleBucket;
  }

  /**
   * Only AreaObjectModel keys count: each non-null id is looked up in the model cache and cleared
   * from the bucket. One UPDATE event is fired afterwards in every case, even for an empty map.
   */
  public void refreshModels(Map<Class<? extends Model>, Collection<Long>> map) {
    for (Class<? extends Model> key : map.keySet()) {
      Collection<Long> ids = map.get(key);
      if (ids != null) {
        for (Long id : ids) {
          if (id != null && key.equals(AreaObjectModel.class)) {
            AreaObjectModel a = modelEnviroment.getModelCache().getModel(AreaObjectModel.class, id);
            scheduleBucket.clear(a);
          }
        }
      }
    }
    ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, null, null, ValueChangeEvent.Type.UPDATE);
    scheduleBucket.fireValueChangeEvent(event);
  }

  @SuppressWarnings("unchecked")
  public void modelAccess(Map<String, Object> map) {
    // Expects the keys "date", "areaIds" (must not be null, since forEach is called on it) and an
    // optional "callable".
    getDayPane().setDate((Date) map.get("date"));
    Collection<Long> areaIds = (Collection<Long>) map.get("areaIds");
    Collection<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
    ModelCache mc = modelEnviroment.getModelCache();
    areaIds.forEach(o -> areas.add(mc.getModel(AreaObjectModel.class, o)));
    if (schedulePane != null) {
      schedulePane.getAllowedAreas().clear();
      schedulePane.getAllowedAreas().addAll(areas);
    }
    // All earlier filters are dropped, so the bucket afterwards admits only schedules whose area
    // is in the given set.
    scheduleBucket.getFilters().clear();
    scheduleBucket.getFilters().add(new Filter<AreaPoiScheduleWrapper, AreaObjectModel>() {

      @Override
      public boolean isActive() {
        return true;
      }

      @Override
      public boolean inFilter(AreaPoiScheduleWrapper s, AreaObjectModel t) {
        // Ignores the schedule wrapper and tests only the area against the requested set.
        return areas.contains(t);
      }
    });
    // If the schedule pane has not been created yet, both the allowed-area update and the switch
    // to day view are skipped.
    if (schedulePane != null) {
      schedulePane.setDimension(AbstractDimensionChangableTable.Dimension.D1);
    }
    // Needs an enclosing internal frame. Each call adds another listener, and on close the
    // callable from the map runs once per listener; its exceptions are only printed.
    JInternalFrame jif = SwingUtils.findInternalFrameParent(this);
    jif.addInternalFrameListener(new InternalFrameAdapter() {

      @Override
      public void internalFrameClosed(InternalFrameEvent e) {
        Callable<Void> callable = (Callable<Void>) map.get("callable");
        if (callable != null) {
          try {
            callable.call();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    });
  }

}
