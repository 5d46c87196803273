/*
 * Pairs a deliverer with a date for printing a staff working contract; both are set once in the
 * constructor and are only read afterwards.
 */
package de.alrevio.peppergis.client.gui.deliverer.print;

import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;

import java.util.Date;

public class StaffWorkingContractPrintObject<T extends CommonDelivererModel> {

	private T deliverer;
	private Date date;
	
	public StaffWorkingContractPrintObject(T deliverer, Date date) {
		super();
		this.deliverer = deliverer;
		this.date = date;
	}
	
	public T getDeliverer() {
		return deliverer;
	}
	
	public Date getDate() {
		return date;
	}
	
}
