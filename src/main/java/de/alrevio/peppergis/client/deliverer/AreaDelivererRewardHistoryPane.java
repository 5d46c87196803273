/*
 * Builds a Swing panel that lists a deliverer's historic area tours for a date range, with one row
 * per tour, a blank row and a totals row. The settings strip defaults the range to the month
 * containing today, and its calculate button asks the bucket for wage results in that range.
 * fillResult sorts those results by date, turns them into table rows through createTableData, and
 * re-applies the table styling. The first cell of each tour row keeps the wage result, so a
 * double-click on a row can open the detail dialog for that single tour.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.logistic.type.RouteVehicleType;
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

/**
 * Area-Deliverer-Protokoll
 *
 */
public class AreaDelivererRewardHistoryPane extends JPanel {

    private static final long serialVersionUID = 3778171434050705906L;
    /**
     * Width of every table row and of the header array; the switch in createTableData and the
     * headers in createColumnHeader both assume indexes 0 to 9.
     */
    private static final int RESULT_TABLE_COLUMN_SIZE = 10;
    private AreaDelivererModel deliverer;
    private AreaDelivererHistoryTourBucketModel bucket;
    private Window parent;
    private JTable resultTable;

    public AreaDelivererRewardHistoryPane(AreaDelivererModel deliverer, AreaDelivererHistoryTourBucketModel bucket, Window parent) {
        super(new BorderLayout());
        this.deliverer = deliverer;
        this.bucket = bucket;
        this.parent = parent;
        initialize();
    }

    /**
     * createResultPane has to run before the scroll pane is built, because it is what assigns
     * resultTable; otherwise the scroll pane would wrap null.
     */
    private void initialize() {
        // Settings
        add(createSettingPane(), BorderLayout.NORTH);
        createResultPane();
        JScrollPane scrollPane = new JScrollPane(resultTable);
        scrollPane.setBorder(new EmptyBorder(10, 0, 0, 0));
        add(scrollPane, BorderLayout.CENTER);

    }

    @SuppressWarnings("unchecked")
    private Component createSettingPane() {
        Date now = new Date();
        // The window starts as the month containing today; the two text fields below and the
        // calculate action all work on this same tuple, so the action reads whatever range the
        // tuple holds when it fires.
        final Tupel<Date, Date> timeWindow = TimeUtil.getMonthTupel(now);
        Holder holder = new Holder(timeWindow);

        JPanel pane = new JPanel(new BorderLayout());

        JPanel p1 = new JPanel(new FlowLayout());
        p1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.dateFrom")));
        // Each field is given the holder, the property name of one tuple element and the date
        // format, so "Element1" is paired with the from-date and "Element2" with the to-date.
        p1.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(timeWindow.getElement1(), FormUtil.DATEFORMAT), true, "Element1",
                holder, parent, FormUtil.DATEFORMAT, Date.class));
        p1.add(new JLabel("     "));
        p1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.dateTo")));
        p1.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(timeWindow.getElement2(), FormUtil.DATEFORMAT), true, "Element2",
                holder, parent, FormUtil.DATEFORMAT, Date.class));
        pane.add(p1, BorderLayout.CENTER);
        JButton calcButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calculate")) {

            private static final long serialVersionUID = 8220845791626232320L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Queries the bucket with the deliverer given to the constructor and the current
                // range, then rebuilds the table from the results.
                Collection<HistoryAreaTourModelWageResult> found = bucket.findObjects(deliverer, timeWindow.getElement1(), timeWindow.getElement2());
                fillResult(found);
            }

        });

        pane.add(calcButton, BorderLayout.EAST);

        return pane;
    }

    /**
     * Copies the results into a list so they can be sorted without touching the caller's
     * collection.
     */
    private void fillResult(Collection<HistoryAreaTourModelWageResult> histories) {
        List<HistoryAreaTourModelWageResult> list = new ArrayList<HistoryAreaTourModelWageResult>(histories);
        Collections.sort(list, new AbstractNumericalComparator<HistoryAreaTourModelWageResult>() {

            @Override
            protected String getCompareValue(HistoryAreaTourModelWageResult t) {
                Date date = t.getModel().getDate();
                // Sorts by the date as a millisecond count in string form for the numerical
                // comparator; a tour with no date compares by an empty string.
                return date == null ? "" : String.valueOf(date.getTime());
            }

        });

        Object[][] data = createTableData(list);
        DefaultTableModel tm = (DefaultTableModel) resultTable.getModel();
        // Replacing the data vector together with the header array makes the table rebuild its
        // columns, which drops the renderers set earlier; that is why setPlanTableStyle is called
        // again below.
        tm.setDataVector(data, createColumnHeader());

        tm.fireTableDataChanged();
        setPlanTableStyle();
    }

    /**
     * Fills one row per result in the given order, then skips one row and writes the totals row.
     * For 3 results the array has 5 rows: rows 0 to 2 hold tours, row 3 stays null and row 4 holds
     * the sums. With no results the array has 2 rows and only the sum label is written, in row 1.
     */
    private Object[][] createTableData(Collection<HistoryAreaTourModelWageResult> histories) {

        Object[][] data = new Object[histories.size() + 2][RESULT_TABLE_COLUMN_SIZE];
        int row = 0;
        // Totals per column index; only the money columns 5 to 9 are added, so only those get a
        // value in the sum row.
        Map<Integer, Double> colSumMap = new HashMap<Integer, Double>();
        for (HistoryAreaTourModelWageResult wageResult : histories) {
            data[row] = new Object[RESULT_TABLE_COLUMN_SIZE];
            AreaDelivererHistoryResult result = new AreaDelivererHistoryResult(deliverer, wageResult);
            HistoryAreaTourModel history = wageResult.getModel();
            Object o = null;
            for (int column = 0; column < RESULT_TABLE_COLUMN_SIZE; column++) {
                switch (column) {
                    case 0:
                        Date date = history.getDate();
                        // Column 0 holds a pair of the formatted date and the result object; the
                        // renderer shows only the text, and the double-click handler reads the
                        // result back from it.
                        o = new Tupel<String, AreaDelivererHistoryResult>(ClientFormUtil.dateToString(date, FormUtil.DATEFORMAT), result);
                        break;
                    case 1:
                        o = history.getShortcut();
                        break;
                    case 2:
                        o = history.getDeliveryRound();
                        break;
                    case 3:
                        o = ModelEnviroment.getMessageResolver().resolveMessageForEnum(history.getVehicelTypeInArea());
                        break;
                    case 4:
                        double timeSum = result.calcTimeSum();
                        // The time sum is multiplied by 1000 and cut to a long before formatting,
                        // so 90.5 becomes 90500.
                        o = TimeUtil.formatDurationSeparated((long) (timeSum * 1000));
                        break;
                    case 5:
                        double timeReward = result.calcTimeReward();
                        sumColumn(column, timeReward, colSumMap);
                        o = ClientFormUtil.numberToString(timeReward, 2);
                        break;
                    case 6:
                        double nightSucharge = result.calcNightSurcharge();
                        sumColumn(column, nightSucharge, colSumMap);
                        o = ClientFormUtil.numberToString(nightSucharge, 2);
                        break;
                    case 7:
                        double sucharge = result.calctExtraSurcharge();
                        sumColumn(column, sucharge, colSumMap);
                        o = ClientFormUtil.numberToString(sucharge, 2);
                        break;
                    case 8:
                        double kmReward = result.calctKmReward();
                        sumColumn(column, kmReward, colSumMap);
                        o = ClientFormUtil.numberToString(kmReward, 2);
                        break;
                    case 9:
                        double rewardSum = result.calcRewardSum();
                        sumColumn(column, rewardSum, colSumMap);
                        o = ClientFormUtil.numberToString(rewardSum, 2);
                        break;
                }
                data[row][column] = o;

            }
            row++;
        }
        // leave one empty row before the sum row
        row++;
        // The label goes into column 4, the time column, which is the cell just left of the first
        // summed column.
        data[row][4] = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sum");
        for (int col : colSumMap.keySet()) {
            data[row][col] = ClientFormUtil.numberToString(colSumMap.get(col), 2);
        }
        
        return data;
    }

    /**
     * Adds toAdd to the running total of one column; the first lookup for a column finds no entry
     * and passes null through NumericUtil.getDoubleValue before the addition.
     */
    private void sumColumn(int column, double toAdd, Map<Integer, Double> colSumMap) {
        Double d = NumericUtil.getDoubleValue(colSumMap.get(column));
        colSumMap.put(column, d + toAdd);
    }

    private void createResultPane() {
        // Every cell is read-only, so clicks never start an editor and the handler below only
        // reacts to double-clicks.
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
                // Only a left-button double-click on a row whose first cell is a pair opens the
                // dialog; the blank row and the sum row have no pair in column 0 and are skipped.
                if (mouseButton == MouseButton.BUTTON1) {
                    if (clickCount == 2) {
                        int row = resultTable.getSelectedRow();
                        Object o = resultTable.getValueAt(row, 0);
                        if (o instanceof Tupel) {
                            AreaDelivererHistoryResult result = (AreaDelivererHistoryResult) ((Tupel) o).getElement2();
                            Component window = SwingUtils.findWindowOrInternalFrameParent(AreaDelivererRewardHistoryPane.this);
                            ModelEnviroment modelEnviroment = bucket.getModelEnviroment();
                            // Opens the dialog for the wage result of the clicked row alone,
                            // parented to the window or internal frame that contains this panel.
                            HistoryAreaTourDialog.createAndShow(CollectionUtil.buildArrayList(result.getWageResult()), modelEnviroment, window);
                        }
                    }
                }
                // The selection is cleared after every click, whatever button was used or how many
                // clicks were counted.
                resultTable.clearSelection();
            }

        }));

        setPlanTableStyle();

    }

    /**
     * Applied when the table is built and again after each refill, because the column objects it
     * configures are replaced when the data vector is set.
     */
    private void setPlanTableStyle() {
        resultTable.setCellSelectionEnabled(false);
        resultTable.setRowHeight(25);
        resultTable.setRowMargin(5);
        // One header renderer instance is shared by all columns.
        final MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
        int col = 0;
        for (Enumeration<TableColumn> enumeration = resultTable.getColumnModel().getColumns(); enumeration.hasMoreElements();) {
            TableColumn tableColumn = enumeration.nextElement();
            tableColumn.setPreferredWidth(280);
            tableColumn.setHeaderRenderer(headerRenderer);

            // The counter follows the order of the column model, so this branch only reaches the
            // first column as it is currently shown.
            if (col == 0) {
                tableColumn.setCellRenderer(new AbstractTableRenderer() {
                    @Override
                    protected String getString(Object value) {
                        // Empty cells, including the blank spacer row and the first cell of the
                        // sum row, render as an empty string.
                        if (value == null) {
                            return "";
                        }
                        if (value instanceof Tupel) {
                            Tupel<String, AreaDelivererHistoryResult> tupel = (Tupel<String, AreaDelivererHistoryResult>) value;
                            return tupel.getElement1();
                        }
                        return value.toString();
                    }
                });

            }
            col++;
        }

        resultTable.repaint(10);
    }

    /**
     * Used both for the empty table and on every refill, so this order must match the column cases
     * in createTableData.
     */
    private String[] createColumnHeader() {
        String[] columnHeader = new String[RESULT_TABLE_COLUMN_SIZE];
        // The date header text is followed by two extra line breaks.
        columnHeader[0] = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date") + "\n \n";
        columnHeader[1] = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area1");
        columnHeader[2] = ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound");
        columnHeader[3] = ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.class);
        columnHeader[4] = ModelEnviroment.getMessageResolver().resolveMessage("messages.trackwatch.tracking.time");
        columnHeader[5] = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.timeReward");
        columnHeader[6] = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge");
        columnHeader[7] = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.surcharge");
        columnHeader[8] = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.kmReward");
        columnHeader[9] = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.dayReward");

        return columnHeader;
    }

}
