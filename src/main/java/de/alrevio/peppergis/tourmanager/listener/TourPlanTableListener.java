/*
 * Handles mouse clicks and drag-and-drop on a weekly plan table where column 0 holds deliverers
 * and each later column holds one day's tours, with the tour list and deliverer tree as further
 * drag sources. A drop reads the source positions, clears every selection, validates the target,
 * reads the transferred object, removes it from the list or resets its old cell, and writes it
 * into the target cell. Each model change is grouped in an undo transaction that is stored at
 * once. A right click on selected tours opens a menu of routing and distance actions, and
 * prepareTours loads the models those calculations read.
 */
package de.alrevio.peppergis.tourmanager.listener;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.action.tour.CreateNewTourAction;
import de.alrevio.peppergis.client.action.tour.LoadBalancedTourAction;
import de.alrevio.peppergis.client.action.tour.MoveStopsToCorridorPlanningAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.SimpleTourRoutingContext;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.DelivererTreeGui;
import de.alrevio.peppergis.client.manager.model.DelivererTransferable;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourListGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourPlanTableGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.peppergis.tourmanager.handler.action.routing.ToursRoutingAction;
import de.alrevio.peppergis.tourmanager.handler.action.tour.TourTransferable;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

/**
 * implementation for dragSourceListener, dragGestrurListener,
 * dropTargetListener, MouseInputAdaper
 */
public class TourPlanTableListener extends MouseAdapter implements
		DragGestureListener, DragSourceListener, DropTargetListener {

	/**
	 * Plan table whose model, selection and selected-tour set this listener reads and rewrites.
	 */
	private TourPlanTableGui planTableGui;

	/**
	 * Tour list that tours can be dragged from; a dropped tour's entry is removed from its model.
	 */
	private TourListGui tourGui;

	/**
	 * Deliverer tree that deliverers can be dragged from; its lead selection row marks such a
	 * drag.
	 */
	private DelivererTreeGui delivererGui;

	/**
	 * Main window, which supplies the undo manager, the day-to-column mapping, the map and the
	 * timeline.
	 */
	private TourManagerCalendarGui tourManagerCalendarGui;

	/**
	 * When false, a deliverer dragged from the tree is rejected if its tempUUID already sits in
	 * column 0 of any row.
	 */
	private boolean sameDeliverers;

	/**
	 * Every collaborator is taken from the main GUI once and kept for the listener's lifetime.
	 */
	public TourPlanTableListener(TourManagerCalendarGui mainGui) {
		this.planTableGui = mainGui.getPlanTableGui();
		this.tourGui = mainGui.getTourListGui();
		this.delivererGui = mainGui.getDelivererGui();
		this.tourManagerCalendarGui = mainGui;

		// Any property value that StringUtil.isTrue does not accept, an absent one included, keeps
		// the duplicate-deliverer check on.
		this.sameDeliverers = StringUtil.isTrue(mainGui.getProperties()
				.getProperty("tourPlantable.deliverer.same"));
	}

	// Methods for DropTargetListener
	public void drop(DropTargetDropEvent dtde) {
		// get the row and col
		Point dropLoc = dtde.getLocation();
		// Source and target positions must be read before clearSelection below wipes the
		// selections that identify the drag source; each index is -1 when that component has no
		// selection.
		int dropRow = planTableGui.getPlanTable().rowAtPoint(dropLoc);
		int dropCol = planTableGui.getPlanTable().columnAtPoint(dropLoc);
		int selRow = planTableGui.getPlanTable().getSelectedRow();
		int selCol = planTableGui.getPlanTable().getSelectedColumn();
		int selListIndex = tourGui.getTourJList().getSelectedIndex();
		int selTreeIndex = delivererGui.getDelivererJTree().getLeadSelectionRow();
		// From here on the list, tree and table show no selection, whatever the outcome of the
		// drop.
		clearSelection();
		planTableGui.clearSelectedTours();
		// isAllowedDrop may already have shown an error dialog when it returns false.
		if (!isAllowedDrop(dtde, dropRow, dropCol, selRow, selCol,
				selListIndex, selTreeIndex)) {
			dtde.rejectDrop();
		} else {
			// Objekt auslesen
			Object transferObject = null;
			// If reading fails, the stack trace is printed and transferObject stays null.
			try {
				transferObject = getTransferObject(dtde);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Rejects the drop and shows a message, leaving the list and the table untouched.
			if (isSameDeliverer(transferObject, dropCol, selTreeIndex)) {
				dtde.rejectDrop();
				ErrorMessagesDialog.createAndShow(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"gui.tour.message.hasDeliverer")
						+ "<br>", this.planTableGui.getPlanTable());
				return;
			}
			// Accept first, then remove the list entry and rewrite the table, then report
			// completion to the drag source.
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			// Eintrag in der Liste entfernen, da nun in der Table
			updateTourList(selListIndex);
			// Anzeige in der Plantable aktualisieren
			updatPlanTable(transferObject, dropRow, dropCol, selRow, selCol,
					selTreeIndex);
			dtde.dropComplete(true);
		}
	}

	/**
	 * Applies only when duplicates are disabled, the target is column 0 and the drag came from the
	 * tree; a deliverer moved inside the table has selTreeIndex -1 and skips the scan. Each row's
	 * column-0 tempUUID is compared with the dragged one, so with rows holding 7, 0 and 9,
	 * dropping 9 from the tree returns true.
	 */
	private boolean isSameDeliverer(Object transferObject, int dropCol,
			int selTreeIndex) {
		// same deliverers check.
		if (!sameDeliverers && dropCol == 0 && selTreeIndex >= 0) {
			// same deliverer?
			for (int rowIndex = 0; rowIndex < planTableGui.getPlanTableModel()
					.getRowCount(); rowIndex++) {
				DelivererModel delivererModel = (DelivererModel) planTableGui
						.getPlanTableModel().getObjectAt(rowIndex, 0);
				// Empty deliverer cells are skipped; the cast relies on isAllowedDrop having
				// rejected tours dropped into column 0.
				if (delivererModel != null
						&& delivererModel.getTempUUID().equals(
								((DelivererModel) transferObject).getTempUUID()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Clears the selection in all three components the listener coordinates.
	 */
	private void clearSelection() {
		tourGui.getTourJList().clearSelection();
		delivererGui.getDelivererJTree().clearSelection();
		planTableGui.getPlanTable().clearSelection();
	}

	/**
	 * The deliverer flavor is checked before the tour flavor; null is returned when neither is
	 * offered.
	 */
	private Object getTransferObject(DropTargetDropEvent dtde)
			throws UnsupportedFlavorException, IOException {
		Object transferObject = null;
		if (dtde.isDataFlavorSupported(DelivererTransferable.getDataFlavor())) {
			transferObject = dtde.getTransferable().getTransferData(
					DelivererTransferable.getDataFlavor());
		} else if (dtde.isDataFlavorSupported(TourTransferable.getDataFlavor())) {
			transferObject = dtde.getTransferable().getTransferData(
					TourTransferable.getDataFlavor());
		}
		return transferObject;
	}

	/**
	 * selListIndex was captured before the selection was cleared; -1 means the drag did not start
	 * in the list, so nothing is removed.
	 */
	private void updateTourList(int selListIndex) {
		if (selListIndex > -1) {
			tourGui.getTourListModel().removeElementAt(selListIndex);
			tourGui.getTourJList().repaint();
		}
	}

	/**
	 * When the drag started in the table, the source cell is first overwritten with a new model
	 * built with id 0 (deliverer type for column 0, tour type otherwise); the dropped object is
	 * written afterwards, so it wins if source and target coincide. Example: a deliverer moved
	 * from row 3 to row 5 leaves a placeholder in row 3, column 0.
	 */
	private void updatPlanTable(Object transferObject, int dropRow,
			int dropCol, int selRow, int selCol, int selTreeIndex) {
		if (selRow > -1 && selCol == 0) {
			planTableGui.getPlanTableModel().setObjectAt(
					new DelivererModelImpl(new Long(0), null), selRow, selCol);
		} else if (selRow > -1 && selCol > 0) {
			planTableGui.getPlanTableModel().setObjectAt(
					new TourModelImpl(new Long(0), null), selRow, selCol);
		}
		// updateObject runs its own undo transaction before the value is stored in the target
		// cell.
		planTableGui.getPlanTableModel().setValueAt(
				updateObject(transferObject, dropRow, dropCol, selRow), dropRow,
				dropCol);
		// A full data-changed event repaints every cell, since both the source and the target cell
		// may have changed.
		planTableGui.getPlanTableModel().fireTableDataChanged();
	}

	/**
	 * update tour or deliverer in plantable model
	 */
	private Object updateObject(Object transferObject, int dropRow,
			int dropCol, int selRow) {
		// Column 0 always takes deliverers; every other column takes tours.
		if (dropCol == 0) {
			// update deliverer
			return updateDeliverer((DelivererModel) transferObject, dropRow,
					selRow);
		}
		// update tour
		return updateTour((TourModel) transferObject, dropRow, dropCol);
	}

	/**
	 * update tour in plantable model
	 */
	private TourModel updateTour(TourModel tour, int dropRow, int dropCol) {
		// fire statuschanged
		DelivererModel deliverer = (DelivererModel) planTableGui
				.getObjectInTable(dropRow, 0);
		// The drop column gives the day; the date is normalized by TimeUtil and then set as the
		// tour's planned arrival time.
		Date startTime = tourManagerCalendarGui.getDateFromCol(dropCol)
				.getTime();
		// start the transaction
		tourManagerCalendarGui.getActions().getUndoManager()
				.startTransaction();
		// update the tour time
		TourModelUtil.updatePlannedArrivalTime(
				TimeUtil.normalize(startTime), tour);
		// update the tour gui
		this.tourManagerCalendarGui.getTourListGui().addNewTour(tour);
		// The deliverer is the column-0 object of the drop row, possibly null or a placeholder,
		// and is handed to the table along with the tour.
		planTableGui.fireTourObjectChanged(deliverer, tour);
		planTableGui.setTourPosition(tour, dropCol, dropRow);
		// Time change, list update and table changes form one undo entry named after the tour;
		// storing it right away persists the change, and a ValidateException is rethrown
		// unchecked.
		tourManagerCalendarGui.getActions().getUndoManager()
				.finishTransaction(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"gui.tour.message.tourUpdate", tour.getName()));
		try {
			tourManagerCalendarGui.getActions().getUndoManager()
					.storeTransactions();
		} catch (ValidateException ex) {
			throw new RuntimeException(ex);
		}
		return tour;
	}

	/**
	 * update deliverer in plantable model
	 */
	private DelivererModel updateDeliverer(DelivererModel deliverer,
			int dropRow, int selRow) {
		// fire statuschanged
		fireDelivererObjectChanged(deliverer, dropRow, selRow);
		// Tours are notified of the new deliverer before its position in the table is set.
		planTableGui.setDelivererPosition(deliverer, dropRow);
		return deliverer;
	}

	/**
	 * Tours in the drop row are collected before any change. They are reported with the tree's
	 * deliverer instance that has the same tempUUID, not with the dropped object. Tours in a
	 * vacated source row are reported with a fresh id-0 deliverer. All of this is one undo entry
	 * labelled with the deliverer number.
	 */
	private void fireDelivererObjectChanged(DelivererModel newDeliverer,
			int dropRow, int selRow) {
		tourManagerCalendarGui.getActions().getUndoManager()
				.startTransaction();
		List<TourModel> toursInDropRow = planTableGui.getToursInRow(dropRow);

		// fire tour models of deliverer
		for (DelivererModel deliverer : this.delivererGui.getAllDeliverers()) {
			if (deliverer.getTempUUID().equals(newDeliverer.getTempUUID())) {
				fireTourObjectListChanged(deliverer, toursInDropRow);
			}
		}
		// fire all tour models of "no" deliverer
		if (selRow > -1) {
			// Only when the deliverer was moved from another table row, i.e. selRow is not -1.
			List<TourModel> toursInSelRow = planTableGui.getToursInRow(selRow);
			fireTourObjectListChanged(new DelivererModelImpl(new Long(0), null),
					toursInSelRow);
		}
		tourManagerCalendarGui.getActions().getUndoManager()
				.finishTransaction(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"gui.tour.message.addDeliverer",
								newDeliverer.getDelivererNumber()));
		try {
			tourManagerCalendarGui.getActions().getUndoManager()
					.storeTransactions();
		} catch (ValidateException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reports each tour's change with the given deliverer; an empty list does nothing.
	 */
	private void fireTourObjectListChanged(DelivererModel oldDeliverer,
			List<TourModel> toursInRow) {
		for (TourModel tour : toursInRow) {
			planTableGui.fireTourObjectChanged(oldDeliverer, tour);
		}
	}

	/**
	 * check if drop is allowed
	 */
	private boolean isAllowedDrop(DropTargetDropEvent dtde, int dropRow,
			int dropCol, int selRow, int selCol, int selListIndex,
			int selTreeIndex) {
		DelivererModel assignedDeliverer;
		// This is a static Swing setting, so it affects every JDialog created afterwards, not only
		// the error dialogs below.
		JDialog.setDefaultLookAndFeelDecorated(true);
		final JRootPane parent = this.planTableGui.getPlanTable().getRootPane();
		// if drop col != 0 it is a tour drop
		if (dropCol != 0) {
			if (dtde.isDataFlavorSupported(DelivererTransferable
					.getDataFlavor())) {
				new ErrorMessagesDialog(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.tour.message.dropErrorDeliverer"),
						parent);
				return false;
			}
			Object objectInTable = planTableGui
					.getObjectInTable(dropRow, dropCol);
			// EqualsBuilder compares 0 with the cell's tempUUID; a null tempUUID counts as
			// unequal, so such a cell is treated as occupied as well.
			if (objectInTable instanceof TourModel
					&& !new EqualsBuilder().append(new Long(0),
							((TourModel) objectInTable).getTempUUID())
							.isEquals()) {
				return false;
			} else {
				objectInTable = planTableGui.getObjectInTable(dropRow, 0);
				assignedDeliverer = objectInTable == null ? null
						: (DelivererModel) objectInTable;
				// check deliverer Tour mapping
				Date tourDate = TimeUtil.add(this.planTableGui.getCurrentWeek()
						.getElement1(), Calendar.DAY_OF_MONTH, dropCol - 1);
				// A NullPointerException raised by the mapping check allows the drop rather than
				// rejecting it.
				try {
					return DelivererModelUtil.isDelivererTourMappingValid(
							assignedDeliverer, Collections.singleton(tourDate));
				} catch (NullPointerException e) {
					return true;
				}
			}
		} else if (dropCol == 0) { // if drop col = 0 is deliverer
			// check for tourModel
			if (dtde.isDataFlavorSupported(TourTransferable.getDataFlavor())) {
				new ErrorMessagesDialog(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.tour.message.dropErrorTour"),
						parent);
				return false;
			} else {
				DelivererModel delivererTransferData;
				// Any failure while reading the deliverer from the transferable rejects the drop
				// silently.
				try {
					delivererTransferData = (DelivererModel) dtde
							.getTransferable().getTransferData(
									DelivererTransferable.getDataFlavor());
				} catch (Exception e) {
					return false;
				}
				// check deliverer Tour mapping
				return DelivererModelUtil.isDelivererTourMappingValid(
						delivererTransferData, planTableGui
								.getTourDatesInRow(dropRow));
			}
		} else {
			// cell is not empty
			if (!planTableGui.getPlanTableModel().getValueAt(dropRow, dropCol)
					.equals("")) {
				if (selRow == dropRow && selCol == dropCol)
					return false;
				if (dropCol != 0) {
					new ErrorMessagesDialog(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"gui.tour.message.dropHasTour")
							+ "<br>", parent);
				} else {
					new ErrorMessagesDialog(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"gui.tour.message.dropHasDeliverer")
							+ "<br>", parent);
				}
				return false;
			}

		}
		return true;
	}

	// Methods for DragGestureListener
	public void dragGestureRecognized(DragGestureEvent dge) {
		tourGui.getTourJList().clearSelection();
		delivererGui.getDelivererJTree().clearSelection();
		Object selObject = planTableGui.getSelObject();
		if (selObject instanceof TourModel) {
			TourModel tour = (TourModel) selObject;
			if (tour.getTempUUID().longValue() != 0) {
				// Registers this listener as the drag-source listener, so dragOver below sets the
				// cursor.
				dge.startDrag(DragSource.DefaultMoveDrop, new TourTransferable(
						tour), this);
			}
		} else if (selObject instanceof DelivererModel) {
			DelivererModel deliverer = (DelivererModel) selObject;
			if (deliverer.getTempUUID().longValue() != 0) {
				dge.startDrag(DragSource.DefaultMoveDrop,
						new DelivererTransferable(deliverer), this);
			}
		}
	}

	// Methods for DragSourceListener
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	/**
	 * Purely visual: the move cursor appears over the table, list or tree and the no-drop cursor
	 * elsewhere; drop still makes the real decision.
	 */
	public void dragOver(DragSourceDragEvent dsde) {
		// get the drag source context, needed to set the cursor
		DragSourceContext context = dsde.getDragSourceContext();
		// if outside planTable then set the cursor to NO_DROP type
		if (planTableGui.isInTable(dsde.getLocation())
				|| tourGui.isInList(dsde.getLocation())
				|| delivererGui.isInTree(dsde.getLocation())) {
			context.setCursor(DragSource.DefaultMoveDrop);
		} else {
			context.setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {

	}

	public void dragExit(DragSourceEvent dse) {

	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	// Methods for DropTargetDragListener
	public void dragEnter(DropTargetDragEvent dtde) {
		// Every drag entering the table is accepted here; validation happens only in drop.
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	// Methods for MouseListener
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			Object selObject = planTableGui.getSelObject();

			// SingleClick || DoubleClick
			if (selObject != null) {
				// Consuming the event keeps another listener on the same click from opening a
				// second dialog.
				if (e.getClickCount() == 2 && !e.isConsumed()) {
					// DoubleClick on TourModelImpl
					if (selObject instanceof TourModel
							&& !((TourModel) selObject).getTempUUID().equals(
									new Long(0))) {
						e.consume();
						TourSettingDialog.createAndShowGUI(tourManagerCalendarGui, (TourModel) selObject);

						// DoubleClick on DelivererModelImpl
					} else if ((selObject instanceof DelivererModel)
							&& !((DelivererModel) selObject).getTempUUID()
									.equals(new Long(0))) {
						e.consume();
						new DelivererDialog(tourManagerCalendarGui, tourManagerCalendarGui.getModelEnviroment(), (DelivererModel) selObject,
								false, false, DateProvider.NOW_DATE_PROVIDER, true);
					}
					planTableGui.getPlanTable().repaint(10);
				} else if (e.getClickCount() == 1) {
					// click on cell
					if ((e.getModifiers() & InputEvent.CTRL_MASK) <= 0) {
						planTableGui.clearSelectedTours();
					}
					// cell has a tourModel
					if (selObject instanceof TourModelImpl) {
						if (!((TourModel) selObject).getTempUUID().equals(
								new Long(0))) {
							planTableGui
									.updateSelectedTour((TourModel) selObject);
						}
					} else if (selObject instanceof DelivererModel) {
						// cell has a delivererModel
						planTableGui.clearSelectedTours();
						// The selected row is still readable because clearSelection runs only
						// after this branch; clicking a deliverer selects every tour in its row.
						planTableGui.addToursInSelectedRow(planTableGui
								.getPlanTable().getSelectedRow());
					}
					planTableGui.getPlanTable().repaint(10);
				}
			}
			clearSelection();
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			// The selected tours are captured in a final variable and read later by the menu
			// actions when one is chosen.
			final Set<TourModel> selectedTours = planTableGui
					.getSelectedToursInTable().keySet();
			if (selectedTours != null && !selectedTours.isEmpty()) {
				JPopupMenu popupMenu = new JPopupMenu();
				// Routes the selected tours, then repaints the map if one is open and refreshes
				// the timeline for the same tours.
				popupMenu.add(new ToursRoutingAction(
						tourManagerCalendarGui,
						tourManagerCalendarGui, tourManagerCalendarGui
								.getBusyHandler()) {
					private static final long serialVersionUID = -1577450926913501622L;

					@Override
					protected void repaintGui() {
						TourMapGui tourMapGui = TourPlanTableListener.this.tourManagerCalendarGui
								.getTourMapGui();
						if (tourMapGui != null) {
							tourMapGui.repaintGui(false);
						}
						TourPlanTableListener.this.tourManagerCalendarGui
								.getTimeLineGui().refresh(getTours());
					}

					@Override
					protected Collection<TourModel> getTours() {
						return selectedTours;
					}
				});

				final ModelEnviroment modelEnviroment = this.tourManagerCalendarGui
						.getModelEnviroment();
				final Window parent = SwingUtils
						.findWindowParent(tourManagerCalendarGui);
				// Calculates the actual distance for each selected tour, all within one undo
				// transaction that is stored right away.
				popupMenu.add(new AbstractAction(ModelEnviroment
						.getMessageResolver().resolveMessage("gui.route.calculate", " tatsächlich gefahrene KM")) {
					private static final long serialVersionUID = -6755810717609832196L;

					public void actionPerformed(ActionEvent e) {
						// start transaction
						modelEnviroment.getUndoManager().startTransaction();
						// calculate
						TourCaller tourCaller = modelEnviroment.getAllCaller()
								.getTourCaller();
						for (TourModel tour : selectedTours) {
							tourCaller.calculateActualTour(tour);
						}
						// finish transaction
						modelEnviroment.getUndoManager().finishTransaction(
								"Berechnene tatsächlich KM - "
										+ selectedTours.size());
						try {
							// store
							modelEnviroment.getUndoManager()
									.storeTransactions();
						} catch (ValidateException ex) {
							throw new RuntimeException(ex);
						}
					}
				});
        String motorcar = ModelEnviroment.getMessageResolver().resolveMessage(
          "gui.route.calculate", " abgeschlossene Touren") + " (" +
          ModelEnviroment.getMessageResolver().resolveMessage("gui.route.motorcar") + ")";
				// prepareTours loads the referenced models first. Each tour is then calculated for
				// motorcar on the fastest route. A LogisticException is collected with the tour
				// name, so one failing tour does not stop the rest, and the transaction is still
				// finished and stored.
				popupMenu.add(new AbstractAction(motorcar) {
					private static final long serialVersionUID = 1558578432787447336L;

					public void actionPerformed(ActionEvent e) {
						// start transaction
						modelEnviroment.getUndoManager().startTransaction();
						ErrorMessages errors = new ErrorMessages();
						// calculate
						TourCaller tourCaller = modelEnviroment.getAllCaller()
								.getTourCaller();

						// nötige Objekte holen
						prepareTours(selectedTours);

						for (TourModel tour : selectedTours) {
							try {
								tourCaller.calculateTourOnlyServiceFinished(
										tour, RouteVehicleType.MOTORCAR,
										RouteType.FASTEST, modelEnviroment,
										OptimizationAlgorithmType.DEFAULT,
										SimpleTourRoutingContext.INSTANCE);
							} catch (LogisticException e1) {
								errors.addErrorMessage(new ErrorMessage(e1
										.getMessage() + " - " + tour.getName()));
							}
						}
						// The error dialog is shown before the transaction is finished.
						if(errors.hasErrors()){
							ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(
								parent, ModelEnviroment.getMessageResolver(), errors,
								ClientSwingUtil.PEPPER_IMAGE);
              errorMessageDialog.setVisible(true);
						}
						modelEnviroment.getUndoManager().finishTransaction(
								"Berechnene tatsächlich KM - "
										+ selectedTours.size());
						try {
							// store
							modelEnviroment.getUndoManager()
									.storeTransactions();
						} catch (ValidateException ex) {
							throw new RuntimeException(ex);
						}
					}
				});
        String foot = ModelEnviroment.getMessageResolver().resolveMessage(
          "gui.route.calculate", " abgeschlossene Touren") + " (" +
          ModelEnviroment.getMessageResolver().resolveMessage("gui.route.foot") + ")";
				// Same flow as the motorcar action, with the foot vehicle type.
				popupMenu.add(new AbstractAction(foot) {
					private static final long serialVersionUID = 3494853683630403015L;

					public void actionPerformed(ActionEvent e) {
						// start transaction
						modelEnviroment.getUndoManager().startTransaction();
						ErrorMessages errors = new ErrorMessages();
						// calculate
						TourCaller tourCaller = modelEnviroment.getAllCaller()
								.getTourCaller();
						
						//necessary objects
						prepareTours(selectedTours);
						
						for (TourModel tour : selectedTours) {
							try {
								tourCaller.calculateTourOnlyServiceFinished(
										tour, RouteVehicleType.FOOT,
										RouteType.FASTEST, modelEnviroment,
										OptimizationAlgorithmType.DEFAULT,
										SimpleTourRoutingContext.INSTANCE);
							} catch (LogisticException e1) {
								errors.addErrorMessage(new ErrorMessage(e1
										.getMessage() + " - " + tour.getName()));
							}
						}
						if(errors.hasErrors()){
							ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(
								parent, ModelEnviroment.getMessageResolver(), errors,
								ClientSwingUtil.PEPPER_IMAGE);
              errorMessageDialog.setVisible(true);
						}
						modelEnviroment.getUndoManager().finishTransaction(
								"Berechnene tatsächlich KM - "
										+ selectedTours.size());
						try {
							// store
							modelEnviroment.getUndoManager()
									.storeTransactions();
						} catch (ValidateException ex) {
							throw new RuntimeException(ex);
						}
					}

				});
				popupMenu.addSeparator();


        // Every stop of every selected tour, in part order, is handed to CommonStopPopupMenu
        // together with three action classes, and the returned actions are appended to the menu.
        List<StopModel> models = new LinkedList<>();
        for (TourModel tour : selectedTours) {
          for (TourPartModel tourPart : tour.iterableTourParts()) {
            for (StopModel stop : tourPart.iterableStops()) {
              models.add(stop);
            }
          }
        }
        List<Action> actions = CommonStopPopupMenu.getActionList(tourManagerCalendarGui, modelEnviroment, models, Arrays.asList(CreateNewTourAction.class, LoadBalancedTourAction.class, MoveStopsToCorridorPlanningAction.class));
        for (Action action : actions) {
          popupMenu.add(action);
        }

				// The menu appears at the click position relative to the table.
				popupMenu.show(planTableGui.getPlanTable(), e.getX(), e.getY());
			}
		}
	}

  /**
   * Does nothing for an empty collection; otherwise the first tour's CommonCaller fetches the
   * models for all of them. Hash sets remove duplicates, so a street shared by several parcels is
   * fetched once.
   */
  public static void prepareTours(Collection<TourModel> tours) {
    if(!tours.isEmpty()) {
    CommonCaller commonCaller = tours.iterator().next().getCommonCaller();

    Set<TourPartModel> tourParts = new HashSet<>();
    for (TourModel tour:tours) {
        for (TourPartModel tourPart:tour.iterableTourParts()) {
          tourParts.add(tourPart);
        }
      }

    Set<StopModel> stops = new HashSet<>();
    Set<ParcelModel> parcels = new HashSet<>();
    // Stops without a parcel are skipped when collecting parcels.
    for (TourPartModel tourPart:tourParts) {
      for (StopModel stop:tourPart.iterableStops()) {
        ParcelModel parcel = stop.getParcel();
        if(parcel != null) {
          parcels.add(parcel);
        }
        stops.add(stop);
      }
    }

    Set<StreetModel> streets = new HashSet<>();
    Set<SegmentModel> segments = new HashSet<>();
    // Each parcel adds its street and up to three segments (bike, foot, motor); absent segments
    // are skipped.
    for (ParcelModel parcel:parcels) {
      streets.add(parcel.getStreet());
      SegmentModel segment = parcel.getBikeSegment();
      if(segment != null) {
        segments.add(segment);
      }
      segment = parcel.getFootSegment();
      if(segment != null) {
        segments.add(segment);
      }
      segment = parcel.getMotorSegment();
      if(segment != null) {
        segments.add(segment);
      }
    }
    // The loading goes level by level: segments and streets, then postcode-district relations read
    // from the streets, then postcodes and districts, then cities read from the districts.
    commonCaller.fetchModels(segments, false);
    commonCaller.fetchModels(streets, false);

    Set<PostcodeDistrictRelationModel> pdrs = new HashSet<>();
    for (StreetModel street:streets) {
      pdrs.add(street.getPostcodeDistrictRelation());
    }
    // Each relation is fetched before the loop below reads its postcode and district.
    commonCaller.fetchModels(pdrs, false);

    Set<PostcodeModel> postcodes = new HashSet<>();
    Set<DistrictModel> districts = new HashSet<>();
    for (PostcodeDistrictRelationModel pdr:pdrs) {
      postcodes.add(pdr.getPostcode());
      districts.add(pdr.getDistrict());
    }
    commonCaller.fetchModels(postcodes, false);
    commonCaller.fetchModels(districts, false);

    Set<CityModel> cities = new HashSet<>();
    for (DistrictModel district:districts) {
      cities.add(district.getCity());
    }
    // The cities come last, after the districts they are read from have been fetched.
    commonCaller.fetchModels(cities, false);
    }
  }
}
