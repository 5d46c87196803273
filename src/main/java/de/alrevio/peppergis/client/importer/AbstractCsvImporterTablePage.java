/*
 * Shows an editable table on a wizard page. Each row maps a fixed set of target columns, given as
 * key, display name and regex triples, to header names of a CSV file picked from combo boxes. The
 * inner model stores rows as string arrays, compiles each regex once, and prefills new rows with
 * the first header matching each column's pattern. setHeaders supplies the choices and clears
 * picks that are no longer offered. With buttons, Add and Delete change the rows and setEnablings
 * keeps them within the row limit; without buttons, picks in the editor add or remove rows
 * themselves, and an optional leading Boolean column marks one row.
 */
package de.alrevio.peppergis.client.importer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.assistant.model.Page;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractCsvImporterTablePage extends Page {
	
	private JTable table;

	private Action deleteAction;

	private Action addAction;

	/**
	 * Upper bound on the row count, with null meaning unlimited; setEnablings and the button-less
	 * row logic both read it.
	 */
	private Integer maxEntrys;
	
	private CsvColumnEditor csvColumnEditor;
	
	/**
	 * When true, no Add/Delete buttons are shown and rows are added or removed by the editor's
	 * selections instead.
	 */
	private boolean noButtons;
	
	public AbstractCsvImporterTablePage(String title, List<Tripel<Serializable, String, String>> columns) {
		this(title, columns, (Integer) null);
	}
	public AbstractCsvImporterTablePage(String title, List<Tripel<Serializable, String, String>> columns, boolean singleSelect) {
		this(title, columns, (Integer) null, singleSelect);
	}
	
	public AbstractCsvImporterTablePage(String title, List<Tripel<Serializable, String, String>> columns, Integer maxEntrys) {
		this(title, columns, maxEntrys, false);
	}
	
	public AbstractCsvImporterTablePage(boolean noButtons, String title, List<Tripel<Serializable, String, String>> columns, Integer maxEntrys) {
		this(title, columns, maxEntrys, false, noButtons);
	}
	
	
	public AbstractCsvImporterTablePage(String title, List<Tripel<Serializable, String, String>> columns, Integer maxEntrys, boolean singleSelect) {
		this(title, columns, maxEntrys, singleSelect, false);
	}

	
	/**
	 * Both fields must be assigned before createComponent, because it reads noButtons and its
	 * setEnablings call reads maxEntrys.
	 */
	public AbstractCsvImporterTablePage(String title, List<Tripel<Serializable, String, String>> columns, Integer maxEntrys, boolean singleSelect, boolean noButtons) {
		super(title);
		
		this.maxEntrys = maxEntrys;
		this.noButtons = noButtons;
		
		Component component = createComponent(columns, singleSelect);
		
		setAdditionalComponent(component);
	}

	
	private Component createComponent(List<Tripel<Serializable, String, String>> columns, boolean singleSelect) {
		JPanel panel = new JPanel(new BorderLayout());
		
		ChoiceTableModel dm = new ChoiceTableModel(columns, singleSelect);
		table= new JTable(dm);
		
		table.getTableHeader().setReorderingAllowed(false);
		
		csvColumnEditor = new CsvColumnEditor();

		// Every column except the optional selection column reports String.class, so this editor
		// serves all CSV column cells while the Boolean column keeps the table's default editor.
		table.setDefaultEditor(String.class, csvColumnEditor);
		
		// Multiple interval selection lets Delete remove several rows at once, and every selection
		// change re-evaluates which actions are enabled.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				setEnablings();
			}
		});

        // Rows are made 30% taller, e.g. a 16 pixel row becomes round(20.8) = 21 pixels.
        table.setRowHeight(Math.round(table.getRowHeight() * 1.3f));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		
		// Both actions are created even when no buttons are shown, because setEnablings
		// dereferences them.
		addAction = new AddAction();
		deleteAction = new DeleteAction();

		if (!noButtons) {
			buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
			buttonPanel.add(new JButton(deleteAction), BorderLayout.WEST);
			panel.add(buttonPanel, BorderLayout.SOUTH);
		} else {
			// Without an Add button the table is seeded with one row; headers are still null here,
			// so every cell of that row starts empty.
			dm.addRow();
		}
		
		setEnablings();
		
		return panel;
	}

	/**
	 * Add is disabled only when a limit is set and reached, e.g. a limit of 3 with 3 rows; Delete
	 * needs at least one selected row.
	 */
	private void setEnablings() {
		boolean addEnabled = true;
		if (maxEntrys != null) {
			ChoiceTableModel choiceTableModel = (ChoiceTableModel) table.getModel();
			int rowCount = choiceTableModel.getRowCount();
			if (rowCount >= maxEntrys) {
				addEnabled = false;
			}
		}
		addAction.setEnabled(addEnabled);
		
		int[] rows = table.getSelectedRows();
		deleteAction.setEnabled(rows.length > 0);
	}
	

    /**
     * Null is treated as an empty header list. Only rows added after this call are prefilled from
     * the headers; existing rows just lose picks that are not in the list.
     */
    public void setHeaders(List<String> headers) {
    		if (headers == null) headers = Collections.emptyList();
        csvColumnEditor.setChoices(headers);
        
        ChoiceTableModel choiceTableModel = (ChoiceTableModel) table.getModel();
        choiceTableModel.setHeaders(headers);
    }

   
    /**
     * Liefert je Zeile eine Map von Schlüssel (Spalte + Zeilenindex) auf die gewählte CSV-Spalte.
     */
	public List<Map<Serializable, String>> getValues() {
		ChoiceTableModel choiceTableModel = (ChoiceTableModel) table.getModel();
		return choiceTableModel.getValues();
	}
	
	/**
	 * Returns the row ticked in the leading Boolean column, or null if none is ticked or single
	 * selection is off.
	 */
	public Integer getSelectedRow() {
		ChoiceTableModel choiceTableModel = (ChoiceTableModel) table.getModel();
		return choiceTableModel.getSingleSelectedRow();
	}

	
	/**
	 * Ends the current edit through the JTable's editing-stopped handling, so a combo choice still
	 * being edited is written to the model.
	 */
	public void stopEditing() {
		csvColumnEditor.stopCellEditing();
	}
	
	/**
	 * Implements TableModel directly with its own listener list; each change it announces is a
	 * whole-table event.
	 */
	private class ChoiceTableModel implements TableModel {
		
		private List<Tripel<Serializable, String, Pattern>> columns;

		/**
		 * Jede Row besteht aus einem Array aus Strings
		 */
		private List<String[]> values = new ArrayList<>();
		
		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		/**
		 * Stays null until setHeaders is called, and addRow prefills cells only once it is set.
		 */
		private List<String> headers;

		private boolean singleSelect;
		/**
		 * Model index of the single ticked row, or null; removeRows keeps it pointing at the same
		 * row when earlier rows are deleted.
		 */
		private Integer singleSelectedRow;
		
		public ChoiceTableModel(List<Tripel<Serializable, String, String>> columns, boolean singleSelect) {
			this.columns = new ArrayList<Tripel<Serializable, String, Pattern>>(columns.size());
			columns.forEach(t-> 
            this.columns.add(new Tripel<Serializable, String, Pattern>(t.getElement1(), t.getElement2(), Pattern.compile(t.getElement3()))));       
			this.singleSelect = singleSelect;
		}
		
		@Override
		public int getRowCount() {
			return values.size();
		}

		@Override
		public int getColumnCount() {
			// With singleSelect a leading Boolean column is added, so view column c maps to array
			// index c-1; e.g. 3 target columns show as 4.
			return columns.size() + (singleSelect ? 1 : 0);
		}

		@Override
		public String getColumnName(int columnIndex) {
			int rColumnIndex = columnIndex;
			if (singleSelect) {
				if (columnIndex == 0) {
					return "";
				} else {
					rColumnIndex --;
				}
			}
 			return columns.get(rColumnIndex).getElement2();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (singleSelect && columnIndex == 0) {
				return Boolean.class;
			}
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			int rColumnIndex = columnIndex;
			if (singleSelect) {
				if (columnIndex == 0) {
					return (singleSelectedRow != null && singleSelectedRow == rowIndex);
				} else {
					rColumnIndex --;
				}
			}			
			return values.get(rowIndex)[rColumnIndex];
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Integer so that null can mark a write to the Boolean column, which must not touch
			// any string cell.
			Integer rColumnIndex = columnIndex;
			if (singleSelect) {
				if (columnIndex == 0) {
					rColumnIndex = null;
					Boolean bValue = (Boolean) aValue;
					// Ticking a row first unticks the previous one through a recursive call.
					// singleSelectedRow is cleared before that call, so the recursion takes the
					// untick branch and changes nothing. Example: row 2 is ticked and row 5 is
					// clicked; row 2's mark is dropped, then row 5 is stored.
					if (bValue) {
						if (singleSelectedRow != null) {
							int tSingleSelectedRow = singleSelectedRow;
							singleSelectedRow = null;
							setValueAt(false, tSingleSelectedRow, 0);
						}
						singleSelectedRow = rowIndex;
					} else {
						if (singleSelectedRow != null && (int)singleSelectedRow == rowIndex) {
							singleSelectedRow = null;
						}
					}
					fireTableModelChanged(new TableModelEvent(this));
				} else {
					rColumnIndex --;
				}
			}
			// Writes to rows or columns outside the current arrays are ignored without error.
			if (rColumnIndex != null && rowIndex < values.size()) {
				String[] row = values.get(rowIndex);
				if (rColumnIndex < row.length) {
					row[rColumnIndex] = (String) aValue;
				}
			}

		}
		
		/**
		 * Ohne Buttons: leere Zeilen entfernen bzw. nach Auswahl in der letzten Zeile eine neue anhängen.
		 */
		public void updateRowCount(int row, int col, Integer maxEntries, boolean isNullValue) {
			// A cleared cell removes its row only if it is not the last row and every other cell
			// is blank. The edited column is skipped because the model still holds its old value.
			// If the table is full and its last row is filled, a blank row is appended after
			// removal. Example: maxEntries 3, row 1 cleared, row 2 filled; row 1 goes and a blank
			// third row returns.
			if (isNullValue){
				if (getRowCount()>1 &&(row < getRowCount() -1) && isNullRow(row, col)) {
					boolean maxed = maxEntries != null && getRowCount() == maxEntries && !isNullRow(maxEntries-1, -1);
					// Editing is ended before the row is removed, so the editor is not left on a
					// row that no longer exists.
					stopEditing();
					removeRows(new int [] {row});
					if (maxed){
						addRow();
					}
				} 
			} else {
				// Picking a value in the last row appends a fresh row unless the limit is reached;
				// e.g. with limit 3 and 2 rows, a pick in row 1 gives 3 rows.
				if ((maxEntries == null || getRowCount() < maxEntries) && row == getRowCount() - 1) {
					addRow();
				} 
			}
		}
		
		/**
		 * True when every cell except index col is blank; passing -1 checks all cells, and the
		 * loop stops at the first non-blank cell.
		 */
		private boolean isNullRow(int row, int col) {
			boolean isNull = true;
			String[] strings = values.get(row);
			for(int i = 0; i< strings.length; i++){
				String s = strings[i];
				isNull = isNull & (i == col || StringUtil.isBlank(s));
				if (!isNull) {
					break;
				}
			}
			return isNull;
		}
		

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);			
		}
		
		protected void fireTableModelChanged(TableModelEvent e) {
			listeners.forEach(l-> l.tableChanged(e));
		}


		/**
		 * For each target column, the first header whose raw text or normalized form fully matches
		 * the pattern is preselected. The raw header is stored, not the normalized one, and
		 * columns with no match stay null.
		 */
		public void addRow(){
			String[] row = new String[columns.size()];
			if (headers != null) {
				int i = 0;
				for (Tripel<Serializable, String, Pattern> tripel : columns) {
					Pattern regex = tripel.getElement3();
					for (String header : headers) {
						Matcher matcher = regex.matcher(header);
						if (matcher.matches()) {
							row[i] = header;
							break;
						}
						matcher = regex.matcher(StringUtil.normalize(header));
						if (matcher.matches()) {
							row[i] = header;
							break;
						}
					}
					i++;
				}
			}
			values.add(row);
			fireTableModelChanged(new TableModelEvent(this));
		}

		public void removeRows(int[] rows) {
			// Indices are sorted and removed from the highest down, so earlier removals do not
			// shift later ones. The ticked row is dropped if removed, or moved down once per
			// removed row above it; e.g. ticked row 4 with rows 1 and 3 removed becomes 2. The
			// caller's array is sorted in place.
			Arrays.sort(rows);
			for (int i = rows.length - 1; i >= 0; i--) {
				values.remove(rows[i]);
				if (singleSelectedRow != null) {
					if (singleSelectedRow == rows[i]) {
						singleSelectedRow = null;
					} else if (singleSelectedRow > rows[i]) {
						singleSelectedRow--;
					}
				}
			}
			fireTableModelChanged(new TableModelEvent(this));
		}

		public void setHeaders(List<String> headers) {
			this.headers = headers;
			// Cells holding a header that is no longer offered are reset to null.
			Set<String> headerSet = new HashSet<String>(headers);
			for (String[] value : values) {
				for (int i = 0; i<value.length;i++) {
					String h = value[i];
					if (h!=null) {
						if (!headerSet.contains(h)) {
							value[i] = null;
						}
					}
				}
			}
		}

		/**
		 * The row index is folded into each key by getMapKey, and cells never picked map to null.
		 */
		public List<Map<Serializable, String>> getValues() {
			List<Map<Serializable, String>> result = new ArrayList<>(values.size());
			int i = 0;
			for (String[] row : values) {
				Map<Serializable, String> entry = new HashMap<>();
				int j=0;
				for (Tripel<Serializable, String, Pattern> tupel : columns) {
					entry.put(getMapKey(tupel.getElement1(), i), row[j]);
					j++;
				}
				result.add(entry);
				i++;
			}
			return result;
		};
		
		public Integer getSingleSelectedRow() {
			return singleSelectedRow;
		}


	}

	/**
	 * Only enum keys are supported: the key is the constant's name followed by the row index, e.g.
	 * NAME in row 2 gives "NAME2". Any other key type throws.
	 */
	protected Serializable getMapKey(Serializable o, int row) {
		if (o instanceof Enum) {
			Enum<?> e = (Enum<?>) o;
			return e.name() + row;
		}
		throw new RuntimeException();
	}
 	

	/**
	 * Appends a row, then re-checks the row limit so Add is disabled once the limit is reached.
	 */
	private class AddAction extends AbstractAction{

		private static final long serialVersionUID = -2469890603346760L;
		
		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ChoiceTableModel choiceTableModel = (ChoiceTableModel) table.getModel();
			choiceTableModel.addRow();
			setEnablings();
		}
		
	} 
	
	/**
	 * Removes all selected rows, then re-checks whether Add and Delete stay enabled.
	 */
	private class DeleteAction extends AbstractAction {
		
		private static final long serialVersionUID = -7110080313374021266L;

		public DeleteAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ChoiceTableModel choiceTableModel = (ChoiceTableModel) table.getModel();
			int[] rows = table.getSelectedRows();
			choiceTableModel.removeRows(rows);
			setEnablings();
		}
		
	}

    /**
     * Only acts without buttons. It reads the row being edited and the live combo box; selected
     * index 0 (the blank entry) or -1 counts as a cleared cell.
     */
    private void updateRowCount(){
        if (noButtons) {
            ChoiceTableModel tableModel = (ChoiceTableModel) table.getModel();
            int row = table.getEditingRow();
            int col = table.getEditingColumn();
            Component editor = table.getEditorComponent();
            if (row >= 0 && editor instanceof JComboBox) {
	            tableModel.updateRowCount(row, col, maxEntrys, ((JComboBox<?>) editor).getSelectedIndex() < 1);
		    }
		 }
    }

	
	
	
	/**
	 * Builds a new combo box for each edit with a blank " " entry at index 0 followed by the
	 * header choices. The chosen header, or null for the blank, becomes the cell value.
	 */
	private class CsvColumnEditor extends AbstractCellEditor implements TableCellEditor {
		
		private static final long serialVersionUID = 1744756545749034105L;
		
		private List<String> choices;

		private String column;
		
		/**
		 * One listener is shared by every combo this editor creates; index 0 or -1 yields null,
		 * and each pick triggers the button-less row update.
		 */
		private ActionListener actionListener = new ActionListener() {	
			@SuppressWarnings("unchecked")
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox<String> combo = (JComboBox<String>) e.getSource();
				int index = combo.getSelectedIndex();
				if (index <= 0) {
					column = null;
				} else {
					column = (String) combo.getSelectedItem();
				}
				updateRowCount();
	        }
		};	

		public CsvColumnEditor() {
			choices = Collections.emptyList();
		}
		
		public void setChoices(List<String> columns) {
			this.choices = columns;
		}
		
		@Override
		public Object getCellEditorValue() {
			return column;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Any non-String value, such as null, opens the combo on the blank entry.
			this.column = (value instanceof String) ? (String) value : null;
            JComboBox<String> combo = new JComboBox<String>();
            combo.addItem(" ");
            for (String sColumn : choices) {
                combo.addItem(sColumn);
            }
            if (this.column == null) {
            		combo.setSelectedIndex(0);
            } else {
            		combo.setSelectedItem(this.column);
            }
            // The listener is attached after the initial selection, so setting the starting item
            // does not trigger updateRowCount.
            combo.addActionListener(actionListener);
            return combo;
		}
	}

	/**
	 * Builds a column triple from an enum key, its display name from the message resolver, and a
	 * regex made by AbstractCsvImporter.createRegex from the given strings.
	 */
	public static <T extends Enum<T>> Tripel<Serializable, String, String> createKeyTripel(T col, String...toBeRegexed) {
		return new Tripel<Serializable, String, String>(col, ModelEnviroment.getMessageResolver().resolveMessageForEnum(col), AbstractCsvImporter.createRegex(toBeRegexed));
	}
	
}
