/*
 * Contract for one payment entry of an area deliverer loan object relation, with a back link to
 * that relation and year, month and month-skip values held as nullable Integers.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationPaymentModel;

public interface AreaDelivererLoanObjectRelationPaymentModel extends Model, CommonDelivererLoanObjectRelationPaymentModel {
@Override
	AreaDelivererLoanObjectRelationModel getLoanObjectRelation();

	void setLoanObjectRelation(AreaDelivererLoanObjectRelationModel loanObjectRelation);
@Override
	Integer getYear();

	void setYear(Integer year);
@Override
	Integer getMonth();

	void setMonth(Integer month);
@Override
	Integer getMonthSkip();

	void setMonthSkip(Integer monthSkip);
}
