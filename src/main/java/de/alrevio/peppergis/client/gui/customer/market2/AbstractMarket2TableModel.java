package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractMarket2TableModel<T, E extends Enum<E>, V, W>
		implements Market2TableModel<T, E, V, W> {

	private static final String ARROW_UP = "▲";
	private static final String ARROW_DOWN = "▼";

	private List<T> models = new ArrayList<>(0);
	private List<E> selectedColumns;

	private List<V> selectedAttributeColumns;
	private List<TableModelListener> listeners = new LinkedList<>();
	private JTable table;
	private ModelEnviroment modelEnviroment;

	/**
	 * Element1 holds the sorted regular column and element2 the sorted attribute, and only one of
	 * them is set. Element3 is true for descending order.
	 */
	private Tripel<E, V, Boolean> currentSelection;


	public AbstractMarket2TableModel(JTable table,
			ModelEnviroment modelEnviroment) {
		this.table = table;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public int getRowCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public int getColumnCount() {
		return getRegularColumnCount()
				+ (selectedAttributeColumns == null ? 0
						: selectedAttributeColumns.size());
	}

	/**
	 * A null or empty selection falls back to the default columns. getColumnName, getValueAt and
	 * getColumnType all index through this count.
	 */
	protected int getRegularColumnCount() {
		return selectedColumns != null && !selectedColumns.isEmpty()
				? selectedColumns.size() : getDefaultColumns().size();
	}

	@Override
	public String getColumnName(int columnIndex) {
		int regularColumnCount = getRegularColumnCount();
		String name;
		boolean isSelected = false;
		if (columnIndex < regularColumnCount) {
			E e = getCol(columnIndex);
			name = ModelEnviroment.getMessageResolver()
					.resolveMessageForEnum(e);
			isSelected = currentSelection != null
					&& new EqualsBuilder().append(e,
							currentSelection.getElement1()).isEquals();
		} else {
			V v = selectedAttributeColumns.get(columnIndex - regularColumnCount);
			name = getNameForAttribute(v);
			isSelected = currentSelection != null
					&& new EqualsBuilder().append(v,
							currentSelection.getElement2()).isEquals();
		}

		// Appends an arrow to the sorted column's name: down for descending, up for ascending.
		if (isSelected) {
			String suffix;
			if (currentSelection.getElement3().booleanValue()) {
				suffix = ARROW_DOWN;
			} else {
				suffix = ARROW_UP;
			}
			name += " " + suffix;
		}

		return name;
	}

	protected abstract String getNameForAttribute(V attribute);

	@Override
	public E getColumnType(int columnIndex) {
		int regularColumnCount = getRegularColumnCount();
		if (columnIndex < regularColumnCount) {
			return getCol(columnIndex);
		}
		// Attribute columns have no enum type and return null here. getAttributeColumnType is the
		// counterpart.
		return null;
	}

	@Override
	public V getAttributeColumnType(int columnIndex) {
		int regularColumnCount = getRegularColumnCount();
		if (columnIndex >= regularColumnCount) {
			return selectedAttributeColumns.get(columnIndex - regularColumnCount);
		}
		return null;
	}

	private E getCol(int columnIndex) {
		E e;
		if (selectedColumns == null || selectedColumns.isEmpty()) {
			List<E> cols = getDefaultColumns();
			e = cols.get(columnIndex);
		} else {
			e = selectedColumns.get(columnIndex);
		}
		return e;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		T model = models.get(rowIndex);

		int regularColumnCount = getRegularColumnCount();
		if (columnIndex < regularColumnCount) {
			E e = getCol(columnIndex);

			return getValue(model, e);
		} else {
			V v = selectedAttributeColumns.get(columnIndex - regularColumnCount);

			return getValue(model, v);
		}
	}

	/**
	 * Returns the value for the specified attribute.
	 *
	 * @param model
	 *        this parameter must not be used to call any method of another
	 *        model. this is because this method gets also called from a
	 *        comparator during sorting. the data may not be sorted if not all
	 *        data has yet been loaded.
	 * @param v
	 *        the attribute.
	 * @return Returns the value for the specified attribute.
	 */
	protected abstract Object getValue(T model, V v);

	/**
	 * Returns the value for the specified column.
	 *
	 * @param model
	 *        this parameter must not be used to call any method of another
	 *        model. this is because this method gets also called from a
	 *        comparator during sorting. the data may not be sorted if not all
	 *        data has yet been loaded.
	 * @param e
	 *        the column
	 * @return the value.
	 */
	protected abstract String getValue(T model, E e);

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	@Override
	public void addTableModelListener(TableModelListener l) {

		listeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Raises a {@link TableModelEvent}.
	 * 
	 * @param e
	 *        event
	 */
	protected void fireTableModelEvent(TableModelEvent e) {
		// Listeners are notified in registration order on the calling thread.
		for (TableModelListener l : listeners) {
			l.tableChanged(e);
		}
	}

	@Override
	public void setColumns(List<E> columns) {
		setColumns(columns, selectedAttributeColumns, null);
	}

	/**
	 * Records the first sort key and each column's view position and width before the column lists
	 * change, because every index lookup here depends on the old lists. It then replaces the
	 * lists, rebuilds the header and restores positions, widths and sort.
	 */
	private void setColumns(List<E> columns, Collection<V> attributeColumns,
			Collection<V> all) {

		Map<Integer, Tupel<E, Integer>> currentColumnMap = new HashMap<>();
		Map<Integer, Tupel<V, Integer>> currentAttributeColumnMap = new HashMap<>();

		int i = 0;
		TableColumnModel columnModel = table.getColumnModel();

		// preserve the selected sort order from the rowSorter.
		SortOrder sortOrder = null;
		E sort1 = null;
		V sort2 = null;
		RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
		if (rowSorter != null) {
			List<? extends RowSorter.SortKey> sortKeys = rowSorter.getSortKeys();
			if (sortKeys != null && !sortKeys.isEmpty()) {
				RowSorter.SortKey sortKey = sortKeys.get(0);
				int index = sortKey.getColumn();
				// When no columns have been set yet, this counts zero regular columns, so the
				// sorted column index is treated as an attribute index.
				int regSize = selectedColumns == null ? 0
						: selectedColumns.size();
				if (index < regSize) {
					sort1 = selectedColumns.get(index);
					sortOrder = sortKey.getSortOrder();
				} else {
					index -= regSize;
					int attrSize = selectedAttributeColumns == null ? 0
							: selectedAttributeColumns.size();
					if (index < attrSize) {
						sort2 = selectedAttributeColumns.get(index);
						sortOrder = sortKey.getSortOrder();
					}
				}
			}
		}

		// remember the order of the currently selected columns. including their
		// widths.
		if (selectedColumns != null) {
			for (E e : selectedColumns) {
				// The model index i is stored under its view index, so dragged column order is
				// kept as well as width.
				int col = table.convertColumnIndexToView(i);
				TableColumn column = columnModel.getColumn(col);

				currentColumnMap.put(col,
						new Tupel<>(e, column.getWidth()));

				i++;
			}
		}
		if (selectedAttributeColumns != null) {
			for (V v : selectedAttributeColumns) {
				int col = table.convertColumnIndexToView(i);
				TableColumn column = columnModel.getColumn(col);

				currentAttributeColumnMap.put(col,
						new Tupel<>(v,
						        column.getWidth()));

				i++;
			}
		}

		// set the columns.
		if (columns == null || columns.isEmpty()) {
			// A null or empty request falls back to a copy of the defaults.
			selectedColumns = new ArrayList<>(getDefaultColumns());
		} else {
			selectedColumns = new ArrayList<>(columns);
		}
		// Merges attribute columns as a set, so duplicates collapse and the resulting order is
		// hash order, not call order. Example: current {a, b}, all {b, c}, toShow {c} gives {a,
		// c}.
		Set<V> current = selectedAttributeColumns == null ? new HashSet<>()
				: new HashSet<>(selectedAttributeColumns);

		if (all != null) {
			current.removeAll(all);
		}
		if (attributeColumns != null) {
			current.addAll(attributeColumns);
		}
		// Always a fresh list, possibly empty, so later code can iterate it without a null check.
		selectedAttributeColumns = new ArrayList<>(current);
		doAfterColumnsChanged();
		// A HEADER_ROW event lets the JTable rebuild its columns from the new model when it
		// creates columns from the model. The reordering below runs against those rebuilt columns.
		fireTableModelEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));

		// reorder the columns to fulfil the former order.
		// use also the selected column widths.
		reorderColumns(currentColumnMap, currentAttributeColumnMap,
				sort1, sort2, sortOrder);
	}

	/**
	 * Reorders the columns.
	 * 
	 * @param currentColumnMap
	 *        maps last column index the corresponding column.
	 * @param currentAttributeColumnMap
	 *        maps last column index the corresponding column.
	 * @param sort1
	 *        the sort attribute for regular columns.
	 * @param sort2
	 *        the sort attribute for attributes.
	 * @param sortOrder
	 *        the sort order.
	 */
	private void reorderColumns(Map<Integer, Tupel<E, Integer>> currentColumnMap,
			Map<Integer, Tupel<V, Integer>> currentAttributeColumnMap,
			E sort1, V sort2, SortOrder sortOrder) {

		// The keys are former view positions, and the TreeSet walks them in ascending order. This
		// restores the former left-to-right order. Columns that no longer exist are skipped. New
		// columns end up to the right of the restored ones.
		SortedSet<Integer> indexSet = new TreeSet<>();
		indexSet.addAll(currentColumnMap.keySet());
		indexSet.addAll(currentAttributeColumnMap.keySet());

		Map<E, Integer> columnMap = new HashMap<>();
		int i = 0;
		for (E e : selectedColumns) {
			columnMap.put(e, i);
			i++;
		}
		Map<V, Integer> attributeColumnMap = new HashMap<>();
		// The counter is not reset here, so attribute model indexes start right after the regular
		// columns.
		for (V v : selectedAttributeColumns) {
			attributeColumnMap.put(v, i);
			i++;
		}

		i = 0;
		TableColumnModel columnModel = table.getColumnModel();

		for (Integer index : indexSet) {
			Tupel<E, Integer> tupel = currentColumnMap.get(index);
			if (tupel != null) {
				E e = tupel.getElement1();
				Integer columnIndex = columnMap.get(e);
				if (columnIndex != null) {

					// get column index from model. move this column to i. set
					// its width.
					Integer current = table.convertColumnIndexToView(columnIndex);
					columnModel.moveColumn(current, i);
					TableColumn column = columnModel.getColumn(i);
					column.setPreferredWidth(tupel.getElement2());

					// set sort order.
					if (new EqualsBuilder().append(e, sort1).isEquals()
							&& sortOrder != null) {
						// Sort keys use model indexes, so the view slot i is converted back before
						// the sort is reapplied.
						table.getRowSorter().setSortKeys(Collections
								.singletonList(new RowSorter.SortKey(
										table.convertColumnIndexToModel(i),
										sortOrder)));
					}

					i++;
				}
			} else {
				Tupel<V, Integer> tripel2 = currentAttributeColumnMap.get(index);
				if (tripel2 != null) {
					V v = tripel2.getElement1();
					Integer columnIndex = attributeColumnMap.get(v);
					if (columnIndex != null) {

						// get column index from model. move this column to i.
						// set its width.
						Integer current = table.convertColumnIndexToView(columnIndex);
						columnModel.moveColumn(current, i);
						TableColumn column = columnModel.getColumn(i);
						column.setPreferredWidth(tripel2.getElement2());

						// set sort order.
						if (new EqualsBuilder().append(v, sort2).isEquals()
								&& sortOrder != null) {
							table.getRowSorter().setSortKeys(Collections
									.singletonList(new RowSorter.SortKey(
											table.convertColumnIndexToModel(i),
											sortOrder)));
						}

						i++;
					}
				}
			}
		}
	}

	protected abstract Comparator<V> getAttributeComparator();


	@Override
	public void setAttributeColumns(Collection<V> toShow, Collection<V> all) {
		setColumns(selectedColumns, toShow, all);
	}

	@Override
	public List<V> getSelectedAttributeColumns() {
		return selectedAttributeColumns == null ? Collections.emptyList()
				: selectedAttributeColumns;
	}



	/**
	 * Is called, if a new set of columns has been set via
	 * {@link #setColumns(List)}.
	 */
	protected void doAfterColumnsChanged() {
	}

	@Override
	public void setModels(List<T> models) {
		// Stores the list itself, not a copy.
		this.models = models;
		// New data clears the sort marker, so no header arrow is shown until the next sort.
		currentSelection = null;
		doAfterSetModels();
		fireTableModelEvent(new TableModelEvent(AbstractMarket2TableModel.this));
	}

	/**
	 * Is called after setting the models.
	 */
	protected void doAfterSetModels() {
	}

	@Override
	public T getModel(int row) {
		return models.get(row);
	}

	@Override
	public List<T> getModels(int[] rows) {
		List<T> result = new ArrayList<>(rows.length);
		for (int row : rows) {
			result.add(getModel(row));
		}
		return result;
	}

	@Override
	public List<T> getModels(Collection<Integer> rows) {
		// The rows keep the collection's iteration order, and the result follows that order.
		int[] rowArray = new int[rows.size()];
		int index = 0;
		for (Integer row : rows) {
			rowArray[index++] = row.intValue();
		}
		return getModels(rowArray);
	}

	/**
	 * Returns the selected columns.
	 * 
	 * @return the selected columns.
	 */
	@Override
	public List<E> getSelectedColumns() {
		return selectedColumns == null ? getDefaultColumns() : selectedColumns;
	}

	/**
	 * Returns the treated models.
	 * 
	 * @return the treated models.
	 */
	@Override
	public List<T> getModels() {
		return models;
	}

	/**
	 * returns the table, the model belongs to.
	 * 
	 * @return the table, the model belongs to.
	 */
	protected JTable getTable() {
		return table;
	}



	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	@Override
	public void sort(int column) {
		int regularColumnCount = getRegularColumnCount();
		if (column < regularColumnCount) {
			E e = getSelectedColumns().get(column);
			// Clicking the column that is already sorted flips its direction. Any other column
			// starts ascending.
			if (currentSelection != null
					&& new EqualsBuilder().append(e,
							currentSelection.getElement1()).isEquals()) {
				currentSelection.setElement3(
						!currentSelection.getElement3().booleanValue());
			} else {
				currentSelection = new Tripel<>(e, null, false);
			}

			sort(currentSelection.getElement1(), currentSelection.getElement3());

			fireTableModelEvent(new TableModelEvent(AbstractMarket2TableModel.this));
		} else {
			int attributeIndex = column - regularColumnCount;
			// An attribute index beyond the list is ignored, with no sort and no event.
			if (attributeIndex < (selectedAttributeColumns == null ? 0 : selectedAttributeColumns.size())) { // NOSONAR
				V v = selectedAttributeColumns.get(attributeIndex);
				if (currentSelection != null
						&& new EqualsBuilder().append(v,
								currentSelection.getElement2()).isEquals()) {
					currentSelection.setElement3(
							!currentSelection.getElement3().booleanValue());
				} else {
					currentSelection = new Tripel<>(null, v, false);
				}
				sort(currentSelection.getElement2(),
						currentSelection.getElement3());

				fireTableModelEvent(new TableModelEvent(AbstractMarket2TableModel.this));
			}
		}

	}

	protected void sort(final V attributeDescriptor, final boolean desc) {
		Comparator<T> comparator = new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				Object value1 = getValue(o1, attributeDescriptor);
				Object value2 = getValue(o2, attributeDescriptor);
				// Values that are not Comparable, such as null, go to ComparatorBuilder as null and so
				// sort after the others. Two of them compare as equal, and because Collections.sort is
				// stable such rows keep their relative order.
				Comparable c1 = value1 instanceof Comparable ? (Comparable) value1 : null;
				Comparable c2 = value2 instanceof Comparable ? (Comparable) value2 : null;
				int d = new ComparatorBuilder().append(c1, c2).compare();
				if (desc) {
					d *= -1;
				}
				return d;
			}
		};
		// Sorts the list given to setModels in place, so the caller's list is reordered as well.
		Collections.sort(getModels(), comparator);
	}

	private void sort(final E column, final boolean desc) {

		Comparator<T> comparator = new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				// Each call reads only its own model, following the rule stated on getValue.
				String value1 = getValue(o1, column);
				String value2 = getValue(o2, column);
				int d = new ComparatorBuilder()
						.append(value1, value2).compare();
				if (desc) {
					d *= -1;
				}
				return d;
			}
		};
		Collections.sort(getModels(), comparator);
	}

	@Override
	public Comparator<?> getComparator(int column) {
		int regularColumnCount = getRegularColumnCount();
		if (column < regularColumnCount) {
			E e = getSelectedColumns().get(column);

			return getComparator(e);
		} else {
			V v = selectedAttributeColumns.get(column - regularColumnCount);

			return getComparator(v);
		}
	}

	/**
	 * Returns null unless a subclass supplies a comparator for this attribute.
	 */
	protected Comparator<?> getComparator(@SuppressWarnings("unused") V v) {
		return null;
	}

	/**
	 * Returns null unless a subclass supplies a comparator for this column.
	 */
	protected Comparator<?> getComparator(
			@SuppressWarnings("unused") E e) {
		return null;
	}

	@Override
	public int getColumn(E e) {
		if (selectedColumns == null) {
			return -1;
		}

		// Returns -1 both before any columns are set and when the column is not selected.
		return selectedColumns.indexOf(e);
	}

	@Override
	public int getColumn(V s) {
		if (selectedAttributeColumns == null) {
			return -1;
		}
		int index = selectedAttributeColumns.indexOf(s);
		if (index < 0) {
			return index;
		}
		int size = selectedColumns == null ? 0 : selectedColumns.size();
		// Attribute columns follow the regular ones, so the index is offset. Example: 3 regular
		// columns and the attribute at position 1 give 4.
		return size + index;
	}
}
