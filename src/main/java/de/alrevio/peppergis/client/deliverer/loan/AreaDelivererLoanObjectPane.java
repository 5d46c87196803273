/*
 * Binds the loan table to area deliverers. New relations are
 * AreaDelivererLoanObjectRelationModelImpl instances linked through setAreaDeliverer, and rows
 * come from the deliverer's own relation iterable. Deleting clears both links before the
 * relation's own delete. The date provider is only passed on to the base pane.
 */
package de.alrevio.peppergis.client.deliverer.loan;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLoanObjectRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLoanObjectRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;

/**
 * The loan objects of an area deliverer.
 */
public class AreaDelivererLoanObjectPane extends AbstractDelivererLoanObjectPane<AreaDelivererLoanObjectRelationModel, AreaDelivererModel> {

	private static final long serialVersionUID = 4281605912389921711L;

	public AreaDelivererLoanObjectPane(AreaDelivererModel deliverer, DateProvider dateProvider, ModelEnviroment modelEnviroment,
			boolean editable) {
		super(deliverer, dateProvider, modelEnviroment, editable);
	}

	@Override
	protected AreaDelivererLoanObjectRelationModel createRelation(AreaDelivererModel deliverer) {
		AreaDelivererLoanObjectRelationModel relation = new AreaDelivererLoanObjectRelationModelImpl();
		relation.setAreaDeliverer(deliverer);
		return relation;
	}

	@Override
	protected Iterable<AreaDelivererLoanObjectRelationModel> getRelations(AreaDelivererModel deliverer) {
		return deliverer.iterableAreaDelivererLoanObjectRelations();
	}

	@Override
	protected void delete(AreaDelivererLoanObjectRelationModel relation) {
		// Both links are cleared before delete(), so the relation points at neither the deliverer
		// nor the loan object once it is deleted.
		relation.setAreaDeliverer(null);
		relation.setDelivererLoanObject(null);
		relation.delete();
	}
}
