/*
 * Handles drag-and-drop from the deliverer tree onto the plan table, and mouse clicks in that
 * tree. dragGestureRecognized starts dragging the selected deliverer, and dragOver sets the cursor
 * by whether the pointer is over the plan table. drop writes an empty deliverer (id 0) into the
 * selected table cell and into every tour of that row, inside one undo transaction. A double left
 * click opens the deliverer dialog, and clicks not cut short end by clearing the selections in the
 * tour list, tree and plan table.
 */
package de.alrevio.peppergis.tourmanager.listener.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.BranchNode;
import de.alrevio.peppergis.client.manager.model.DelivererTransferable;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listener for the JTree that contains the deliverers.
 */
public class DelivererTreeListener extends MouseAdapter 
		implements DragGestureListener, DragSourceListener, DropTargetListener {
	
	TourManagerCalendarGui tourManagerCalendarGui;
	
	public DelivererTreeListener(TourManagerCalendarGui tourManagerCalendarGui){
		this.tourManagerCalendarGui = tourManagerCalendarGui;
	}
	

	/**
	 * Wird von einem DropTargetContext aufgerufen, um einen Drop auszuführen.
	 * Entfernt das Fahrerobjekt aus der Auswahl
	 */
	@Override
	public void drop(DropTargetDropEvent dtde) {
		// Row and column are read before clearSelection, because clearing the table selection
		// afterwards would return -1 for both and every drop would be rejected.
		int selRow = tourManagerCalendarGui.getPlanTableGui().getPlanTable().getSelectedRow();
 		int selCol = tourManagerCalendarGui.getPlanTableGui().getPlanTable().getSelectedColumn();
 		 		
 		clearSelection();
 				
 		if(dtde.isDataFlavorSupported(DelivererTransferable
				.getDataFlavor())){
 			// A drop with no selected cell falls through to rejectDrop, as does one whose
 			// transferable is not a deliverer.
 			if(selRow!=-1 && selCol!=-1){
 				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
 				  				
				fireDelivererObjectChanged(selRow, selCol);
				
 				dtde.dropComplete(true);
 				return;
 			}
 		}
 		dtde.rejectDrop();
	}

	/**
	 * Entfernt das Fahrerobjekt von der ausgewählten Tour und aktuallisiert die Anzeige 
	 * @param selRow
	 * @param selCol
	 */
	private void fireDelivererObjectChanged(int selRow, int selCol) {
		// new DelivererModelImpl(0, null) serves as the empty deliverer written into the cell;
		// fireTableDataChanged then redraws the whole table.
		tourManagerCalendarGui.getPlanTableGui().getPlanTableModel().setObjectAt(new DelivererModelImpl(new Long(0), null), selRow, selCol);
		tourManagerCalendarGui.getPlanTableGui().getPlanTableModel().fireTableDataChanged();
		
		// Brackets the per-tour changes so the undo manager records them as one step, labelled
		// with the joined tour names.
		tourManagerCalendarGui.getActions().getUndoManager().startTransaction();
		List<TourModel> toursInSelRow = tourManagerCalendarGui.getPlanTableGui().getToursInRow(selRow);
		String nameString = "";
		for(TourModel tour : toursInSelRow){
			tourManagerCalendarGui.getPlanTableGui().fireTourObjectChanged(new DelivererModelImpl(new Long(0),null), tour);
			nameString += tour.getName() + ", ";
		}
		if(toursInSelRow.size()!=0){
			// Strips the trailing separator: tours "A" and "B" build "A, B, ", which becomes "A,
			// B". It is skipped for an empty row, since "" would give a substring end of -2 and
			// throw.
			nameString = nameString.substring(0, nameString.length()-2);
		}
		
		tourManagerCalendarGui.getActions().getUndoManager().finishTransaction("Der Fahrer wird von Tours " + nameString + " weggelassen.");
		try {
			// The checked ValidateException is rethrown unchecked, so a failed store propagates
			// out of the drop handler.
			tourManagerCalendarGui.getActions().getUndoManager().storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Hebt alle Auswahlen in den List/Table Komponenten auf
	 */
	private void clearSelection() {
		tourManagerCalendarGui.getTourListGui().getTourJList().clearSelection();
		tourManagerCalendarGui.getDelivererGui().getDelivererJTree().clearSelection();
		tourManagerCalendarGui.getPlanTableGui().getPlanTable().clearSelection();
		
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
		//nothing to do
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
		DragSourceContext context = dsde.getDragSourceContext();
		if(tourManagerCalendarGui.getPlanTableGui().isInTable(dsde.getLocation())) {
			//setting cursor depending on whether the location is inside the plan table
			context.setCursor(DragSource.DefaultCopyDrop);
		}else {
			context.setCursor(DragSource.DefaultCopyNoDrop);
		}	
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
		//nothing to do
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
		//nothing to do
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		//nothing to do
	}


	/**
	 * Wird von einem DragGestureRecognizer aufgerufen, um eine
	 * Drag'n'Drop-Operation zu starten.</br>
	 * Startet den Transfer von einem {@link DelivererModel}-Objekt.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// Clears the list and table but not the tree, because the tree selection is the deliverer
		// being dragged.
		tourManagerCalendarGui.getTourListGui().getTourJList().clearSelection();
		tourManagerCalendarGui.getPlanTableGui().getPlanTable().clearSelection();
		
 		Object selTreeNode = tourManagerCalendarGui.getDelivererGui().getSelectedObject();
 		 		
 		// Requires exactly DelivererModelImpl, so subclasses and other DelivererModel
 		// implementations cannot be dragged, unlike the instanceof check in mouseClicked.
 		if(selTreeNode!=null && selTreeNode.getClass().equals(DelivererModelImpl.class)){
 			dge.startDrag(DragSource.DefaultCopyDrop,
					new DelivererTransferable(
							(DelivererModel) selTreeNode), this);
 		}
 	}
	 


	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Accepts every drag that enters; the flavor and the selected cell are checked only in
		// drop.
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		//nothing to do
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		//nothing to do
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		//nothing to do
	}

	

	/**
	 * Behandelt die Aktion, einen Doppelklick auf einen Fahrer
	 */
	public void mouseClicked(MouseEvent e) {
		ModelEnviroment modelEnviroment = tourManagerCalendarGui.getModelEnviroment();
		
		if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount() == 2){
			Object selTreeNode = tourManagerCalendarGui.getDelivererGui().getSelectedObject();
			
			if(selTreeNode != null && selTreeNode instanceof DelivererModel){
				new DelivererDialog(tourManagerCalendarGui, modelEnviroment, (DelivererModel) selTreeNode, false, false, DateProvider.NOW_DATE_PROVIDER, true);
			}			
		}
		
		else if(e.getButton()==MouseEvent.BUTTON3){
			// Right click uses the node under the pointer, not the selection; a click outside any
			// node returns early and skips clearSelection.
			TreePath treePath = tourManagerCalendarGui.getDelivererGui().getDelivererJTree().getPathForLocation(e.getPoint().x, e.getPoint().y);
			if(treePath==null){
				return;
			}
			Object selTreeNode = ((DefaultMutableTreeNode)treePath.getLastPathComponent()).getUserObject();
			if(selTreeNode instanceof BranchNode){
				((BranchNode)selTreeNode).getBranch();
			}else if (selTreeNode instanceof DelivererModel){
				DelivererModel model = (DelivererModel)selTreeNode;
			}
						
			// Requests a plan table repaint within 10 ms.
			tourManagerCalendarGui.getPlanTableGui().getPlanTable().repaint(10);
		}		
		
		clearSelection();
		
	}
	
}
