/*
 * Each deliverer kind carries a fixed accounting group number, and three of the kinds are flagged
 * as applicants.
 */
package de.alrevio.peppergis.type;

public enum DelivererType {
	/**
	 * Group numbers do not follow declaration order, e.g. APPLICANT_AREA is 2 while
	 * REGULAR_TOUR_DELIVERER is 3.
	 */
	AREA_TOUR_DELIVERER(1), REGULAR_TOUR_DELIVERER(3), 
	APPLICANT_AREA(2), APPLICANT_TOUR(4), APPLICANT(5);

	private int accountingGroup;
	
	DelivererType(int accountingGroup) {
		this.accountingGroup = accountingGroup;
	}

	public int getAccountingGroup() {
		return accountingGroup;
	}
	
	public boolean isApplicant() {
		boolean result = false;
		switch(this) {
		case APPLICANT:
		case APPLICANT_AREA:
		case APPLICANT_TOUR:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
}
