/*
 * Twenty-one plain constants, from STATIC to TOUR_NAME_IDENT_CODE, each carrying nothing but its
 * name; no fields or methods.
 */
package de.alrevio.peppergis.type.ferag;

public enum FeragTopSheetValueType {
	STATIC, 
	TOUR_NAME,
	LAYER,
	IDENT,
	SORT_ORDER,
	DELIVERER_NAME,
	DELIVERER_PHONE_NUMBER,
	CALENDAR_WEEK,
	DATE,
	COMPANY_NAME,
	COMPANY_PHONE_NUMBER,
	PRODUCTS,
	AREA_DELIVERER_NAME,
	STREET,
	CITY,
	AREA_SHORTCUT,
	AREA_NAME,
	DELIVERY_NOTE,
	IDENT_KEY,
	EDITION,
	TOUR_NAME_IDENT_CODE
}
