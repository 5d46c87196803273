package de.alrevio.peppergis.type.user;

/**
 * Grouping for per-user column settings.
 */
public enum UserColumnSettingType {

	CUSTOMER,
	
	STOP,
	
	DISTRIBUTION_ORDER,
	
	DATA,
	
	AREA, 
	
	SUBSCRIPTION,
	
	QUALITY, 
	
	LETTER
	
}
