/*
 * Carries which grouping check boxes a ManagerPrintOptionPane should show; the constructor takes
 * the address flag before the street flag.
 */
package de.alrevio.peppergis.client.manager.printer;

public class ManagerPrintOptionSpecialOptions {

	private boolean showAdressGroup;
	private boolean showStreetGroup;
	
	public ManagerPrintOptionSpecialOptions(boolean showAdressGroup, boolean showStreetGroup) {
		this.showAdressGroup = showAdressGroup;
		this.showStreetGroup = showStreetGroup;
	}

	public boolean isShowAdressGroup() {
		return this.showAdressGroup;
	}
	
	public boolean isShowStreetGroup() {
		return this.showStreetGroup;
	}
	
}
