/*
 * A TableModel over a list of (element, checked) pairs. Column 0 holds the editable check flag,
 * and the other columns are read-only strings supplied by the AbstractCheckableJTable. When search
 * fields are set, visibleRows maps each view row to an index in the full list; null means no
 * filter. A document listener on every search field runs the filter again after each edit and
 * notifies the model listeners.
 */
package de.alrevio.peppergis.client.gui.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class CheckableTableModel<T> implements TableModel {
	private List<Tupel<T,Boolean>> allElements;
	private List<Integer> visibleRows;
	private AbstractCheckableJTable<T> table;
	private List<TableModelListener> listeners = new LinkedList<TableModelListener>();
	private List<Tripel<JTextField,int[],Function<String, String[]>>> searchFields;
	private SearchDocumentListener searchDocumentListener = new SearchDocumentListener();
	private String checkColumnName;
	
	public CheckableTableModel(AbstractCheckableJTable<T> table, String checkColumnName) {
		this.table = table;
		this.checkColumnName = checkColumnName;
		
	}
	
	@Override
	public int getRowCount() {
		List<Tupel<T,Boolean>> elements = getAllElements();
		// With no filter, the full list size is used, or 0 before any elements are set.
		return visibleRows == null ? elements == null ? 0 : elements.size() : visibleRows.size();
	}

	@Override
	public int getColumnCount() {
		return 1 + table.getObjectColumnCount();
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0)
			return checkColumnName;
		else
			return table.getObjectColumnName(columnIndex - 1);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return Boolean.class;
		else
			return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// View rows are turned into indices in the full list before any lookup.
		int realRow = visibleRows == null ? rowIndex : visibleRows.get(rowIndex);
		if (columnIndex == 0)
			return allElements.get(realRow).getElement2();
		else{
			T t = allElements.get(realRow).getElement1();
			return table.getValueAt(t, columnIndex-1);
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == 0){
			Boolean b = (Boolean) aValue;
			int realRow = visibleRows == null ? rowIndex : visibleRows.get(rowIndex);
			Tupel<T,Boolean> tupel = getAllElements().get(realRow);
			// The flag is written into the shared pair in place; values for other columns are
			// ignored.
			tupel.setElement2(b);
		}
		
	}
	
	/**
	 * Takes an index into the full list, not a view row.
	 */
	public Tupel<T, Boolean> getAllElementAt(int row) {
		return allElements.get(row);
	}
	
	public Tupel<T, Boolean> getVisibleElementAt(int rowIndex) {
		int realRow = visibleRows == null ? rowIndex : visibleRows.get(rowIndex);
		return getAllElementAt(realRow);
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);

	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);

	}

	protected List<Tupel<T,Boolean>> getAllElements() {
		return allElements;
	}

	protected void setTable(AbstractCheckableJTable<T> table) {
		this.table = table;
	}
	
	
	protected void setAllElements(List<Tupel<T, Boolean>> elements) {
		// The caller's list is stored itself, not copied, so later changes to it show up in the
		// model.
		allElements = elements;
		filter();
		fireTableModelChanged(new TableModelEvent(this));
	}
	
	protected void fireTableModelChanged(TableModelEvent e){
		for (TableModelListener l:listeners){
			l.tableChanged(e);
		}
	}

	private void filter() {
		List<Integer> rows = getMatchingRows();
		visibleRows = rows == null ? null : new ArrayList<Integer>(rows);
		
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * An element matches when every non-blank search field finds its text, case-insensitively and
	 * literally, in each of that field's columns. Column indices are object columns, passed to
	 * table.getValueAt, so 0 means the first column after the check box. A modifier may split a
	 * value into alternatives, and any one of them matching is enough. Example: "ab" on columns
	 * {0, 2} keeps a row only if both columns contain "ab".
	 */
	private List<Integer> getMatchingRows() {
		if (searchFields != null){
			List<Integer> rows = new LinkedList<Integer>();
			int i = 0;
			for (Tupel<T, Boolean> tupel: allElements){
				T t = tupel.getElement1();
				boolean matches = true;
				field: for(Tripel<JTextField,int[],Function<String, String[]>> field:searchFields){
					String text = field.getElement1().getText();
					if (!StringUtil.isBlank(text)){
						int[] columns = field.getElement2();
						Function<String, String[]> searchModifier = field.getElement3();
						for (int j:columns){
							String value = table.getValueAt(t, j);
							Pattern pattern = Pattern.compile(".*" + Pattern.quote(text)+".*",Pattern.CASE_INSENSITIVE);
							String[] values = searchModifier == null ? new String[]{value} : searchModifier.apply(value);
							boolean sMatches = false;
							for (String v:values){
								if (pattern.matcher(v).matches()){
									sMatches = true;
									break;
								}
							}
							if (!sMatches){
								matches = false;
								break field;
							}
						}
					}
				}
				if (matches)
					rows.add(i);
				i++;
			}
			return rows;
		}else
			return null;
		
	}
	
	public void setSearchFields(List<Tripel<JTextField,int[],Function<String, String[]>>> searchFields){
		// The listener is removed from the old fields and removed again before being added, so a
		// field that appears twice is registered only once.
		if (this.searchFields != null)
			this.searchFields.forEach(t->{t.getElement1().getDocument().removeDocumentListener(searchDocumentListener);});
		this.searchFields = searchFields;
		this.searchFields.forEach(t->{
			t.getElement1().getDocument().removeDocumentListener(searchDocumentListener);
			t.getElement1().getDocument().addDocumentListener(searchDocumentListener);
		});
		
		// visibleRows is not recomputed here; the new fields first filter on the next edit or the
		// next setAllElements.
		fireTableModelChanged(new TableModelEvent(this));
	}

	private class SearchDocumentListener implements DocumentListener{
	

		@Override
		public void insertUpdate(DocumentEvent e) {
			filter();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			filter();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			filter();			
		}
		
	}

	public List<Tupel<T, Boolean>> getVisibleElements() {
		List<Tupel<T, Boolean>> allElements = getAllElements();
		// Without a filter this returns the backing list itself; otherwise a new list in original
		// order.
		if (visibleRows == null)
			return allElements;
		Set<Integer> indices = new HashSet<Integer>(visibleRows);
		int i = 0;
		List<Tupel<T, Boolean>> result = new ArrayList<>(visibleRows.size());
		for (Tupel<T, Boolean> tupel :allElements){
			if (indices.contains(i))
				result.add(tupel);
			i++;
		}
		return result;
	}
}
