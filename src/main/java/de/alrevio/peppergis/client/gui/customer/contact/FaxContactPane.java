/*
 * Adapts the generic contact editor to customer contact entries, with the fax property as the
 * edited and listed value. Entries are read from the customer's iterableCustomerContacts, the two
 * name fields map to first and last name, and the list position is stored as customerOrder.
 */
package de.alrevio.peppergis.client.gui.customer.contact;

import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;

/**
 * Edits the fax number of a customer's contacts. The value field holds the fax number, and the list shows it for
 * each contact.
 */
public class FaxContactPane extends AbstractContactPane<CustomerContactModel>
{

    private static final long serialVersionUID = -3964178195590476545L;

    @Override
    protected String getValueMessageKey()
    {
        return "messages.customer.fax";
    }

    @Override
    protected String getTitleMessageKey()
    {
        return "messages.customer.faxs";
    }

    @Override
    protected String getValue(CustomerContactModel t)
    {
        return t.getFax();
    }

    @Override
    protected String getFirstName(CustomerContactModel t)
    {
        return t.getFirstName();
    }

    @Override
    protected String getLastName(CustomerContactModel t)
    {
        return t.getLastName();
    }

    @Override
    protected void setValues(
            CustomerContactModel t,
            String value,
            String firstName,
            String lastName)
    {
        // Receives the text field contents when the selection leaves t, so a cleared field stores
        // an empty string rather than null.
        t.setFax(value);
        t.setFirstName(firstName);
        t.setLastName(lastName);
    }

    @Override
    protected void setOrder(
            CustomerContactModel t,
            Integer order)
    {
        t.setCustomerOrder(order);
    }

    @Override
    protected Integer getOrder(
            CustomerContactModel t)
    {
        return t.getCustomerOrder();
    }

    @Override
    protected CustomerContactModel createNewContact(Integer order)
    {
        // A new entry gets the pane's customer, the order passed in by the add action, "?" as fax,
        // which the list shows until edited, and empty names.
        CustomerContactModel customerFaxContactModel = new CustomerContactModelImpl();
        // getCustomer returns null until setCustomer has been called, so entries added before then
        // carry no customer.
        customerFaxContactModel.setCustomer(getCustomer());
        customerFaxContactModel.setCustomerOrder(order);
        customerFaxContactModel.setFax("?");
        customerFaxContactModel.setFirstName("");
        customerFaxContactModel.setLastName("");
        return customerFaxContactModel;
    }

    @Override
    protected Iterable<CustomerContactModel> getContactsFromCustomer(
            CustomerModel customer)
    {
        // Read on each setCustomer call; the pane then renumbers the returned entries by their
        // position.
        return customer.iterableCustomerContacts();
    }

}
