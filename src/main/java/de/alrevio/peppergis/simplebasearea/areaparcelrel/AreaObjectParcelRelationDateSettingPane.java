/*
 * Shows a date picker and an OK button that set the date of the editor panel's temporary
 * area-parcel relation manager. The picker text is dark green when it shows the same day as the
 * manager's selected date, with today used when none is set, and red otherwise. It is recolored on
 * every picker change. Picker and button are enabled only while the undo manager has nothing to
 * undo and the current transaction holds no changes. An undo-manager listener and a
 * relations-stored listener recompute that. Building the panel also commits the picker's initial
 * date to the manager.
 */
package de.alrevio.peppergis.simplebasearea.areaparcelrel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerEvent;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AreaObjectParcelRelationDateSettingPane extends JPanel {

	private static final long serialVersionUID = 1975070881412153059L;

	/**
	 * Applying darker twice gives a dark green that contrasts with the red used for a different
	 * date.
	 */
	private static final Color SAME_DATE_COLOR = Color.green.darker().darker();

	private static final Color OTHER_DATE_COLOR = Color.red;

	private CalendarDatePicker datePicker;

	private SetDateAction setDateAction;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public AreaObjectParcelRelationDateSettingPane(
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(new BorderLayout());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.setDateAction = new SetDateAction();
		buildLayout();
	}

	/**
	 * The picker must exist before setEnablings, doColor and setDate run, since all three read it.
	 * The listeners are registered after the initial date is committed, so those first calls run
	 * without them.
	 */
	private void buildLayout() {
		JPanel innerPanel = new JPanel(new FlowLayout());

		datePicker = new CalendarDatePicker(false);
		innerPanel.add(datePicker);
		innerPanel.add(new JButton(setDateAction));

		this.add(innerPanel, BorderLayout.WEST);

		// Disable Datepicker (von Beginn an)
		datePicker.setEnabled(false);
		setDateAction.setEnabled(false);

		// This replaces the blanket disabling above with the state derived from the undo manager.
		setEnablings();

		doColor();

		// This pushes the picker's initial date into the manager. A refusal from the manager
		// surfaces as a RuntimeException.
		setDate();

		baseLayerEditorPanel.getModelEnviroment().getUndoManager()
				.addUndoManagerListener(
						new AreaObjectParcelRelationDateSettingPaneUndoManagerListener());

		baseLayerEditorPanel
				.getTemporaryAreaObjectParcelRelationManager()
				.addTemporaryAreaObjectParcelRelationManagerListener(
						new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerListener() {
							@Override
							public void relationsStored(
									BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {
								setEnablings();
							}

							@Override
							public void newRelationCreated(
									BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
							}
						});

		datePicker.addChangeListener(new DateChangedListener());

	}

	private void setEnablings() {
		UndoManager undoManager = baseLayerEditorPanel.getModelEnviroment()
				.getUndoManager();
		// For example, after a single undoable edit canUndo is true, so both controls stay
		// disabled as long as any edit can be undone.
		boolean enabled = !undoManager.canUndo()
				&& !undoManager.hasCurrentTransactionChanges();
		datePicker.setEnabled(enabled);
		setDateAction.setEnabled(enabled);
	}

	/**
	 * Unlike setDate(Date), this lets the manager's HasChangesException reach the caller and also
	 * locks the date for deactivation. The manager is updated before the picker, so if the manager
	 * throws, the picker keeps its old date.
	 */
	public void setDateWithThrow(Date date)
			throws BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException {
		setEnablings();
		// Speichere das Datum
		baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager()
				.setDate(date);
		baseLayerEditorPanel
				.getTemporaryAreaObjectParcelRelationManager()
				.setDateLockedForDeactivate(true);
		// The picker is set only after the manager has accepted the date.
		datePicker.setSelectedItem(date);
		doColor();
	}

	/**
	 * Shows the date in the picker, then commits it through setDate(), which wraps a refusal in a
	 * RuntimeException.
	 */
	public void setDate(Date date) {
		setEnablings();
		datePicker.setSelectedItem(date);
		setDate();
	}

	/**
	 * Reads the picker's current value and commits it to the manager. This is the step the OK
	 * button triggers.
	 */
	private void setDate() {
		// Speichere das Datum
		Date date = datePicker.getSelectedItem();
		try {
			baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager()
					.setDate(date);
		} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex) {
			throw new RuntimeException(ex);
		}
		doColor();
	}

	/**
	 * Compares the picker date with the manager's selected date, falling back to the current time
	 * when that is null. A matching day gives green and anything else gives red.
	 */
	private void doColor() {
		Date now = new Date();
		Date setDate = baseLayerEditorPanel
				.getTemporaryAreaObjectParcelRelationManager()
				.getSelectedDate();
		if (setDate == null)
			setDate = now;
		Date date = datePicker.getSelectedItem();
		Color color;
		if (TimeUtil.isSameDay(setDate, date)) {
			color = SAME_DATE_COLOR;
		} else {
			color = OTHER_DATE_COLOR;
		}
		datePicker.setTextColor(color);
	}

	/**
	 * The OK button commits the picker date; until then, picker changes only recolor the text.
	 */
	private class SetDateAction extends AbstractAction {

		private static final long serialVersionUID = -4389954403117246317L;

		public SetDateAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.ok"));

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setDate();
		}

	}

	/**
	 * This only recolors the text, so the manager is unchanged until OK is pressed.
	 */
	private class DateChangedListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			doColor();
		}

	}

	/**
	 * Every undo-manager event re-evaluates enablement, since any of them may change canUndo or
	 * the pending transaction changes.
	 */
	private class AreaObjectParcelRelationDateSettingPaneUndoManagerListener
			implements UndoManagerListener {

		@Override
		public void undone(UndoManagerEvent event) {
			setEnablings();
		}

		@Override
		public void redone(UndoManagerEvent event) {
			setEnablings();
		}

		@Override
		public void transactionFinishing(UndoManagerTransactionEvent event) {
			setEnablings();
		}

		@Override
		public void transactionFinished(UndoManagerTransactionEvent event) {
			setEnablings();
		}

		@Override
		public void afterTransactionRollbacking(
				UndoManagerTransactionEvent event) {
			setEnablings();
		}

		@Override
		public void afterTransactionStoring(
				UndoManagerStoringTransactionEvent event) {
			setEnablings();
		}

		@Override
		public void clearedAfterStoring(UndoManagerTransactionEvent event) {
			setEnablings();
		}
	}

}
