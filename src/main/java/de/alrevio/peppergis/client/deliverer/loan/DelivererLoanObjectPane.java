/*
 * Binds the loan table to plain deliverers. New relations are DelivererLoanObjectRelationModelImpl
 * instances linked through setDeliverer, and rows come from the deliverer's relation iterable.
 * Deleting unlinks deliverer and loan object before calling delete on the relation. The date
 * provider goes unchanged to the base pane.
 */
package de.alrevio.peppergis.client.deliverer.loan;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectRelationModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

/**
 * The loan objects of a deliverer.
 */
public class DelivererLoanObjectPane extends AbstractDelivererLoanObjectPane<DelivererLoanObjectRelationModel, DelivererModel> {

	private static final long serialVersionUID = -1550396612974063845L;

	public DelivererLoanObjectPane(DelivererModel deliverer, DateProvider dateProvider, ModelEnviroment modelEnviroment,
			boolean editable) {
		super(deliverer, dateProvider, modelEnviroment, editable);
	}

	@Override
	protected DelivererLoanObjectRelationModel createRelation(DelivererModel deliverer) {
		DelivererLoanObjectRelationModel relation = new DelivererLoanObjectRelationModelImpl();
		relation.setDeliverer(deliverer);
		return relation;
	}

	@Override
	protected Iterable<DelivererLoanObjectRelationModel> getRelations(DelivererModel deliverer) {
		return deliverer.iterableDelivererLoanObjectRelations();
	}

	@Override
	protected void delete(DelivererLoanObjectRelationModel relation) {
		// The deliverer and the loan object are unlinked first, so the deleted relation keeps no
		// reference to either.
		relation.setDeliverer(null);
		relation.setDelivererLoanObject(null);
		relation.delete();
	}
}
