/*
 * Table of area deliverer resources that refills itself from value-change events on the resource
 * bucket. An event from AreaMissionFilterPane replaces the rows, with new rows only for INSERT; an
 * event from AreaPlanningMainPane empties the table. Deliverers flagged as favorites in the
 * incoming list are drawn in white on POSTCODE_FAVORITE_COLOR. The popup offers a single action
 * that passes the chosen resources to createScheduleEntries.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.client.deliverer.AreaDelivererHistoryResult;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.planning.filter.AreaMissionFilterPane;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tripel;

public class AreaResourceTable extends ResourceTable<AreaScheduleWrapper, AreaResourceWrapper, AreaDelivererModel, StaffFilterOption>  {



  private static final long serialVersionUID = 5962600471999516022L;

  /**
   * Row background for favorite deliverers; getTextColor pairs it with white text.
   */
  public static final Color POSTCODE_FAVORITE_COLOR = new Color(0, 82, 106);

  /**
   * Rebuilt on every parse of an INSERT list, so it holds only the favorites of the list currently
   * shown.
   */
  private Collection<AreaDelivererModel> favorites = new HashSet<AreaDelivererModel>();
  

  public AreaResourceTable(DayPane dayPane, AreaResourceWrapperBucket resourceBucket) {
    super(dayPane, resourceBucket.getModelEnviroment());
    super.setPreferredScrollableViewportSize(new Dimension(450, 250));
    resourceBucket.addValueChangeListener(new ValueChangeListener() {

      @Override
      public void valueChanged(ValueChangeEvent e) {
        // Any mission-filter event clears the rows and resets showMatching, but only INSERT
        // refills them, so other event types leave the table empty.
        if (e.getSource() instanceof AreaMissionFilterPane) {
          wrapper.clear();
          showMatching = false;
          if (e.getType() == ValueChangeEvent.Type.INSERT) {
            wrapper.addAll(getResourceWrappers(e.getNewValue()));
          }
          createTable();
        } else if (e.getSource() instanceof AreaPlanningMainPane) {
          wrapper.clear();
          showMatching = false;
          createTable();
        }
      }
    });

  }

  protected void createScheduleEntries(Collection<AreaResourceWrapper> resources) {

  }
  
  
  @Override
  protected Color getTextColor(CommonDelivererModel value, boolean isSelected) {
    if (value instanceof AreaDelivererModel) {
      if (isPostcodeFavorite((AreaDelivererModel) value)) {
        return Color.WHITE;
      }
    }
    return super.getTextColor(value, isSelected);
  }

  @Override
  protected Color getBackgroundColor(CommonDelivererModel value, boolean isSelected) {
    return value instanceof AreaDelivererModel && isPostcodeFavorite((AreaDelivererModel) value)
        ? POSTCODE_FAVORITE_COLOR
        : super.getBackgroundColor(value, isSelected);
  }

  @Override
  protected JPopupMenu createPopup(Collection<AreaResourceWrapper> os) {
    JPopupMenu jpm = new JPopupMenu();
    jpm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ask")) {

      private static final long serialVersionUID = 3881356770545439638L;

      @Override
      public void actionPerformed(ActionEvent e) {

        createScheduleEntries(os);

      }
    });
    return jpm;
  }

  
  @SuppressWarnings("unchecked")
  private List<AreaResourceWrapper> getResourceWrappers(Object value) {
    // Cleared first so favorite flags from a previous list do not carry over.
    favorites.clear();
    List<Object> list = (List<Object>) value;
    return list.stream().map(o -> {
      AreaResourceWrapper rw = null;
      // A plain wrapper is never a favorite. A Tripel gives its first element as the row and marks
      // the deliverer as a favorite when its third element is true. Any other element becomes a
      // null entry. Example: [w1, Tripel(w2, h, true)] gives rows [w1, w2], with w2's deliverer as
      // a favorite.
      if (o instanceof AreaResourceWrapper) {
        rw = (AreaResourceWrapper) o;
      } else if (o instanceof Tripel) {
        Tripel<AreaResourceWrapper, AreaDelivererHistoryResult, Boolean> t =
            (Tripel<AreaResourceWrapper, AreaDelivererHistoryResult, Boolean>) o;
        rw = t.getElement1();
        if (t.getElement3().booleanValue()) {
          favorites.add(rw.getResource());
        }
      }
      return rw;
    }).collect(Collectors.toList());
  }


  private boolean isPostcodeFavorite(AreaDelivererModel value) {
    return favorites.contains(value);
  }

  
}
