/*
 * Shows a modal dialog around a Market2CustomerPane where the user picks customer/parcel pairs,
 * and hands the choice to the ok or cancel callback before disposing itself. The constructor
 * builds the pane and links table selection to the OK action. It then applies the optional flag
 * hooks to the pane, and lays out and centers the dialog. OK, double-click (single-selection mode
 * only) and the optional remove action all finish through doOk, which turns the collection into an
 * array for the ok callback. The selection listener uses okAction, which only getOkAction assigns,
 * so that method must run before the first selection event.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public abstract class Market2CustomerSearchDialog
    extends CommonDialog {

  private static final long             serialVersionUID = -3219616619586434826L;
  private Market2CustomerPane           market2CustomerPane;
  /**
   * Both callbacks receive the tuples as a varargs array. Cancel also passes the current
   * selection, not an empty array.
   */
  private CallBack<?, Tupel<CustomerModel, ParcelModel>> okCallback;
  private CallBack<?, Tupel<CustomerModel, ParcelModel>> cancelCallback;

  private Action                        okAction;
  /**
   * When true, an extra remove action is added that confirms with no customer at all.
   */
  private boolean                       unsetable;



  public Market2CustomerSearchDialog(Component parent,
                                     String title,
                                     ModelEnviroment modelEnviroment,
                                     CallBack<?, Tupel<CustomerModel, ParcelModel>> okCallback,
                                     CallBack<?, Tupel<CustomerModel, ParcelModel>> cancelCallback,
                                     boolean singleSelection,
                                     boolean createNewCustomer,
                                     boolean unsetable) {
    super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
    this.okCallback = okCallback;
    this.cancelCallback = cancelCallback;
    this.unsetable = unsetable;
    // A double-click confirms at once only in single-selection mode, taking just the first tuple.
    // Otherwise the value is null, so the pane keeps its own double-click behaviour.
    CallBack<?, Tupel<CustomerModel, ParcelModel>> doubleClickCallBack = singleSelection ? new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {
      @Override
      public Object execute(@SuppressWarnings("unchecked") Tupel<CustomerModel, ParcelModel>... s) {
        Tupel<CustomerModel, ParcelModel> tupel=s[0];
        doOk(Collections.singletonList(tupel));
        return null;
      }
    } : null;
    market2CustomerPane = new Market2CustomerPane(modelEnviroment, getRootPane().getLayeredPane(), singleSelection, true, false, createNewCustomer) {
      private static final long serialVersionUID = -7019175909837458720L;

      @Override
      protected CallBack<?, Tupel<CustomerModel, ParcelModel>> getDoubleClickCallBack() {
        // A null callback falls back to the pane's inherited behaviour instead of returning null.
        if (doubleClickCallBack == null) {
          return super.getDoubleClickCallBack();
        }
        return doubleClickCallBack;
      }

      @Override
      protected void handleNewCustomer(Long id) {
        Market2CustomerSearchDialog.this.handleNewCustomer(id);
      };

      @Override
      protected boolean isSaveable() {
        return true;
      };
    };
    market2CustomerPane.addTableSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        // OK is enabled only while at least one row is selected.
        okAction.setEnabled(!market2CustomerPane.getSelectedCustomers().isEmpty());
      }
    });

    // A null hook result leaves the pane's filter untouched, while TRUE or FALSE forces it. The
    // four hooks below all return null unless a subclass overrides them.
    Boolean agency = isAgency();
    if (agency != null) {
      market2CustomerPane.setAgency(agency);
    }
    Boolean logistican = isLogistican();
    if (logistican != null) {
      market2CustomerPane.setLogistican(logistican);
    }
    Boolean vip = isVip();
    if (vip != null) {
      market2CustomerPane.setVip(vip);
    }
    Boolean areaDelivererServiceProvider = isAreaDelivererServiceProvider();
    if (areaDelivererServiceProvider != null) {
      market2CustomerPane.setAreaDelivererServiceProvider(areaDelivererServiceProvider);
    }
    // The pane must exist before layout, because getMainComponent returns it.
    buildLayout();
    pack();
    SwingUtils.centerDialog(this, parent);
  }

  protected abstract void handleNewCustomer(Long id);


  @Override
  protected Action getOkAction() {
    // Each call creates a new action and overwrites the field, so the selection listener toggles
    // only the most recently created one.
    okAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

      private static final long serialVersionUID = 2215789124784110563L;

      @Override
      public void actionPerformed(ActionEvent e) {
        Collection<Tupel<CustomerModel, ParcelModel>> customers = market2CustomerPane.getSelectedCustomers();
        doOk(customers);
      }
    };
    // Starts disabled because nothing is selected yet.
    okAction.setEnabled(false);
    return okAction;
  }

  @Override
  protected Action getCancelAction() {
    return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

      private static final long serialVersionUID = 2215789124784110563L;

      @SuppressWarnings({"rawtypes","unchecked"})
      @Override
      public void actionPerformed(ActionEvent e) {
        Collection<Tupel<CustomerModel, ParcelModel>> customers = market2CustomerPane.getSelectedCustomers();
        // Java cannot create a generic array directly. Array.newInstance builds a Tupel[] of
        // exactly the selection size, so toArray fills it instead of allocating another.
        Tupel<CustomerModel, ParcelModel>[] customerArray = (Tupel<CustomerModel, ParcelModel>[]) Array.newInstance(Tupel.class, customers.size());
        customerArray = customers.toArray(customerArray);
        cancelCallback.execute(customerArray);
        dispose();
      }
    };
  }

  @Override
  protected Action[] getAdditionalWestActions() {
    Action[] actions = super.getAdditionalWestActions();
    // The remove action is appended after any inherited west actions. Their order is kept.
    if (unsetable) {
      Action[] nActions = new Action[actions.length + 1];
      System.arraycopy(actions, 0, nActions, 0, actions.length);
      nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {

        private static final long serialVersionUID = -8045189964844832628L;

        @Override
        public void actionPerformed(ActionEvent e) {
          // An empty list makes the ok callback receive a zero-length array, which signals that no
          // customer was chosen.
          doOk(Collections.<Tupel<CustomerModel, ParcelModel>>emptyList());
        }
      };
      actions = nActions;
    }
    return actions;
  }

  @Override
  protected Component getMainComponent() {
    return market2CustomerPane;
  }

  @SuppressWarnings({"rawtypes","unchecked"})
  private void doOk(Collection<Tupel<CustomerModel, ParcelModel>> customers) {
    // The array has the same length as the collection, e.g. 2 selected tuples give a 2-element
    // array that toArray fills in iteration order.
    Tupel<CustomerModel, ParcelModel>[] customerArray = (Tupel<CustomerModel, ParcelModel>[]) Array.newInstance(Tupel.class, customers.size());
    customerArray = customers.toArray(customerArray);
    okCallback.execute(customerArray);
    dispose();
  }

  protected Boolean isAgency() {
    return null;
  }

  protected Boolean isLogistican() {
    return null;
  }

  protected Boolean isVip() {
    return null;
  }

  protected Boolean isAreaDelivererServiceProvider() {
    return null;
  }

}
