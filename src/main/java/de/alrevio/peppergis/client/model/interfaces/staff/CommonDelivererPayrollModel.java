/*
 * Read-only contract for a payroll PDF: its year, month, raw PDF bytes and file name.
 */
package de.alrevio.peppergis.client.model.interfaces.staff;

import de.alrevio.peppergis.client.model.Model;

/**
 * Interface for payroll pdfs
 */
public interface CommonDelivererPayrollModel extends Model {

	Integer getYear();

	Integer getMonth();

	byte[] getPdf();

	String getFileName();
}
