/*
 * Lists the five filter groups, and for each group a nested enum of its fields. createBody builds
 * a FiltersBodyEnum over the matching field enum. BOOLEAN_FIELD_MAP and CHOICE_FIELD_MAP record
 * which fields are boolean or choice fields. ADDRESS and PERSON appear in neither map, and
 * CUSTOMER lists only LEGAL_FORM as a choice field.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.type.data.FiltersBodyEnum;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;

public enum Market2CustomerSearchFilters {
	TYPE, ADDRESS, CUSTOMER, DETAIL, PERSON;

	public static enum TypeFields {
		PRINCIPAL, SERVICE_PROVIDER, PARTNER, CONSIGNEE, AGENCY, WEBPORTAL_USER, ADVANCE_PAYMENT,
		AREA_DELIVERER_SERVICE_PROVIDER, LOGISTICAN, VIP, POTENTIAL
	}

	public static enum AddressFields {
		POSTCODE, CITY, DISTRICT, STREET, HOUSE_NUMBER, HOUSE_NUMBER_EXTENSION
	}

	public static enum CustomerFields {
		ALL_CUSTOMER_NUMBERS, CUSTOMER_NUMBER, BUSINESS_PARTNER_NUMBER, INVOICE_SYSTEM_CUSTOMER_NUMBER, FIRST_NAME,
		LAST_NAME, COMPANY_NAME, LEGAL_FORM
	}

	public static enum DetailFields {
		CLASS_OF_BUSINESS_1, CLASS_OF_BUSINESS_2, CUSTOMER_GROUP, PROJECT
	}

	public static enum PersonFields {
		FIRST_NAME, LAST_NAME, PROFESSION
	}

	/**
	 * The value type is Set<?> because each group's set holds a different field enum. TYPE marks
	 * all of its fields as boolean. CUSTOMER's single choice field and DETAIL's four choice fields
	 * are exactly the fields for which the customer and detail buttons build combo boxes.
	 */
	public static final EnumMap<Market2CustomerSearchFilters, Set<?>> BOOLEAN_FIELD_MAP = new EnumMap<>(
			Market2CustomerSearchFilters.class);
	public static final EnumMap<Market2CustomerSearchFilters, Set<?>> CHOICE_FIELD_MAP = new EnumMap<>(
			Market2CustomerSearchFilters.class);
	static {
		BOOLEAN_FIELD_MAP.put(TYPE, EnumSet.allOf(TypeFields.class));
		CHOICE_FIELD_MAP.put(CUSTOMER, EnumSet.of(CustomerFields.LEGAL_FORM));
		CHOICE_FIELD_MAP.put(DETAIL, EnumSet.allOf(DetailFields.class));
	}

	/**
	 * Each of the five constants has a case, so the default null is returned only for a constant
	 * without a case.
	 */
	public FiltersBodyEnum<? extends Enum<?>> createBody() {
		switch (this) {
		case TYPE:
			return new FiltersBodyEnum<TypeFields>(TypeFields.class);
		case ADDRESS:
			return new FiltersBodyEnum<AddressFields>(AddressFields.class);
		case CUSTOMER:
			return new FiltersBodyEnum<CustomerFields>(CustomerFields.class);
		case DETAIL:
			return new FiltersBodyEnum<DetailFields>(DetailFields.class);
		case PERSON:
			return new FiltersBodyEnum<PersonFields>(PersonFields.class);
		default:
			return null;
		}
	}

}
