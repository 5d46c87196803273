/*
 * Defines the placeholders an opt-in template can contain and how each is filled. getTemplateKey
 * wraps the lower-case constant name in triple percent signs, for example "%%%company_name%%%" for
 * COMPANY_NAME. getValue reads the customer, date and sender entries and the common advisor shared
 * values from the given map. It picks one value for the constant.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;

import java.util.Date;
import java.util.Map;

import org.ralsarix.util.StringUtil;

public enum OptInTemplateKey
{
  COMPANY_NAME, COMPANY_COUNTRY, COMPANY_POSTCODE, COMPANY_CITY, COMPANY_STREET, COMPANY_HOUSENUMBER, COMPANY_EMAIL, COMPANY_PHONE,
   CUSTOMER_NAME, CUSTOMER_POSTCODE, CUSTOMER_CITY, CUSTOMER_STREET, CUSTOMER_HOUSENUMBER,
   MAIL_CITY, MAIL_DATE,
   RECIPIENT_NAME, SENDER_NAME;

  public String getTemplateKey()
  {
    return "%%%" + name().toLowerCase() + "%%%";
  }

  public String getValue(Map<String, Object> valueMap)
  {
    String result = null;
    CustomerModel customer = (CustomerModel) valueMap.get("customer");
    // Customer address keys read the first location's parcel through a LocationWrapper; with no
    // location lw stays null, so those keys need a customer with at least one location.
    LocationWrapper lw = customer.countLocations() < 1 ? null : LocationWrapperFactory.INSTANCE.createLocationWrapper(customer.getLocationAt(0).getParcel());
    Date date = (Date) valueMap.get("date");
    String sender = (String) valueMap.get("sender");
    // comma separated: country, postcode, city, street, housenumber
    String[] a = ((String) valueMap.get("CUSTOMER_ADVISOR_COMMON_ADDRESS")).split(",");
    switch (this)
    {
      case COMPANY_CITY: result = a[2]; break;
      case COMPANY_COUNTRY: result = a[0]; break;
      case COMPANY_EMAIL: result = ((String)valueMap.get("CUSTOMER_ADVISOR_COMMON_EMAIL")); break;
      case COMPANY_HOUSENUMBER: result = a[4]; break;
      case COMPANY_NAME: result = ((String)valueMap.get("CUSTOMER_ADVISOR_COMMON_NAME")); break;
      case COMPANY_PHONE: result = ((String)valueMap.get("CUSTOMER_ADVISOR_COMMON_PHONE")); break;
      case COMPANY_POSTCODE: result = a[1]; break;
      case COMPANY_STREET: result = a[3]; break;
      case CUSTOMER_CITY: result = lw.getCity(); break;
      // The extension is appended directly after the house number, with no separator.
      case CUSTOMER_HOUSENUMBER: result = lw.getHousenumber() + StringUtil.getNotNull(lw.getHousenumberExtension()); break;
      case CUSTOMER_NAME: result = CustomerModelUtil.getName(customer); break;
      case CUSTOMER_POSTCODE: result = lw.getPostcode(); break;
      case CUSTOMER_STREET: result =lw.getStreet(); break;
      // The mail city is the company city, the third comma-separated part of the common address.
      case MAIL_CITY: result = a[2]; break;
      case MAIL_DATE: result = ClientFormUtil.dateToString(date); break;
      // The recipient is the customer, so this gives the same value as CUSTOMER_NAME.
      case RECIPIENT_NAME: result = CustomerModelUtil.getName(customer); break;
      case SENDER_NAME: result = sender; break;
    }
   return result;
  }
}
