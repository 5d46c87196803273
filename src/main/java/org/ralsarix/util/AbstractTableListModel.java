/*
 * Table model that also implements ListModel, so one data source can drive both table and list
 * views. ListDataListeners are kept in the listenerList inherited from AbstractTableModel. Each
 * overridden fireTable* method first notifies table listeners through super, then builds a
 * matching ListDataEvent for fireListChanged. List elements are read through getValueAt on the
 * column chosen by getColumnForList, and getRowCount adds an optional append row after the getSize
 * entries.
 */
package org.ralsarix.util;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractTableListModel
	extends AbstractTableModel
	implements ListModel
{
	private static final long serialVersionUID = -2498769549465614610L;


	/**
	 * Column whose value stands for a row in list mode. Subclasses can vary it per row; the
	 * default is column 0.
	 */
	protected int getColumnForList(int row)
	{
		return 0;
	}

	/* --------------- Implementation of the ListModel interface --------------- */

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
	 */
	@Override
	public void addListDataListener(ListDataListener l)
	{
		listenerList.add(ListDataListener.class, l);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	@Override
	public Object getElementAt(int index)
	{
		return getValueAt(index, getColumnForList(index));
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public final int getRowCount()
	{
		// With getSize() of 5 and the append row shown, a table sees 6 rows while the list still
		// reports 5.
		return getSize() + (getShowAppendRow() ? 1 : 0);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
	 */
	@Override
	public void removeListDataListener(ListDataListener l)
	{
		listenerList.remove(ListDataListener.class, l);
	}

	/* --------------- table / list dual mode stuff --------------- */

	@Override
	public void fireTableCellUpdated(int row, int column)
	{
		super.fireTableCellUpdated(row, column);
		// A single updated cell maps to a CONTENTS_CHANGED list event that covers only that row.
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, row, row) );
	}

	@Override
	public void fireTableDataChanged()
	{
		super.fireTableDataChanged();
		// Reports the whole list range. On an empty list, getSize() - 1 gives the interval 0 to
		// -1.
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1) );
	}

	@Override
	public void fireTableRowsDeleted(int firstRow, int lastRow)
	{
		super.fireTableRowsDeleted(firstRow, lastRow);
		// Deletions and insertions forward the same row interval to list listeners, as
		// INTERVAL_REMOVED or INTERVAL_ADDED.
		fireListChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, firstRow, lastRow) );
	}

	@Override
	public void fireTableRowsInserted(int firstRow, int lastRow)
	{
		super.fireTableRowsInserted(firstRow, lastRow);
		fireListChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, firstRow, lastRow) );
	}

	@Override
	public void fireTableRowsUpdated(int firstRow, int lastRow)
	{
		super.fireTableRowsUpdated(firstRow, lastRow);
		// firstRow and lastRow are ignored, and the whole list is reported as changed.
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1) );
	}

	@Override
	public void fireTableStructureChanged()
	{
		super.fireTableStructureChanged();
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1) );
	}

	public void fireListChanged(ListDataEvent e)
	{
		Object[] listeners = listenerList.getListenerList();

		// The shared list also holds table listeners, which the class check skips. Walking the
		// pairs backwards notifies the last-added ListDataListener first. An event type other than
		// the three handled cases reaches no listener.
		for ( int i = listeners.length - 2; i >= 0; i -= 2 )
		{
			if ( listeners[i] == ListDataListener.class )
			{
				switch(e.getType())
				{
					case ListDataEvent.CONTENTS_CHANGED:
						((ListDataListener) listeners[i + 1]).contentsChanged(e);
						break;
					case ListDataEvent.INTERVAL_ADDED:
						((ListDataListener) listeners[i + 1]).intervalAdded(e);
						break;
					case ListDataEvent.INTERVAL_REMOVED:
						((ListDataListener) listeners[i + 1]).intervalRemoved(e);
						break;
				}
			}
		}
	}

	/**
	 * Subclasses return true to add one extra table row past the list entries; getRowCount counts
	 * it.
	 */
	public boolean getShowAppendRow()
	{
		return false;
	}

}
