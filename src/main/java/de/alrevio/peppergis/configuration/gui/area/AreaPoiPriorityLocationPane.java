/*
 * Edits the ordered POI priority locations of an area layer as a row of numbered panes, each a
 * radio group over the PriorityLocation values not chosen by an earlier pane. setModel loads the
 * layer's locations, at most three and without repeats, and falls back to AREA when there are
 * none. Every radio click rebuilds the row: panes are kept up to the first one without a choice,
 * and an empty pane is appended while the last pane has a choice and fewer than three exist.
 * adaptValue writes the chosen locations back into the layer's models, in pane order.
 */
package de.alrevio.peppergis.configuration.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaPoiPriorityLocationModel;
import de.alrevio.peppergis.client.model.area.AreaPoiPriorityLocationModelImpl;
import de.alrevio.peppergis.type.PriorityLocation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class AreaPoiPriorityLocationPane extends JPanel {

  private static final long serialVersionUID = -6769833528241931755L;
  /**
   * Upper bound on panes, enforced in both setModel and buildLayout.
   */
  private static final int MAX_PRIORITIES = 3;
  private AreaLayerModel layer;
  private List<PrioLocationPane> prioLocationPanes = new ArrayList<PrioLocationPane>();

  public AreaPoiPriorityLocationPane() {
    super(new BorderLayout());
    buildLayout();
  }
  
  /**
   * Re-derives the pane chain from the current selections. With panes AREA and X, picking X in
   * pane 1 makes X already used for pane 2, so pane 2 is rebuilt with nothing chosen, the walk
   * stops there and no third pane is added. With no panes at all, sel stays null and the box stays
   * empty, so setModel must run first.
   */
  private void buildLayout() {

    List<PrioLocationPane> ps = new ArrayList<PrioLocationPane>();
    Collection<PriorityLocation> used = new HashSet<PriorityLocation>();
    PriorityLocation sel = null;

    for (PrioLocationPane p : prioLocationPanes) {
      sel = used.contains(p.getSelected()) ? null : p.getSelected();
      p.buildLayout(sel, used);
      ps.add(p);
      if (sel == null) {
        break;
      } else {
        used.add(sel);
      }
    }
    if (sel != null && ps.size() < MAX_PRIORITIES) {
      ps.add(new PrioLocationPane(null, used));
    }
    prioLocationPanes = ps;
    // The panes are re-added to a new box and numbered from 1 in list order.
    super.removeAll();
    Box box = Box.createHorizontalBox();
    for (int i = 0; i < prioLocationPanes.size(); i++) {
      PrioLocationPane p = prioLocationPanes.get(i);
      box.add(p.createPane(i + 1));
    }
    super.add(new JScrollPane(box), BorderLayout.NORTH);
    super.validate();
  }

  public void setModel(AreaLayerModel layer) {
    this.layer = layer;
    prioLocationPanes.clear();
    Collection<PriorityLocation> used = new HashSet<PriorityLocation>();
    if (layer != null) {
      
      // used still holds only the earlier locations when each pane is built, so each pane hides
      // those; null and repeated locations are skipped.
      layer.iterablePoiPrioLocations().forEach(o->{
        PriorityLocation pl = o.getLocation();
        if (pl != null && !used.contains(pl) && prioLocationPanes.size() < MAX_PRIORITIES) {
          prioLocationPanes.add(new PrioLocationPane(pl, used));
          used.add(pl);
        }
      });
    }
    if(prioLocationPanes.isEmpty()) {
      prioLocationPanes.add(new PrioLocationPane(PriorityLocation.AREA, used));
    }
    buildLayout();
  }

  /**
   * For each pane up to the first without a choice, reuses the next layer model not yet taken, in
   * the layer's iteration order, or creates a new one. Models left over are deleted, and the kept
   * ones get their sortOrder from the pane index and are attached to the layer.
   */
  public void adaptValue() {
    if (layer != null) {
      List<AreaPoiPriorityLocationModel> pls = new ArrayList<AreaPoiPriorityLocationModel>();
      for (PrioLocationPane p : prioLocationPanes) {
        PriorityLocation sel = p.getSelected();
        if (sel == null) {
          break;
        }
        AreaPoiPriorityLocationModel found = null;
        for (AreaPoiPriorityLocationModel o : layer.iterablePoiPrioLocations()) {
          if (!pls.contains(o)) {
            found = o;
            break;
          }
        }
        if (found == null) {
          found = new AreaPoiPriorityLocationModelImpl();
        }
        found.setLocation(sel);
        pls.add(found);
      }
      layer.iterablePoiPrioLocations().forEach(o->{if (!pls.contains(o)) {
        o.delete();
      }});
      for (int i = 0; i < pls.size(); i++) {
        AreaPoiPriorityLocationModel o = pls.get(i);
        o.setSortOrder(i);
        o.setAreaLayer(layer);
      }
    }
  }

  private class PrioLocationPane extends Box {

    private static final long serialVersionUID = 2695879240457110664L;
    private Map<PriorityLocation, JRadioButton> prioLocationMap = new HashMap<PriorityLocation, JRadioButton>();
    private ButtonGroup buttonGroup = new ButtonGroup();

    private PrioLocationPane(PriorityLocation selected, Collection<PriorityLocation> invisible) {
      super(BoxLayout.Y_AXIS);
      buildLayout(selected, invisible);
    }

    public Component createPane(int i) {
      JPanel p = new JPanel(new BorderLayout());
      p.add(this, BorderLayout.NORTH);
      p.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.priority") + " " + i));
      return p;
    }

    /**
     * Rebuilds this pane's buttons: locations in invisible are left out, and each other location
     * reuses or lazily creates one button, kept in the map and the group. A "none" button appears
     * only when an earlier pane used a location, so the first pane never has one. Every click
     * triggers the outer rebuild.
     */
    private void buildLayout(PriorityLocation selected, Collection<PriorityLocation> invisible) {
      super.removeAll();
      for (PriorityLocation pl : PriorityLocation.values()) {
        JRadioButton b = prioLocationMap.get(pl);
        if (invisible.contains(pl)) {
          if (b != null) {
            b.setSelected(false);
          }
        } else {
          if (b == null) {
            b = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(pl));
            b.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                AreaPoiPriorityLocationPane.this.buildLayout();
              }
            });
            prioLocationMap.put(pl, b);
            buttonGroup.add(b);
          }
          b.setSelected(selected == pl);
          super.add(b);
        }
      }
      if (!invisible.isEmpty()) {
        JRadioButton b = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA"));
        b.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            AreaPoiPriorityLocationPane.this.buildLayout();
          }
        });
        buttonGroup.add(b);
        b.setSelected(selected == null);
        super.add(b);
      }
    }

    /**
     * Returns the location of the selected mapped button; the "none" button is not in the map, so
     * choosing it yields null.
     */
    public PriorityLocation getSelected() {
      for (PriorityLocation key : prioLocationMap.keySet()) {
        if (prioLocationMap.get(key).isSelected()) {
          return key;
        }
      }
      return null;
    }

  }
}
