package de.alrevio.peppergis.client.gui.customer.contact;

import de.alrevio.peppergis.client.model.base.CustomerMailContactModel;
import de.alrevio.peppergis.client.model.base.CustomerMailContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;

/**
 * Edits a customer's mail contacts. The value field holds the email address, and the list shows it
 * for each contact.
 */
public class EmailContactPane extends AbstractContactPane<CustomerMailContactModel>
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
    protected String getValue(CustomerMailContactModel t)
    {
        return t.getEmail();
    }

    @Override
    protected String getFirstName(CustomerMailContactModel t)
    {
        return t.getFirstName();
    }

    @Override
    protected String getLastName(CustomerMailContactModel t)
    {
        return t.getLastName();
    }

    @Override
    protected void setValues(
            CustomerMailContactModel t,
            String value,
            String firstName,
            String lastName)
    {
        t.setEmail(value);
        t.setFirstName(firstName);
        t.setLastName(lastName);
    }

    @Override
    protected void setOrder(
            CustomerMailContactModel t,
            Integer order)
    {
        t.setCustomerOrder(order);
    }

    @Override
    protected Integer getOrder(
            CustomerMailContactModel t)
    {
        return t.getCustomerOrder();
    }

    @Override
    protected CustomerMailContactModel createNewContact(Integer order)
    {
        // getCustomer() returns null until setCustomer has run, so a contact added before that has
        // no customer.
        CustomerMailContactModel customerMailContactModel = new CustomerMailContactModelImpl();
        customerMailContactModel.setCustomer(getCustomer());
        // The "?" placeholder keeps the new list row from rendering blank, since the row shows the
        // email.
        customerMailContactModel.setEmail("?");
        customerMailContactModel.setFirstName("");
        customerMailContactModel.setLastName("");
        customerMailContactModel.setCustomerOrder(order);
        return customerMailContactModel;
    }

    @Override
    protected Iterable<CustomerMailContactModel> getContactsFromCustomer(
            CustomerModel customer)
    {
        // The order of this iteration becomes the displayed order, which is then renumbered from
        // 0.
        return customer.iterableMailContacts();
    }

}
