/*
 * Handles the close events of the tour settings dialog. On closing, if the current ChangeSet
 * transaction holds changes, the user picks one of three outcomes. Yes finishes and stores the
 * undo transaction, No rolls it back, and Cancel keeps the window open. Once the window is closed
 * and the settings panel reports needCalculation, a ToursRoutingDialog routes the edited tour
 * inside a fresh undo transaction, adds the routed tours to the tour list and refreshes the
 * calendar views.
 */
package de.alrevio.peppergis.tourmanager.listener.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.ToursRoutingDialog;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingPanel;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Tupel;

public class TourSettingListener extends MouseAdapter implements WindowListener {
	private TourManagerCalendarGui tourManagerCalendarGui;
	private TourSettingDialog tourSettingDialog;

	public TourSettingListener(TourManagerCalendarGui tourManagerCalendarGui, TourSettingDialog tourSettingDialog) {
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.tourSettingDialog = tourSettingDialog;
	}
		
	public void windowOpened(WindowEvent e) {}

	/**
	 * The prompt appears only when a change transaction exists and is non-empty; otherwise the
	 * window is disposed straight away. The window disposed is the JDialog four parents above
	 * tourSettingDialog.
	 */
	public void windowClosing(WindowEvent e) {
		if (ChangeSet.currentChangeTransaction.get() != null && !ChangeSet.currentChangeTransaction.get().isEmpty()) {
			int d = JOptionPane.showConfirmDialog(tourSettingDialog, "Wollen Sie die Änderungen speichern?", "Änderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// The default branch covers both Cancel and closing the prompt. It returns before any
			// dispose, so the dialog stays open and the transaction stays pending.
			switch (d) {
			case JOptionPane.YES_OPTION:
				tourManagerCalendarGui.getActions().getUndoManager()
				.finishTransaction("Die Tour " + tourSettingDialog.getTourSettingPanel().getTour().getName() + " wird geändert.");
				try {
					tourManagerCalendarGui.getActions().getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					throw new RuntimeException(ex);
				}
				break;

			case JOptionPane.NO_OPTION:
				tourManagerCalendarGui.getActions().getUndoManager().rollbackTransaction();
				break;
			default:
				return;
			}
			((JDialog) tourSettingDialog.getParent().getParent().getParent().getParent()).dispose();
			
			// Reached only after Yes or No, once the dialog is disposed. Repainting the calendar
			// actions shows the stored or rolled-back state.
			tourManagerCalendarGui.getActions().repaint();
		}
		((JDialog) tourSettingDialog.getParent().getParent().getParent().getParent()).dispose();
	}

	public void windowClosed(WindowEvent e) {
		TourSettingPanel tourSettingPanel = tourSettingDialog.getTourSettingPanel();
		// Routing runs only when the panel says the tour needs recalculating; otherwise closing
		// ends here.
		if (tourSettingPanel.needCalculation()) {
			UndoManager undoManager = tourManagerCalendarGui.getActions().getUndoManager();
			// The transaction is opened before the routing dialog so the tour changes it makes are
			// recorded. It is finished and stored after setVisible returns.
			undoManager.startTransaction();
			ToursRoutingDialog dialog = new ToursRoutingDialog(tourManagerCalendarGui.getModelEnviroment(), tourManagerCalendarGui, "") {
				private static final long serialVersionUID = -8540948701733519774L;

				@Override
				protected void repaintGui(Tupel<Boolean, Collection<TourModel>> context) {
					// When the tuple's first element is false, no view is touched. Otherwise each
					// tour in the second element is added to the tour list, and then the actions,
					// map and timeline are refreshed.
					if (!context.getElement1()) {
						return;
					}
					for (TourModel tour : context.getElement2()) {
						tourManagerCalendarGui.getTourListGui().addNewTour(tour);
					}

					tourManagerCalendarGui.getActions().repaint();
					tourManagerCalendarGui.getTourMapGui().repaintGui(false);
					tourManagerCalendarGui.getTimeLineGui().refresh(getTours());
				}

				@Override
				protected Collection<TourModel> getTours() {
					// Routing covers exactly the tour being edited in the settings panel, given as
					// a one-element set. The timeline refresh reuses this same set.
					return CollectionUtil.buildHashSet(new TourModel[] { tourSettingPanel.getTour() });
				}
			};
			dialog.setVisible(true);
			// The message key gets the count 1, matching the single tour routed.
			undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.afterRouting", 1));
			try {
				undoManager.storeTransactions();
			} catch (ValidateException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
}
