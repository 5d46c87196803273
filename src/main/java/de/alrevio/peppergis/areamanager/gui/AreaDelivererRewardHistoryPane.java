/*
 * Shows the wage history of the deliverer held by the parent dialog as a read-only table for a
 * date range the user edits. The calculate button fetches wage results for that range from the
 * parent's bucket, and fillResult sorts them by date, builds the rows with createTableData and
 * restyles the table. Each data row keeps its AreaDelivererHistoryResult in column 0. A
 * double-click on such a row opens a HistoryAreaTourDialog for it. The table must exist before
 * styling or filling, so createResultPane runs during construction, before any calculation.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.areamanager.model.AreaDelivererHistoryTourBucketModel;
import de.alrevio.peppergis.areamanager.util.AreaDelivererHistoryResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.handler.DisablingDoubleClickMouseListener;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.AbstractNumericalComparator;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererRewardHistoryPane extends JPanel {
	
	
	private static final long serialVersionUID = 3778171434050705906L;
	/**
	 * Number of table columns; the header array, the per-row arrays and the column switch in
	 * createTableData all rely on it, with cases 0 to 9.
	 */
	private static final int RESULT_TABLE_COLUMN_SIZE = 10;
	/**
	 * Owning dialog; it supplies the bucket, the deliverer and the model environment, and it is
	 * handed to the date fields as their parent.
	 */
	private AreaDelivererDialog parent;
	/**
	 * Assigned in createResultPane; setPlanTableStyle and fillResult read it afterwards.
	 */
	private JTable resultTable;

	public AreaDelivererRewardHistoryPane(AreaDelivererDialog parent) {
		super(new BorderLayout());
		this.parent = parent;
		initialize();
	}

	/**
	 * createResultPane has to run before the JScrollPane is built, because it is what assigns
	 * resultTable; otherwise the scroll pane would wrap null.
	 */
	private void initialize() {
		this.add(createSettingPane(), BorderLayout.NORTH);
		createResultPane();
		JScrollPane scrollPane = new JScrollPane(resultTable);
		scrollPane.setBorder(new EmptyBorder(10,0,0,0));
		this.add(scrollPane, BorderLayout.CENTER);
	}

	private Component createSettingPane() {
		final Date now = new Date();
		// This tuple is given to the holder and is also the object the calculate action reads its
		// two bounds from.
		final Tupel<Date, Date> timeWindow = TimeUtil.getMonthTupel(now);
		final Holder<Tupel<Date, Date>> holder = new Holder<Tupel<Date,Date>>(timeWindow);
		JPanel pane = new JPanel(new BorderLayout());
		JPanel datePane = new JPanel(new FlowLayout());
		datePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.dateFrom")));
		// Both date fields share one holder and bind through the property names Element1 and
		// Element2, which match the tuple getters the action calls.
		datePane.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(timeWindow.getElement1(), FormUtil.DATEFORMAT), true, "Element1", holder, parent, FormUtil.DATEFORMAT, Date.class));
		datePane.add(new JLabel("     "));
		datePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.dateTo")));
		datePane.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(timeWindow.getElement2(), FormUtil.DATEFORMAT), true, "Element2", holder, parent, FormUtil.DATEFORMAT, Date.class));
		pane.add(datePane, BorderLayout.CENTER);
		
		AbstractAction action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calculate")) {
			private static final long serialVersionUID = 8220845791626232320L;
			@Override
			public void actionPerformed(ActionEvent e) {
				AreaDelivererHistoryTourBucketModel bucket = parent.getBucket();
				AreaDelivererModel deliverer = parent.getDelivererModel();
				// The date bounds are read when the button is clicked, not when the pane is built,
				// so the values the action sees are whatever the tuple holds at that moment.
				Collection<HistoryAreaTourModelWageResult> find = bucket.findObjects(deliverer, timeWindow.getElement1(), timeWindow.getElement2());
				fillResult(find);					
			}
		};
		JButton calcButton = new JButton(action);
		pane.add(calcButton, BorderLayout.EAST);
		return pane;
	}
	
	private void fillResult(Collection<HistoryAreaTourModelWageResult> histories) {
		List<HistoryAreaTourModelWageResult> list = new ArrayList<HistoryAreaTourModelWageResult>(histories);
		// The sort key is the date's millisecond value as text; a history without a date gets an
		// empty key.
		Collections.sort(list, new AbstractNumericalComparator<HistoryAreaTourModelWageResult>() {
			@Override
			protected String getCompareValue(HistoryAreaTourModelWageResult t) {
				Date d = t.getModel().getDate();
				return d == null ? "" : String.valueOf(d.getTime());
			}
		});
		Object[][] data = createTableData(list);
		DefaultTableModel tm = (DefaultTableModel) resultTable.getModel();
		// setDataVector replaces the column identifiers as well as the rows. A JTable that creates
		// its columns from the model builds new TableColumns then, and the custom renderers and
		// widths are lost with the old ones.
		tm.setDataVector(data, createColumnHeader());
		tm.fireTableDataChanged();
		// Restyling after each reload puts back the header renderer, the widths and the column 0
		// renderer on the newly created columns.
		setPlanTableStyle();
	}

	private Object[][] createTableData(Collection<HistoryAreaTourModelWageResult> histories) {
		// There are two rows more than there are histories. With 3 histories, rows 0 to 2 hold
		// data, row 3 stays empty and row 4 holds the totals. With no histories there are two
		// rows: an empty one, and one with only the sum label.
		Object[][] data = new Object[histories.size() + 2][RESULT_TABLE_COLUMN_SIZE];
		int row = 0;
		Map<Integer, Double> colSumMap = new HashMap<Integer, Double>();
		for(HistoryAreaTourModelWageResult h : histories) {
			data[row] = new Object[RESULT_TABLE_COLUMN_SIZE];
			AreaDelivererHistoryResult result = new AreaDelivererHistoryResult(parent.getDelivererModel(), h);
			HistoryAreaTourModel history = h.getModel();
			Object o = null;
			for(int column = 0; column < RESULT_TABLE_COLUMN_SIZE; ++column) {
				switch(column) {
				case 0:{ 
					// Datum
					Date date = history.getDate();
					// The formatted date is paired with the result. The renderer in
					// setPlanTableStyle shows only the string, and the double-click handler takes
					// the result back out.
					o = new Tupel<String, AreaDelivererHistoryResult>(ClientFormUtil.dateToString(date, FormUtil.DATEFORMAT), result);
					break;
				}
				case 1: // Gebiet
					o = (history.getShortcut());
					break;
				case 2:{ // Zustellrunde
					o = (history.getDeliveryRound());
					break;
				}
				case 3:{ // Fahrzeugtyp
					o = (ModelEnviroment.getMessageResolver().resolveMessageForEnum(history.getVehicelTypeInArea()));
					break;
				}
				case 4:{ // Summe Dauer
					double timeSum = result.calcTimeSum();
					// The sum is multiplied by 1000 and truncated to long before formatting, so
					// 12.3456 becomes 12345.
					o = (TimeUtil.formatDurationSeparated((long) (timeSum * 1000d)));
					break;
				}
				
				case 5:{ // Zeitlohn
					double timeReward = result.calcTimeReward();
					// Only columns 5 to 9 go into colSumMap, so the totals row has no values in
					// columns 0 to 4.
					sumColumn(column, timeReward, colSumMap);
					o = (ClientFormUtil.numberToString(timeReward, 2));
					break;
				}
				
				case 6:{ // Nachtzuschlag
					double nightSucharge = result.calcNightSurcharge();
					sumColumn(column, nightSucharge, colSumMap);
					o = (ClientFormUtil.numberToString(nightSucharge, 2));
					break;
				}
				case 7:{ // Zuschlag
					double sucharge = result.calctExtraSurcharge();
					sumColumn(column, sucharge, colSumMap);
					o = (ClientFormUtil.numberToString(sucharge, 2));
					break;
				}
				case 8:{ // Fahrpauschale
					double kmReward = result.calctKmReward();
					sumColumn(column, kmReward, colSumMap);
					o = (ClientFormUtil.numberToString(kmReward, 2));
					break;
				}
				
				case 9:{ // Tagesvergütung
					double rewardSum = result.calcRewardSum();
					sumColumn(column, rewardSum, colSumMap);
					o = (ClientFormUtil.numberToString(rewardSum, 2));
					break;
				}
				}
				data[row][column] = o;
			}
			++row;
		}
		
		// Summen setzen
		++row;
		// The sum label sits in the duration column, which is never summed, so it does not collide
		// with a total.
		data[row][4] = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sum");
		// Each key writes only its own cell, so the HashMap's iteration order does not matter.
		for(int col : colSumMap.keySet()) {
			data[row][col] = ClientFormUtil.numberToString(colSumMap.get(col), 2);
		}
		
		return data;
	}

	/**
	 * Keeps a running total per column index. NumericUtil.getDoubleValue turns the stored total,
	 * or null for a column not yet seen, into the starting value. For example, rows of 10.5 and
	 * 4.25 in column 5 leave 14.75.
	 */
	private void sumColumn(int column, double toAdd, Map<Integer, Double> colSumMap) {
		Double d = NumericUtil.getDoubleValue(colSumMap.get(column));
		colSumMap.put(column, d + toAdd);
	}

	private void createResultPane() {
		// Cells are never editable, so double-clicks reach the mouse listener instead of opening
		// an editor.
		DefaultTableModel tm = new DefaultTableModel() {
			private static final long serialVersionUID = 2840331207475852084L;
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				return false;
			}
		};
		tm.setColumnIdentifiers(createColumnHeader());
		resultTable = new JTable(tm);
		resultTable.addMouseListener(new DisablingDoubleClickMouseListener(new DefaultMouseManipulator() {

			@Override
			public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
				// Only a left-button double-click opens the detail dialog; other clicks just clear
				// the selection further down.
				if(mouseButton == MouseButton.BUTTON1 && clickCount == 2) {
					
					int row = resultTable.getSelectedRow();
					Object o = resultTable.getValueAt(row, 0);
					// Only data rows hold a Tupel in column 0. The empty row and the totals row
					// hold null or a String there, so clicking them does nothing.
					if(o instanceof Tupel) {
						@SuppressWarnings("unchecked")
						AreaDelivererHistoryResult result = ((Tupel<String, AreaDelivererHistoryResult>) o).getElement2();
						Window window = SwingUtils.findWindowParent(AreaDelivererRewardHistoryPane.this);
						ModelEnviroment modelEnviroment = parent.getModelEnviroment();
						// The dialog gets a one-element list holding this row's wage result, shown
						// relative to the window that contains this pane.
						HistoryAreaTourDialog.createAndShow(CollectionUtil.buildArrayList(result.getWageResult()), modelEnviroment, window);
					}
					
				}
				// The selection is cleared after every finished click, single or double, so no row
				// stays highlighted.
				resultTable.clearSelection();
			}
			
		}));
		setPlanTableStyle();
	}
	
	/**
	 * Applied once when the table is created and again after every data reload, since the column
	 * objects are replaced each time.
	 */
	private void setPlanTableStyle() {
		resultTable.setCellSelectionEnabled(false);
		resultTable.setRowHeight(25);
		resultTable.setRowMargin(5);
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		
		int col = 0;
		Enumeration<TableColumn> enumeration = resultTable.getColumnModel().getColumns();
		while(enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			// Every column gets the same preferred width and shares one header renderer instance.
			tableColumn.setPreferredWidth(280);
			tableColumn.setHeaderRenderer(headerRenderer);
			if(col == 0){
				// Column 0 holds Tupel values, so this renderer shows the tuple's first element.
				// Null shows as empty, and any other value uses its toString.
				tableColumn.setCellRenderer(new AbstractTableRenderer() {
					
					@SuppressWarnings("unchecked")
					@Override
					protected String getString(Object value) {
						if(value == null) {
							return "";
						}
						if(value instanceof Tupel<?,?>) {
							return ((Tupel<String, AreaDelivererHistoryResult>)value).getElement1();
						}
						return value.toString();
					}
				});
			}
			++col;
		}
		 
		resultTable.repaint(10l);
	}

	private String[] createColumnHeader() {
		String[] columnHeader = new String[RESULT_TABLE_COLUMN_SIZE];
		// The appended line breaks add blank lines to the date header text, which the multi-line
		// header renderer set in setPlanTableStyle receives.
		columnHeader[0] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date") + "\n \n");
		columnHeader[1] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area1"));
		columnHeader[2] = (ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound"));
		columnHeader[3] = (ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.class));
		columnHeader[4] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.trackwatch.tracking.time"));
		columnHeader[5] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.timeReward"));
		columnHeader[6] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge"));
		columnHeader[7] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.surcharge"));
		columnHeader[8] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.kmReward"));
		columnHeader[9] = (ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.dayReward"));
		return columnHeader;
	}
}
