/*
 * Shows the areas of a chosen layer in a table and lets the user edit one per-area value of type
 * T. Subclasses supply T, its extra columns, and the read and write logic. The first two columns
 * are always the area shortcut and display name, and the subclass's columns follow at index 2
 * onward. Rows come from a cached list built from the selected layer, the filter text and the
 * "only unset" checkbox. Any table model event clears that cache, so changing the layer, the
 * checkbox or the filter rebuilds it on the next read. When a DateProvider is given, only areas
 * that hasAreaParcelsForDate flags for its date are listed. A right-click "set for all" action
 * applies getMultiSetT to the selected rows.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAreaSetValuePane<T> extends JPanel {

	private static final long serialVersionUID = 4894424664264308918L;
	
	private AreaLayerComboBox layerBox;
	private JTable areaTable;
	private JCheckBox onlyUnset;
	private JTextField filter;
	private ModelEnviroment modelEnviroment;
	/**
	 * Filtered and sorted rows in model order; null means stale. It is rebuilt lazily by
	 * getFilteredList and cleared in fireTableModelEvent.
	 */
	private List<Tupel<AreaObjectModel, T>> cache;
	private boolean setForAllActive;
	private DateProvider dateProvider; 
	/**
	 * Remembers each area's hasAreaParcelsForDate result so the server is asked only about areas
	 * not seen before. It exists only when a DateProvider was given, and nothing here ever clears
	 * it.
	 */
	private Map<AreaObjectModel, Boolean> activeAreaMap;
	
	public AbstractAreaSetValuePane(final ModelEnviroment modelEnviroment,
			final boolean setForAllActive) {
		this(modelEnviroment, setForAllActive, null);
	}
	
	public AbstractAreaSetValuePane(final ModelEnviroment modelEnviroment,
			final boolean setForAllActive,
			final DateProvider dateProvider) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.setForAllActive = setForAllActive;
		this.dateProvider = dateProvider;
		if (this.dateProvider != null) {
			activeAreaMap = new HashMap<>();
		}
		
		buildLayout();
	}

	private void buildLayout() {
		final JPanel topPanel = new JPanel(new BorderLayout());

		final JPanel innerTopPanel = new JPanel(new SpringLayout());
		final JPanel innerInnerTopPanel = new JPanel(
				new SpringLayout());
		innerInnerTopPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.layer")));
		layerBox = new AreaLayerComboBox(getChoosableLayers(), false);
		innerInnerTopPanel.add(layerBox);
		innerInnerTopPanel
				.add(new JLabel(
						ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										"messages.area.showOnlyAreasWithoutSetting")));
		onlyUnset = new JCheckBox();
		innerInnerTopPanel.add(onlyUnset);
		
		List<Tupel<String, Component>> additionalTopComponents = getAdditionalTopComponents();
		additionalTopComponents.forEach(t -> {
			innerInnerTopPanel.add(new JLabel(t.getElement1()));
			innerInnerTopPanel.add(t.getElement2());
		});
		
		// A single row holding layer label, layer box, checkbox label and checkbox, plus a
		// label/component pair per extra item. For example, one extra component gives 1x6.
		SpringUtilities.makeCompactGrid(innerInnerTopPanel,
				1, 4+additionalTopComponents.size()*2, 5, 5, 5, 5);

		innerTopPanel.add(innerInnerTopPanel);

		final JPanel fPanel = new JPanel(new BorderLayout());
		filter = new JTextField(15);
		fPanel.add(filter, BorderLayout.WEST);
		innerTopPanel.add(fPanel);

		// Two stacked rows: the selector row above the filter field.
		SpringUtilities.makeCompactGrid(innerTopPanel, 2, 1, 5, 5, 5, 10);

		topPanel.add(innerTopPanel, BorderLayout.WEST);
		
		add(topPanel, BorderLayout.NORTH);

		final AbstractAreaSetValuePane<T>.AreaSetValueTableModel tableModel = new AreaSetValueTableModel();
		areaTable = new JTable(tableModel);

		final JTableHeader tableHeader = areaTable.getTableHeader();
		tableHeader.setReorderingAllowed(false);

		areaTable.setRowSelectionAllowed(true);
		final ListSelectionModel selectionModel = areaTable.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		add(new JScrollPane(areaTable), BorderLayout.CENTER);

		// Checkbox and layer changes only need the cache dropped and the table told to re-read.
		// fireTableModelEvent does both.
		onlyUnset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				tableModel.fireTableModelEvent(new TableModelEvent(
						tableModel));
			}
		});

		layerBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				tableModel.fireTableModelEvent(new TableModelEvent(
						tableModel));
			}
		});

		filter.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				fireTableModelChanged();
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				fireTableModelChanged();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				fireTableModelChanged();
			}

		});

		areaTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				super.mouseClicked(e);

				// BUTTON3 is the right mouse button. The popup appears only if at least one action
				// applies, which needs setForAllActive and a non-empty selection.
				if (e.getButton() == MouseEvent.BUTTON3) {
					List<Action> actions = new LinkedList<>();

					if (setForAllActive
							&& areaTable.getSelectedRowCount() > 0) {
						actions.add(new MultiSetAction());
					}

					if (!actions.isEmpty()) {
						final JPopupMenu popupMenu = new JPopupMenu();
						actions.forEach(a -> popupMenu.add(a));
						popupMenu.show(areaTable, e.getX(), e.getY());
					}
				}
			}
		});

		// The sorter lets view order differ from the order of the cached list. Code that writes to
		// selected rows must therefore convert view indices to model indices first, as
		// MultiSetAction does.
		areaTable.setRowSorter(new TableRowSorter<>(tableModel));

		final TableCellRenderer renderer = areaTable
				.getDefaultRenderer(String.class);
		final TableCellRenderer sr = createDefaultStringRenderer(renderer);
		areaTable.setDefaultRenderer(String.class, sr);
	}



	/**
	 * By default, offers layers of the four freehand, unmodifiable, macro-cell and real-freehand
	 * discriminator types.
	 */
	protected Collection<AreaLayerModel> getChoosableLayers() {
		return modelEnviroment
				.getAllCaller()
				.getAreaCaller()
				.getAreaLayersForType(new AreaObjectGenInfoDiscriminator[] {
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND});
	}

	/**
	 * Hook for wrapping the table's default String renderer; by default the renderer is returned
	 * unchanged.
	 */
	protected TableCellRenderer createDefaultStringRenderer(
			final TableCellRenderer renderer) {
		return renderer;
	}

	protected void fireTableModelChanged() {
		AbstractAreaSetValuePane<T>.AreaSetValueTableModel tableModel = (AreaSetValueTableModel) areaTable
				.getModel();
		tableModel
				.fireTableModelEvent(new TableModelEvent(tableModel));
	}
	
	protected List<Tupel<String, Component>> getAdditionalTopComponents() {
		return Collections.emptyList(); 
	}

	/**
	 * row is a model index into the filtered list, not a view index from the sorted table.
	 */
	protected Tupel<AreaObjectModel, T> getRowAt(final int row) {
		final List<Tupel<AreaObjectModel, T>> list = getFilteredList();
		return list.get(row);
	}

	private List<Tupel<AreaObjectModel, T>> getFilteredList() {

		if (cache == null) {
			final AreaLayerModel layer = layerBox.getSelectedItem();

			if (layer == null) {
				cache = Collections.emptyList();
			} else {
				List<AreaObjectModel> areasIterable;
								
				// Without a DateProvider, every area of the layer is a candidate.
				if (dateProvider == null) {
					areasIterable = CollectionUtil.iterableToList(layer.iterableAreaObjects());
				} else {
					// Only areas missing from activeAreaMap are sent to the server. Flags come
					// back as an array in the same order as areasToCheck, which is how index i
					// pairs them up.
					List<AreaObjectModel> areasToCheck = StreamSupport.stream(layer.iterableAreaObjects().spliterator(), false)
							.filter(a -> !activeAreaMap.containsKey(a))
							.collect(Collectors.toList());
					
					if (!areasToCheck.isEmpty()) {
						final boolean[] parcelFlags = modelEnviroment.getAllCaller()
								.getAreaCaller().hasAreaParcelsForDate(areasToCheck, dateProvider.getDate());
						int i = 0;
						for (AreaObjectModel area : areasToCheck) {
							boolean active = parcelFlags[i++];
							activeAreaMap.put(area, active);
						}
					}
					
					// After the lookup every area of the layer has a map entry, so get(a) is never
					// null here. Only areas flagged true remain.
					areasIterable = StreamSupport.stream(layer.iterableAreaObjects().spliterator(), false)
							.filter(a -> activeAreaMap.get(a))
							.collect(Collectors.toList());				
				}
				
				// Capacity is the layer's full area count, an upper bound on what passes the
				// filter.
				final List<AreaObjectModel> areas = new ArrayList<>(layer.countAreaObjects());
				areasIterable.forEach(a -> {
					if (matches(a.getShortcut()) || matches(a.getDisplayname())) {
						areas.add(a);
					}
				});

				// Runs on the filtered areas before the second pass, where getTForArea is called
				// on those same areas.
				AreaObjectModelImpl.attachAreaAttributeValues(areas);

				final List<Tupel<AreaObjectModel, T>> list = new ArrayList<>(
						layer.countAreaObjects());
				 
				areasIterable.forEach(a -> {
					
					if (matches(a.getShortcut()) || matches(a.getDisplayname())) {
						boolean onlyUnset = this.onlyUnset.isSelected();

						final T t = getTForArea(a);
						// With the checkbox off, every matching area is listed. With it on, only
						// rows where isSet(t) returns true are kept; by default that means rows
						// whose T is null.
						if (!onlyUnset || (onlyUnset && isSet(t))) {
							list.add(new Tupel<>(a, t));
						}
					}
				});

				// Sorting happens once per rebuild, so the model row order stays stable until the
				// next table event clears the cache.
				Collections.sort(list, new Comparator<Tupel<AreaObjectModel, T>>() {

					@Override
					public int compare(final Tupel<AreaObjectModel, T> o1,
							final Tupel<AreaObjectModel, T> o2) {
						return AbstractAreaSetValuePane.this.compare(o1, o2);
					}
				});

				cache = list;
			}
		}

		return cache;
	}

	/**
	 * Orders rows by area shortcut, with null tuples, areas or shortcuts treated as "".
	 * String.compareTo is case-sensitive, so "B" sorts before "a".
	 */
	protected int compare(final Tupel<AreaObjectModel, T> o1,
			final Tupel<AreaObjectModel, T> o2) {
		String s1 = "";
		if (o1 != null) {
			final AreaObjectModel a = o1.getElement1();
			if (a != null) {
				s1 = StringUtil.nullToEmpty(a.getShortcut());
			}
		}

		String s2 = "";
		if (o2 != null) {
			final AreaObjectModel a = o2.getElement1();
			if (a != null) {
				s2 = StringUtil.nullToEmpty(a.getShortcut());
			}
		}

		return s1.compareTo(s2);
	}

	/**
	 * Default test used by the "only unset" checkbox: true when the area has no T value.
	 */
	protected boolean isSet(final T t) {
		return t == null;
	}



	protected abstract T getTForArea(AreaObjectModel a);

	protected abstract int getTColumnCount();

	protected abstract String getTColumnName(final int columnIndex);

	protected abstract Class<?> getTClass(final int columnIndex);

	protected abstract boolean isTCellEditable(final int columnIndex);

	protected abstract Object getTValue(T t, final int columnIndex);

	/**
	 * columnIndex is null when the value comes from the multi-set action rather than from one
	 * cell. The returned T replaces the row's value.
	 */
	protected abstract T setTValue(T t,
			final Integer columnIndex, AreaObjectModel a);

	protected abstract T getMultiSetT();

	protected RowSorter<? extends TableModel> getRowSorter() {
		return areaTable.getRowSorter();
	}

	/**
	 * Subclass column indices are offset by 2 for the shortcut and name columns. Header reordering
	 * is disabled, so these positions stay fixed.
	 */
	protected void setEditor(final int col, final TableCellEditor cellEditor) {
		areaTable.getColumnModel().getColumn(2 + col)
				.setCellEditor(cellEditor);
	}

	protected void setRenderer(final int col,
			final TableCellRenderer tableCellRenderer) {
		areaTable.getColumnModel().getColumn(2 + col)
				.setCellRenderer(tableCellRenderer);
	}

	/**
	 * An empty filter matches everything. Otherwise the filter text is quoted, so it is a literal
	 * case-insensitive substring: "a.b" matches "XA.BY" but not "axb". A null value counts as "".
	 */
	private boolean matches(final String value) {
		final String filter = this.filter.getText();
		if (filter.isEmpty()) {
			return true;
		}

		final Pattern pattern = Pattern.compile(".*"
				+ Pattern.quote(filter) + ".*",
				Pattern.CASE_INSENSITIVE);
		return pattern.matcher(StringUtil.nullToEmpty(value)).matches();
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Keeps its own listener list instead of extending AbstractTableModel. Every event it fires
	 * also clears the row cache.
	 */
	private class AreaSetValueTableModel implements TableModel {

		private List<TableModelListener> listeners = new LinkedList<>();

		@Override
		public int getRowCount() {
			return getFilteredList().size();
		}

		@Override
		public int getColumnCount() {
			// Two fixed columns plus the subclass's columns. For example, getTColumnCount() of 3
			// gives 5 columns.
			return 2 + getTColumnCount();
		}

		@Override
		public String getColumnName(final int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.shortcut");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.displayName");
			default:
				return getTColumnName(columnIndex - 2);
			}
		}

		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			default:
				return getTClass(columnIndex - 2);
			}

		}

		@Override
		public boolean isCellEditable(final int rowIndex,
				final int columnIndex) {
			switch (columnIndex) {
			case 0:
				return false;
			case 1:
				return false;
			default:
				return isTCellEditable(columnIndex - 2);
			}
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			List<Tupel<AreaObjectModel, T>> list = getFilteredList();
			Tupel<AreaObjectModel, T> tupel = list.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return tupel.getElement1().getShortcut();
			case 1:
				return tupel.getElement1().getDisplayname();
			default:
				return getTValue(tupel.getElement2(), columnIndex - 2);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setValueAt(final Object aValue, final int rowIndex,
				final int columnIndex) {
			switch (columnIndex) {
			case 0:
				break;
			case 1:
				break;
			// The editor's value is cast to T unchecked, so the editor set for this column must
			// produce T values.
			default: {
				List<Tupel<AreaObjectModel, T>> list = getFilteredList();
				Tupel<AreaObjectModel, T> tupel = list.get(rowIndex);

				T t = (T) aValue;
				setValue(columnIndex - 2, tupel, t);

				break;
			}
			}

			// The event clears the cache, and the next read rebuilds each row from getTForArea. So
			// an edit survives only if setTValue stores it where getTForArea reads it.
			fireTableModelChanged();
		}

		private void setValue(final Integer columnIndex,
				final Tupel<AreaObjectModel, T> tupel, T t) {

			t = setTValue(t, columnIndex,
					tupel.getElement1());

			tupel.setElement2(t);
		}

		@Override
		public void addTableModelListener(final TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(final TableModelListener l) {
			listeners.remove(l);
		}

		protected void fireTableModelEvent(final TableModelEvent e) {
			// The cache is cleared before listeners run, so their calls to getRowCount and
			// getValueAt see a rebuilt list.
			cache = null;
			listeners.forEach(l -> l.tableChanged(e));
		}

		/**
		 * srs must hold model indices. A single change event is fired after all rows are updated,
		 * not one per row.
		 */
		public void setTs(T t, int[] srs) {
			List<Tupel<AreaObjectModel, T>> list = getFilteredList();

			for (int i = 0; i < srs.length; i++) {
				Tupel<AreaObjectModel, T> tupel = list.get(srs[i]);
				setValue(null, tupel, t);
			}

			fireTableModelChanged();
		}
	}

	private class MultiSetAction extends AbstractAction {

		private static final long serialVersionUID = -1804700613197355969L;

		public MultiSetAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.setForAll"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(final ActionEvent e) {
			final T t = getMultiSetT();

			// A null from getMultiSetT means nothing is applied, and no event is fired.
			if (t != null) {
				int[] srs = areaTable.getSelectedRows();

				// getSelectedRows returns view indices. For example, after sorting, view row 0 may
				// be model row 3, so each index is converted before it reaches setTs.
				final RowSorter<? extends TableModel> rowSorter = areaTable.getRowSorter();
				if (rowSorter != null) {
					final int[] tSrs = new int[srs.length];
					for (int i = 0; i < srs.length; i++) {
						tSrs[i] = rowSorter.convertRowIndexToModel(srs[i]);
					}
					srs = tSrs;
				}

				AbstractAreaSetValuePane<T>.AreaSetValueTableModel tableModel = (AreaSetValueTableModel) areaTable
						.getModel();

				tableModel.setTs(t, srs);
			}
		}
	}
}
