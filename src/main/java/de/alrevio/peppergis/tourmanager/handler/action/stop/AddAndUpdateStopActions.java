/*
 * Supplies the actions behind the add-and-update stop dialog and moves data between that dialog
 * and its StopModel. loadStopModel copies name, branch and time windows into the form, and
 * updateStopModel writes the form back, rebuilding the time windows from the spinner rows. The OK
 * action checks the name, wraps updateStopModel in an undo transaction and closes the dialog. The
 * edit action pauses the surrounding dialogs while the model is shown. Adding, removing and
 * loading time windows go to three helpers that share this same dialog.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.peppergis.tourmanager.gui.stop.StopInformationPanel;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTablePanel;
import de.alrevio.peppergis.tourmanager.handler.action.service.ServiceValueRollbackAction;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;

public class AddAndUpdateStopActions {
	private AddAndUpdateStopDialog addAndUpdateStopDialog;
	private Action saveStopModelAction;
	private Action cancelStopModelAction;
	private AddTimeWindowAction addTimeWindowAction;
	private RemoveTimeWindowAction removeTimeWindowAction;
	private StopTimeWindowsActions stopTimeWindowsActions;
	private Action editCoordinateAction;

	public AddAndUpdateStopActions(
			final AddAndUpdateStopDialog addAndUpdateStopDialog) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
		initialize();
	}

	/**
	 * Builds the OK, cancel and edit actions with localized labels and creates the time-window
	 * helpers; it runs once from the constructor, so every action field is set before any getter
	 * is called.
	 */
	private void initialize() {
		saveStopModelAction = new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 452487950861176437L;

			public void actionPerformed(ActionEvent e) {

				saveStopModel();

			}
		};
		cancelStopModelAction = new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -2503313782916634921L;

			public void actionPerformed(ActionEvent e) {

				// Cancel only hides the dialog; updateStopModel is not called on this path, so
				// form edits never reach the model.
				setAndUpdateStopDialogVisible(false);
			}
		};
		editCoordinateAction = new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.edit")) {

			private static final long serialVersionUID = -2010214180909409376L;

			public void actionPerformed(ActionEvent e) {

				DesktopClientApplication<? extends InternalFrame> desktopClientApplication = ModelEnviroment
						.getDesktopClientApplication();
				
				// When the table panel exists, the stop table's own dialog is paused first and
				// then this dialog; with no pausable frame nothing is paused and the model is
				// shown directly.
				PausableInternalFrame frame = addAndUpdateStopDialog.getPausableFrame();
				if (frame != null){
					StopTablePanel stopTablePanel = addAndUpdateStopDialog.getStopTablePanel();
					if (stopTablePanel != null){
						Pausable pausableDialog = stopTablePanel.getPausableDialog();
						frame.pause(pausableDialog);
					}
					frame.pause(addAndUpdateStopDialog);
				}

				DataManagerAccess.showModel(desktopClientApplication,
						addAndUpdateStopDialog.getStopModel());
				
				// unlockResume is called only after showModel returns, and only when a frame was
				// paused above.
				if (frame != null){
					frame.unlockResume();
				}

			}
		};

		
		addTimeWindowAction = new AddTimeWindowAction(addAndUpdateStopDialog);
		removeTimeWindowAction = new RemoveTimeWindowAction(
				addAndUpdateStopDialog);
		stopTimeWindowsActions = new StopTimeWindowsActions(
				addAndUpdateStopDialog);
	}

	/**
	 * Only locks controls: true returns at once and leaves everything as it is, while false makes
	 * the name read-only and disables each time-window spinner.
	 */
	public void setStopDialogEditable(boolean editable) {



		if (editable) {
			return;
		}

		addAndUpdateStopDialog.getNameField().setEditable(editable);

		disableOfTimeWindowFields(addAndUpdateStopDialog.getTimeWindowFields()
				.iterator());

		// Users holding the tour-manager module keep the add, remove and OK controls enabled even
		// in read-only mode; only other users lose them.
		if (!ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER,true)) {
			addAndUpdateStopDialog.getAddTimeWindowButton().setEnabled(
					editable);
			addAndUpdateStopDialog.getRemoveTimeWindowButton().setEnabled(
					editable);
			addAndUpdateStopDialog.getAddAndUpdateStopActions()
					.getSaveStopModelAction().setEnabled(editable);
		}
	}

	/**
	 * Disables the start and end spinners (elements two and four) of each row; the labels in
	 * elements one and three are left untouched.
	 */
	private void disableOfTimeWindowFields(
			Iterator<Quad<JLabel, JSpinner, JLabel, JSpinner>> timeWindowFieldsIter) {
		while (timeWindowFieldsIter.hasNext()) {
			Quad<JLabel, JSpinner, JLabel, JSpinner> timeWindowFieldsQuad = timeWindowFieldsIter
					.next();

			ClientSwingUtil.setSpinnerEnable(
					timeWindowFieldsQuad.getElement2(), false);
			ClientSwingUtil.setSpinnerEnable(
					timeWindowFieldsQuad.getElement4(), false);

		}
	}

	private void setAndUpdateStopDialogVisible(boolean b) {

		addAndUpdateStopDialog.setVisible(b);

	}

	/**
	 * Needs a stop model already set on the dialog; the time-window rows are built by
	 * StopTimeWindowsActions from the model's iterator.
	 */
	public void loadStopModel() {

		addAndUpdateStopDialog.getNameField().setText(
				addAndUpdateStopDialog.getStopModel().getName());
		addAndUpdateStopDialog.getBranchComboBox().setSelectedItem(
				addAndUpdateStopDialog.getStopModel().getBranch());

		stopTimeWindowsActions.loadTimeWindowsModels(addAndUpdateStopDialog
				.getStopModel().iterateTimeWindows());

	}

	/**
	 * Writes the form into the dialog's stop model, first creating a StopModelImpl and setting it
	 * on the dialog when there is none, so getStopModel is non-null afterwards.
	 */
	public void updateStopModel() {
		StopModel stop = addAndUpdateStopDialog.getStopModel();
		if (stop == null) {
			StopModelImpl impl = new StopModelImpl();
			addAndUpdateStopDialog.setStopModel(impl);
			stop = impl;
		}


	
		// A null estimated duration becomes zero; an existing value is kept.
		stop.setEstimatedDurationSeconds(PrimitiveUtil.nullToZero(stop.getEstimatedDurationSeconds()));
		stop.getTempUUID();
		stop.setName(addAndUpdateStopDialog.getNameField().getText());
		// A blank name, such as one of only spaces, is replaced by a stop number from the tour
		// caller.
		if (StringUtil.isBlank(stop.getName())){
			stop.setName(addAndUpdateStopDialog.getModelEnviroment().getAllCaller().getTourCaller().generateStopNumber(null));
		}


		BranchModel branch = (BranchModel) addAndUpdateStopDialog
				.getBranchComboBox().getSelectedItem();
		stop.setBranch(branch);


		List<Quad<JLabel, JSpinner, JLabel, JSpinner>> timeWindowFields = addAndUpdateStopDialog
				.getTimeWindowFields();

		// Time windows are rebuilt, not merged: the list is cleared and one new model is added per
		// spinner row, in row order, from the spinner values.
		stop.clearTimeWindows();
		for (Quad<JLabel, JSpinner, JLabel, JSpinner> quad : timeWindowFields) {
			TimeWindowModel timeWindow = new TimeWindowModelImpl();
			timeWindow.setStartTime((Date) quad.getElement2().getValue());
			timeWindow.setEndTime((Date) quad.getElement4().getValue());
			stop.addTimeWindow(timeWindow);

		}
		
		addAndUpdateStopDialog.createServiceValueHistories();

	}

	/**
	 * Needs a non-empty name, otherwise only the message field changes and the dialog stays open;
	 * a name of spaces passes here and is replaced by a generated stop number in updateStopModel.
	 */
	private void saveStopModel() {
		if (!addAndUpdateStopDialog.getNameField().getText().equals("")
				&& addAndUpdateStopDialog.getNameField().getText() != null) {
			
			// Joins any running transaction and starts a new one, so the changes updateStopModel
			// makes are recorded in it.
			addAndUpdateStopDialog.getUndoManager().joinTransaction();
			
			addAndUpdateStopDialog.getUndoManager().startTransaction();

			updateStopModel();

			
			addAndUpdateStopDialog.dispose();
			
			
			// In editable mode the method returns here with the transaction still open; only
			// otherwise is it finished, stored and possibly restarted.
			if (addAndUpdateStopDialog.isEditable()) {
				return;
			}
			
			addAndUpdateStopDialog.getUndoManager().finishTransaction("Ein Stopp "+addAndUpdateStopDialog.getStopModel().getName()+" wird geändert.");
			
			try {
				addAndUpdateStopDialog.getUndoManager().storeTransactions();
			} catch (ValidateException e) {
				// A validation failure while storing comes out of the action as an unchecked
				// exception, after the dialog is already disposed.
				throw new RuntimeException(e);
			}
			
			// A fresh transaction is started only when the parent undo manager was already in one.
			if (addAndUpdateStopDialog.isParentUndoManagerStarted()){
				addAndUpdateStopDialog.getUndoManager().startTransaction();
			}

		} else {
			addAndUpdateStopDialog.getMessageField().setText(
					"Bitte vollständig ausfüllen");
		}

	}

	public Action getSaveStopModelAction() {
		return saveStopModelAction;
	}

	public Action getCancelStopModelAction() {
		return cancelStopModelAction;
	}

	public AddTimeWindowAction getAddTimeWindowAction() {
		return addTimeWindowAction;
	}

	public Action getRemoveTimeWindowAction() {
		return removeTimeWindowAction;
	}

	public StopTimeWindowsActions getStopTimeWindowsActions() {
		return stopTimeWindowsActions;
	}

	public Action getServiceValueRollbackAction(JPanel serviceTicketPanel,
			StopModel stopModel, UndoManager undoManager) {
		// Each call builds a new rollback action; nothing is cached.
		return new ServiceValueRollbackAction(serviceTicketPanel, stopModel,
				undoManager);
	}

	public Action getStopInformationRollbackAction(StopInformationPanel stopInformationPanel,
			StopModel stopModel, UndoManager undoManager) {
		return new StopInformationRollbackAction(stopInformationPanel,stopModel,undoManager);
	}

	public Action getEditCoordinateAction() {
		return editCoordinateAction;
	}
}
