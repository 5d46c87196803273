/*
 * Each extension carries a fixed number, returned by getNumber; NONE is 0.
 */
package de.alrevio.peppergis.type;

public enum OfferExtension {
	NONE(0), ESSLINGER(1);
	
	private int number;
	
	OfferExtension(int number) {
		this.number = number;
	}
	
	public int getNumber() {
		return number;
	}
}
