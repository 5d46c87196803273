/*
 * Builds the Swing actions of the tour manager window and runs the tour and stop create and delete
 * flows behind them. The constructor fetches the undo manager and the server callers from the
 * model environment and creates every action once. Undo and redo events trigger repaint, which
 * rebuilds all views. Create and delete flows wrap their model changes in an undo transaction and
 * store it at once. initializeListeners must be called separately once the plan table exists, to
 * tie the enabled state of the export and delete actions to the table selection.
 */
package de.alrevio.peppergis.tourmanager.handler;

import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopAddingDialog;
import de.alrevio.peppergis.client.manager.DelivererTreeGui;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerEvent;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.exporter.TourExportType;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tour.AddTourDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourDifficultyLevelConfigurationDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourListGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourPlanTableGui;
import de.alrevio.peppergis.tourmanager.gui.tour.event.TourSelectionEvent;
import de.alrevio.peppergis.tourmanager.gui.tour.event.TourSelectionListener;
import de.alrevio.peppergis.tourmanager.handler.action.exporter.ExportAreaTourAction;
import de.alrevio.peppergis.tourmanager.handler.action.exporter.ExportSelectedToursInMapToServerAction;
import de.alrevio.peppergis.tourmanager.handler.action.exporter.ExportTourAction;
import de.alrevio.peppergis.tourmanager.handler.action.exporter.ExportTourToServerAction;
import de.alrevio.peppergis.tourmanager.handler.action.service.SumServicesAction;
import de.alrevio.peppergis.tourmanager.handler.action.stop.SearchStopAction2;
import de.alrevio.peppergis.tourmanager.handler.action.tour.SearchToursAction;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TourManagerActions {

	private TourManagerCalendarGui tourManagerCalendarGui;

	private TourCaller tourCaller;

	private AreaCaller areaCaller;

	private StreetNetCaller streetNetCaller;

	private UndoManager undoManager;

	private Action newTourAction;

	private Action newStopAction;

	private Action exportDefaultTourAction;

	private Action exportOverviewTourAction;

	private Action exportTourToServerAction;

	private Action exportSelectedToursInMapToServerAction;

	private Action sumServicesAction;

	private Action exportAreaTourAction;

	private Action deleteToursInTabAction;

	/**
	 * Chosen once when the class loads, from the "tour.optimizer" property; a missing or blank
	 * value gives DEFAULT.
	 */
	public static OptimizationAlgorithmType tourOptimizer;

	public static OptimizationAlgorithmType sideTourOptimizer;

	static {
		// Tour optimizer
		String optimizer = ModelEnviroment.getProperties().getProperty("tour.optimizer");
		// A non-blank value is resolved by valueOf, so it must spell a constant name exactly,
		// including case.
		tourOptimizer = StringUtil.isBlank(optimizer) ? OptimizationAlgorithmType.DEFAULT : OptimizationAlgorithmType.valueOf(optimizer);

		if (tourOptimizer == null) {
			tourOptimizer = OptimizationAlgorithmType.DEFAULT;
		}

		// Tour optimizer for side-tours
		String sideOptimizer = ModelEnviroment.getProperties().getProperty("tour.optimizer.side");
		// Same rule for side tours, read from "tour.optimizer.side", with DEFAULT_STREET_SIDE as
		// the fallback.
		sideTourOptimizer = StringUtil.isBlank(sideOptimizer) ? OptimizationAlgorithmType.DEFAULT_STREET_SIDE : OptimizationAlgorithmType.valueOf(sideOptimizer);

		if (sideTourOptimizer == null) {
			sideTourOptimizer = OptimizationAlgorithmType.DEFAULT_STREET_SIDE;
		}
	}

	private ModelEnviroment modelEnviroment;

	public TourManagerActions(TourManagerCalendarGui tourManagerCalendarGui, ModelEnviroment modelEnviroment) {
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.modelEnviroment = modelEnviroment;
		// Every action field is filled here, so the getters never return null once the constructor
		// has finished.
		this.initialize(modelEnviroment);
	}

	private void initialize(ModelEnviroment modelEnviroment) {

		// Get undo manager
		this.undoManager = modelEnviroment.getUndoManager();

		// Undo and redo change models behind the views, so both rebuild every view through
		// repaint.
		this.undoManager.addUndoManagerListener(new UndoManagerListener() {

			@Override
			public void undone(UndoManagerEvent event) {
				repaint();
			}

			@Override
			public void redone(UndoManagerEvent event) {
				repaint();
			}

		});

		// Add caller
		this.tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		this.areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
		this.streetNetCaller = modelEnviroment.getAllCaller().getStreetNetCaller();

		this.newTourAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.new")) {

			private static final long serialVersionUID = -4513443914901868448L;

			@Override
			public void actionPerformed(ActionEvent e) {

				createNewTourDialog();
			}
		};
		// Alt+T opens the new-tour dialog.
		this.newTourAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK));

		this.newStopAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.new.order")) {

			private static final long serialVersionUID = -6819369203783657586L;

			@Override
			public void actionPerformed(ActionEvent e) {

				createNewStopDialog();

			}
		};
		// Alt+S opens the new-stop dialog.
		this.newStopAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK));

		this.deleteToursInTabAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.delete")) {

			private static final long serialVersionUID = -3030236480263496334L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// Remove these tours
				TourManagerCalendarGui gui = tourManagerCalendarGui;
				// Tours and cell positions come from the same map, so each position belongs to the
				// tour under the same key.
				Collection<TourModel> selectedTours = gui.getPlanTableGui().getSelectedToursInTable().keySet();
				Collection<Tupel<Integer, Integer>> selectedPositions = gui.getPlanTableGui().getSelectedToursInTable().values();

				// Cells are cleared after both Yes and No, since both delete the tours; only
				// Cancel or closing the dialog leaves the table unchanged.
				if (removeTours(selectedTours) != JOptionPane.CANCEL_OPTION) {

					for (Tupel<Integer, Integer> position : selectedPositions) {
						gui.getPlanTableGui().getPlanTableModel().setValueAt(null, position.getElement1(), position.getElement2());
					}

					// Clear selection
					gui.getPlanTableGui().clearSelectedTours();
				}
			}
		};

		this.exportDefaultTourAction = new ExportTourAction(tourManagerCalendarGui, modelEnviroment, ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.exportLocal"),
				TourExportType.DEFAULT);

		this.exportOverviewTourAction = new ExportTourAction(tourManagerCalendarGui, modelEnviroment,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.export.overview"), TourExportType.OVERVIEW);

		this.exportTourToServerAction = new ExportTourToServerAction(tourManagerCalendarGui, modelEnviroment);

		this.exportSelectedToursInMapToServerAction = new ExportSelectedToursInMapToServerAction(tourManagerCalendarGui, modelEnviroment);

		this.exportAreaTourAction = new ExportAreaTourAction(SwingUtils.findWindowParent(tourManagerCalendarGui), modelEnviroment);

		this.sumServicesAction = new SumServicesAction(tourManagerCalendarGui, modelEnviroment);
	}

	protected void createNewStopDialog() {

		// A null result means the dialog produced no stop, and nothing is merged.
		StopModel newStop = StopAddingDialog.createAndShow(tourManagerCalendarGui.getModelEnviroment(), tourManagerCalendarGui);

		if (newStop != null) {
			// The new stop is wrapped in a one-element list because the merge takes a collection.
			this.tourManagerCalendarGui.mergeUnsortedStops(CollectionUtil.buildArrayList(newStop));
		}

	}

	protected void createNewTourDialog() {
		// The transaction is opened before the dialog appears, so whatever the dialog changes is
		// recorded as one undoable step.
		this.undoManager.startTransaction();
		AddTourDialog addTourDialog = new AddTourDialog(this.tourManagerCalendarGui.getModelEnviroment(), tourManagerCalendarGui);

		// Show it
		TourModel newTour = addTourDialog.showDialog();

		// A null tour means the dialog was cancelled; rolling back discards any partial changes
		// before returning.
		if (newTour == null) {
			this.undoManager.rollbackTransaction();
			return;
		}

		this.tourManagerCalendarGui.getTourListGui().addNewTour(newTour);

		// Finish transaction
		this.undoManager.finishTransaction("Ein neue Tour " + newTour.getName() + " wird hinzugef\u00fcgt.");

		try {
			// Stores the finished transaction at once; a ValidateException is rethrown unchecked
			// and escapes to the caller.
			this.undoManager.storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Asks for confirmation and deletes the given tours, returning the dialog choice with
	 * CLOSED_OPTION folded into CANCEL_OPTION, so callers need to test only for cancel.
	 */
	public int removeTours(Collection<TourModel> tours) {

		// Tour with geo track ids
		final Set<Long> tourWithGeoTrackingIds = new HashSet<>(modelEnviroment.getAllCaller().getTourCaller().existsGeoTrackings(tours));

		// Get string
		String implodeTours = StringUtil.implode(tours, "\n", new NameGenerator<TourModel>() {

			@Override
			public String getName(TourModel obj) {
				String tourName = obj.getName();

				// Example: for tours A and B where only B has tracking, the dialog lists "A" and
				// then "B (…)" on the next line, with the resolved hint inside the brackets.
				if (tourWithGeoTrackingIds.contains(obj.getId())) {
					tourName += " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.hasGeoTrackings") + ")";
				}

				return tourName;
			}
		});

		String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.removeTourAndStops") + "\n\n" + implodeTours;

		int choice = JOptionPane.showConfirmDialog(tourManagerCalendarGui, message, ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.removeTour"),
				JOptionPane.YES_NO_CANCEL_OPTION);

		// Closing the dialog counts as cancel
		if (choice == JOptionPane.CLOSED_OPTION) {
			choice = JOptionPane.CANCEL_OPTION;
		}

		// Its not cancel option
		if (choice != JOptionPane.CANCEL_OPTION) {

			// Yes asks the server for a complete delete and No for a partial one; in both cases
			// the tours leave the list.
			boolean complete = (choice == JOptionPane.YES_OPTION);

			// One transaction covers all tours, so a single undo restores the whole batch.
			this.undoManager.startTransaction();

			for (TourModel tour : tours) {
				this.tourManagerCalendarGui.getTourListGui().remove(tour);
				// The model entry is matched by temporary UUID, separately from the list GUI
				// removal on the line before.
				this.tourManagerCalendarGui.getTourListGui().getTourListModel().removeElementWithId(tour.getTempUUID());
				Collection<StopModel> ss = this.modelEnviroment.getAllCaller().getTourCaller().deleteTour(Collections.singletonList(tour), complete);
				// Stops returned by the server delete are put back among the unsorted stops rather
				// than lost.
				this.tourManagerCalendarGui.mergeUnsortedStops(ss);
			}

			// Build names of the removed tours
			implodeTours = StringUtil.implode(tours, ", ", new NameGenerator<TourModel>() {

				@Override
				public String getName(TourModel obj) {
					return obj.getName();
				}
			});

			// Finish transaction
			this.undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.deleted", implodeTours));

			try {
				this.undoManager.storeTransactions();
			} catch (ValidateException e) {
				throw new RuntimeException(e);
			}

			// Repaint tour list
			tourManagerCalendarGui.getTourListGui().getTourJList().repaint(10L);
		}

		return choice;
	}

	/**
	 * These private accessors read the sub-views fresh from the calendar GUI on each call, so
	 * repaint always reaches the current instances.
	 */
	private TourListGui getTourGui() {
		return this.tourManagerCalendarGui.getTourListGui();
	}

	private TourPlanTableGui getPlanTableGui() {
		return this.tourManagerCalendarGui.getPlanTableGui();
	}

	private DelivererTreeGui getDelivererGui() {
		return this.tourManagerCalendarGui.getDelivererGui();
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * Get undo action.
	 *
	 * @return the undoAction
	 */
	public Action getUndoAction() {
		return getUndoManager().getUndoAction();
	}

	/**
	 * Get redo action.
	 *
	 * @return the redoAction
	 */
	public Action getRedoAction() {
		return getUndoManager().getRedoAction();
	}

	/**
	 * @return the saveAction
	 */
	public Action getSaveAction() {
		return getUndoManager().getSaveAction();
	}

	/**
	 * @return the revertAction
	 */
	public Action getRevertAction() {
		return getUndoManager().getRevertAction();
	}

	public TourCaller getTourCaller() {
		return tourCaller;
	}

	public Action getNewTourAction() {
		return this.newTourAction;
	}

	public Action getNewStopAction() {
		return this.newStopAction;
	}

	/**
	 * Rebuilds tour list, plan table and the deliverer tree for the date currently shown in the
	 * calendar, then redraws map and timeline.
	 */
	public void repaint() {
		this.getTourGui().createTourList();
		this.getPlanTableGui().createPlanTable();
		this.getDelivererGui().createDelivererTree(this.tourManagerCalendarGui.getCalendarGui().getCurrentDate());

		// Repaint map
		this.tourManagerCalendarGui.getTourMapGui().repaintGui(false);

		// Repaint timeline
		this.tourManagerCalendarGui.getTimeLineGui().repaintGui(false, null);
	}

	public AreaCaller getAreaCaller() {
		return areaCaller;
	}

	public Action[] getExportTourActions() {
		// Returns a new array on each call, but always the same two action instances, default
		// first and overview second.
		return new Action[] { this.exportDefaultTourAction, this.exportOverviewTourAction };
	}

	public Action getExportTourToServerAction() {
		return exportTourToServerAction;
	}

	public Action getExportSelectedToursInMapToServerAction() {
		return exportSelectedToursInMapToServerAction;
	}

	public Action getExportAreaTourAction() {
		return exportAreaTourAction;
	}

	public Action getDeleteToursInTabAction() {
		return deleteToursInTabAction;
	}

	/**
	 * The listener only reacts to later changes, so the enabled state is also set once from the
	 * current selection at the end.
	 */
	public void initializeListeners() {
		// Enable actions depending on the tour selection
		this.tourManagerCalendarGui.getPlanTableGui().addTourSelectionListener(new TourSelectionListener() {

			@Override
			public void selectionChanged(TourSelectionEvent e) {
				// Any non-empty selection enables the four actions below; an empty one disables
				// them. The map, area and sum actions are not toggled.
				boolean selected = !e.getNewSelection().isEmpty();
				exportDefaultTourAction.setEnabled(selected);
				exportOverviewTourAction.setEnabled(selected);
				exportTourToServerAction.setEnabled(selected);
				deleteToursInTabAction.setEnabled(selected);
			}

		});

		boolean selected = !this.tourManagerCalendarGui.getPlanTableGui().getSelectedToursInTable().isEmpty();
		exportDefaultTourAction.setEnabled(selected);
		exportOverviewTourAction.setEnabled(selected);
		exportTourToServerAction.setEnabled(selected);
		deleteToursInTabAction.setEnabled(selected);
	}

	public StreetNetCaller getStreetNetCaller() {
		return streetNetCaller;
	}

	public Action getSumServicesAction() {
		return sumServicesAction;
	}

	/**
	 * Search for stops action.
	 */
	public Action getSearchStopsAction() {
		// Each call creates a new search action instance rather than reusing one.
		return new SearchStopAction2(this.tourManagerCalendarGui.getModelEnviroment(), this.tourManagerCalendarGui, ModelEnviroment.getMessageResolver().resolveMessage("messages.search.stop"));
	}

	/**
	 * Search for tours action.
	 */
	public Action getSearchToursAction() {
		return new SearchToursAction(this.tourManagerCalendarGui.getModelEnviroment(), this.tourManagerCalendarGui, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"));
	}

	public Action getEditDifficultyLevelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel.config")) {

			private static final long serialVersionUID = -740024345358717419L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Get gui
				TourManagerCalendarGui gui = tourManagerCalendarGui;

				// Get model enviroment
				ModelEnviroment modelEnviroment = gui.getModelEnviroment();

				// Start transaction
				modelEnviroment.getUndoManager().startTransaction();

				// Create dialog
				new TourDifficultyLevelConfigurationDialog(gui);
			}
		};
	}
}
