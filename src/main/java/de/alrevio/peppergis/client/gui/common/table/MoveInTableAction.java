/*
 * Moves the selected row of a DefaultTableModel-backed table up, down, to the top or to the
 * bottom, then reselects it there. The row's values are copied, and the row is removed and
 * reinserted. A parallel data list, when given, gets the same remove and insert so its order
 * follows the table. doBefore runs before any change, and its result goes to doAfter after the new
 * selection is set.
 */
package de.alrevio.peppergis.client.gui.common.table;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class MoveInTableAction<T, S> extends AbstractAction {
	public static enum MoveInTableType {
		UP, DOWN, HIGHEST, LOWEST
	}

	private static final long serialVersionUID = -384774528960133886L;

	private MoveInTableType moveInListType;

	private JTable table;

	/**
	 * Optional; when set, element i must belong to table row i.
	 */
	private List<S> dataList;

	public MoveInTableAction(String name, MoveInTableType moveInListType,
			JTable table) {
		super(name);
		this.moveInListType = moveInListType;
		this.table = table;
	}

	public MoveInTableAction(String name, MoveInTableType moveInListType,
			JTable table, List<S> dataList) {
		this(name,moveInListType,table);
		this.dataList = dataList;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no selection (-1) the action does nothing.
		int s = table.getSelectedRow();
		if (s >= 0) {
			// Any other model type throws ClassCastException here.
			DefaultTableModel dtm = (DefaultTableModel) table.getModel();
			Object[] row = new Object[dtm.getColumnCount()];
			for (int i = 0; i < dtm.getColumnCount(); i++) {
				row[i] = dtm.getValueAt(s, i);
			}

			/*
			 * e.g. in subclass an id can be recognized to select new entry,
			 * after move is done
			 */
			T t = doBefore();

			dtm.removeRow(s);

			/*
			 * if dataList is defined, the corresponding object is moved along
			 * with the row so that the list keeps the order of the table
			 */
			S dataObject = null;
			if (dataList != null) {
				dataObject = dataList.remove(s);
			}

			Integer newIndex = null;
			switch (moveInListType) {
			case DOWN:
				// Indexes are computed after removal: with 5 rows, moving row 4 down gives min(5,
				// 4) = 4, so the last row stays last.
				newIndex = Math.min(s + 1, dtm.getRowCount());

				dtm.insertRow(newIndex, row);
				if (dataList != null) {
					dataList.add(newIndex, dataObject);
				}
				break;
			case HIGHEST:
				dtm.insertRow(0, row);
				newIndex = 0;
				if (dataList != null) {
					dataList.add(0, dataObject);
				}
				break;
			case LOWEST:
				// After removal, the row count is the index the appended row will get.
				newIndex = dtm.getRowCount();
				dtm.addRow(row);
				if (dataList != null) {
					dataList.add(dataObject);
				}

				break;
			case UP:
				// Moving row 0 up gives max(-1, 0) = 0, so the first row stays first.
				newIndex = Math.max(s - 1, 0);
				dtm.insertRow(newIndex, row);
				if (dataList != null) {
					dataList.add(newIndex, dataObject);
				}
				break;
			}

			if (newIndex != null) {
				
				ListSelectionModel selectionModel = table.getSelectionModel();
				selectionModel.clearSelection();
				// The moved row becomes the only selected row.
				selectionModel.addSelectionInterval(newIndex,newIndex);
			}

			doAfter(t);
		}
	}

	protected T doBefore() {
		return null;
	}

	protected void doAfter(T t) {

	}
}
