/*
 * Swing dialog for creating or editing a single deliverer on top of the generic deliverer dialog.
 * The public new-deliverer constructor first builds a fresh model in createNewDeliverer, which
 * also opens an undo transaction. All constructors then chain to the private one, which hands the
 * model to the base class and makes sure an undo transaction is open. After that it sizes and
 * shows the dialog and only then clears init. The overridden hooks supply a deliverer pane with a
 * locked external number and with objection handling tied to the dialog. They also supply a
 * printer that uses the deliverer contract block generator.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.deliverer.print.AbstractStaffWorkingContractBlockGenerator;
import de.alrevio.peppergis.client.gui.deliverer.print.AbstractStaffWorkingContractPrintImpl;
import de.alrevio.peppergis.client.gui.deliverer.print.DelivererStaffWorkingContractBlockGenerator;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentModel;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModel;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JOptionPane;

public class DelivererDialog
		extends
		AbstractDelivererDialog<DelivererModel, DelivererStatusTimeWindowModel, DelivererAttributeValueModel, DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel, DelivererRelativeCommunicationModel, DelivererLocationModel, DelivererStatusObjectModel, DelivererMaxValueSetModel, DelivererDocumentModel> {

	private static final long serialVersionUID = -2126751290857098844L;

	/**
	 * Combined with the base class setting in isStoreImmediatly, so either one can force immediate
	 * storing.
	 */
	private boolean storeImmediatly;

	public DelivererDialog(Component parent, ModelEnviroment modelEnviroment, boolean editable, boolean storeImmediatly, DateProvider dateProvider) {
		// Creation path: the model is built before the dialog exists, and withAttributes and isNew
		// are both true.
		this(parent, modelEnviroment, createNewDeliverer(parent, modelEnviroment), editable, storeImmediatly, dateProvider, true, true);
	}

	public DelivererDialog(Component parent, ModelEnviroment modelEnviroment, DelivererModel delivererModel, boolean editable, boolean storeImmediatly, DateProvider dateProvider, boolean withAttributes) {
		// Edit path for an existing model: isNew is always false here.
		this(parent, modelEnviroment, delivererModel, editable, storeImmediatly, dateProvider, withAttributes, false);
	}

	private DelivererDialog(Component parent, ModelEnviroment modelEnviroment, DelivererModel delivererModel, boolean editable, boolean storeImmediatly, DateProvider dateProvider, boolean withAttributes, boolean isNew) {
		super(parent, modelEnviroment, delivererModel, editable, "gui.deliverer.delivererWithNumber", dateProvider, withAttributes, isNew);
		this.storeImmediatly = storeImmediatly;

		// On the creation path createNewDeliverer has already started a transaction, so this check
		// keeps a second one from being opened.
		if (!modelEnviroment.getUndoManager().isTransactionOpen()) {
			modelEnviroment.getUndoManager().startTransaction();
		}

		super.setSize(new Dimension(1000, 600));
		setVisible(true);

		// Runs only after setVisible(true) returns.
		init = false;
	}

	/**
	 * Opens the undo transaction before building anything. The new deliverer gets a branch
	 * membership in the "Fahrer-Hauptgruppe" regular-tour branch and a NEW working status.
	 */
	private static DelivererModel createNewDeliverer(Component parent, ModelEnviroment modelEnviroment) {
		modelEnviroment.getUndoManager().startTransaction();
		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		BranchModel mainBranch = tourCaller.fetchBranchByNameAndType("Fahrer-Hauptgruppe", BranchType.REGULAR_TOUR_DELIVERER);
		// A missing main branch only produces a warning. The deliverer is still created, and its
		// branch record then holds a null branch.
		if (mainBranch == null) {
			String message = ModelEnviroment.getMessageResolver().resolveMessage("errors.deliverer.noMainBranch", "Fahrer-Hauptgruppe");
			String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning");

			JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
		}

		DelivererModel deliverer = new DelivererModelImpl();

		DelivererBranchModel db = new DelivererBranchModelImpl();
		db.setBranch(mainBranch);
		db.setDeliverer(deliverer);
		// The branch membership and the status both start at the normalized current time, are
		// recorded as USER changes and name the logged-in user as editor.
		db.setStartTime(TimeUtil.normalize(new Date()));
		db.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		db.setHistoryChangeType(HistoryChangeType.USER);

		DelivererStatusObjectModel so = new DelivererStatusObjectModelImpl();
		so.setDelivererWorkingStatus(DelivererWorkingStatus.NEW);
		so.setStartTime(TimeUtil.normalize(new Date()));
		so.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		so.setHistoryChangeType(HistoryChangeType.USER);

		// Only the status object is added to the deliverer through an add method; the branch
		// record refers to the deliverer through db.setDeliverer.
		deliverer.addADelivererStatusObject(so);

		return deliverer;
	}

	@Override
	protected boolean isStoreImmediatly() {
		// True if either the base class or the constructor flag asks for immediate storing.
		return super.isStoreImmediatly() || storeImmediatly;
	}

	@Override
	protected AbstractDelivererPane<DelivererModel, DelivererStatusTimeWindowModel, DelivererAttributeValueModel, DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel, DelivererRelativeCommunicationModel, DelivererLocationModel, DelivererStatusObjectModel, DelivererMaxValueSetModel, DelivererDocumentModel> createDelivererPane(ModelEnviroment modelEnviroment, DelivererModel delivererModel,
			boolean editable, DateProvider dateProvider, boolean withAttributes, boolean isNew) {
		// The pane allows opening an objection only when closeByX() on this dialog returns true,
		// and it disposes the dialog before the objection opens.
		return new DelivererPane(modelEnviroment, delivererModel, editable, dateProvider, withAttributes, isNew) {

			private static final long serialVersionUID = -1989175089772375705L;

			@Override
			protected boolean isObjectionOpeningAllowed() {
				return DelivererDialog.this.closeByX();
			}

			@Override
			protected void doBeforeObjectionOpening() {
				DelivererDialog.this.dispose();
			}

			@Override
			protected boolean isExternalNumberEditable() {
				// The external number can never be edited from this dialog.
				return false;
			}
		};
	}

	@Override
	protected AbstractStaffWorkingContractPrintImpl<DelivererModel> createPrinterImpl() {
		return new AbstractStaffWorkingContractPrintImpl<DelivererModel>() {
			@Override
			protected AbstractStaffWorkingContractBlockGenerator<DelivererModel, ?> createBlockGenerator() {
				// Contract printing uses the deliverer-specific block generator with this dialog's
				// model environment.
				return new DelivererStaffWorkingContractBlockGenerator(DelivererDialog.this.getModelEnviroment());
			}
		};
	}
}
