/*
 * Read-only, single-selection table over a collection of objects, with a filter field above each
 * column in the header. reload keeps the objects the fields let through, sorts them with compareO,
 * builds rows with createRowData and swaps in the new model data; when asked, it also rebuilds
 * each field from the distinct values in the new rows. Choosing a value in a field reloads without
 * rebuilding the fields, and clearFilters resets every field before a single reload. Column 0 and
 * the columns in columnWithoutFilter get no field. If columnWithoutFilter has as many entries as
 * there are columns, there is no row sorter or header component either.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.util.swing.TableHeaderWithComponentLayout;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

import org.ralsarix.util.StringUtil;

public abstract class AbstractFilterTable<O> extends JTable {

	
	private static final long serialVersionUID = 5872040387407250771L;

	// NULL wird vor allen anderen Werten einsortiert
	private static final Comparator<Object> FILTER_COMPARATOR = new Comparator<Object>() {
		// Example: null sorts before "abc", and "abc" sorts before "ABD" since case is ignored.
		public int compare(Object o1, Object o2) {
			if ((o1 == null) && (o2 == null)) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	};

	/**
	 * Source objects, kept by reference; setOs replaces them without reloading.
	 */
	private Collection<O> os;

	protected int columnCount;

	/**
	 * Indexed by column number; slots stay null for column 0 and for columns without a filter.
	 */
	private CompletableJTextField<Object>[] filters;

	private Collection<Integer> columnWithoutFilter;

	/**
	 * Konstruktor
	 * 
	 * @param o
	 *            Zu verwendende Objekte
	 * @param columnCount
	 *            Anzahl der Spalten
	 * @param columnWithoutFilter
	 *            {@link Collection}, welche alle Spaltennummern beinhaltet, die
	 *            keinen filter angezeigt bekommen soller
	 * @param createClearButtton
	 *            Soll ein Button zum Leeren der Filter erzeugt werden
	 */
	public AbstractFilterTable(Collection<O> o, int columnCount,
			Collection<Integer> columnWithoutFilter, boolean createClearButtton) {
		// Every cell is read-only.
		super(new DefaultTableModel() {

			private static final long serialVersionUID = 1525227582906929552L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		this.os = o;
		this.columnCount = columnCount;
		filters = new CompletableJTextField[columnCount];
		// Null means every column gets a filter field, except column 0.
		this.columnWithoutFilter = columnWithoutFilter == null ? new HashSet<Integer>(
				0)
				: columnWithoutFilter;

		this.createClearButtton = createClearButtton;

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Nur wenn nicht alle Spalten ohne Filter sind
		if (this.columnCount != this.columnWithoutFilter.size()) {

			// RowSorter mit benutzerdefiniertem Comparator
			setRowSorter(new TableRowSorter<TableModel>(getModel()) {
				@Override
				public Comparator<?> getComparator(int column) {
					// The sorter asks getRowSorterComparator for each column, so subclasses can
					// sort per column; by default FILTER_COMPARATOR is used.
					return getRowSorterComparator(column);
				}
			});

			// StringConverter setzen
			((TableRowSorter<?>) getRowSorter())
					.setStringConverter(new TableStringConverter() {
						@Override
						public String toString(TableModel model, int row,
								int column) {
							final Object value = model.getValueAt(row, column);
							// Turns cell values into text through getValueString, which subclasses
							// may override.
							return getValueString(value, row, column);
						}
					});
		}
		// At this point no field has a selection, so every object passes and the filter fields
		// list all values.
		reload(true);
	}

	/**
	 * Liefert Daten für eine Tabellenzeile
	 * 
	 * @param o
	 *            Objekt aus dem die Daten gezogen werden sollen
	 * @param row
	 *            TabellenZeile
	 * @return Alle Daten einer Zeile
	 */
	protected abstract Object[] createRowData(O o, int row);

	protected abstract String[] createColumnHeader();

	/**
	 * Aktualisiert die Tabelle
	 * 
	 * @param initFilters
	 *            Soll auch die Filter erneuert werden
	 */
	public void reload(boolean initFilters) {

		// Order matters: rows come from the objects that pass the current filters, and filter
		// fields are built from those rows. Rebuilding the fields while a filter is active
		// therefore lists only the values still shown.
		final List<O> sortedAndFilteredO = sortAndFilter(os);

		final Object[][] data = createDataVector(sortedAndFilteredO);

		fillColumnFilters(data, initFilters);

		((DefaultTableModel) getModel()).setDataVector(data,
				createColumnHeader());
		((DefaultTableModel) getModel()).fireTableDataChanged();

		// setDataVector recreates the table columns from the new header, so renderers and header
		// components must be set again after it.
		setTableStyle();
	}

	/**
	 * Ermittelt Objekt wenn es filter passt
	 * 
	 * @param o
	 *            zu prüfendes Objekt
	 * @return
	 */
	public boolean inColumnFilters(final O o) {

		// Filters are combined with AND, and column 0 is never checked. A null cell counts as an
		// empty string, and a collection cell passes if it contains the chosen value: with Berlin
		// chosen, [Berlin, Hamburg] passes and Hamburg fails.
		for (int column = 1; column < columnCount; column++) {

			if (!columnWithoutFilter.contains(column)) {

				final CompletableJTextField<Object> filterField = filters[column];

				if (filterField != null
						&& filterField.getSelectedObject() != null) {

					final Object si = filterField.getSelectedObject();

					// Here the row is built with row index 0 for every active filter, while table
					// rows get their real index. A filtered column whose value depends on the row
					// argument can therefore differ between filter and table.
					Object[] rowData = createRowData(o, 0);

					final Object ds = rowData[column] == null ? ""
							: rowData[column];

					if (ds instanceof Collection) {
						if (!((Collection<?>) ds).contains(si)) {
							return false;
						}
					}
					else {
						if (!ds.equals(si)) {
							return false;
						}
					}
				}
			}

		}
		return true;
	}

	/**
	 * Wird verwendet um O zu sortieren. Wenn nicht überschrieben, ist
	 * compareTo=0
	 * 
	 * @param o1
	 * @param o2
	 * @return
	 */
	protected int compareO(O o1, O o2) {
		// Returning 0 keeps the source order, since Collections.sort is stable.
		return 0;
	}

	protected String getValueString(Object value, int row, int column) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Gives null-first, case-insensitive text order unless overridden.
	 */
	protected Comparator<?> getRowSorterComparator(int column) {
		return FILTER_COMPARATOR;
	}

	protected void setTableStyle() {

		final MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();

		for (final Enumeration<TableColumn> e = getColumnModel().getColumns(); e
				.hasMoreElements();) {
			final TableColumn tc = e.nextElement();
			tc.setHeaderRenderer(headerRenderer);
		}

		if (columnCount != columnWithoutFilter.size()) {
			final JTableHeader th = getTableHeader();
			th.setLayout(new TableHeaderWithComponentLayout());

			// The clear button is added with constraint 0 and each filter field with its column
			// index.
			if (createClearButtton) {
				th.add(new JButton(new AbstractAction(ModelEnviroment
						.getMessageResolver().resolveMessage("buttons.clear")) {
					private static final long serialVersionUID = 7230307199937774097L;

					public void actionPerformed(ActionEvent e) {
						clearFilters();
					}
				}), Integer.valueOf(0));
			}

			for (int i = 1; i < columnCount; i++) {
				if (filters[i] != null) {
					th.add(filters[i], Integer.valueOf(i));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized List<O> sortAndFilter(Collection<O> o) {

		// Filters first, then sorts only the passing objects with compareO.
		final List<O> list = new ArrayList<O>(o.size());
		for (final O o2 : o) {
			if (inColumnFilters(o2)) {
				list.add(o2);
			}

		}

		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareO((O) o1, (O) o2);
			}
		});

		return list;
	}

	private Object[][] createDataVector(List<O> o) {
		// Each row array is replaced by the result of createRowData, which gets the row index
		// after filtering and sorting.
		final Object[][] data = new Object[o.size()][columnCount];
		int row = 0;
		for (final O o2 : o) {
			data[row] = createRowData(o2, row);
			row++;
		}
		return data;
	}

	private void fillColumnFilters(Object[][] data, boolean initFilters) {

		// With false, the existing fields and their selections are kept; this is how a choice in a
		// field survives its own reload.
		if (initFilters) {
			// Filter erneuern
			for (Integer i = 1; i < columnCount; i++) {
				if (!columnWithoutFilter.contains(i)) {
					filters[i] = createFilterField(data, i);
				}
			}
		}
	}

	private CompletableJTextField<Object> createFilterField(Object[][] data,
			int column) {

		// Collects distinct non-blank values, and a collection cell adds each of its elements, so
		// cells "A", [A, B] and "" give {A, B}.
		final Set<Object> ds = new HashSet<Object>();
		for (int i = 0; i < data.length; i++) {

			final Object object = data[i][column];
			if (object != null && StringUtil.isBlank(object.toString()) == false) {

				if (object instanceof Collection) {
					ds.addAll((Collection<?>) object);
				}
				else {
					ds.add(object);
				}
			}
		}

		return createField(ds);
	}

	private CompletableJTextField<Object> createField(Set<Object> ds) {

		// Vector mit Filter Objekten
		final Vector<Object> field = new Vector<Object>(ds);

		// Filter Objekte Sortieren
		Collections.sort(field, FILTER_COMPARATOR);

		final CompletableJTextField<Object> addressField = new CompletableJTextField<Object>(
				null, this) {

			private static final long serialVersionUID = 9048687346533657328L;

			
			// Choosing a value reloads the table but keeps the filter fields.
			@Override
			public void makeSelection() {
				super.makeSelection();
				reload(false);
			}

			
			@Override
			protected Date getDate() {
				return null;
			}
		};

		addressField.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		// Values arrive already sorted with FILTER_COMPARATOR; null is never among them.
		addressField.getDataList().addAll(field);

		return addressField;

	}

	private boolean createClearButtton = false;

	/**
	 * Index 0 and unfiltered slots are null and skipped; one reload follows all the resets.
	 */
	public void clearFilters() {
		for (int i = 0; i < filters.length; i++) {
			final CompletableJTextField<Object> f = filters[i];
			if (f != null) {
				f.setSelectedObject(null);
			}
		}
		reload(false);
	}

	/**
	 * Call reload afterwards to show the new objects.
	 */
	public void setOs(Collection<O> o) {
		this.os = o;
	}
}
