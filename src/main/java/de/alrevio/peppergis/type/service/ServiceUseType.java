/*
 * Four constants, STOP_DEFAULT, STOP_AREA, BOTH and NONE, without fields or methods.
 */
package de.alrevio.peppergis.type.service;

public enum ServiceUseType {
	STOP_DEFAULT, 
	STOP_AREA, 
	BOTH, 
	NONE
}
