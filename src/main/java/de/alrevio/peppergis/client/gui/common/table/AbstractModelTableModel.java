/*
 * Backs a JTable with a live list of Model objects, and each row reaches its object through
 * filtered, a list of indexes into models. Row r shows models.get(filtered.get(r)), and the
 * default filter maps each position to itself. Mutating methods change models, sort with the
 * comparator where one is set, rebuild filtered and then send a whole-table event to every
 * listener. With autoRefresh, one shared value-change listener is attached to each held model and
 * detached when it leaves, so any value change also fires a whole-table event.
 */
package de.alrevio.peppergis.client.gui.common.table;

import de.alrevio.peppergis.client.model.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

/**
 * 
 * TableModel for tables with live view on lists of Model objects
 *
 */
public abstract class AbstractModelTableModel<T extends Model> implements
		TableModel {
	/**
	 * Null until the first setModels, add or insert; methods that index it without a null check
	 * fail before then.
	 */
	private List<T> models;
	/**
	 * Rebuilt from models after each change; row indexes coming from JTable are positions in this
	 * list.
	 */
	private List<Integer> filtered;
	private List<TableModelListener> listeners = new LinkedList<>();
	private Comparator<T> comparator;
	/**
	 * Set only when the model is constructed with autoRefresh true.
	 */
	private ValueChangeListener valueChangeListener;

	public AbstractModelTableModel() {
		this(null);
	}

	public AbstractModelTableModel(boolean autoRefresh) {
		this(null, autoRefresh);
	}

	public AbstractModelTableModel(Comparator<T> comparator) {
		this(comparator, false);
	}

	public AbstractModelTableModel(Comparator<T> comparator, boolean autoRefresh) {
		this.comparator = comparator;
		if (autoRefresh) {
			valueChangeListener = new ValueChangeListener() {

				@Override
				public void valueChanged(ValueChangeEvent e) {
					fireTableModelChanged(new TableModelEvent(
							AbstractModelTableModel.this));
				}
			};
		}
	}

	@Override
	public int getRowCount() {
		// Zero before any models are set, so the table can be shown empty before loading.
		return filtered == null ? 0 : filtered.size();
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		Integer index = filtered.get(rowIndex);
		T t = models.get(index);
		return isCellEditable(t, columnIndex);
	}

	protected boolean isCellEditable(T t, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Integer index = filtered.get(rowIndex);
		T t = models.get(index);
		return getValue(t, columnIndex);
	}

	protected abstract Object getValue(T t, int columnIndex);

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	protected void fireTableModelChanged(TableModelEvent e) {
		listeners.forEach(l -> l.tableChanged(e));
	}

	public void fireTableChanged(boolean reorder) {
		// Sorts only when asked and when both a comparator and data exist; filtering and the event
		// happen either way.
		if (reorder && comparator != null && models != null) {
			Collections.sort(models, comparator);
		}
		filtered = filter(models);
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * The null check reads the field while the loop walks the argument, and every call in this
	 * class passes the field. An override can hide rows by returning fewer indexes.
	 */
	protected List<Integer> filter(List<T> models) {
		if (this.models == null) {
			return Collections.emptyList();
		} else {
			List<Integer> list = new ArrayList<>(models.size());
			for (int i = 0; i < models.size(); i++) {
				list.add(i);
			}
			return list;
		}
	}

	public void fireTableChanged() {
		fireTableChanged(false);
	}

	public void setModels(Collection<? extends T> models) {
		// Detaches the listener from the outgoing models first, so they stop firing events into
		// this table.
		if (valueChangeListener != null && this.models != null) {
			this.models.forEach(m -> m.removeValueChangeListener(valueChangeListener));
		}
		// Copies into a new list, so the sort does not reorder the caller's collection.
		this.models = new ArrayList<>(models);
		if (comparator != null) {
			Collections.sort(this.models, comparator);
		}
		if (valueChangeListener != null) {
			this.models.forEach(m -> m.addValueChangeListener(valueChangeListener));
		}
		filtered = filter(this.models);
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * A Collection argument binds to the Collection overload at compile time; this overload serves
	 * other iterables by first collecting them into a list.
	 */
	public void setModels(Iterable<? extends T> models) {
		List<T> list = new LinkedList<>();
		models.forEach(m -> list.add(m));
		setModels(list);
	}

	public T getModelAt(int i) {
		// i is a position in models, not a filtered row; the two agree only while filter keeps
		// every element in order.
		return models.get(i);
	}

	public List<T> getModelsAt(int[] rows) {
		List<T> result = new ArrayList<>(rows.length);
		for (int r : rows) {
			result.add(getModelAt(r));
		}
		return result;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rowIndex < getRowCount()) {
			T t = models.get(filtered.get(rowIndex));
			setValueAt(t, aValue, columnIndex);
			if (comparator != null) {
				// The sort and event are posted to the event queue, so they run only after this
				// call returns.
				SwingUtilities.invokeLater(() -> {
					Collections.sort(models, comparator);
					fireTableModelChanged(new TableModelEvent(this));
				});
			}
		}
	}

	protected void setValueAt(T t, Object aValue, int columnIndex) {

	}

	public T removeModelAt(int i) {
		Integer index = filtered.get(i);
		T t = models.remove(index.intValue());
		filtered = filter(models);
		if (valueChangeListener != null) {
			t.removeValueChangeListener(valueChangeListener);
		}
		fireTableModelChanged(new TableModelEvent(this));
		return t;
	}

	public Collection<T> removeModelsAt(int[] is) {
		// Sorts the caller's array in place, then removes from the highest index down so lower
		// positions stay valid; for rows {1,3}, position 3 goes first, then 1.
		Arrays.sort(is);
		List<T> result = new ArrayList<>(is.length);
		for (int i = is.length - 1; i >= 0; i--) {
			Integer index = filtered.get(is[i]);
			T t = models.remove(index.intValue());
			result.add(t);
		}
		if (valueChangeListener != null) {
			result.forEach(m -> m.removeValueChangeListener(valueChangeListener));
		}
		filtered = filter(models);
		fireTableModelChanged(new TableModelEvent(this));
		return result;
	}

	public void addElement(T t) {
		// add has already rebuilt filtered and fired once; this sorts and fires a second event
		// with the sorted order.
		add(t);
		if (comparator != null) {
			Collections.sort(models, comparator);
		}
		filtered = filter(models);
		fireTableModelChanged(new TableModelEvent(this));
	}

	private void add(T t) {
		if (models == null) {
			models = new ArrayList<>();
		}
		models.add(t);
		if (valueChangeListener != null) {
			t.addValueChangeListener(valueChangeListener);
		}
		filtered = filter(models);
		fireTableModelChanged(new TableModelEvent(this));
	}

	public void addElements(Collection<T> ts) {
		// Goes through add for each element, so no sorting happens and one event fires per
		// element.
		ts.forEach(t -> add(t));
	}

	public void removeModel(T t) {
		boolean removed = models.remove(t);
		if (removed) {
			if (valueChangeListener != null) {
				t.removeValueChangeListener(valueChangeListener);
			}
			filtered = filter(models);
			fireTableModelChanged(new TableModelEvent(this));
		}
	}

	public void removeModels(Collection<T> ts) {
		// removeAll drops every equal occurrence, and the listener is then detached from every
		// element of ts, even those that were not held.
		boolean c = models.removeAll(ts);
		if (c) {
			if (valueChangeListener != null) {
				ts.forEach(m -> m.removeValueChangeListener(valueChangeListener));
			}
			filtered = filter(models);
			fireTableModelChanged(new TableModelEvent(this));
		}
	}

	public List<T> getAllModels() {
		return models == null ? Collections.emptyList() : new ArrayList<>(models);
	}

	public void clear() {
		// The event fires even when nothing was ever loaded.
		if (valueChangeListener != null && models != null) {
			models.forEach(m -> m.removeValueChangeListener(valueChangeListener));
		}
		if (models != null) {
			models.clear();
			filtered.clear();
		}
		fireTableModelChanged(new TableModelEvent(this));
	}

	public List<T> getSelectedModels(JTable table) {
		int[] rows = table.getSelectedRows();
		// JTable reports view indexes; with a row sorter they are converted to model indexes
		// before the lookup.
		RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
		if (rowSorter != null) {
			int[] nRows = new int[rows.length];
			for (int i = 0; i < rows.length; i++) {
				nRows[i] = rowSorter.convertRowIndexToModel(rows[i]);
			}
			rows = nRows;
		}
		return getModelsAt(rows);
	}

	public int indexOf(T t) {
		// Returns -1 both when nothing is loaded and when t is absent.
		return models == null ? -1 : models.indexOf(t);
	}

	public void insertModelAt(T t, int i) {
		// i must lie between 0 and the current size, or ArrayList.add throws.
		if (valueChangeListener != null) {
			t.addValueChangeListener(valueChangeListener);
		}
		if (models == null) {
			models = new ArrayList<>(1);
		}
		models.add(i, t);
		filtered = filter(models);
		fireTableModelChanged(new TableModelEvent(this));
	}

}
