package de.alrevio.peppergis.type;

/**
 * The type of address an imported parcel was given: a postal address or only a coordinate.
 */
public enum ImportAddress {
	ADDRESS,
	COORDINATE
}
