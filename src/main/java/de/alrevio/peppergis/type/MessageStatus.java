/*
 * merge keeps the status with the higher prio, e.g. READ merged with REFUSED gives REFUSED; equal
 * prios return other.
 */
package de.alrevio.peppergis.type;

public enum MessageStatus {
	NEW(0), READ(1), REFUSED(2), DELETED(3);
	
	private int prio;
	
	MessageStatus(int prio) {
		this.prio = prio;
	}
	
	public MessageStatus merge(MessageStatus other) {
		return prio > other.prio ? this : other;
	}
}
