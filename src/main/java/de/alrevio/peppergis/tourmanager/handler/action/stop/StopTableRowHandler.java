/*
 * Lets the rows of a JTable be reordered by drag and drop within that same table. The drag carries
 * only the selected row index, wrapped in a JVM-local data flavor. On drop, the source and target
 * indices are passed to the table's StopTableModel for reordering, and the cursor shows whether a
 * drop is possible.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.tourmanager.gui.stop.StopTableModel;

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

public class StopTableRowHandler extends TransferHandler {
	private static final long serialVersionUID = 1564243311685171472L;
	/**
	 * A local object reference flavor: the Integer row index is passed within this JVM rather than
	 * serialized.
	 */
	private final DataFlavor dataFlavor = new ActivationDataFlavor(
			Integer.class, "application/x-java-jvm-local-objectref");
	private JTable table = null;

	public StopTableRowHandler(JTable table) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Transfers the selected row index, which is -1 when no row is selected.
		return new DataHandler(new Integer(table.getSelectedRow()),
				dataFlavor.getMimeType());
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		// Only drops onto this same table carrying the row flavor are accepted, and the cursor is
		// switched to show the move or no-drop state.
		boolean canImprt = info.getComponent() == table && info.isDrop()
				&& info.isDataFlavorSupported(dataFlavor);
		table.setCursor(canImprt ? DragSource.DefaultMoveDrop
				: DragSource.DefaultMoveNoDrop);
		return canImprt;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE | COPY;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport info) {
		JTable target = (JTable) info.getComponent();
		int toIndex = ((JTable.DropLocation) info.getDropLocation()).getRow();
		// Out-of-range targets are clamped; with 5 rows, a drop index of 7 becomes 4, and -1
		// becomes 0.
		if (toIndex < 0)
			toIndex = 0;
		else if (toIndex >= table.getModel().getRowCount())
			toIndex = table.getModel().getRowCount() - 1;
		int fromIndex = 0;
		// If the transfer data cannot be read, the error is printed and fromIndex stays 0.
		try {
			fromIndex = (Integer) info.getTransferable().getTransferData(
					dataFlavor);
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// No selection (-1) or a drop onto the same row leaves the model untouched.
		if (fromIndex == -1 || fromIndex == toIndex)
			return false;

		((StopTableModel) table.getModel()).reorder(fromIndex, toIndex);
		// Dragging downward shifts the moved row's index by one; moving from 1 to 4 gives 3.
		if (toIndex > fromIndex)
			toIndex--;
		target.getSelectionModel().addSelectionInterval(toIndex, toIndex);
		table.clearSelection();
		table.repaint();
		return true;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int act) {
		// The cursor is reset only after a move; for other actions it is left as set.
		if (act == MOVE) {
			table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
