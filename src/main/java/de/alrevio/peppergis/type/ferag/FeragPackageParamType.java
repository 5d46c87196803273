/*
 * Two constants, ROUTE and UNIT, with no fields or behaviour of their own.
 */
package de.alrevio.peppergis.type.ferag;

public enum FeragPackageParamType {
	ROUTE, 
	UNIT
}
