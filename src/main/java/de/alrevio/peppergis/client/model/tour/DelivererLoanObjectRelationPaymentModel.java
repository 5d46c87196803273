/*
 * Contract for one payment on a deliverer loan relation, placed by year and month, with a month
 * skip value and a reference back to its loan relation.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationPaymentModel;

public interface DelivererLoanObjectRelationPaymentModel
	extends
		Model, CommonDelivererLoanObjectRelationPaymentModel {

	DelivererLoanObjectRelationModel getLoanObjectRelation();

	void setLoanObjectRelation(DelivererLoanObjectRelationModel loanObjectRelation);

	Integer getYear();

	void setYear(Integer year);

	Integer getMonth();

	void setMonth(Integer month);

	Integer getMonthSkip();

	void setMonthSkip(Integer monthSkip);

}
