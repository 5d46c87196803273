/*
 * Adapts the generic complete-customer pane to a distribution order. It reads and writes the
 * order's customer, its parcel and two contact slots: index 0 is the order contact and index 1 is
 * the invoice contact. It lays out the customer, location and both contact panes in a vertical
 * split. It also keeps the invoice contact in line with the order's agency. setValue attaches at
 * most one value-change listener per order model and records it in listenerMap, and close detaches
 * them all once the superclass agrees to close.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.customer;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.AbstractCompleteCustomerPane;
import de.alrevio.peppergis.client.gui.customer.CustomerBasicPane;
import de.alrevio.peppergis.client.gui.customer.CustomerContactPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class DistributionOrderCustomerPane extends AbstractCompleteCustomerPane<DistributionOrderModel> {

  private static final long serialVersionUID = -9147277803891991896L;

  private DistributionOrderDialogSettingsRefresher refresher;

  /**
   * Holds the listeners registered by setValue, keyed by order so that a model seen again is not
   * given a second listener; it is emptied only by a successful close.
   */
  private Map<DistributionOrderModel, ValueChangeListener> listenerMap = new HashMap<>();

  public DistributionOrderCustomerPane(ModelEnviroment modelEnviroment, DistributionOrderDialogSettingsRefresher refresher) {
    super(modelEnviroment, false, 2);
    setEditable(false);
    this.refresher = refresher;
  }

  protected AbstractLocationPane<DistributionOrderModel> createLocationPane(ModelEnviroment modelEnviroment) {
    return new DistributionOrderLocationPane(modelEnviroment);
  }

  protected CustomerModel getCustomer(DistributionOrderModel model) {
    return model.getCustomer();
  }

  /**
   * Maps slot 0 to the order contact and slot 1 to the invoice contact; any other index throws,
   * and setContact relies on this too because it calls this method first.
   */
  protected CustomerContactModel getContact(DistributionOrderModel model, int index) {
    switch (index) {
      case 0:
        return model.getCustomerContact();
      case 1:
        return model.getInvoiceCustomerContact();
      default:
        throw new RuntimeException();
    }
  }

  protected ParcelModel getParcel(DistributionOrderModel model) {
    return model.getParcel();
  }

  protected void setCustomer(CustomerModel customer, DistributionOrderModel model) {
    model.setCustomer(customer);
  }

  protected void setContact(CustomerContactModel contact, DistributionOrderModel model, int index) {
    CustomerContactModel setContact = getContact(model, index);
    // EqualsBuilder compares null-safely, so a slot is written and setValue re-run only when the
    // contact actually changes. The re-run does not add a listener, because the model is already
    // recorded in listenerMap.
    if (!new EqualsBuilder().append(contact, setContact).isEquals()) {
      switch (index) {
        case 0:
          model.setCustomerContact(contact);
          break;
        case 1:
          model.setInvoiceCustomerContact(contact);
          break;
      }
      setValue(model);
    }
  }

  protected void setParcel(ParcelModel parcel, DistributionOrderModel model) {
    model.setParcel(parcel);
  }

  /**
   * After the superclass has handled the new customer, the refresher is asked to update the dialog
   * settings for this pane.
   */
  protected void afterCustomerSet(CustomerModel customer, DistributionOrderModel model) {
    super.afterCustomerSet(customer, model);
    refresher.refresh(this);
  }

  protected void handleNewCustomer(Long id) {}

  protected boolean isUnsettable() {
    return false;
  }

  /**
   * Slot 1 considers only active invoice contacts and every other slot considers all active
   * contacts; a null flag counts as false. A contact is returned only when exactly one qualifies,
   * so two active invoice contacts yield null and leave the choice to the user.
   */
  protected CustomerContactModel preselectContact(CustomerModel customer, int index) {
    List<CustomerContactModel> list;
    switch (index) {
      case 1:
        list = CollectionUtil.createStream(customer.iterableCustomerContacts()).filter(c -> PrimitiveUtil.nullToFalse(c.getInvoiceContact()) && PrimitiveUtil.nullToFalse(c.getActive()))

            .collect(Collectors.toList());
        break;
      default:
        list = CollectionUtil.createStream(customer.iterableCustomerContacts()).filter(c -> PrimitiveUtil.nullToFalse(c.getActive())).collect(Collectors.toList());
        break;
    }
    return list.size() == 1 ? list.get(0) : null;
  }

  protected String getContactTitle(int index, boolean necessary) {
    switch (index) {
      case 0:
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.contact") + (necessary ? "*" : "");
      case 1:
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.invoiceContact") + (necessary ? "*" : "");
      default:
        throw new RuntimeException();
    }
  }

  /**
   * For the invoice slot, an order with an agency takes its contacts from the agency; otherwise
   * the superclass decides which customer applies.
   */
  protected CustomerModel getCustomerForContact(DistributionOrderModel model, int index) {
    if (index == 1) {
      CustomerModel agency = model.getAgency();
      if (agency != null) {
        return agency;
      }
    }
    return super.getCustomerForContact(model, index);
  }

  @Override
  public void setValue(final DistributionOrderModel model) {
    super.setValue(model);
    if (model != null && !listenerMap.containsKey(model)) {
      // re-selects the invoice contact whenever the agency of the order changes
      final ValueChangeListener listener = new ValueChangeListener() {

        @Override
        public void valueChanged(ValueChangeEvent e) {
          // Reacts only to updates of the AGENCY property. With no invoice contact and a customer
          // present, it picks that customer's first active invoice contact, which may be null.
          // With a contact but no customer, it clears the slot. With a contact owned by a
          // different customer, it replaces it the same way. Unlike preselectContact, this takes
          // the first match even when several qualify.
          if (e.getType() == ValueChangeEvent.Type.UPDATE && e.getProperty() == DistributionOrderModelImpl.DistributionOrderModelEnum.AGENCY) {
            CustomerContactModel invoiceContact = getContact(model, 1);
            CustomerModel customer = getCustomerForContact(model, 1);
            if (invoiceContact == null) {
              if (customer != null) {
                invoiceContact = CollectionUtil.createStream(customer.iterableCustomerContacts()).filter(c -> PrimitiveUtil.nullToFalse(c.getInvoiceContact()) && PrimitiveUtil.nullToFalse(c.getActive()))
                    .findFirst().orElse(null);
                setContact(invoiceContact, model, 1);
              }
            } else {
              if (customer == null) {
                setContact(null, model, 1);
              } else {
                if (!new EqualsBuilder().append(invoiceContact.getCustomer(), customer).isEquals()) {
                  invoiceContact = CollectionUtil.createStream(customer.iterableCustomerContacts())
                      .filter(c -> PrimitiveUtil.nullToFalse(c.getInvoiceContact()) && PrimitiveUtil.nullToFalse(c.getActive())).findFirst().orElse(null);
                  setContact(invoiceContact, model, 1);
                }
              }
            }
          }
        }
      };
      model.addValueChangeListener(listener);
      listenerMap.put(model, listener);
    }
  }

  @Override
  public boolean close() {
    boolean result = super.close();
    if (result) {
      // Reached only when super.close() returned true, so a refused close leaves the listeners
      // attached while editing continues.
      listenerMap.forEach((model, listener) -> model.removeValueChangeListener(listener));
      listenerMap.clear();
    }
    return result;
  }

  protected void doPaneLayout(CustomerBasicPane customerPane, List<CustomerContactPane> customerContactPanes, AbstractLocationPane<DistributionOrderModel> locationPane) {
    setLayout(new BorderLayout());
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    JPanel innerPanel = new JPanel(new GridLayout(1, 2));
    innerPanel.add(customerPane);
    innerPanel.add(locationPane);
    split.setTopComponent(innerPanel);

    innerPanel = new JPanel(new GridLayout(1, 2));
    // Requires at least two contact panes: slot 0 goes on the left and slot 1 on the right.
    innerPanel.add(customerContactPanes.get(0));
    innerPanel.add(customerContactPanes.get(1));
    split.setBottomComponent(innerPanel);

    // Deferred until the split has been laid out and has a real height; for example, a height of
    // 500 puts the divider at 350, giving the top row 70%.
    SwingUtilities.invokeLater(() -> split.setDividerLocation(Math.round(split.getHeight() * .7f)));
    add(split, BorderLayout.CENTER);
  }

  protected boolean isShowWp() {
    return false;
  }

  /**
   * The invoice slot additionally requires the invoice-contact flag, and a null flag excludes the
   * contact; other slots keep the superclass result.
   */
  protected boolean filter(CustomerContactModel contact, int index) {
    boolean result = super.filter(contact, index);
    if (result) {
      switch (index) {
        case 1:
          result = PrimitiveUtil.nullToFalse(contact.getInvoiceContact());
          break;

      }
    }
    return result;
  }
}
