/*
 * Placeholders for opt-in templates, each with a rule for filling it from a value map.
 * getTemplateKey gives a constant's marker text. getValue reads the customers, date, sender and
 * common advisor entries from the map and returns the part that constant asks for. Company fields
 * come from the common advisor values, customer fields from a single customer's first location.
 */
package de.alrevio.peppergis.crm.optIn;

import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.ralsarix.util.StringUtil;

public enum OptInTemplateKey {
	COMPANY_NAME,
	COMPANY_COUNTRY,
	COMPANY_POSTCODE,
	COMPANY_CITY,
	COMPANY_STREET,
	COMPANY_HOUSENUMBER,
	COMPANY_EMAIL,
	COMPANY_PHONE,
	CUSTOMER_NAME,
	CUSTOMER_POSTCODE,
	CUSTOMER_CITY,
	CUSTOMER_STREET,
	CUSTOMER_HOUSENUMBER,
	MAIL_CITY,
	MAIL_DATE,
	RECIPIENT_NAME,
	SENDER_NAME,
	;
	public String getTemplateKey() {
		// Wraps the lower-cased constant name in triple percent signs; COMPANY_NAME gives
		// %%%company_name%%%.
		return "%%%" + this.name().toLowerCase() + "%%%";
	}
	
	public String getValue(Map<String, Object> valueMap) {
		String result = null;
		@SuppressWarnings("unchecked")
		Collection<CustomerModel> cs = (Collection<CustomerModel>)valueMap.get("customers");
		CustomerModel customer = null;
		// A customer is resolved only when exactly one is given; with none or several, customer
		// fields work on a null customer and a null location wrapper.
		if(cs != null && cs.size() == 1) {
			customer = cs.iterator().next();
		}
		LocationWrapperFactory lwf = LocationWrapperFactory.INSTANCE;
		LocationWrapper lw = customer == null ? lwf.createNullLocationWrapper() : (customer.countLocations() < 1 ? lwf.createNullLocationWrapper() : lwf.createLocationWrapper(customer.getLocationAt(0).getParcel()));
		Date date = (Date)valueMap.get("date");
		String sender = (String)valueMap.get("sender");
		// The common address is split on commas for every constant, so the map must hold it. Parts
		// are read by index: 0 country, 1 postcode, 2 city, 3 street, 4 house number, with no
		// trimming, so a space after a comma stays in the value.
		String[] addressParts = ((String)valueMap.get("CUSTOMER_ADVISOR_COMMON_ADDRESS")).split(",");
		
		switch(this) {
		case COMPANY_CITY:
			result = addressParts[2];
			break;
		case COMPANY_COUNTRY:
			result = addressParts[0];
			break;
		case COMPANY_EMAIL:
			result = (String)valueMap.get("CUSTOMER_ADVISOR_COMMON_EMAIL");
			break;
		case COMPANY_HOUSENUMBER:
			result = addressParts[4];
			break;
		case COMPANY_NAME:
			result = (String)valueMap.get("CUSTOMER_ADVISOR_COMMON_NAME");
			break;
		case COMPANY_PHONE:
			result = (String)valueMap.get("CUSTOMER_ADVISOR_COMMON_PHONE");
			break;
		case COMPANY_POSTCODE:
			result = addressParts[1];
			break;
		case COMPANY_STREET:
			result = addressParts[3];
			break;
		case CUSTOMER_CITY:
			result = lw.getCity();
			break;
		case CUSTOMER_HOUSENUMBER:
			// The extension is appended with no separator, with StringUtil.getNotNull guarding a
			// missing one.
			result = lw.getHousenumber() + StringUtil.getNotNull(lw.getHousenumberExtension());
			break;
		case CUSTOMER_NAME:
			result = CustomerModelUtil.getName(customer);
			break;
		case CUSTOMER_POSTCODE:
			result = lw.getPostcode();
			break;
		case CUSTOMER_STREET:
			result = lw.getStreet();
			break;
		case MAIL_CITY:
			// Uses the same address part as COMPANY_CITY.
			result = addressParts[2];
			break;
		case MAIL_DATE:
			result = ClientFormUtil.dateToString(date);
			break;
		case RECIPIENT_NAME:
			result = CustomerModelUtil.getName(customer);
			break;
		case SENDER_NAME:
			result = sender;
			break;
		default:
			break;
		
		}
		return result;
	}
}
