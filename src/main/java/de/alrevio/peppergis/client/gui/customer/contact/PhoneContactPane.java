/*
 * Adapts the generic contact editor to customer contact entries, with the phone property as the
 * edited and listed value. Entries are read from the customer's iterableCustomerContacts, the two
 * name fields map to first and last name, and the list position is stored as customerOrder.
 */
package de.alrevio.peppergis.client.gui.customer.contact;

import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;

/**
 * Edits the phone number of a customer's contacts. The value field holds the phone number, and the list shows it
 * for each contact.
 */
public class PhoneContactPane extends AbstractContactPane<CustomerContactModel>
{

    private static final long serialVersionUID = 8561364001617219292L;

    @Override
    protected String getValueMessageKey()
    {
        return "messages.customer.phoneNumber";
    }

    @Override
    protected String getTitleMessageKey()
    {
        return "messages.customer.phoneNumbers";
    }

    @Override
    protected String getValue(CustomerContactModel t)
    {
        return t.getPhone();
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
        t.setPhone(value);
        t.setFirstName(firstName);
        t.setLastName(lastName);
    }

    @Override
    protected CustomerContactModel createNewContact(final Integer order)
    {
        // A new entry starts with empty names, "?" as phone, which the list shows until it is
        // edited, and the order passed in by the add action.
        CustomerContactModel customerPhoneContactModel = new CustomerContactModelImpl();
        // getCustomer returns null until setCustomer has been called, so entries added before then
        // carry no customer.
        customerPhoneContactModel.setCustomer(getCustomer());
        customerPhoneContactModel.setFirstName("");
        customerPhoneContactModel.setLastName("");
        customerPhoneContactModel.setPhone("?");
        customerPhoneContactModel.setCustomerOrder(order);
        return customerPhoneContactModel;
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
    protected Iterable<CustomerContactModel> getContactsFromCustomer(
            CustomerModel customer)
    {
        // Read on each setCustomer call; the pane then renumbers the returned entries by their
        // position.
        return customer.iterableCustomerContacts();
    }

}
