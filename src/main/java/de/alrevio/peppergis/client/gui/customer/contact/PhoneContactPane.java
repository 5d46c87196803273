package de.alrevio.peppergis.client.gui.customer.contact;

import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerPhoneContactModel;
import de.alrevio.peppergis.client.model.base.CustomerPhoneContactModelImpl;

/**
 * Edits a customer's phone contacts. The value field holds the phone number, and the list shows it
 * for each contact.
 */
public class PhoneContactPane extends AbstractContactPane<CustomerPhoneContactModel>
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
    protected String getValue(CustomerPhoneContactModel t)
    {
        return t.getPhoneNumber();
    }

    @Override
    protected String getFirstName(CustomerPhoneContactModel t)
    {
        return t.getFirstName();
    }

    @Override
    protected String getLastName(CustomerPhoneContactModel t)
    {
        return t.getLastName();
    }

    @Override
    protected void setValues(
            CustomerPhoneContactModel t,
            String value,
            String firstName,
            String lastName)
    {
        t.setPhoneNumber(value);
        t.setFirstName(firstName);
        t.setLastName(lastName);
    }

    @Override
    protected CustomerPhoneContactModel createNewContact(final Integer order)
    {
        CustomerPhoneContactModel customerPhoneContactModel = new CustomerPhoneContactModelImpl();
        // getCustomer() returns null until setCustomer has run, so a contact added before that has
        // no customer.
        customerPhoneContactModel.setCustomer(getCustomer());
        customerPhoneContactModel.setFirstName("");
        customerPhoneContactModel.setLastName("");
        // The "?" placeholder keeps the new list row from rendering blank, since the row shows the
        // phone number.
        customerPhoneContactModel.setPhoneNumber("?");
        customerPhoneContactModel.setCustomerOrder(order);
        return customerPhoneContactModel;
    }

    @Override
    protected void setOrder(
            CustomerPhoneContactModel t,
            Integer order)
    {
        t.setCustomerOrder(order);
    }

    @Override
    protected Integer getOrder(
            CustomerPhoneContactModel t)
    {
       return t.getCustomerOrder();
    }

    @Override
    protected Iterable<CustomerPhoneContactModel> getContactsFromCustomer(
            CustomerModel customer)
    {
        // The order of this iteration becomes the displayed order, which is then renumbered from
        // 0.
        return customer.iterablePhoneContacts();
    }

}
