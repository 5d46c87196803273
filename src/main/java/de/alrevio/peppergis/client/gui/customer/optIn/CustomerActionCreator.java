/*
 * Starts planning of a customer action by type. CALL, MAIL, POST and VISIT open the matching
 * opt-in dialog with no existing action. OFFER instead asks for confirmation and turns the
 * customer into a web portal user. The dialogs are application-modal, so setVisible blocks until
 * the dialog closes, and getActions then returns what it built.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class CustomerActionCreator {
  
  private ModelEnviroment modelEnviroment;
  
  private Component parent;
  
  public CustomerActionCreator(ModelEnviroment modelEnviroment, Component parent) {
    this.modelEnviroment = modelEnviroment;
    this.parent = parent;
  }
  
  public List<CustomerActionModel> execute(CustomerModel customer, CustomerActionType type) {
    AbstractOptInDialog d = null;
    switch (type) {
      case CALL: d = new OptInCallDialog(null, customer, modelEnviroment, parent); break;
      case MAIL: d = new OptInMailDialog(null, customer, modelEnviroment, parent); break;
      case OFFER:
        String s = ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn.offer.confirm");
        switch (JOptionPane.showConfirmDialog(parent, s, null, JOptionPane.OK_CANCEL_OPTION)) {
          case JOptionPane.OK_OPTION : createOffer(customer); break;
          default: break;
        }
        // OFFER produces no action list, so the caller receives null.
        return null;
      case POST: d = new OptInPostDialog(null, customer, modelEnviroment, parent); break;
      case VISIT: d = new OptInVisitDialog(null, customer, modelEnviroment, parent); break;
      default: break;
    }
    d.setPreferredSize(new Dimension(800, 800));
    d.setVisible(true);
    return d.getActions();
  }

  /**
   * Marks the customer as no longer potential and as a web portal user in one undo transaction,
   * stores it, then asks the application to open a new distribution order for this customer id.
   */
  private void createOffer(CustomerModel customer) {
    UndoManager um = modelEnviroment.getUndoManager();
    um.startTransaction();
    customer.setPotential(false);
    customer.setIsWebportalUser(true);
    um.finishTransaction("");
    // A validation failure is rethrown unchecked, so no distribution order message is sent.
    try { um.storeTransactions(); } catch (ValidateException ex) { throw new RuntimeException(ex); }
    Map<String, Object> paras = new HashMap<>();
    paras.put("customerId", customer.getId());
    ApplicationMessage<Map<String, Object>> am = new ApplicationMessage<>(ApplicationMessage.Message.DISTRIBUTION_ORDER_NEW, paras);
    ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(am);
  }
}
