/*
 * Shows a deliverer's change history as a read-only, sortable table, with two text fields above it
 * that narrow the rows by tab and data field. The rows are computed once in the constructor
 * through DelivererChangeHistoryCalculator. The model-edit overrides are empty, so later changes
 * to the model do not reach the table. Value columns use DelivererChangeHistoryTableValueRenderer,
 * date columns use a formatting renderer, and each edit in either field re-filters the table
 * model.
 */
package de.alrevio.peppergis.client.deliverer.history.change;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Generic over the deliverer model type, so the same pane works for any CommonDelivererModel
 * subtype.
 */
public class AbstractDelivererChangeHistoryPane<T extends CommonDelivererModel> extends ModelEditPane<T> {


	private static final long serialVersionUID = 1624452235572469591L;
	
	private JTable table;

	public AbstractDelivererChangeHistoryPane(T t, ModelEnviroment modelEnviroment) {
		buildLayout(t, modelEnviroment);
	}

	/**
	 * Empty because the pane only displays history, so nothing is written back to the model and
	 * there is no error state to mark or reset.
	 */
	@Override
	public void adaptValuesToModel(T t) throws EditableSubComponent.UpdateFailedException {
	}

	@Override
	public void fillValues(T t) {
	}

	@Override
	public void resetErrorColor() {
	}

	@Override
	public void markErrors(Color red) {
	}
	
	private void buildLayout(T t, ModelEnviroment modelEnviroment) {
		DelivererChangeHistoryTableModel tableModel = new DelivererChangeHistoryTableModel(DelivererChangeHistoryCalculator.calculateChangeHistory(t, modelEnviroment));
		table = new JTable(tableModel);
		// Must run after the table is created, since it styles the table field.
		setTableStyle();
		table.getTableHeader().setReorderingAllowed(false);
		
		// One renderer instance is shared by the old and new value columns.
		DelivererChangeHistoryTableValueRenderer cellRenderer = new DelivererChangeHistoryTableValueRenderer(table, modelEnviroment);
		
		TableColumnModel columnModel = table.getColumnModel();
		
		// old new value
		columnModel.getColumn(DelivererChangeHistoryTableModel.OLD_VALUE_COLUMN).setCellRenderer(cellRenderer);
		columnModel.getColumn(DelivererChangeHistoryTableModel.NEW_VALUE_COLUMN).setCellRenderer(cellRenderer);
		
		// Format date columns
		TableCellRenderer dateRenderer = table.getDefaultRenderer(String.class);
		columnModel.getColumn(DelivererChangeHistoryTableModel.VALID_FROM_COLUMN).setCellRenderer(new TableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Date date = (Date)value;
				// Valid-from shows the date format, while the change-time column below uses the
				// time format.
				String s = FormUtil.dateToString(date, FormUtil.DATEFORMAT, "");
				return dateRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});
		columnModel.getColumn(DelivererChangeHistoryTableModel.CHANGE_TIME_COLUMN).setCellRenderer(new TableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Date date = (Date)value;
				String s = FormUtil.dateToString(date, FormUtil.TIMEFORMAT, "");
				return dateRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});
		
		// The model reports Date for both date columns, so the auto-created sorter orders them
		// chronologically rather than by the displayed text.
		table.setAutoCreateRowSorter(true);
		
		super.add(new JScrollPane(table), BorderLayout.CENTER);
		
		JPanel headPanel = new JPanel(new BorderLayout());
		
		JPanel headPanel2 = new JPanel(new FlowLayout());
		headPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.tab")));
		JTextField categoryField = new JTextField(10);
		headPanel2.add(categoryField);
		headPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.dataField")));
		JTextField fieldNameField = new JTextField(10);
		headPanel2.add(fieldNameField);
		
		headPanel.add(headPanel2, BorderLayout.WEST);
		
		super.add(headPanel, BorderLayout.NORTH);
		
		// Every insert, removal or attribute change in either field re-runs the filter with the
		// current text of both fields, so the two fields act together as one combined filter.
		DocumentListener documentListener = new DocumentListener() {
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				tableModel.filter(categoryField.getText(), fieldNameField.getText());
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				tableModel.filter(categoryField.getText(), fieldNameField.getText());
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				tableModel.filter(categoryField.getText(), fieldNameField.getText());
			}
		};
		categoryField.getDocument().addDocumentListener(documentListener);
		fieldNameField.getDocument().addDocumentListener(documentListener);
	}
	
	private void setTableStyle() {
		table.setRowHeight(25);
		table.setRowMargin(5);
		table.setRowSelectionAllowed(false);
		JTableHeader header = table.getTableHeader();
		Font font = header.getFont();
		float size = font.getSize2D();
		// Bold and 10 percent larger, e.g. a 12 pt header font becomes 13.2 pt.
		header.setFont(font.deriveFont(Font.BOLD).deriveFont(size*1.1F));
	}
}
