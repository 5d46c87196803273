/*
 * Reuses the customer pane to let the user pick one customer and parcel, and turns that pick into
 * the customer's location relation on that parcel plus one contact. With exactly one selection,
 * the location is the first relation whose parcel equals the selected parcel. The contact is taken
 * automatically, or the user is asked in a modal dialog when there are several. Whenever either
 * part cannot be found, an empty tuple is returned instead of a half-filled one.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;

import java.util.List;
import java.util.stream.StreamSupport;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tupel;

public class CustomerSelectionPane extends Market2CustomerPane {

        private static final long serialVersionUID = -8962156049073158475L;

        public CustomerSelectionPane(ModelEnviroment modelEnviroment, JLayeredPane layeredPane) {
                super(modelEnviroment, layeredPane, true, true, false, true);
        }

        @Override
        protected void handleNewCustomer(Long id) {
        }

        @Override
        protected boolean isSaveable() {
                return true;
        }

        public Tupel<CustomerLocationRelationModel, CustomerContactModel> getLocationAndContact() {
            List<Tupel<CustomerModel, ParcelModel>> ts = super.getSelectedCustomers();
            // Zero or several selected customers, or a null entry, give an empty tuple.
            if (ts.size() == 1 && ts.get(0) != null) {
                Tupel<CustomerModel, ParcelModel> t = ts.get(0);
                CustomerModel c = t.getElement1();
                CustomerLocationRelationModel cl = StreamSupport.stream(c.iterableLocations().spliterator(), false)
                    .filter(o -> {
                        ParcelModel pr = o == null ? null : o.getParcel();
                        return pr != null && pr.equals(t.getElement2());
                    }).findFirst().orElse(null);
                CustomerContactModel cc = getContact(c);
                return cl == null || cc == null ? new Tupel<>() : new Tupel<>(cl, cc);
            }
            return new Tupel<>();
        }
        
        /**
         * Picks the customer's contact: none gives null, a single one is taken without asking, and
         * more than one opens a modal combo-box dialog.
         */
        private CustomerContactModel getContact(CustomerModel customer) {
            int ccc = customer.countCustomerContacts();
            if (ccc == 0) {
                return null;
            } else if (ccc == 1) {
                return customer.iterateCustomerContacts().next();
            } else {
                AbstractModelComboBox<CustomerContactModel> cb = new AbstractModelComboBox<CustomerContactModel>(customer.iterableCustomerContacts(), false) {

                    private static final long serialVersionUID = -5771672242028859628L;

                    @Override
                    protected String getStringRepresentation(CustomerContactModel t) {
                        return CustomerModelUtil.getDisplayString(t);
                    }
                    
                };
                // The first contact is preselected, so however the dialog is closed, it is
                // returned unless the user picked another one.
                cb.setSelectedIndex(0);
                JOptionPane.showMessageDialog(this, cb,
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selection"), JOptionPane.QUESTION_MESSAGE);
                return cb.getSelectedItem();
            }
        }

}
