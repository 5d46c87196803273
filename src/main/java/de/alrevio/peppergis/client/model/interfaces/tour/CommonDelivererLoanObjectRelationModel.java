/*
 * Declares what the loan of an object to a deliverer records: loan, return and security return
 * dates, a loan number, the lent object and its payments.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;

import java.util.Date;

/**
 * A loan object lent to a deliverer or area deliverer, with its dates and payments.
 */
public interface CommonDelivererLoanObjectRelationModel extends Model, ChangeHistoryModel {

	Date getLoanDate();

	void setLoanDate(Date loanDate);

	Date getReturnDate();

	void setReturnDate(Date returnDate);

	Date getSecurityReturnDate();

	void setSecurityReturnDate(Date securityReturnDate);

	DelivererLoanObjectModel getDelivererLoanObject();

	void setDelivererLoanObject(DelivererLoanObjectModel delivererLoanObject);

	/**
	 * Payments can only be read here; this interface offers no way to add or remove them.
	 */
	Iterable<? extends CommonDelivererLoanObjectRelationPaymentModel> iterablePayments();

	String getLoanNumber();

	void setLoanNumber(String loanNumber);

}
