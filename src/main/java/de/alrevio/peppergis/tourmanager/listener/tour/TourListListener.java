/*
 * Handles mouse, drag-source and drop-target events for the tour list. Dragging a selected list
 * entry wraps its tour in a TourTransferable. A tour dropped onto the list while no list entry is
 * selected has its plan-table cell emptied, its planned start cleared and its plan position reset,
 * and is then appended to the list. A left double-click opens the routing dialog, and a
 * right-click opens a rename/remove menu. Each of these edits runs inside an UndoManager
 * transaction that is finished and stored at once, and a ValidateException is rethrown unchecked.
 */
package de.alrevio.peppergis.tourmanager.listener.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.DelivererTreeGui;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.dto.importer.GeoTrackCsvImportDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourListGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourPlanTableGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourRoutingDialog;
import de.alrevio.peppergis.tourmanager.handler.action.tour.TourTransferable;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.ralsarix.util.StringUtil;

public class TourListListener extends MouseAdapter implements DragGestureListener, DragSourceListener, DropTargetListener {
	private TourManagerCalendarGui tourManagerCalendarGui;
	private TourPlanTableGui planTableGui;
	private TourListGui tourGui;
	private DelivererTreeGui delivererGui;
	private UndoManager undoManager;
	/**
	 * Set once in the constructor from the user's TOUR_MANAGER module. It gates only the
	 * right-click menu.
	 */
	private boolean canChange = false;
	
	public TourListListener(TourManagerCalendarGui tourManagerCalendarGui) {
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.planTableGui = tourManagerCalendarGui.getPlanTableGui();
		this.tourGui = tourManagerCalendarGui.getTourListGui();
		this.delivererGui = tourManagerCalendarGui.getDelivererGui();
		this.undoManager = tourManagerCalendarGui.getActions().getUndoManager();
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			canChange = true;
		}
	}
	
	/**
	 * The table and list selections are read before clearSelection wipes them. The plan-table row
	 * and column name the cell to empty, and any list selection makes isAllowedDrop reject the
	 * drop.
	 */
	public void drop(DropTargetDropEvent dtde) {
		int selRow = planTableGui.getPlanTable().getSelectedRow();
		int selCol = planTableGui.getPlanTable().getSelectedColumn();
		int selIndex = tourGui.getTourJList().getSelectedIndex();
		clearSelection();
		
		if (!dtde.isDataFlavorSupported(TourTransferable.getDataFlavor()) || !isAllowedDrop(selIndex)) {
			dtde.rejectDrop();
			return;
		}
		Object transferObject = null;
		try {
			transferObject = dtde.getTransferable().getTransferData(TourTransferable.getDataFlavor());
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The drop is accepted as copy-or-move. The table cell is emptied first, then the tour
		// goes back into the list.
		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		updatPlanTable((TourModel) transferObject, selRow, selCol);
		updateTourList((TourModel) transferObject);
		
		dtde.dropComplete(true);
	}
	
	private void clearSelection() {
		tourGui.getTourJList().clearSelection();
		delivererGui.getDelivererJTree().clearSelection();
		planTableGui.getPlanTable().clearSelection();
	}
	
	private void updateTourList(TourModel tourModel) {
		fireTourObjectUpdate(tourModel);
		tourGui.getTourListModel().addElement(tourModel);
		tourGui.getTourJList().repaint();
	}

	/**
	 * Called before addElement, so it scans the tours already listed. Every one whose temp UUID
	 * equals the dropped tour's is given plan position -1, -1. This happens in the same undo step
	 * that clears the planned start time.
	 */
	private void fireTourObjectUpdate(TourModel tourModel) {
		undoManager.startTransaction();
		tourModel.setPlannedStartTime(null);
			
		for (TourModel oldTour : tourGui.getAllTours()) {
			if (tourModel.getTempUUID().equals(oldTour.getTempUUID())) {
				planTableGui.setTourPosition(oldTour, -1, -1);
			}
		}
		undoManager.finishTransaction("Tour "+tourModel.getName()+" wird in der Tourliste verschoben.");
		try {
			undoManager.storeTransactions();
		} catch (ValidateException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Acts only when a table cell was selected in a column above 0. With no selection both indices
	 * are -1, and a cell in column 0 is left alone too. The cell is filled with a TourModelImpl
	 * built from id 0 and null, and the whole table is redrawn.
	 */
	private void updatPlanTable(TourModel tourModel, int selRow, int selCol) {
		if (selRow > -1 && selCol > 0) {
			planTableGui.getPlanTableModel().setObjectAt(new TourModelImpl(new Long(0), null), selRow, selCol);
			planTableGui.removeSelectIfExists(tourModel);
		
			planTableGui.getPlanTableModel().fireTableDataChanged();
		}
	}
	
	/**
	 * Index -1 means no list entry is selected, which is the only case allowed. Any index from 0
	 * upward rejects the drop.
	 */
	private boolean isAllowedDrop(int selIndex) {
		if (selIndex > -1) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts any drag entering the list without checking its flavor. The flavor is checked later
	 * in drop.
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	public void dragOver(DropTargetDragEvent dtde) {}

	public void dropActionChanged(DropTargetDragEvent dtde) {}

	/**
	 * The cursor is chosen only on entry, because dragOver is empty. Over the plan table it shows
	 * the move-drop cursor, and anywhere else the no-drop cursor.
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
		DragSourceContext context = dsde.getDragSourceContext();
		if (planTableGui.isInTable(dsde.getLocation())) {
			context.setCursor(DragSource.DefaultMoveDrop);
		} else {
			context.setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	public void dragOver(DragSourceDragEvent dsde) {}

	public void dropActionChanged(DragSourceDragEvent dsde) {}

	public void dragExit(DragSourceEvent dse) {}

	public void dragDropEnd(DragSourceDropEvent dsde) {}

	/**
	 * Clears the tree and table selections so only the list selection remains. A drag starts only
	 * when a list entry is selected, carrying that tour with this listener as drag-source
	 * listener.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		delivererGui.getDelivererJTree().clearSelection();
		planTableGui.getPlanTable().clearSelection();
		
		if (tourGui.getTourJList().getSelectedIndex() != -1) {
			dge.startDrag(DragSource.DefaultMoveDrop, new TourTransferable(tourGui.getSelTour()), this);
		}
	}

	public void dragExit(DropTargetEvent dte) {}

	/**
	 * Clicks with no selected tour or an already consumed event are ignored. Consuming the event
	 * keeps the same click from being handled twice.
	 */
	public void mouseClicked(MouseEvent e) {
		TourModel selTour = tourGui.getSelTour();
		
		if (selTour == null || e.isConsumed()) {
			return;
		}
		e.consume();
		// The routing dialog runs inside an open transaction, so edits made there become one undo
		// step once createAndShowGUI returns. UnsupportedEncodingException or NullPointerException
		// from it is printed, and the selection is cleared either way.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			try {
				undoManager.startTransaction();
				TourRoutingDialog.createAndShowGUI(tourManagerCalendarGui, selTour, true);
				undoManager.finishTransaction("Die Tour "+selTour.getName()+" wurde geändert.");
				try {
					undoManager.storeTransactions();
				} catch (ValidateException ex) {
					throw new RuntimeException(ex);
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (NullPointerException e1) {
				e1.printStackTrace();
			}
			
			clearSelection();
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			if (canChange) {
				showPopupMenu(e, selTour);
			}
			clearSelection();
		}
	}

	/**
	 * Both actions capture the clicked tour. Remove passes removeTours a one-element set. The menu
	 * opens at the click point relative to the tour list.
	 */
	private void showPopupMenu(MouseEvent e, final TourModel tour) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.rename")) {
			private static final long serialVersionUID = 8918386789551397954L;

			public void actionPerformed(ActionEvent e) {
				rename(tour);
			}
		});
		popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {
			private static final long serialVersionUID = 4163165392330622119L;

			public void actionPerformed(ActionEvent e) {
				tourManagerCalendarGui.getActions().removeTours(CollectionUtil.buildHashSet(new TourModel[] { tour }));
			}
		});
		popupMenu.show(tourGui.getTourJList(), e.getX(), e.getY());
	}
	
	/**
	 * The prompt is prefilled with the current name and labelled with the tour-name column text. A
	 * blank or unchanged answer does nothing. Otherwise the rename becomes its own stored undo
	 * step, and the list repaints within 10 ms.
	 */
	private void rename(TourModel tour) {
		String newName = JOptionPane.showInputDialog(tourGui.getTourJList(), ModelEnviroment.getMessageResolver().resolveMessageForEnum(GeoTrackCsvImportDto.GeoTrackColumns.TOUR_NAME), tour.getName());
		if (!StringUtil.isBlank(newName) && !newName.equals(tour.getName())) {
			undoManager.startTransaction();
			tour.setName(newName);
			undoManager.finishTransaction("Die Tour "+tour.getName()+" wurde umbenannt.");
			try {
				undoManager.storeTransactions();
			} catch (ValidateException ex) {
				throw new RuntimeException(ex);
			}
			tourGui.getTourJList().repaint(10);
		}
	}
}
