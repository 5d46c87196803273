/*
 * Contract for one loan of a loan object to a deliverer. It records the loan, return and security
 * return dates, the lent object, the deliverer, the editor and a history change type. It also
 * holds a collection of payments with count, iterate, add, remove, clear, empty, contains and
 * initialized operations. A loan number and the ids of the delivery and pickup stops complete it,
 * and the interface also extends CommonDelivererLoanObjectRelationModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;
import java.util.Iterator;

public interface DelivererLoanObjectRelationModel
	extends
		Model, CommonDelivererLoanObjectRelationModel {

	Date getLoanDate();

	void setLoanDate(Date loanDate);

	Date getReturnDate();

	void setReturnDate(Date returnDate);

	Date getSecurityReturnDate();

	void setSecurityReturnDate(Date securityReturnDate);

	DelivererLoanObjectModel getDelivererLoanObject();

	void setDelivererLoanObject(DelivererLoanObjectModel delivererLoanObject);

	DelivererModel getDeliverer();

	void setDeliverer(DelivererModel deliverer);

	UserModel getEditor();

	void setEditor(UserModel editor);

	HistoryChangeType getHistoryChangeType();

	void setHistoryChangeType(HistoryChangeType historyChangeType);

	int countPayments();

	Iterator<DelivererLoanObjectRelationPaymentModel> iteratePayments();

	Iterable<DelivererLoanObjectRelationPaymentModel> iterablePayments();

	void addPayment(DelivererLoanObjectRelationPaymentModel payment);

	void removePayment(DelivererLoanObjectRelationPaymentModel payment);

	void clearPayments();

	boolean isPaymentsEmpty();

	boolean containsPayment(DelivererLoanObjectRelationPaymentModel payment);

	boolean isPaymentsInitialized();

	String getLoanNumber();

	void setLoanNumber(String loanNumber);

	Long getDeliveryStopId();

	void setDeliveryStopId(Long deliveryStopId);

	Long getPickupStopId();

	void setPickupStopId(Long pickupStopId);

}
