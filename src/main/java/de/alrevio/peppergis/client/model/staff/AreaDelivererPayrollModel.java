/*
 * Contract for the client model of an area deliverer payroll: the owning area deliverer, a PDF as
 * bytes, a year, a month and a file name, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;

public interface AreaDelivererPayrollModel extends Model,
		CommonDelivererPayrollModel {

	AreaDelivererModel getDeliverer();

	void setDeliverer(AreaDelivererModel value);

	byte[] getPdf();

	void setPdf(byte[] value);

	Integer getYear();

	void setYear(Integer value);

	Integer getMonth();

	void setMonth(Integer value);

	String getFileName();

	void setFileName(String value);

}
