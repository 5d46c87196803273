/*
 * Shows a modal dialog for one or more stops, with one StopPane per stop: a single pane is shown
 * directly, and several go inside an IndexedSwitchingPane. The stops list and the panes list share
 * order, and the constructor and doOk pair them by position. OK copies every pane's values into
 * its stop inside one undo transaction, while cancel rolls back the current transaction. Extra
 * actions edit a stop's parcel on a worker thread and move stops to Market2, pausing the enclosing
 * PausableInternalFrame; both then refresh the affected stops through the ModelCache.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.action.tour.MoveStopActionContext;
import de.alrevio.peppergis.client.action.tour.MoveStopsToMarket2Action;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.IndexedSwitchingPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class StopDialog extends CommonDialog
{
  private static final long serialVersionUID = 4919933132424000207L;
  private ModelEnviroment modelEnviroment;
  private List<StopModel> stops;
  private List<StopPane> stopPanes;
  /**
   * Frame paused during the Market2 move and passed to the parcel editor; it may be null.
   */
  private PausableInternalFrame pausableFrame;

  public StopDialog(Component parent, List<StopModel> stops,
      ModelEnviroment modelEnviroment)
  {
    // Uses the nearest PausableInternalFrame above parent, which may be none.
    this(parent, stops, modelEnviroment, SwingUtils.findParentWithClass(parent,
        PausableInternalFrame.class));
  }

  public StopDialog(Component parent, List<StopModel> stops,
      ModelEnviroment modelEnviroment, PausableInternalFrame pausableFrame)
  {
    // The title joins the stop names, so it is built before the empty check below.
    super(parent, createTitle(stops), Dialog.ModalityType.APPLICATION_MODAL);
    this.modelEnviroment = modelEnviroment;
    this.stops = stops;
    this.pausableFrame = pausableFrame;
    // With no stops the layout is never built, stopPanes stays null, and the dialog is neither
    // packed nor centered.
    if (this.stops == null || this.stops.isEmpty())
      return;
    buildLayout();
    // stopPanes is filled only in getMainComponent, so buildLayout must have called it before this
    // loop; the i-th pane gets the i-th stop.
    int i = 0;
    for (StopPane stopPane : stopPanes)
    {
      stopPane.setValue(stops.get(i));
      // The editable state is applied later on the event queue, after construction; isEditable is
      // false unless a subclass overrides it.
      SwingUtilities.invokeLater(()->
        stopPane.setEditable(isEditable())
      );
      i++;
    }
    super.pack();
    SwingUtils.centerDialog(this, parent);
  }

  private static String createTitle(List<StopModel> stops)
  {
    // For example, stops named A and B give the title "A, B".
    List<String> names = new ArrayList<>(stops.size());
    stops.forEach(s -> names.add(s.getName()));
    return StringUtil.implode(names, ", ");
  }

  @Override
  protected Action getOkAction()
  {
    return new AbstractAction(ModelEnviroment.getMessageResolver()
        .resolveMessage("messages.default.ok"))
    {
      private static final long serialVersionUID = -8305100851728320356L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        doOk();
      }
    };
  }

  /**
   * All panes write into their stops within one transaction, so a single undo reverts the whole
   * OK. The iterator relies on stops and stopPanes having the same size and order.
   */
  protected void doOk()
  {
    modelEnviroment.getUndoManager().startTransaction();
    Iterator<StopModel> iter = stops.iterator();
    for (StopPane stopPane : stopPanes)
    {
      stopPane.adaptValuesToModel(iter.next());
    }
    modelEnviroment.getUndoManager().finishTransaction("");
    dispose();
  }

  @Override
  protected Action getCancelAction()
  {
    return new AbstractAction(ModelEnviroment.getMessageResolver()
        .resolveMessage("messages.default.cancel"))
    {
      private static final long serialVersionUID = -8305100851728320356L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Discards the current undo transaction instead of writing the panes back.
        modelEnviroment.getUndoManager().rollbackTransaction();
        dispose();
      }
    };
  }

  @Override
  protected Component getMainComponent()
  {
    // Creates one anonymous StopPane per stop, in the stops' order.
    stopPanes = stops.stream().map(o -> {
      return new StopPane(modelEnviroment)
      {
        private static final long serialVersionUID = 8112527833277571184L;

        @Override
        protected List<Tab> getTabs()
        {
          return StopDialog.this.getTabs();
        }

        @Override
        protected Tripel<Component, Boolean, Boolean> getAdditional()
        {
          JPanel result = null;
          // There is no edit button unless the stop exists, has a parcel, and the DATE_MANAGER
          // module is accessible for it.
          if (o == null || o.getParcel() == null || !DefaultModuleAccess
              .accessible(o, PeppergisModule.DATE_MANAGER, true))
          {
            return null;
          }
          result = new JPanel(new BorderLayout());
          result.add(
              new JButton(new AbstractAction(ModelEnviroment
                  .getMessageResolver().resolveMessage("messages.default.edit"))
              {
                private static final long serialVersionUID = -1694748059094164771L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                  // Each click makes its own single-slot queue and thread, so the parcel edit runs
                  // off the event thread.
                  BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(1);
                  // worker thread runs the queued edit and ends when interrupted
                  Thread t = new Thread(() ->
                  {
                    while (true)
                    {
                      try
                      {
                        queue.take().run();
                      } catch (InterruptedException ex)
                      {
                        return;
                      }
                    }
                  });
                  t.start();
                  StopModel model = o;
                  queue.add((Runnable) () -> DataManagerAccess.editModel(
                      getParcel(), StopDialog.this.modelEnviroment, StopDialog.this,
                      StopDialog.this.pausableFrame, new ModuleAccessContext.ChangeHandler()
                      {         
                        @Override
                        public void stateChange(ModuleAccessResult result)
                        {
                          // When the edit reports a state change, the stop is refreshed and the
                          // worker is interrupted; its next blocking take then throws, and the
                          // thread returns.
                          StopDialog.this.fireChange(CollectionUtil.buildHashSet(model));
                          try {
                          t.interrupt();
                          } catch (Exception ignore) {
                          }
                        }
                      }));
                }
              }), BorderLayout.EAST);
          return new Tripel<>(result, true, true);
        }
      };
    }).collect(Collectors.toList());
    return stops.size() == 1 ? stopPanes.get(0) : new IndexedSwitchingPane(
        stopPanes);
  }

  @Override
  protected Action[] getAdditionalWestActions()
  {
    final Action[] pActions = super.getAdditionalWestActions();
    final Action[] actions;
    if (canBeOpenedInMarket2() && DefaultModuleAccess.accessible(stops,
        PeppergisModule.STOP, true))
    {
      // Copies the inherited actions and appends the move action last; for example, two inherited
      // actions give an array of three with the new action at index 2.
      actions = new Action[pActions.length + 1];
      System.arraycopy(pActions, 0, actions, 0, pActions.length);
      actions[actions.length - 1] = new MoveStopsToMarket2Action(this,
          modelEnviroment, stops)
      {
        private static final long serialVersionUID = 8761801700441085661L;

        @Override
        protected boolean fire(Collection<StopModel> stops,
            MoveStopActionContext context)
        {
          // Pauses the enclosing frame, if any, before the move runs; afterSuccess unlocks it
          // again.
          if (StopDialog.this.pausableFrame != null)
            StopDialog.this.pausableFrame.pause(StopDialog.this);
          return super.fire(stops, context);
        }

        @Override
        protected void afterSuccess(Collection<StopModel> stops)
        {
          if (StopDialog.this.pausableFrame != null)
            StopDialog.this.pausableFrame.unlockResume();
          // Refreshes the moved stops so the panes and cache show their new state.
          StopDialog.this.fireChange(stops);
        }
      };
    } else
      actions = pActions;
    return actions;
  }

  /**
   * Hook for subclasses; here the move action is offered whenever the STOP module allows it.
   */
  protected boolean canBeOpenedInMarket2()
  {
    return true;
  }

  @Override
  public void resume()
  {
    // stopPanes is null when the dialog was created with no stops. Otherwise each pane refreshes
    // its location view before the dialog itself resumes.
    if (stopPanes != null)
    {
      for (StopPane stopPane : stopPanes)
      {
        stopPane.refreshStopLocationPane();
      }
    }
    super.resume();
  }

  protected List<StopPane.Tab> getTabs()
  {
    // Returns all tabs in their enum order; subclasses can narrow the list.
    return CollectionUtil.buildArrayList(StopPane.Tab.values());
  }

  protected boolean isEditable()
  {
    return false;
  }

  private void fireChange(Collection<StopModel> stops)
  {
    refresh(stops);
  }

  private void refresh(Collection<StopModel> stops)
  {
    ModelCache mc = modelEnviroment.getModelCache();
    try {
      // Checked reflective exceptions from the cache refresh are rethrown unchecked.
      mc.refreshRek2(stops, modelEnviroment);
    } catch (IllegalAccessException | IllegalArgumentException
        | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  protected ModelEnviroment getModelEnviroment()
  {
    return modelEnviroment;
  }

}
