/*
 * A panel for choosing the customer of one tour stop: a search table sits at the bottom and a
 * customer form in the center. Selecting a table row shows that customer in the form and assigns
 * it to the stop. A change reported by the form caches the customer, assigns it to the stop and
 * makes it the table's only row. Both paths write to the same stop model held by this panel.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class CustomerAddingPane extends JPanel {

  private static final long serialVersionUID = 6305591735168527973L;

  private StopModel stop;
  private ModelEnviroment modelEnviroment;
  private JDialog parent;

  public CustomerAddingPane(StopModel stop, ModelEnviroment modelEnviroment, JDialog parent) {
    // Defaults to adding mode, so the form starts editable.
    this(stop, modelEnviroment, parent, true);
  }

  public CustomerAddingPane(StopModel stop, ModelEnviroment modelEnviroment, JDialog parent, boolean addCustomer) {
    super(new BorderLayout());
    this.stop = stop;
    this.modelEnviroment = modelEnviroment;
    this.parent = parent;
    initialize(addCustomer);
  }

  private void initialize(boolean addCustomer) {
    // Single selection with the search; nothing is saved or created from the table.
    Market2CustomerPane market2CustomerPane = new Market2CustomerPane(modelEnviroment, parent.getLayeredPane(), true, true, false, false) {
      private static final long serialVersionUID = -5657361342500984402L;

      @Override
      protected boolean isSaveable() {
        return false;
      }

      @Override
      protected void handleNewCustomer(Long id) {
      }

    };

    final CustomerBasicPane customerBasicPane = new CustomerBasicPane(modelEnviroment, CustomerBasicPane.Type.DEFAULT, false, false, true) {
      private static final long serialVersionUID = 6654214600910606724L;

      @Override
      protected void fireChange(CustomerModel customer) {
        // Caches the customer before assigning it, so the environment knows the model the stop now
        // references.
        CustomerAddingPane.this.modelEnviroment.getModelCache().addModel(customer);

        CustomerAddingPane.this.stop.setCustomer(customer);
        // The customer is paired with a null parcel, so no parcel is attached to the row.
        Tupel<CustomerModel, ParcelModel> tupel = new Tupel<CustomerModel, ParcelModel>(customer, null);
        // Replaces the table contents with a one-element list holding just this customer.
        market2CustomerPane.setCustomer(CollectionUtil.buildArrayList(tupel));
      }

    };
    // The form is editable only when adding customers; otherwise it only shows the selected customer.
    customerBasicPane.setEditable(addCustomer);

    market2CustomerPane.addTableSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        Iterator<Tupel<CustomerModel, ParcelModel>> iter = market2CustomerPane.getSelectedCustomers().iterator();
        // Uses only the first selected tuple; with no selection this yields null.
        CustomerModel selected = iter.hasNext() ? iter.next().getElement1() : null;
        if (selected == null) {
          customerBasicPane.clear();
        } else {
          customerBasicPane.setValue(selected);
        }
        // A null selection also clears the stop's customer, not just the form.
        stop.setCustomer(selected);
      }

    });

    super.add(customerBasicPane, BorderLayout.CENTER);
    super.add(market2CustomerPane, BorderLayout.SOUTH);

  }
}
