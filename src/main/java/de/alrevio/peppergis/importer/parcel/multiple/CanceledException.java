package de.alrevio.peppergis.importer.parcel.multiple;

/**
 * The user cancelled the search for parcels with the same address.
 */
public class CanceledException extends Exception {

	private static final long serialVersionUID = 1L;

}
