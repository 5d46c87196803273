/*
 * Parcel export formats SAP and DEFAULT; constants only.
 */
package de.alrevio.peppergis.type.export;

public enum ExportParcelType {
	SAP,
	DEFAULT;
}
