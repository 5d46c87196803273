/*
 * Shows a list of row models in a sortable Swing table whose columns come from an enum plus a set
 * of attribute descriptors. Subclasses supply the table model, the column type, the attribute
 * descriptors, the popup actions and the edit dialog. The constructor builds the table and then
 * restores the user's saved column choice, order, widths and sort key through UserModelUtil.
 * afterClosing reads that layout back and stores it. Mouse and key listeners map view rows to
 * model rows to open dialogs, show popup menus or move the selection.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.type.user.UserColumnSortType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.table.MultiLineTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Type parameters as used here: T is the row model, E the enum of fixed columns, S the context
 * handed to createTableModel, U the dialog options, V an attribute descriptor for extra columns
 * and W the search object passed to the table model.
 */
public abstract class AbstractMarket2TablePane<T, E extends Enum<E>, S, U, V, W> extends JPanel {

	private static final long serialVersionUID = -1421945717264509588L;

	private ModelEnviroment modelEnviroment;
	
	private PeppergisModule module;
	
	private JTable table;
	
	/**
	 * Created in buildLayout before setUserColumnSettings runs; every other method relies on it
	 * being set.
	 */
	private Market2TableModel<T, E, V, W> tableModel;
	
	
	
	protected AbstractMarket2TablePane(ModelEnviroment modelEnviroment, boolean singleSelection, DateProvider dateProvider, PeppergisModule module) {
		// Same as the full constructor with a null context.
		this(modelEnviroment, singleSelection, dateProvider, null, module);
	}

	protected AbstractMarket2TablePane(ModelEnviroment modelEnviroment, boolean singleSelection, DateProvider dateProvider, S context, PeppergisModule module) {
		super(new BorderLayout());
		
		this.modelEnviroment = modelEnviroment;
		this.module = module;
		// buildLayout must run first because setUserColumnSettings reads table and tableModel.
		// Both call abstract methods from the super constructor, so implementations run before the
		// subclass's own field initializers and must not depend on them.
		buildLayout(singleSelection, context, dateProvider);
		
		setUserColumnSettings();
	}
	
	private void setUserColumnSettings() {
		// Element1 and Element2 list the enum and attribute columns, each with its saved width
		// (Element2) and saved view position (Element3). Element3 of the result is the saved sort
		// column and direction. A null result leaves the default columns and sorter untouched.
		Tripel<List<Tripel<E, Integer, Integer>>, List<Tripel<V, Integer, Integer>>, Tripel<E, V, UserColumnSortType>> tupel = UserModelUtil.getUserColumnSettings(
				getUserColumnSettingType(), modelEnviroment, getColumnClass(), getAttributeDescriptors(), v -> getKeyFromAttributeDescriptor(v));

		if (tupel != null) {
			List<Tripel<E, Integer, Integer>> toSelect = tupel.getElement1();
			// The list order fixes the model indices: enum columns first, then attribute columns
			// after them.
			tableModel.setColumns(Tripel.split1(toSelect));

			List<Tripel<V, Integer, Integer>> toSelect2 = tupel.getElement2();
			tableModel.setAttributeColumns(Tripel.split1(toSelect2), getAttributeDescriptors());

			// Restore ColumnOrder and -Width
			Map<Integer, Tupel<Integer, Integer>> orderMap = new HashMap<>();
			// i therefore counts model indices across both lists. With 3 enum columns, the first
			// attribute column gets model index 3.
			int i = 0;
			for (Tripel<E, Integer, Integer> tripel : toSelect) {
				orderMap.put(tripel.getElement3(), new Tupel<Integer, Integer>(i, tripel.getElement2()));
				i++;
			}
			for (Tripel<V, Integer, Integer> tripel : toSelect2) {
				orderMap.put(tripel.getElement3(), new Tupel<Integer, Integer>(i, tripel.getElement2()));
				i++;
			}
			TableColumnModel columnModel = table.getColumnModel();
			// Columns are placed in ascending order of saved view position, so each move leaves
			// the already placed columns before it untouched. Saved positions model0→2, model1→0,
			// model2→1 give [1,0,2], then [1,2,0]. Two entries with the same saved position keep
			// only the later one in the map.
			orderMap.keySet().stream().sorted().forEach(col -> {
				Tupel<Integer, Integer> iTupel = orderMap.get(col);
				Integer column = iTupel.getElement1();
				Integer current = table.convertColumnIndexToView(column);
				columnModel.getColumn(current).setPreferredWidth(iTupel.getElement2());
				// A saved position at or past the current column count still gets its width, but
				// the column is not moved.
				if (col < columnModel.getColumnCount()) {
					columnModel.moveColumn(current, col);
				}
			});

			Tripel<E, V, UserColumnSortType> tupel2 = tupel.getElement3();
			if (tupel2 != null) {
				int index = -1;
				E e = tupel2.getElement1();
				// An enum column takes precedence over an attribute column. A sorter is installed
				// only when one of them yields a non-negative index.
				if (e != null) {
					index = tableModel.getColumn(e);
				} else {
					V v = tupel2.getElement2();
					if (v != null) {
						index = tableModel.getColumn(v);
					}
				}
				if (index >= 0) {
					// Replaces the default sorter from buildLayout with one holding a single sort
					// key. A null or unmatched sort type gives an UNSORTED key.
					TableRowSorter<Market2TableModel<T, E, V, W>> rowSorter = new Market2TableRowSorter(tableModel);
					SortOrder sortOrder = SortOrder.UNSORTED;
					UserColumnSortType sortType = tupel2.getElement3();
					if (sortType != null) {
						switch (sortType) {
						case ASC:
							sortOrder = SortOrder.ASCENDING;
							break;
						case DESC:
							sortOrder = SortOrder.DESCENDING;
							break;
						default:
							break;
						}
					}
					rowSorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(index, sortOrder)));
					table.setRowSorter(rowSorter);
				}
			}
		}
		
	}
	
	protected abstract Collection<V> getAttributeDescriptors();
	
	protected abstract Class<E> getColumnClass();
	
	protected abstract UserColumnSettingType getUserColumnSettingType();
	
	protected abstract String getKeyFromAttributeDescriptor(V attributeDescriptor);
	
	private void buildLayout(boolean singleSelection, S context, DateProvider dateProvider) {
		table = new JTable();
		tableModel = createTableModel(table, context, dateProvider);
		
		table.setModel(tableModel);
		table.setRowSorter(new Market2TableRowSorter(tableModel));
		
		// Applies only to columns whose class is String; other classes keep JTable's defaults.
		table.setDefaultRenderer(String.class, createRenderer());
        
        JPanel tablePane = new JPanel(new BorderLayout());
	    tablePane.add(new JScrollPane(table), BorderLayout.CENTER);
		add(tablePane, BorderLayout.CENTER);
		
		table.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.addMouseListener(new Market2TableMouseListener());
		SwingUtils.addKeyListenerRek(table, new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				super.keyPressed(e);
				// Up and Down are handled here instead of by the table. Up starts from the first
				// selected row, Down from the last. With rows 3–5 selected, Up goes to row 2 and
				// Down to row 6.
				int[] rows = table.getSelectedRows();
				if (rows != null && rows.length > 0) {
					Integer direction = null;
					int row = -1;
					switch (e.getKeyCode()) {
					case KeyEvent.VK_UP:
						direction = -1;
						row = rows[0];
						break;

					case KeyEvent.VK_DOWN:
						direction = 1;
						row = rows[rows.length-1];
						break;
						
					default:
						break;
					}
					if (direction != null) {
						// The key is consumed even when the target row is out of range, so nothing
						// moves at the top or bottom edge.
						e.consume();
						int nRow = row + direction;
						if (nRow >= 0 && nRow < table.getRowCount()) {
							ListSelectionModel selectionModel = table.getSelectionModel();
							boolean shiftDown = (e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) > 0;
							// With Shift held the new row is added to the selection; otherwise it
							// replaces the selection.
							if (shiftDown) {
								selectionModel.addSelectionInterval(nRow, nRow);
							} else {
								selectionModel.setSelectionInterval(nRow, nRow);
							}
							// The consumed key no longer reaches the table's own binding, which kept
							// the new row in view; only the vertical position is changed here.
							Rectangle cell = table.getCellRect(nRow, 0, true);
							table.scrollRectToVisible(new Rectangle(table.getVisibleRect().x, cell.y, 1, cell.height));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Looks up the column type by model index, because the user may have reordered the view
	 * columns. It tries the enum first and then the attribute descriptor, and passes the match to
	 * the matching modifyRenderComponent hook.
	 */
	protected TableCellRenderer createRenderer() {
		return new MultiLineTableRenderer() {
			private static final long serialVersionUID = -5891225219476941862L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		        E e = tableModel.getColumnType(table.convertColumnIndexToModel(column));
		        if (e != null) {
		        	modifyRenderComponent(component, e);
		        } else {
		        	V v = tableModel.getAttributeColumnType(table.convertColumnIndexToModel(column));
		        	if (v != null) {
		        		modifyRenderComponent(component, v);
		        	}
		        }
		        return component;
		    }
		};
	}
	
	/**
	 * Hook for styling attribute-column cells; the default does nothing.
	 */
	protected void modifyRenderComponent(Component component, V v) {
	}
	
	/**
	 * Hook for styling enum-column cells; the default does nothing.
	 */
	protected void modifyRenderComponent(Component component, E e) {
	}
	
	protected abstract Market2TableModel<T, E, V, W> createTableModel(JTable table, S context, DateProvider dateProvider);

	private class Market2TableMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			int button = e.getButton();
			int clickCount = e.getClickCount();
			// A left double-click converts the view row to a model row and hands its model to
			// doubleClick.
			if (button == MouseEvent.BUTTON1 && clickCount > 1) {
				int row = table.convertRowIndexToModel(table.rowAtPoint(e.getPoint()));
				if (row >= 0) {
					T model = tableModel.getModel(row);
					doubleClick(model);
				}
			} else if (e.isPopupTrigger() || (button == MouseEvent.BUTTON3 && clickCount == 1)) {
				int row = table.convertRowIndexToModel(table.rowAtPoint(e.getPoint()));
				if (row >= 0) {
					T model = tableModel.getModel(row);
					List<T> selectedModels = getSelectedModels();
					List<Action> popupActions = getPopupActions(selectedModels.isEmpty() ? Collections.singletonList(model) : selectedModels, module);
					// The menu is shown only if it would have at least one entry: the open entry
					// or a popup action.
					if (isOpenPossible() || (popupActions != null && !popupActions.isEmpty())) {
						TablePopupMenu popupMenu = new TablePopupMenu(model, selectedModels, popupActions);
						popupMenu.show(table, e.getX(), e.getY());
					}
				}
			}
		}
		
	}
	
	/**
	 * Opens the dialog with the model as its own one-element selection and starts an undo
	 * transaction.
	 */
	protected void doubleClick(T model) {
		if (isOpenPossible()) {
			showModelDialog(model, Collections.singletonList(model), true, null);
		}
	}
	
	/**
	 * Puts the localized open entry first when opening is allowed, followed by the subclass
	 * actions in list order.
	 */
	private class TablePopupMenu extends JPopupMenu {
		
		private static final long serialVersionUID = 7580617834357578403L;

		public TablePopupMenu(T model, List<T> selectedModels, List<Action> actions) {
			if (isOpenPossible()) {
				add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.open")) {
					
					private static final long serialVersionUID = -4505864604906698021L;
					
					@Override
					public void actionPerformed(ActionEvent e) {
						showModelDialog(model, selectedModels, true, null);
					}
				});
			}
			if (actions != null) {
				for (Action action : actions) {
					add(action);
				}
			}
		}
	}
	
	/**
	 * Subclasses return false to remove both the double-click open and the popup's open entry.
	 */
	protected boolean isOpenPossible() {
		return true;
	}
	
	protected abstract List<Action> getPopupActions(List<T> models, PeppergisModule module);
	
	/**
	 * The subclass builds the dialog. A null dialog means nothing is shown and no transaction is
	 * started. Otherwise the undo transaction starts before the dialog is sized and made visible.
	 */
	protected void showModelDialog(T model, List<T> selectedModels, boolean openTransaction, U options) {
		JDialog dialog = createDialog(SwingUtils.findWindowParent(this), model, selectedModels, modelEnviroment, options);
		if (dialog != null) {
			if (openTransaction) {
				modelEnviroment.getUndoManager().startTransaction();
			}
			SwingUtils.resizeToMaxScreenAndFindParent(dialog);
			dialog.setVisible(true);
		}
	}
	
	protected abstract JDialog createDialog(Window parent, T model, List<T> selectedModels, ModelEnviroment modelEnviroment, U options);

	public void addTableSelectionListener(ListSelectionListener l) {
		table.getSelectionModel().addListSelectionListener(l);
	}

	public void setSelectionMode(int selectionMode) {
		table.getSelectionModel().setSelectionMode(selectionMode);
	}

	public void setModels(List<T> models) {
		tableModel.setModels(models);
	}
	
	public Market2TableModel<T, E, V, W> getTableModel() {
		return tableModel;
	}
	
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected int converRowIndexToModel(int row) {
		return table.convertRowIndexToModel(row);
	}
	
	/**
	 * Converts the selected view rows to model rows in place, so the result follows the model's
	 * row identity rather than the current sort.
	 */
	public List<T> getSelectedModels() {
		int[] selectedRows = table.getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			selectedRows[i] = converRowIndexToModel(selectedRows[i]);
		}
		return tableModel.getModels(selectedRows);
	}

	protected List<T> getModels() {
        return tableModel.getModels();
    }
	
	/**
	 * Clears first, then adds each index as a single-row interval on the view selection. An empty
	 * collection leaves nothing selected.
	 */
	protected void setSelectedIndices(Collection<Integer> indices) {
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.clearSelection();
		indices.forEach(i -> selectionModel.addSelectionInterval(i, i));
	}
	
	/**
	 * Saves the current layout so setUserColumnSettings can restore it. Only the first sort key is
	 * kept, and its column is a model index.
	 */
	public void afterClosing() {
		RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
		E e = null;
		V v = null;
		UserColumnSortType sortType = null;
		if (rowSorter != null) {
			List<? extends RowSorter.SortKey> sortKeys = rowSorter.getSortKeys();
			if (sortKeys != null && !sortKeys.isEmpty()) {
				RowSorter.SortKey sortKey = sortKeys.get(0);
				int column = sortKey.getColumn();
				e = tableModel.getColumnType(column);
				if (e == null) {
					v = tableModel.getAttributeColumnType(column);
				}
				
				// UNSORTED leaves sortType null, so no direction is stored.
				switch (sortKey.getSortOrder()) {
				case ASCENDING:
					sortType = UserColumnSortType.ASC;
					break;
				case DESCENDING:
					sortType = UserColumnSortType.DESC;
					break;
				default:
					break;
				}
			} 
		}
		TableColumnModel columnModel = table.getColumnModel();
		List<E> selectedColumns = tableModel.getSelectedColumns();
		int selectedColumnsSize = selectedColumns.size();
		List<Tripel<E, Integer, Integer>> storeWidthColumns = new ArrayList<>(selectedColumnsSize);

		List<V> selectedAttributeColumns = tableModel.getSelectedAttributeColumns();
		int selectedAttributeColumnsSize = selectedAttributeColumns.size();
		List<Tripel<V, Integer, Integer>> storeAttributeWidthColumns = new ArrayList<>(selectedAttributeColumnsSize);
		
		int columnCount = table.getColumnCount();
		// Walks view positions and splits each model index into the enum list or the attribute
		// list. With 3 enum columns, model index 4 maps to attribute column 1. The stored width is
		// the actual width, and i is the view position.
		for (int i = 0; i < columnCount; i++) {
			TableColumn column = columnModel.getColumn(i);
			int index = column.getModelIndex();
			int width = column.getWidth();
			if (index < selectedColumnsSize) {
				E en = selectedColumns.get(index);
				storeWidthColumns.add(new Tripel<E, Integer, Integer>(en, width, i));
			} else {
				index -= selectedColumnsSize;
				if (index < selectedAttributeColumnsSize) {
					V vv = selectedAttributeColumns.get(index);
					storeAttributeWidthColumns.add(new Tripel<V, Integer, Integer>(vv, width, i));
				}
			}
		}

		// Attribute descriptors are stored under the key the subclass derives for each one.
		UserModelUtil.storeUserColumnSettings(this, getUserColumnSettingType(), storeWidthColumns, storeAttributeWidthColumns, e, v, sortType, 
				v1 -> getKeyFromAttributeDescriptor(v1));
	}
	
	/**
	 * Uses the table model's comparator for a column when it supplies one, else the default.
	 */
	private class Market2TableRowSorter extends TableRowSorter<Market2TableModel<T, E, V, W>> {
		
		public Market2TableRowSorter(Market2TableModel<T, E, V, W> model) {
			super(model);
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public Comparator<?> getComparator(int column) {
			Comparator<?> comparator = tableModel.getComparator(column);
			return comparator == null ? super.getComparator(column) : comparator;
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected boolean useToString(int column) {
			// Columns of AttributeValueModel type are compared as objects rather than through
			// their string form, so their comparator receives the values themselves.
			Class<?> clazz = ((Market2TableModel)getModel()).getColumnClass(column);
			return AttributeValueModel.class.isAssignableFrom(clazz) ? false : super.useToString(column);
		}
	}
	
	/**
	 * Passes the search object straight to the table model.
	 */
	public void setSearchDto(W w) {
		tableModel.setSearchDto(w);
	}
}
