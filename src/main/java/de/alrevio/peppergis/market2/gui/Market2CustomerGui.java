/*
 * Builds a customer panel with tabs along the bottom: a searchable customer list, the detail tabs
 * of a CustomerPane, and a map. Choosing one customer in the list drives both other parts. One
 * listener redraws the map with that customer, and another first commits pending edits to the
 * customer shown in the detail tabs, then shows the new one. Each commit runs as one UndoManager
 * transaction, so the changes to one customer form one undo step. Callers can forward application
 * messages, set the selection, ask whether saving is allowed and report that the frame has closed.
 */
package de.alrevio.peppergis.market2.gui;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.customer.CustomerPane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.UserRole;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerGui extends JPanel {

   private static final long serialVersionUID = -4254256841943553264L;

   @SuppressWarnings("unused")
   private ModelEnviroment modelEnviroment;

   private Market2CustomerPane market2CustomerTab;

   private NavigatorPanel market2MapPane;

   private CustomerPane customerPane;

   public Market2CustomerGui(ModelEnviroment modelEnvironment, JLayeredPane layeredPane) {
      super(new BorderLayout());
      this.modelEnviroment = modelEnvironment;
      buildLayout(layeredPane);
   }

   private void buildLayout(JLayeredPane layeredPane) {
      final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
      // The customer list offers no context-menu actions; customers are searched, not created or
      // saved, here.
      this.market2CustomerTab = new Market2CustomerPane(this.modelEnviroment, layeredPane, false, true, false, false) {
         private static final long serialVersionUID = 7122891946278482873L;

         @Override
         protected boolean isSaveable() {
            return false;
         }

         @Override
         protected void handleNewCustomer(Long id) {
         }
      };

      tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"), this.market2CustomerTab);

      // Only users with the ADMIN or DISPONENT_SUPER role get a detail pane that can become
      // editable; for everyone else it is built as ALWAYS_UNEDITABLE.
      final boolean editable = ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.ADMIN, UserRole.DISPONENT_SUPER);
      this.customerPane = new CustomerPane(this.modelEnviroment, editable ? CustomerPane.Type.DEFAULT : CustomerPane.Type.ALWAYS_UNEDITABLE, true);
      // No customer is shown yet, so the detail pane starts read-only. The second selection
      // listener turns editing on once a customer is set.
      this.customerPane.setEditable(false);
      List<Tupel<String, Component>> tabs = this.customerPane.getTabComponents();
      // The detail pane's own tabs are added after the customer list and before the map, in the
      // order getTabComponents returns them.
      tabs.forEach(t -> tabbedPane.addTab(t.getElement1(), t.getElement2()));

      this.market2MapPane = new DefaultNavigatorPanel(this);
      // The renderer both draws the map and handles its mouse input, so it is registered for both
      // roles.
      Market2CustomerNavigatorRenderer renderer = new Market2CustomerNavigatorRenderer(this.market2MapPane, this.modelEnviroment);
      this.market2MapPane.addRenderer(renderer);
      this.market2MapPane.setMouseManipulator(renderer);
      tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.map"), this.market2MapPane);

      add(tabbedPane, BorderLayout.CENTER);

      // Both listeners fire on each change of the single selected customer. This one puts only
      // that customer on the map, or none when getSingleSelectedCustomer gives null.
      this.market2CustomerTab.addSingleCustomerChangeListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            CustomerModel newCustomer = Market2CustomerGui.this.market2CustomerTab.getSingleSelectedCustomer();
            List<CustomerModel> customers;
            if (newCustomer == null) {
               customers = Collections.emptyList();
            } else {
               customers = Collections.singletonList(newCustomer);
            }
            renderer.setCustomers(customers, true);
         }
      });
      this.market2CustomerTab.addSingleCustomerChangeListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            CustomerModel customer = Market2CustomerGui.this.customerPane.getCustomer();
            CustomerModel newCustomer = Market2CustomerGui.this.market2CustomerTab.getSingleSelectedCustomer();
            // EqualsBuilder compares with equals and accepts null on either side. Reselecting the
            // shown customer, or going from none to none, therefore changes nothing and keeps
            // pending edits in the pane.
            if (!new EqualsBuilder().append(customer, newCustomer).isEquals()) {
               try {
                  // Edits are committed before the switch so that they land on the customer still
                  // shown. If the commit fails, the error is shown and the switch still goes
                  // ahead.
                  commitChanges();
               } catch (EditableSubComponent.UpdateFailedException ex) {
                  // Values that fail their checks are not taken; the message tells which.
                  JOptionPane.showMessageDialog(Market2CustomerGui.this, ex.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
               }
               Market2CustomerGui.this.customerPane.setCustomer(newCustomer);
               // When no customer is selected, the emptied detail pane stays read-only.
               Market2CustomerGui.this.customerPane.setEditable(newCustomer != null);
            }
         }
      });

   }

   public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
      return this.market2CustomerTab.consumeApplicationMessage(message);
   }

   /**
    * Writes the detail pane's values into the shown customer inside one undo transaction. With no
    * customer shown it does nothing. A failed check rolls the transaction back and is rethrown to
    * the caller.
    */
   public void commitChanges() throws EditableSubComponent.UpdateFailedException {
      CustomerModel customer = this.customerPane.getCustomer();
      if (customer != null) {
         final UndoManager undoManager = this.modelEnviroment.getUndoManager();
         undoManager.startTransaction();
         try {
            this.customerPane.adaptValuesToModel();
         } catch (EditableSubComponent.UpdateFailedException e) {
            // Values that fail their checks are not taken; the caller shows the message.
            undoManager.rollbackTransaction();
            throw e;
         }
         // A commit that changed nothing is rolled back instead of finished, so no empty undo step
         // is recorded. A real change is finished under a message that names the customer number.
         if (undoManager.hasCurrentTransactionChanges()) {
            undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.changed", customer.getCustomerNumber()));
         } else {
            undoManager.rollbackTransaction();
         }
      }
   }

   public void setCustomerSelection(List<Long> customerIds, Long customerId) {
      this.market2CustomerTab.setCustomerSelection(customerIds, customerId);
   }

   /**
    * Called once the frame is closed.
    */
   public void afterClosing() {
      this.market2CustomerTab.afterClosing();
   }

   /**
    * The shown customer's values must pass their checks before saving; a failed check is shown.
    */
   public boolean canSave() {
      // With no customer shown there is nothing to check, so saving is allowed.
      return this.customerPane.getCustomer() == null || this.customerPane.checkValues(false);
   }

}
