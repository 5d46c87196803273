/*
 * Adapts the generic contact editor to customer contact entries, with the email property as the
 * edited and listed value. Entries are read from the customer's iterableCustomerContacts, the two
 * name fields map to first and last name, and the list position is stored as customerOrder.
 */
package de.alrevio.peppergis.client.gui.customer.contact;

import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;

/**
 * Edits the mail address of a customer's contacts. The value field holds the email address, and the list shows it
 * for each contact.
 */
public class EmailContactPane extends AbstractContactPane<CustomerContactModel>
{

    private static final long serialVersionUID = 2097880529003806731L;

    @Override
    protected String getValueMessageKey()
    {
        return "messages.customer.emails";
    }

    @Override
    protected String getTitleMessageKey()
    {
        return "messages.customer.email";
    }

    @Override
    protected String getValue(CustomerContactModel t)
    {
        return t.getEmail();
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
        t.setEmail(value);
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
        // A new entry starts with "?" as email, which the list shows until it is edited, empty
        // names, and the order passed in by the add action.
        CustomerContactModel customerMailContactModel = new CustomerContactModelImpl();
        // getCustomer returns null until setCustomer has been called, so entries added before then
        // carry no customer.
        customerMailContactModel.setCustomer(getCustomer());
        customerMailContactModel.setEmail("?");
        customerMailContactModel.setFirstName("");
        customerMailContactModel.setLastName("");
        customerMailContactModel.setCustomerOrder(order);
        return customerMailContactModel;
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
