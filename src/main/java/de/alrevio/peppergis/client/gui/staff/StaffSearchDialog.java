package de.alrevio.peppergis.client.gui.staff;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.type.DelivererType;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Abstract base for a staff picker. Subclasses override the hooks setStaffMember, fireSelection,
 * filterAndSortStaffs and getPresetDelivererType. By default these do nothing, return the map
 * unchanged, or return null.
 */
public abstract class StaffSearchDialog extends CommonDialog {

	/**
	 * Eine eindeutige, Serialisierung relevante ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ein Referenz für die Modelumgebung.
	 */
	private ModelEnviroment modelEnvironment;

	/**
	 * Das Pane des Dialogs.
	 */
	private StaffSearchPane pane;

	/**
	 * Erstellt einen neuen Dialog.
	 *
	 * @param parent
	 */
	public StaffSearchDialog(Component parent, ModelEnviroment modelEnvironment) {
		// Defaults to the staff title and application-modal.
		this(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.personal"), Dialog.ModalityType.APPLICATION_MODAL, modelEnvironment);
	}

	/**
	 * @param parent
	 * @param title
	 * @param modalityType
	 */
	public StaffSearchDialog(Component parent, String title, Dialog.ModalityType modalityType, ModelEnviroment modelEnvironment) {
		// Defaults to showing the buttons.
		this(parent, title, modalityType, true, modelEnvironment);
	}

	/**
	 * @param parent
	 * @param title
	 * @param modalityType
	 * @param button
	 */
	public StaffSearchDialog(Component parent, String title, Dialog.ModalityType modalityType, boolean button, ModelEnviroment modelEnvironment) {
		super(parent, title, modalityType, button);
		// getMainComponent passes this field to the pane, so it is assigned before buildLayout
		// runs.
		this.modelEnvironment = modelEnvironment;

		buildLayout();

		// pack sizes the dialog to the built layout, so it follows buildLayout. center then uses
		// that final size.
		pack();

		center();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			/**
			 * Eine eindeutige, für die Serialisierung relevante ID.
			 */
			private static final long serialVersionUID = 1L;

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// setStaffMember gets only the first selected entry, or null when nothing is
				// selected. fireSelection gets every selected entry as a set.
				StaffSearchDialog.this.setStaffMember(StaffSearchDialog.this.pane.getselectedStaffer());

				StaffSearchDialog.this.fireSelection(StaffSearchDialog.this.pane.getSelected());

				// The dialog is disposed only after both hooks have run, so they can still read
				// the pane.
				dispose();
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Component getMainComponent() {
		// The pane field is set here as a side effect, and the OK action reads it later. The
		// anonymous subclass routes filtering back to the dialog, so subclasses override the
		// dialog method instead of the pane.
		return (pane = new StaffSearchPane(this.modelEnvironment, getPresetDelivererType()) {

			/**
			 * Eine eindeutige, für die Serialisierung relevante ID.
			 */
			private static final long serialVersionUID = 1643512199246711977L;

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Map<DelivererType, Collection<CommonDelivererModel>> filterAndSortStaffs(Map<DelivererType, Collection<CommonDelivererModel>> staffs,
					StaffSearchDto dto) {
				return StaffSearchDialog.this.filterAndSortStaffs(staffs, dto);
			}

		});
	}

	/**
	 * Sortiert die gefunden Personen.
	 *
	 * @param staffs
	 *            Die Map der Angestellten.
	 * @param dto
	 *            Das {@link StaffSearchDto}.
	 * @return Eine sortierte Map der Personal.
	 */
	protected Map<DelivererType, Collection<CommonDelivererModel>> filterAndSortStaffs(Map<DelivererType, Collection<CommonDelivererModel>> staffs,
			StaffSearchDto dto) {
		return staffs;
	}

	/**
	 * Informiert die Listeners über einen mehren Angestellte oder ein Auswahl.
	 *
	 * @param staffs
	 *            Die {@link Set} von {@link CommonDelivererModel}.
	 */
	protected void fireSelection(Set<CommonDelivererModel> staffs) {

	}

	/**
	 * Speichert die Angestellte Person.
	 *
	 * @param staffInfo
	 *            Die {@link StafferInformation}.
	 */
	protected void setStaffMember(StafferInformation staffInfo) {

	}

	/**
	 * Gibt den voreingestellten Typen des Auswahl- Dialogfensters zurück.
	 *
	 * @return Der {@link DelivererType}.
	 */
	protected DelivererType getPresetDelivererType() {
		// Null means no preset: every branch is offered and the type box stays editable.
		return null;
	}
}
