/*
 * Shows a read-only table of dated course entries for a letter, with an info label centered above
 * it. LetterCourseTableModel reads its rows straight from the shared list.
 * LetterCourseCellRenderer asks the model, through valueChanged, whether a cell differs from the
 * row above, and draws such text in blue. setLetter stores the current letter and, when given
 * null, calls clear, which blanks the label and empties the list.
 */
package de.alrevio.peppergis.lettermanager.component;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.lettermanager.gui.LetterManagerGui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class LetterCoursePane extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private LetterManagerGui gui;
	private JLabel subscriptionInfo;
	private LetterModel letter;
	private JTable table;
	private LetterCourseTableModel tableModel;
	/**
	 * Row source for LetterCourseTableModel, read by position on every getRowCount and getValueAt
	 * call.
	 */
	private List<LetterCourseEntry> list;
	private Long areaObjectId;
	
	
	public LetterCoursePane(LetterManagerGui gui){
		super(null);
		this.gui = gui;	
		
		list = new ArrayList<>();
		subscriptionInfo = new JLabel();
		// The model is kept in a field so the cell renderer can call its valueChanged method.
		table = new JTable(tableModel = new LetterCourseTableModel());
		// The wrapped renderer serves only columns whose class is String, so date column 0 keeps
		// the table's default date rendering.
		table.setDefaultRenderer(String.class, new LetterCourseCellRenderer(table.getDefaultRenderer(String.class)));
		
		JScrollPane scroll = new JScrollPane(table);
		
				
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		int pref = -2;
		int max = Integer.MAX_VALUE;
		
		// Flexible gaps on both sides of the label keep it centered horizontally, while the scroll
		// pane spans the full width.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
					.addComponent(subscriptionInfo)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE))
				.addComponent(scroll));
		
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(subscriptionInfo, -2, -2, -2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(scroll));
		
	}
	
	public void setLetter(LetterModel letter){
		this.letter = letter;
		// Only a null letter resets the view; a non-null letter is stored without touching the
		// label or the rows.
		if (this.letter == null){
			clear();
		}
	}

	public void clear() {
		subscriptionInfo.setText("");
		list.clear();
	}
	
	private class ParcelCourse {
		TreeMap<Date, ParcelHistoryModel> history;
		TreeMap<Date, FutureAreaObjectParcelRelModel> future;
	}
	
	private class LetterCourseEntry {
		private Date date;
		private AreaObjectModel areaObject;
	}
	
	
	private class LetterCourseCellRenderer implements TableCellRenderer {
		
		private TableCellRenderer defaultRenderer;
		
		public LetterCourseCellRenderer(TableCellRenderer defaultRenderer){
			this.defaultRenderer = defaultRenderer;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column) {
			Component comp = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Only labels are restyled; any other component from the default renderer is returned
			// unchanged.
			if (comp instanceof JLabel && tableModel.valueChanged(row, column)){
				JLabel originalLabel = (JLabel) comp;
				// A fresh label is styled instead of the default renderer's shared component, so
				// the blue foreground does not carry over to cells drawn afterwards.
				// setOpaque(true) is needed for the copied background, including the selection
				// colour, to be painted.
				JLabel label = new JLabel(originalLabel.getText());
				label.setOpaque(true);
				comp = label;
				comp.setForeground(Color.BLUE);
				comp.setBackground(originalLabel.getBackground());
			}
			return comp;
		}
	}
	
	private class LetterCourseTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return list.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0){
				return Date.class;
			}
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case 0: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
				case 1: return ModelEnviroment.getMessageResolver().resolveMessage("messages.data.serviceType");
				case 2: return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcelId");
				case 3: return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area");
			}
			return super.getColumnName(column);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			LetterCourseEntry entry = list.get(rowIndex);
			switch (columnIndex) {
				case 0: return entry.date;
				case 1: return null;
				case 2: return null;
				case 3: return entry.areaObject == null ? null : entry.areaObject.getDisplayname();
				default: return null;
			}
		}		
		
		public boolean valueChanged(int rowIndex, int columnIndex){
			int modelRow = table.convertRowIndexToModel(rowIndex);
			int modelColumn = table.convertColumnIndexToModel(columnIndex);
			// View indices are mapped to the model first, and the value is compared with the
			// previous model row. Row 0, column 0 and null values never count as changed. Example:
			// area names A, A, B in model rows 0 to 2 give false for row 1 and true for row 2.
			return !(modelRow == 0 || modelColumn == 0) && getValueAt(modelRow, modelColumn) != null && !getValueAt(modelRow, modelColumn).equals(getValueAt(modelRow-1, modelColumn));
		}
		
	}
	
}
