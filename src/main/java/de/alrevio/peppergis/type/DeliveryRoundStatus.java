/*
 * Round status where isUsed is true only for ACTIVE.
 */
package de.alrevio.peppergis.type;

public enum DeliveryRoundStatus {
	ACTIVE, INACTIVE, DELETED;

	public boolean isUsed() {
		boolean b = false;
		switch(this) {
		case ACTIVE:
			b = true;
			break;
		default:
			break;
		}
		return b;
	}
}
