/*
 * Client model interface for a deliverer's payroll document: the deliverer, PDF bytes, year, month
 * and file name. The getters marked @Override come from CommonDelivererPayrollModel; this
 * interface adds the setters.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

public interface DelivererPayrollModel extends Model, CommonDelivererPayrollModel {

	DelivererModel getDeliverer ();
	void setDeliverer (DelivererModel deliverer);

	@Override
	byte[] getPdf ();
	void setPdf (byte[] pdf);

	@Override
	Integer getYear ();
	void setYear (Integer year);

	@Override
	Integer getMonth ();
	void setMonth (Integer month);

	@Override
	String getFileName ();
	void setFileName (String fileName);

}
