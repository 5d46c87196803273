/*
 * Entry states, where isUsed counts NEW and ALLOWED as in use but not REJECTED or CANCELED.
 */
package de.alrevio.peppergis.type;

public enum EntryProcess {
	NEW, 
	REJECTED, 
	ALLOWED, 
	CANCELED;

	public boolean isUsed() {
		boolean result = false;
		switch(this) {
		case NEW:
		case ALLOWED:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
}
