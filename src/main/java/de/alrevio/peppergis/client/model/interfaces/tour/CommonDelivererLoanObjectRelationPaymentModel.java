package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;

/**
 * One payment for a loan object relation, booked for a year and month.
 */
public interface CommonDelivererLoanObjectRelationPaymentModel extends Model {

	CommonDelivererLoanObjectRelationModel getLoanObjectRelation();

	Integer getYear();

	Integer getMonth();

	Integer getMonthSkip();

}
