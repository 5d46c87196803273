/*
 * Edits the detailless levels of one area layer: the list shows them sorted by fromScale as zoom
 * level and tolerance, and the selected level is edited through a zoom level spinner and a
 * tolerance spinner. Zoom level and fromScale convert as fromScale = 2^(zoom-1) and zoom =
 * log2(fromScale)+1, so zoom 5 maps to 16. Spinner values are written back into the level held in
 * lastSelected when the selection changes, when the layer is replaced, when setCurrentValues is
 * called and when a recalculation starts. Add and remove change the list directly, and
 * recalculation sends every listed level's (fromScale, tolerance) pair for the current layer to
 * the area caller.
 */
package de.alrevio.peppergis.configuration.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.DetaillessLevelModel;
import de.alrevio.peppergis.client.model.area.DetaillessLevelModelImpl;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class AreaLayerDetaillessConfigurationPane extends JPanel {

  private static final long serialVersionUID = -6255191645738001800L;
  private ModelEnviroment modelEnviroment;
  private JList detaillessLevelList;
  private JSpinner toleranceSpinner;
  private JSpinner zoomlevelSpinner;
  /**
   * Level whose values the spinners currently show; while it is null, no write-back happens.
   */
  private DetaillessLevelModel lastSelected;
  private RemoveAction removeAction;
  private AddAction addAction;
  private RecalculateAction recalculateAction;
  private AreaLayerModel areaLayerModel;
  /**
   * Orders levels by ascending fromScale, which is also ascending zoom level, for the list built
   * in setAreaLayer.
   */
  private static final Comparator<DetaillessLevelModel> DETAIL_COMPARATOR= new Comparator<DetaillessLevelModel>() {
    public int compare(DetaillessLevelModel o1, DetaillessLevelModel o2) {
      return Double.compare(o1.getFromScale(), o2.getFromScale());
    };
  };

  public AreaLayerDetaillessConfigurationPane(ModelEnviroment modelEnviroment) {
    super(new BorderLayout());
    this.modelEnviroment = modelEnviroment;
    // Two-column grid: the list with the remove and add buttons on the left, the spinners and the
    // recalculate button on the right.
    JPanel panel = new JPanel(new SpringLayout());
    {
      JPanel listPanel = new JPanel(new BorderLayout());
      panel.add(listPanel);
      detaillessLevelList = new JList(new DefaultListModel());
      detaillessLevelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      detaillessLevelList.addListSelectionListener(new DetaillessListSelectionListener());
      // Wraps the default renderer, so that renderer still paints the cell but receives the
      // formatted zoom and tolerance text instead of the model object.
      detaillessLevelList.setCellRenderer(new DetaillessListCellRenderer(detaillessLevelList.getCellRenderer()));
      listPanel.add(new JScrollPane(detaillessLevelList), BorderLayout.CENTER);
      {
        JPanel buttonListPanel = new JPanel(new BorderLayout());
        buttonListPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
        buttonListPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
        listPanel.add(buttonListPanel, BorderLayout.SOUTH);
      }
    }
    {
      JPanel valuePanel = new JPanel(new BorderLayout());
      panel.add(valuePanel);
      JPanel subValuePanel = new JPanel(new SpringLayout());
      valuePanel.add(subValuePanel, BorderLayout.NORTH);
      subValuePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.zoomlevel")));
      // Zoom starts at 5 with minimum 1, so a fromScale set through the spinner is at least 2^0 =
      // 1; both spinners stay disabled until a level is selected.
      zoomlevelSpinner = new JSpinner(new SpinnerNumberModel(5.0, 1.0, null, 1.0));
      zoomlevelSpinner.setEnabled(false);
      subValuePanel.add(zoomlevelSpinner);
      subValuePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.tolerance")));
      // Tolerance has no upper bound and steps by 10000.
      toleranceSpinner = new JSpinner(new SpinnerNumberModel(10000.0, 0.0, null, 10000.0));
      toleranceSpinner.setEnabled(false);
      subValuePanel.add(toleranceSpinner);
      SpringUtilities.makeCompactGrid(subValuePanel, 2, 2, 5, 5, 2, 2);
      subValuePanel = new JPanel(new BorderLayout());
      valuePanel.add(subValuePanel, BorderLayout.SOUTH);
      JButton button = new JButton(recalculateAction = new RecalculateAction());
      subValuePanel.add(button, BorderLayout.EAST);
    }
    SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 2, 2);
    add(panel, BorderLayout.CENTER);
  }

  /**
   * Saves the spinner values into the previously selected level, then refills the list with the
   * new layer's levels sorted by fromScale; a null layer leaves the list empty and disables add
   * and recalculate. Unlike setCurrentValues, it reads only the spinners' committed values and
   * does not commit editor text first.
   */
  public void setAreaLayer(AreaLayerModel areaLayerModel) {
    if (lastSelected != null) {
      lastSelected.setFromScale(Math.pow(2.0, ((Double) zoomlevelSpinner.getValue()) - 1.0));
      lastSelected.setTolerance((Double) toleranceSpinner.getValue());
    }
    // Cleared before dlm.clear(), because clearing a list that has a selection fires the selection
    // listener, which would otherwise call setCurrentValues on the old level again.
    lastSelected = null;
    DefaultListModel dlm = ((DefaultListModel) detaillessLevelList.getModel());
    dlm.clear();
    if (areaLayerModel == null) {
      addAction.setEnabled(false);
      recalculateAction.setEnabled(false);
    } else {
      List<DetaillessLevelModel> sorted = new ArrayList<DetaillessLevelModel>(areaLayerModel.countDetaillessLevels());
      for (DetaillessLevelModel detaillessLevelModel : areaLayerModel.iterableDetaillessLevels()) {
        sorted.add(detaillessLevelModel);
      }
      Collections.sort(sorted,DETAIL_COMPARATOR);
      for (DetaillessLevelModel detaillessLevelModel : sorted) {
        dlm.addElement(detaillessLevelModel);
      }
      addAction.setEnabled(true);
      // Recalculation is offered only when the layer's getId() is non-null.
      recalculateAction.setEnabled(areaLayerModel.getId() != null);
    }
    // The refilled list has no selection, so editing and removing start disabled.
    zoomlevelSpinner.setEnabled(false);
    toleranceSpinner.setEnabled(false);
    removeAction.setEnabled(false);
    this.areaLayerModel = areaLayerModel;
  }

  /**
   * Commits any text still typed in the spinner editors, then stores zoom level and tolerance into
   * lastSelected; without a selection it does nothing. The selection listener and the
   * recalculation call it before they read levels. On a ParseException the spinner keeps its last
   * valid value.
   */
  public void setCurrentValues() {
    if (lastSelected != null) {
      JSpinner.NumberEditor editor = (JSpinner.NumberEditor) zoomlevelSpinner.getEditor();
      // Workarround to commit Value ever if we not leave the field and will
      // not modify any other values
      try {
        editor.commitEdit();
      } catch (ParseException e) {
      }
      editor = (JSpinner.NumberEditor) toleranceSpinner.getEditor();
      // Workarround to commit Value ever if we not leave the field and will
      // not modify any other values
      try {
        editor.commitEdit();
      } catch (ParseException e) {
      }
      // Inverse of the listener's conversion: zoom 3.0 gives 2^2 = 4.0.
      double fromScale = Math.pow(2.0, ((Double) zoomlevelSpinner.getValue()) - 1.0);
      lastSelected.setFromScale(fromScale);
      lastSelected.setTolerance((Double) toleranceSpinner.getValue());
    }
  }

  /**
   * Saves the previous selection first, then loads the newly selected level into the spinners; the
   * spinners and remove are enabled only while a level is selected.
   */
  private class DetaillessListSelectionListener implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
      setCurrentValues();
      lastSelected = (DetaillessLevelModel) detaillessLevelList.getSelectedValue();
      if (lastSelected == null) {
        zoomlevelSpinner.setEnabled(false);
        toleranceSpinner.setEnabled(false);
        removeAction.setEnabled(false);
      } else {
        Double fromScale = lastSelected.getFromScale();
        // log10(x)/log10(2) is log2(x): a fromScale of 16 gives 4 + 1 = zoom 5.
        double zoomlevel = Math.log10(fromScale) / Math.log10(2.0) + 1;
        zoomlevelSpinner.setValue(zoomlevel);
        toleranceSpinner.setValue(lastSelected.getTolerance());
        zoomlevelSpinner.setEnabled(true);
        toleranceSpinner.setEnabled(true);
        removeAction.setEnabled(true);
      }
    }

  }

  private class RecalculateAction extends AbstractAction {

    private static final long serialVersionUID = 3963773626807065885L;

    public RecalculateAction() {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.rereduceGeoms"));
      setEnabled(false);
    }

    /**
     * Stores pending edits first, then collects each listed level as a (fromScale, tolerance)
     * Tupel and passes the set with the current layer to createReducedAreasForLayerByConfig.
     */
    public void actionPerformed(ActionEvent e) {
      setCurrentValues();
      Set<Tupel<Double, Double>> set=new HashSet<Tupel<Double,Double>>();
      DefaultListModel dlm = ((DefaultListModel) detaillessLevelList.getModel());
      for (int i = 0; i < dlm.getSize(); i++) {
        DetaillessLevelModel detaillessLevelModel = (DetaillessLevelModel) dlm.getElementAt(i);
        set.add(new Tupel<Double, Double>(detaillessLevelModel.getFromScale(),detaillessLevelModel.getTolerance()));
      }
      modelEnviroment.getAllCaller().getAreaCaller().createReducedAreasForLayerByConfig(areaLayerModel, set);
    }
    
  }
  private class AddAction extends AbstractAction {

    private static final long serialVersionUID = -979108611066163286L;

    public AddAction() {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
      setEnabled(false);
    }

    /**
     * Appends a new level at the end of the list without re-sorting, with fromScale 1.0 (zoom 1)
     * and tolerance 0.0, linked to the current layer through its setAreaLayer.
     */
    public void actionPerformed(ActionEvent e) {
      DetaillessLevelModel detaillessLevelModel = new DetaillessLevelModelImpl();
      detaillessLevelModel.setAreaLayer(areaLayerModel);
      detaillessLevelModel.setFromScale(1.0);
      detaillessLevelModel.setTolerance(0.0);
      DefaultListModel dlm = ((DefaultListModel) detaillessLevelList.getModel());
      dlm.addElement(detaillessLevelModel);
    }
  }

  private class RemoveAction extends AbstractAction {

    private static final long serialVersionUID = 1573612190464226437L;

    public RemoveAction() {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
      setEnabled(false);
    }

    /**
     * Detaches the selected level from its layer, removes it from the list and deletes it; the
     * action is enabled only while a level is selected.
     */
    public void actionPerformed(ActionEvent e) {
      DetaillessLevelModel detaillessLevelModel = (DetaillessLevelModel) detaillessLevelList.getSelectedValue();
      detaillessLevelModel.setAreaLayer(null);
      DefaultListModel dlm = ((DefaultListModel) detaillessLevelList.getModel());
      dlm.removeElement(detaillessLevelModel);
      detaillessLevelModel.delete();
    }
  }

  /**
   * Shows each level as its formatted zoom level, then " - " and the tolerance; values of any
   * other type are passed through unchanged.
   */
  private class DetaillessListCellRenderer implements ListCellRenderer {

    private ListCellRenderer parent;

    public DetaillessListCellRenderer(ListCellRenderer parent) {
      this.parent = parent;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Object nValue = value;
      if (value instanceof DetaillessLevelModel) {
        DetaillessLevelModel detaillessLevelModel = (DetaillessLevelModel) value;
        Double upp = detaillessLevelModel.getFromScale();
        double zoomlevel = Math.log10(upp) / Math.log10(2.0) + 1;
        String formated = formatZoomlevel(zoomlevel);
        nValue = formated + " - " + (detaillessLevelModel.getTolerance());
      }
      return parent.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
    }

    /**
     * Formats to one decimal with a comma: the value times ten is rounded and its last digit
     * becomes the decimal, so 12.54 gives "125" and then "12,5". A zero decimal becomes two
     * spaces, so 5.0 gives "5  ", and a one-digit integer part gets one more space, "5   ", so
     * zoom levels from 1 to 99.9 all take four characters.
     */
    private String formatZoomlevel(double zoomlevel) {
      String s = Long.toString(Math.round(zoomlevel * 10));
      int length = s.length();
      String f = s.substring(0, length - 1);
      char last = s.charAt(length - 1);
      if (last == '0') {
        f += "  ";
      } else {
        f += "," + last;
      }
      if (length <= 2) {
        f += " ";
      }
      return f;
    }
  }

}
