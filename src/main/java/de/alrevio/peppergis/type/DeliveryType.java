/*
 * Plain enum of four delivery constants, without fields or methods.
 */
package de.alrevio.peppergis.type;

public enum DeliveryType {
	Beilagen_Pforzheimer_Zeitung,
	Beilagen_PZ_Extra,
	Beilage_RHH_Die_Woche,
	Direktverteilung
}
