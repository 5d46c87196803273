/*
 * Contract for a client model of one customer phone contact, with a getter and a setter for the
 * phone number, first name, last name, a customer order value and the owning customer.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

public interface CustomerPhoneContactModel extends Model {



   public String getPhoneNumber();

   public void setPhoneNumber(String phoneNumber);

   public String getFirstName();

   public void setFirstName(String firstName);

   public String getLastName();

   public void setLastName(String lastName);

   public Integer getCustomerOrder();

   public void setCustomerOrder(Integer customerOrder);


   public CustomerModel getCustomer();

   public void setCustomer(CustomerModel customer);


}
