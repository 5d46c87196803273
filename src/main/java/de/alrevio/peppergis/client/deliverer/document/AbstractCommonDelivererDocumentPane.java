/*
 * Builds the document tab for one deliverer from two sub-panes that subclasses create through the
 * two factory methods. A new deliverer gets only the document list pane. Any other deliverer gets
 * a horizontal split with the list on the left and a payroll pane on the right. Filling, writing
 * back and error marking are forwarded to the sub-panes, and payroll calls are skipped whenever no
 * payroll pane was built.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane.EditMode;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public abstract class AbstractCommonDelivererDocumentPane<S extends CommonDelivererModel, U extends CommonDelivererDocumentModel, V extends CommonDelivererPayrollModel>
		extends ModelEditPane<S> {

	private static final long serialVersionUID = 5648546083924807820L;

	private AbstractDelivererDocumentListPane<U, S> documentListPane;
	/**
	 * Stays null when the pane was built for a new deliverer, which is why every use below checks
	 * it first.
	 */
	private AbstractDelivererPayrollPane<V, S> payrollPane;

	public AbstractCommonDelivererDocumentPane(S deliverer,
			ModelEnviroment modelEnviroment, EditMode editMode, boolean isNew) {
		// The factory methods run inside this constructor, before any subclass instance field
		// initializers, so subclass implementations must not depend on their own instance fields.
		this.buildLayout(deliverer, modelEnviroment, editMode, isNew);
	}

	private void buildLayout(S deliverer, ModelEnviroment modelEnviroment,
			EditMode editMode, boolean isNew) {
		documentListPane = createDocumentListPane(deliverer, modelEnviroment,
				editMode);
		if (isNew) {
			add(documentListPane, BorderLayout.CENTER);
		} else {
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			split.setLeftComponent(documentListPane);

			payrollPane = createPayrollPane(deliverer, modelEnviroment,
					editMode);
			split.setRightComponent(payrollPane);
			add(split, BorderLayout.CENTER);
			// Deferred to the event queue because the split has no width until it has been laid
			// out; for example, a width of 1000 gives a divider at round(750.0) = 750, so the list
			// gets three quarters of the space.
			SwingUtilities.invokeLater(() -> {
				float width = split.getWidth();
				int dividerPos = Math.round(width * 0.75f);
				split.setDividerLocation(dividerPos);
				// The payroll table's columns get 25%, 25% and 50% of its width, applied after the
				// divider has moved.
				payrollPane.setColumnWidths(0.25f, 0.25f, 0.5f);
			});
		}
	}

	protected abstract AbstractDelivererPayrollPane<V, S> createPayrollPane(
			S deliverer, ModelEnviroment modelEnviroment, EditMode editMode);

	protected abstract AbstractDelivererDocumentListPane<U, S> createDocumentListPane(
			S deliverer, ModelEnviroment modelEnviroment, EditMode editMode);

	@Override
	public void adaptValuesToModel(S deliverer) throws EditableSubComponent.UpdateFailedException {
		// The document list pane's own adaptValuesToModel does nothing per type, so only the
		// payroll pane actually writes values here.
		documentListPane.adaptValuesToModel(deliverer);
		if (payrollPane != null) {
			payrollPane.adaptValuesToModel(deliverer);
		}
	}

	@Override
	public void fillValues(S deliverer) {
		// Rebuilds the whole document grid for this deliverer rather than updating the existing
		// type panels in place.
		documentListPane.setValue(deliverer);
		if (payrollPane != null) {
			payrollPane.fillValues(deliverer);
		}
	}

	@Override
	public void resetErrorColor() {
		if (payrollPane != null) {
			payrollPane.resetErrorColor();
		}
	}

	@Override
	public void markErrors(Color color) {
		if (payrollPane != null) {
			payrollPane.markErrors(color);
		}
	}

	public void buildDocumentLayout() {
		// Behaves the same as refreshDocuments: both rebuild the grid from the deliverer last
		// passed to fillValues.
		this.documentListPane.refresh();
	}

	public Collection<DelivererDocumentTypeSetupModel> getDocumentSetups() {
		// These are the document type setups the list pane fetched once when it was created;
		// refreshing does not reload them.
		return this.documentListPane.getSetups();
		
	}
	
	public void refreshDocuments(){
		this.documentListPane.refresh();
	}
	
}
