package de.alrevio.peppergis.client.gui.customer.contact;

import de.alrevio.peppergis.client.model.base.CustomerFaxContactModel;
import de.alrevio.peppergis.client.model.base.CustomerFaxContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;

/**
 * Edits a customer's fax contacts. The value field holds the fax number, and the list shows it for
 * each contact.
 */
public class FaxContactPane extends AbstractContactPane<CustomerFaxContactModel>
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
    protected String getValue(CustomerFaxContactModel t)
    {
        return t.getFaxNumber();
    }

    @Override
    protected String getFirstName(CustomerFaxContactModel t)
    {
        return t.getFirstName();
    }

    @Override
    protected String getLastName(CustomerFaxContactModel t)
    {
        return t.getLastName();
    }

    @Override
    protected void setValues(
            CustomerFaxContactModel t,
            String value,
            String firstName,
            String lastName)
    {
        t.setFaxNumber(value);
        t.setFirstName(firstName);
        t.setLastName(lastName);
    }

    @Override
    protected void setOrder(
            CustomerFaxContactModel t,
            Integer order)
    {
        t.setCustomerOrder(order);
    }

    @Override
    protected Integer getOrder(
            CustomerFaxContactModel t)
    {
        return t.getCustomerOrder();
    }

    @Override
    protected CustomerFaxContactModel createNewContact(Integer order)
    {
        CustomerFaxContactModel customerFaxContactModel = new CustomerFaxContactModelImpl();
        // getCustomer() returns null until setCustomer has run, so a contact added before that has
        // no customer.
        customerFaxContactModel.setCustomer(getCustomer());
        customerFaxContactModel.setCustomerOrder(order);
        // The "?" placeholder keeps the new list row from rendering blank, since the row shows the
        // fax number.
        customerFaxContactModel.setFaxNumber("?");
        customerFaxContactModel.setFirstName("");
        customerFaxContactModel.setLastName("");
        return customerFaxContactModel;
    }

    @Override
    protected Iterable<CustomerFaxContactModel> getContactsFromCustomer(
            CustomerModel customer)
    {
        // The order of this iteration becomes the displayed order, which is then renumbered from
        // 0.
        return customer.iterableFaxContacts();
    }

}
