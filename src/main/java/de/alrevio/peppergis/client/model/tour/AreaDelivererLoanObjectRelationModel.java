/*
 * Contract for the client model of a loan object given to an area deliverer. It has loan, return
 * and security-return dates, a loan number, the editing user and a history change type. It also
 * holds a link to an AreaDelivererModel, stop ids and a collection of payment models.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;
import java.util.Iterator;

public interface AreaDelivererLoanObjectRelationModel extends Model, CommonDelivererLoanObjectRelationModel {
@Override
	Date getLoanDate();

	@Override
	void setLoanDate(Date loanDate);
@Override
	Date getReturnDate();

	@Override
	void setReturnDate(Date returnDate);
@Override
	Date getSecurityReturnDate();

	@Override
	void setSecurityReturnDate(Date securityReturnDate);
@Override
	DelivererLoanObjectModel getDelivererLoanObject();

	@Override
	void setDelivererLoanObject(DelivererLoanObjectModel delivererLoanObject);
AreaDelivererModel getAreaDeliverer();

	void setAreaDeliverer(AreaDelivererModel areaDeliverer);
@Override
	UserModel getEditor();

	@Override
	void setEditor(UserModel editor);
@Override
	HistoryChangeType getHistoryChangeType();

	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);
/**
 * Payment access methods; AreaDelivererLoanObjectRelationPaymentModelImpl calls addPayment and
 * removePayment when a payment's owning relation changes.
 */
int countPayments();

	Iterator<AreaDelivererLoanObjectRelationPaymentModel> iteratePayments();

	@Override
	Iterable<AreaDelivererLoanObjectRelationPaymentModel> iterablePayments();
	
	void addPayment(AreaDelivererLoanObjectRelationPaymentModel payment);
	
	void removePayment(AreaDelivererLoanObjectRelationPaymentModel payment);

	void clearPayments();
	
	boolean isPaymentsEmpty();

	boolean containsPayment(AreaDelivererLoanObjectRelationPaymentModel payment);

	/**
	 * Reports whether the payment collection has been initialized.
	 */
	boolean isPaymentsInitialized();
@Override
	String getLoanNumber();

	@Override
	void setLoanNumber(String loanNumber);
/**
 * The delivery and pickup stops are held as Long ids, not as model references.
 */
Long getDeliveryStopId();

	void setDeliveryStopId(Long deliveryStopId);
Long getPickupStopId();

	void setPickupStopId(Long pickupStopId);
}
