/*
 * Handles mouse and key input on the filter legend list of a tour map GUI. A left double click
 * opens an edit dialog for the stop, subscription or parcel behind the selected legend entry.
 * Press, drag and release form a reorder gesture: mousePressed records the selected legend object,
 * mouseDragged asks the GUI to update the cursor, and mouseReleased moves the object to the
 * selected index when the move-drop cursor is shown, then always resets. The clear flag is set by
 * the Alt key, reset by most clicks and read by routingModel when the tour type is set.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.AreaTourInfoObject;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.peppergis.tourmanager.handler.action.routing.TourRoutingActions;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import org.ralsarix.util.datatypes.Tripel;

/**
 * One instance must get the list's mouse, motion and key events, because the drag state and the
 * clear flag span these callbacks.
 */
public class FilterLegendListListener extends MouseAdapter implements KeyListener
{
  private TourMapGui tourMapGui;

  private TourRoutingActions routingActions;

  /**
   * Legend entry picked up on press; it stays set only until the next release resets it.
   */
  private LegendObject<?> draggedObject;

  /**
   * When set and the parameter does not keep the original sort order, routingModel asks whether an
   * existing tour is reused.
   */
  private boolean clear = false;

  public FilterLegendListListener(TourMapGui tourMapGui,
                                  BusyHandler busyHandler)
  {
    super();
    this.tourMapGui = tourMapGui;
    // The routing actions share the map GUI's calendar GUI and the busy handler passed in.
    routingActions = new TourRoutingActions(
                                            this.tourMapGui.getTourManagerCalendarGui(), this.tourMapGui,
                                            busyHandler);
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    // Only a left double click opens a dialog; every other click goes to the else branch.
    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
    {
      // The selection comes from the GUI helper, not the JList; only legend entries wrap a model,
      // so header rows open nothing.
      Object selObject = tourMapGui.getSelObjectInList();

      if (selObject != null && selObject instanceof LegendObject<?>)
      {
        Object o = ((LegendObject<?>) selObject).getM();

        Window parent = SwingUtils.findWindowParent(tourMapGui);

        if (o instanceof StopModel)
        {
          // Stops open in the stop dialog with the map GUI as owner.
          AddAndUpdateStopDialog addAndUpdateStopDialog = new AddAndUpdateStopDialog(
                                                                                     tourMapGui.getModelEnviroment(), true, null, true);

          addAndUpdateStopDialog.showDialog((StopModel) o, false, tourMapGui);

        }
        else if (o instanceof SubscriptionModel)
        {
          // A single subscription is passed as a one-element list, dated by the current-time
          // provider.
          final SubscriptionDialog subscriptionDialog = new SubscriptionDialog(
                                                                               parent,
                                                                               Arrays.asList((SubscriptionModel) o),
                                                                               tourMapGui.getModelEnviroment(),
                                                                               DateProvider.NOW_DATE_PROVIDER, true, true);

          subscriptionDialog.setVisible(true);
        }
        else if (o instanceof ParcelModel)
        {
          // Parcels open modeless, so the map stays usable while the dialog is open.
          final ParcelDialog parcelDialog = new ParcelDialog(parent, (ParcelModel) o,
                                                             Dialog.ModalityType.MODELESS, tourMapGui.getModelEnviroment(),
                                                             false, DateProvider.NOW_DATE_PROVIDER);
          parcelDialog.setVisible(true);
        }
      }
    }
    else
    {
      // Single clicks and non-left double clicks reset the flag, but right-button clicks keep it.
      if (e.getButton() != MouseEvent.BUTTON3) clear = false;
    }
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    JList filterLegendList = tourMapGui.getFilterLegendList();
    // Nothing moves unless mousePressed captured a legend object.
    if (draggedObject != null)
    {
      // The selected index serves as the drop target; -1 means nothing is selected, so no move.
      int i = filterLegendList.getSelectedIndex();

      if (i != -1)
      {
        // Moving only happens while the move-drop cursor is shown, which mouseDragged arranges
        // through the GUI; otherwise the release counts as a plain click.
        if (filterLegendList.getCursor().equals(DragSource.DefaultMoveDrop))
        {
          // The cast assumes the list is backed by a DefaultListModel.
          DefaultListModel model = (DefaultListModel) filterLegendList.getModel();
          // Dropping upward onto a header string or area tour info row shifts the target down one,
          // so the object lands below that row: in [a, H, b, c], dragging c (index 3) onto H
          // (index 1) gives i = 2, and the result is [a, H, c, b].
          if (model.getElementAt(i) instanceof String)
          {
            if (model.indexOf(draggedObject) > i) i++;
          }
          else if (model.getElementAt(i) instanceof AreaTourInfoObject)
          {
            if (model.indexOf(draggedObject) > i) i++;
          }
          // Removal before insertion makes a downward drop land after its target: in [a, b, c],
          // dragging a (0) onto c (2) removes a to give [b, c], then inserts at 2 to give [b, c,
          // a].
          model.removeElement(draggedObject);
          model.add(i, draggedObject);

          // Requests a repaint within 10 ms so the new order shows.
          filterLegendList.repaint(10);
        }
      }
    }
    // Reset on every release, even when nothing moved, so a later release cannot move a stale
    // object.
    draggedObject = null;
    filterLegendList.setCursor(Cursor.getDefaultCursor());
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    // The value selected at press time becomes the drag candidate; a header string is not a
    // LegendObject and cannot be dragged.
    Object o = this.tourMapGui.getFilterLegendList().getSelectedValue();
    if (o instanceof LegendObject<?>)
    {
      draggedObject = (LegendObject<?>) o;
    }
  }

  @Override
  public void mouseDragged(MouseEvent e)
  {
    if (draggedObject != null)
    {
      // Cursor feedback goes to the GUI with the screen position; mouseReleased later checks the
      // resulting cursor.
      this.tourMapGui.updateMoveModelsInFilterListCursor(e.getLocationOnScreen());
    }
  }

  @Deprecated
  private void route() throws LogisticException
  {
    JList legendList = tourMapGui.getFilterLegendList();

    if (legendList == null || legendList.getModel().getSize() < 2) return;

    List<Model> models = getModels(legendList.getModel());

    if (models == null || models.isEmpty()) return;

    AreaObjectModel areaObject = tourMapGui.getFilterAreaObject();
    Tripel<AreaTourParameter, PoiModel, PoiModel> parameter = new Tripel<AreaTourParameter, PoiModel, PoiModel>(
                                                                                                                null,
                                                                                                                null,
                                                                                                                null);
    if (parameter.getElement1() == null) return;

    UndoManager undoManager = tourMapGui.getModelEnviroment().getUndoManager();
    undoManager.startTransaction();

    List<Model> modelsWithoutPois = new ArrayList<Model>();
    for (Model m : models)
    {
      if (m instanceof PoiModel) continue;

      modelsWithoutPois.add(m);
    }

    boolean update = false;
    Date date = new Date();

    if (parameter.getElement2() != null)
    {
      AreaAttributeValueDescriptorModel pickPointStartDescriptor = routingActions.getPickPointStartDescriptor();
      AreaObjectModelUtil.setAreaAttributeValue(areaObject, pickPointStartDescriptor,
                                                parameter.getElement2().getPoiNumber(), date);
      update = true;
    }
    if (parameter.getElement3() != null)
    {
      AreaAttributeValueDescriptorModel pickPointEndDescriptor = routingActions.getPickPointEndDescriptor();
      AreaObjectModelUtil.setAreaAttributeValue(areaObject, pickPointEndDescriptor,
                                                parameter.getElement3().getPoiNumber(), date);
      update = true;
    }

    if (update)
    {
      undoManager.finishTransaction("Neue Abholungsorte f\u00fcr Gebiet");

      try
      {
        undoManager.storeTransactions();
      }
      catch (ValidateException ve)
      {
        undoManager.rollbackTransaction();
      }
      undoManager.startTransaction();
    }

    routingModel(areaObject, modelsWithoutPois, parameter.getElement1());

    undoManager.finishTransaction("Ein neue Zustelltour wurde erstellt.");

    try
    {
      undoManager.storeTransactions();
    }
    catch (ValidateException ve)
    {
      undoManager.rollbackTransaction();
    }
  }

  /**
   * Collects the models behind legend entries in list order, skipping strings and other rows; each
   * getM() result must be a Model or the cast throws.
   */
  private List<Model> getModels(ListModel listModel)
  {
    List<Model> models = new ArrayList<Model>();

    for (int i = 0; i < listModel.getSize(); i++)
    {
      Object element = listModel.getElementAt(i);
      if (element instanceof LegendObject<?>)
      {
        models.add((Model) ((LegendObject<?>) element).getM());
      }
    }

    return models;
  }

  private void routingModel(AreaObjectModel areaObject, List<? extends Object> models,
                            AreaTourParameter parameter) throws LogisticException
  {
    // Yes resets clear so an existing tour is reused; No keeps it set; closing the prompt resets
    // it and returns without setting a tour type.
    if (clear && !parameter.isOrigSortOrder())
    {
      int choice = JOptionPane.showConfirmDialog(tourMapGui,
                                                 "Wird die alte Zustelltour verwendet, falls die vorhanden ist?", "",
                                                 JOptionPane.YES_NO_OPTION);
      switch (choice)
      {
        case JOptionPane.YES_OPTION:
          clear = false;
          break;
        case JOptionPane.NO_OPTION:
          clear = true;
          break;
        default:
          clear = false;
          return;
      }
    }

    boolean optimised = (parameter.getRoutingType() instanceof OptimizationType);
    boolean withSide = parameter.getAlgorithmType().withSide();

    // Optimised routing picks SIDE when the algorithm works with sides and DEFAULT otherwise;
    // non-optimised routing uses CALCULATION.
    AreaCalculationType areaCalculationType = optimised ? (withSide ? AreaCalculationType.SIDE
                                                                   : AreaCalculationType.DEFAULT) : AreaCalculationType.CALCULATION;

    AreaObjectType areaObjectType;

    if (models.get(0) instanceof SubscriptionModel)
    {
      throw new RuntimeException("should not be called");
    }
    else if (models.get(0) instanceof ParcelModel)
    {
      throw new RuntimeException("should not be called");
    }
    else if (models.get(0) instanceof LetterModel)
    {
      areaObjectType = AreaObjectType.LETTER;

      parameter.setAreaTourType(new AreaTourType(areaObjectType, areaCalculationType));
    }

    // Reset after each run, so one Alt press affects a single routing.
    clear = false;
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    // Alt marks the next routing for clearing the existing tour
    if (e.getKeyCode() == KeyEvent.VK_ALT)
    {
      clear = true;
    }
    // Every pressed key is consumed, not only Alt.
    e.consume();
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
  }

}
