/*
 * Customer states with an explicit sort order from 0 to 4 that follows the declaration order.
 */
package de.alrevio.peppergis.type;

public enum CustomerStatus {
	ACTIVE(0),DEACTIVE(1),POTENTIAL(2),COMPETITOR(3),OPEN(4)
        ;
	
	private int sortOrder;
	
	CustomerStatus(int sortOrder){
		this.sortOrder = sortOrder;
	}
	
	public int getSortOrder(){
		return sortOrder;
	}
}
