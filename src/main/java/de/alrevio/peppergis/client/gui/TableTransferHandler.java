/*
 * Lets rows of a JTable be dragged to a new position within that same table. createTransferable
 * exports the selected row index as a JVM-local Integer, and canImport accepts drops only onto
 * that table while updating the cursor. importData then moves the row, either through the model's
 * Reorderable implementation or by copying, removing and reinserting its values.
 */
package de.alrevio.peppergis.client.gui;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.io.IOException;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

public class TableTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1564243311685171472L;
	private final DataFlavor dataFlavor = new ActivationDataFlavor(Integer.class,
			"application/x-java-jvm-local-objectref");

	private JTable table = null;

	public TableTransferHandler(JTable table) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		return new DataHandler(new Integer(table.getSelectedRow()), dataFlavor.getMimeType());
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		// Drops from other components, pastes and other flavors are refused, and the cursor shows
		// whether a drop is allowed.
		boolean canImprt = info.getComponent() == table && info.isDrop() && info.isDataFlavorSupported(dataFlavor);
		table.setCursor(canImprt ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
		return canImprt;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return TransferHandler.COPY_OR_MOVE;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport info) {
		JTable target = (JTable) info.getComponent();
		int toIndex = ((JTable.DropLocation) info.getDropLocation()).getRow();
		// The model must be a DefaultTableModel, otherwise this cast throws.
		DefaultTableModel dtm = (DefaultTableModel) table.getModel();
		// The drop row is clamped to an existing row; with five rows, a drop after the last one
		// (row 5) becomes row 4.
		if (toIndex < 0) {
			toIndex = 0;
		} else if (toIndex >= dtm.getRowCount()) {
			toIndex = dtm.getRowCount() - 1;
		}
		// If reading the transfer fails, the source index stays 0.
		int fromIndex = 0;
		try {
			fromIndex = (Integer) info.getTransferable().getTransferData(dataFlavor);
		} catch (UnsupportedFlavorException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
		target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// -1 means no row was selected when the drag began; dropping onto the same row changes
		// nothing.
		if (fromIndex == -1 || fromIndex == toIndex) {
			return false;
		}
		if (dtm instanceof Reorderable) {
			((Reorderable) dtm).reorder(fromIndex, toIndex);
		} else {
			/**
			 * IN DEFAULT-TABLEMODELS EXISTIERT KEINE REORDER-MOEGLICHKEIT!
			 **/
			Object[] rowData = new Object[dtm.getColumnCount()];
			for (int i = 0; i < dtm.getColumnCount(); i++) {
				rowData[i] = dtm.getValueAt(fromIndex, i);
			}
			// Removing first shifts later rows up, so the reinserted row lands at toIndex counted
			// after the removal.
			dtm.removeRow(fromIndex);
			dtm.insertRow(toIndex, rowData);
		}
		if (toIndex > fromIndex) {
			toIndex--;
		}
		target.getSelectionModel().addSelectionInterval(toIndex, toIndex);
		table.clearSelection();
		table.repaint();
		return true;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int act) {
		if (act == TransferHandler.MOVE) {
			table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
