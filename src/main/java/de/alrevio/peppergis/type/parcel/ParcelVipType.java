/*
 * Lists the kinds of parcel VIP marking: customer, objection period and attribute.
 */
package de.alrevio.peppergis.type.parcel;

public enum ParcelVipType {

	CUSTOMER,
	
	OBJECTION_PERIOD,
	
	ATTRIBUTE
	
}
