/*
 * Builds and maintains a Swing JTable that lists every stop of one tour, with StopTableModel
 * mapping table rows back to tour parts and stops. The constructor builds the whole data vector
 * from the tour, and setTourTableStyle then applies widths, renderers and, when editable, the
 * time-window editors. When the tour has more than one part, each part gets a header row before
 * its stops, and every row-walking method here follows that layout. addStopRowInTable changes the
 * tour and then rebuilds everything, while removeStopInTable removes one row and the stop
 * directly.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.time.DateUtils;
import org.ralsarix.util.datatypes.Tupel;

public class StopTablePanel {
    /**
     * Nine columns: COL_ADDRESS and COL_TIME_WINDOW are named, and the rest are plain numbers
     * below, so the header, width and row-data code must agree on every index.
     */
    private static int TABLECOLCOUNT = 9;
    public static int COL_ADDRESS = 5;
    public static int COL_TIME_WINDOW = 6;

    private TourModel tour;
    private StopTableModel stopTableModel;
    private JTable stopTable;
    private boolean editable;
    /**
     * Cells as (row, column) whose stop has a bad time window; createDataVector replaces the list
     * on each rebuild, so its row numbers hold only for the current rows.
     */
    private List<Tupel<Integer, Integer>> invalidEstimatedTime;
    private ModelEnviroment modelEnviroment;
    /** current selected stops */
    private List<StopModel> selectedStops = new LinkedList<StopModel>();

    private Pausable pausableDialog;

    /**
     * constructor
     * @param tour show the all stops of the given tour in the table
     * @param editable is table is editable
     * @param modelEnviroment gui model enviroment
     */
    public StopTablePanel(TourModel tour, boolean editable, ModelEnviroment modelEnviroment) {
        this.modelEnviroment = modelEnviroment;
        this.tour = tour;
        this.editable = editable;
        stopTableModel = new StopTableModel(this, this.tour);
        // The data vector and headers are set before the JTable is created, since the style code
        // looks up columns 0 to 8 on the column model that JTable builds from the model's column
        // identifiers.
        stopTableModel.setDataVector(createDataVector(), createColumnHeader());
        stopTable = new JTable(stopTableModel);
        setTourTableStyle();
    }

    /** sets style of tour table */
    private void setTourTableStyle() {
        stopTable.setCellSelectionEnabled(false);
        stopTable.setRowHeight(40);

        stopTable.setRowMargin(5);

        // set width for columns
        stopTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        stopTable.getColumnModel().getColumn(1).setPreferredWidth(110);
        stopTable.getColumnModel().getColumn(2).setPreferredWidth(165);
        stopTable.getColumnModel().getColumn(3).setPreferredWidth(130); // stop
        stopTable.getColumnModel().getColumn(4).setPreferredWidth(150);
        stopTable.getColumnModel().getColumn(COL_ADDRESS).setPreferredWidth(400);
        stopTable.getColumnModel().getColumn(COL_TIME_WINDOW).setPreferredWidth(250);
        stopTable.getColumnModel().getColumn(7).setPreferredWidth(150);
        stopTable.getColumnModel().getColumn(8).setPreferredWidth(50);

        // set the cell and header renderers for all columns
        StopTableCellRenderer cellRenderer = new StopTableCellRenderer(this);
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();

        java.util.Enumeration<TableColumn> enumeration = stopTable.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn tc = enumeration.nextElement();
            tc.setHeaderRenderer(headerRenderer);
            tc.setCellRenderer(cellRenderer);
        }

        // add time windows only if the table is editable
        if (editable) {
            createTimeWindwsComboBox();
        }
    }

    /** @return table row to show the table header */
    private String[] createColumnHeader() {
        String[] columnHeader = new String[TABLECOLCOUNT];
        // Each header is a three-line string (blank, text, blank) made by getFormattedString;
        // column 0 builds the same shape by hand around "#".
        columnHeader[0] = " \n#\n \n";
        columnHeader[1] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.line"));
        columnHeader[2] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.stop.durationOnLocation")
                + " (hh:mm:ss)");
        columnHeader[3] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop"));
        columnHeader[4] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"));
        columnHeader[COL_ADDRESS] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage(
                "address.address"));
        columnHeader[COL_TIME_WINDOW] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.timewindow"));
        columnHeader[7] = getFormattedString(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.stop.estimatedTime"));
        columnHeader[8] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.sortOrder"));
        return columnHeader;
    }

    /** @return new scrollpane for table */
    public JScrollPane createScrollPane() {
        return new JScrollPane(stopTable);
    }

    /** updates the table */
    public void updateStopTable() {
        // clear the selected stops
        getSelectedStops().clear();
        // fill row with stops
        stopTableModel.setDataVector(createDataVector(), createColumnHeader());
        // set style attributes
        setTourTableStyle();
    }

    /** sets the time windows combo box for each stop */
    public void createTimeWindwsComboBox() {
        // A new editor is built on each call and replaces the column's previous one at the end;
        // each non-POI stop row gets its own combo box, and POI rows get none.
        StopTableTimeWindowCellEditor stopTableTimeWindowCellEditor = new StopTableTimeWindowCellEditor(stopTable);

        int rowIndex = 0;
        for (int i = 0; i < tour.countTourParts(); i++) {
            TourPartModel tourPart = tour.getTourPartAt(i);
            // The row counter follows the createDataVector layout: one extra header row before
            // each part when there are several parts.
            if (tour.countTourParts() != 1) {
                rowIndex++;
            }
            for (int j = 0; j < tourPart.countStops(); j++) {
                StopModel stopModel = tourPart.getStopAt(j);
                if (stopModel.getPoi() != null) {
                    rowIndex++;
                } else {
                    stopTableTimeWindowCellEditor.setEditorAt(rowIndex, stopModel);
                    // The cell shows the first time window in the stop's list, replacing the
                    // current window that stopToRowData put there; stops without windows keep the
                    // built value.
                    if (!stopModel.isTimeWindowsEmpty()) {
                        stopTableModel.setValueAt(StopModelUtil.timeWindowToString(stopModel.iterateTimeWindows()
                                .next()), rowIndex, COL_TIME_WINDOW);
                    }
                    rowIndex++;
                }
            }
        }
        stopTable.getColumnModel().getColumn(COL_TIME_WINDOW).setCellEditor(stopTableTimeWindowCellEditor);

    }

    /**
     * Example: "Stop" becomes " \nStop\n \n", a blank line above and below the text.
     */
    private String getFormattedString(String string) {
        return " \n" + string + "\n \n";
    }

    private Object[][] createDataVector() {
        invalidEstimatedTime = new ArrayList<Tupel<Integer, Integer>>();
        Object[][] dataVector;
        // Example: one part with 3 stops gives 3 rows; two parts with 2 and 3 stops give 7 rows:
        // header, 2 stops, header, 3 stops.
        if (tour.countTourParts() == 1) {
            dataVector = new Object[TourModelUtil.countStopsOfTour(tour)][TABLECOLCOUNT];
        } else {
            dataVector = new Object[TourModelUtil.countStopsOfTour(tour) + tour.countTourParts()][TABLECOLCOUNT];
        }
        int index = 0;

        Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
        while (tourPartIter.hasNext()) {
            TourPartModel tourPart = tourPartIter.next();
            if (tour.countTourParts() != 1) {
                // add tour part line to table
                dataVector[index] = tourPartToRowData(tourPart);
                index++;
            }
            Iterator<StopModel> stopIter = tourPart.iterateStops();

            // Numbering restarts at 1 in each part, and only non-POI stops advance it, while POIs
            // show 0. Example: POI, stop, stop, POI gives 0, 1, 2, 0.
            int idIndex = 1;
            while (stopIter.hasNext()) {
                StopModel stop = stopIter.next();
                // The row index is passed so that bad time windows are recorded against this table
                // row.
                dataVector[index] = stopToRowData(stop, stop.getPoi() == null ? idIndex++ : 0, index);
                index++;
            }

        }
        return dataVector;
    }

    /** removes the stop with given index from table */
    public void removeStopInTable(int selRow) {
        // remove from collection
        StopModel selStop = stopTableModel.getStopAt(selRow);
        // selStop was read before this removal because getStopAt maps the row through the tour's
        // current part layout; the stop is then taken out through StopModelUtil, and no rebuild is
        // done here.
        stopTableModel.removeRow(selRow);
        StopModelUtil.removeStopsFromTour(CollectionUtil.buildHashSet(selStop));
    }

    /** adds a new stop into the table position of the point */
    public void addStopRowInTable(StopModel selStop, Point dropPoint) {
        // calculate index of insert row
        Point pointTable = stopTable.getLocationOnScreen();
        // The drop point is in screen coordinates and is made relative to the table.
        Point pointInTable = new Point((int) (dropPoint.getX() - pointTable.getX()), (int) (dropPoint.getY() - pointTable
                .getY()));
        // rowAtPoint gives -1 for points off the rows, and the stop then goes into part 0.
        // Example: with parts of 2 and 3 stops, a drop on row 4 gives part 1, and the stop is
        // added at that part's end.
        int rowAtPoint = stopTable.rowAtPoint(pointInTable);

        Integer tourPartSortOrder = rowAtPoint < 0 ? null : stopTableModel.getPositionInTourParts(rowAtPoint)
                .getElement1();

        stopTableModel.addStopModel(selStop, tourPartSortOrder == null ? 0 : tourPartSortOrder);
        updateStopTable();
    }

    /** converts the tourpart entity into a table row */
    private Object[] tourPartToRowData(TourPartModel tourPartModel) {
        // The array is a String[], so only strings can be stored in it; column 0 shows the part
        // name or the localized default, and every other column is empty.
        Object[] rowData = new String[TABLECOLCOUNT];

        rowData[0] = tourPartModel.getName() == null ? ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.tour.part") : tourPartModel.getName();

        rowData[1] = "";
        rowData[2] = "";
        rowData[3] = "";
        rowData[4] = "";
        rowData[COL_ADDRESS] = "";
        rowData[COL_TIME_WINDOW] = "";
        rowData[7] = "";
        rowData[8] = "";
        return rowData;
    }

    /** converts the stop entity into a table row */
    private Object[] stopToRowData(StopModel stopModel, int id, int row) {
        Object[] rowData = new Object[TABLECOLCOUNT];

        // A null stop yields a row of nulls.
        if (stopModel == null) {
            return rowData;
        }

        // special handling for column id: pois get the id 0
        // wrap in tuple to measure the index when after a refresh during initializeEstimatedTime the index has to
        // calculated again
        rowData[0] = new Tupel<String, StopModel>(String.valueOf(id), stopModel);
        rowData[1] = ClientFormUtil.getNumberString(stopModel.getStreetMileageMetersFromTourStart());

        rowData[2] = ClientFormUtil.getSecondTimeString(TourModelUtil.getEstimatedDuration(stopModel));
        rowData[3] = stopModel.getName();

        CustomerModel customer = stopModel.getCustomer();

        rowData[4] = customer == null ? "" : CustomerModelUtil.getName(customer);
        rowData[COL_ADDRESS] = LocationModelUtil.getAddressString(stopModel, null, false, false);

        // POIs never show a time window; other stops show the one StopModelUtil picks as current,
        // or an empty string.
        if (stopModel.getPoi() != null) {
            rowData[COL_TIME_WINDOW] = "";
        } else {
            TimeWindowModel timeWindowModel = StopModelUtil.getCurrentTimeWindow(stopModel);

            rowData[COL_TIME_WINDOW] = timeWindowModel == null ? "" : StopModelUtil.timeWindowToString(timeWindowModel);
        }

        Date arrival = stopModel.getEstimatedTimeOfArrival();

        if (arrival == null) {
            rowData[7] = "";
        } else {
            // Arrival and leave time are each rounded to the minute; leave is the rounded arrival
            // plus the estimated duration in seconds. Example: an arrival rounded to 10:03 and a
            // duration of 1500 s give 10:28 before rounding, shown as "arrival - leave".
            arrival = TimeUtil.round(arrival, Calendar.MINUTE, false);
            Integer duration = TourModelUtil.getEstimatedDuration(stopModel);
            Date leaveTime = TimeUtil.round(DateUtils.addSeconds(arrival, duration), Calendar.MINUTE, false);
            rowData[7] = String.valueOf(ClientFormUtil.dateToString(arrival) + " - "
                    + ClientFormUtil.dateToString(leaveTime));
            // A bad time window is recorded only for stops with an arrival, and it marks this
            // row's time-window column, not the arrival column.
            if (StopModelUtil.hasBadTimeWindow(stopModel)) {
                invalidEstimatedTime.add(new Tupel<Integer, Integer>(row, COL_TIME_WINDOW));
            }
        }
        rowData[8] = ClientFormUtil.getNumberString(stopModel.getImportOrder());
        return rowData;
    }

    /** @return currently selected stop model */
    public StopModel getSelStopModel() {
        int selRow = stopTable.getSelectedRow();
        // Header rows and rows past the tour's stops yield null through getStopAt.
        if (selRow > -1 && selRow < stopTableModel.getRowCount()) {
            return getStopModelInTableAt(selRow);
        }
        return null;
    }

    public int getSelectedRow() {
        return stopTable.getSelectedRow();
    }

    /** @return stop model of table row specified with selRow index */
    public StopModel getStopModelInTableAt(int selRow) {
        return stopTableModel.getStopAt(selRow);
    }

    /** @return size of table model */
    public int getStopCount() {
        return stopTableModel.getRowCount();
    }

    /** @return true if the given point is in tablen */
    public boolean isInTable(Point location) {
        // Bounds come from the table's parent, the viewport when createScrollPane is used, in
        // screen coordinates; points on the edges count as outside.
        Point pointTable = stopTable.getParent().getLocationOnScreen();
        if ((location.x > (pointTable.x)) && (location.x < (pointTable.x + stopTable.getParent().getWidth()))) {
            if ((location.y > (pointTable.y)) && (location.y < (pointTable.y + stopTable.getParent().getHeight()))) {
                return true;
            }
        }
        return false;
    }

    // getter, setter

    /** @return current tour model */
    public TourModel getTour() {
        return tour;
    }

    /** @return true if table can be edited e.g. change time window */
    public boolean isEditable() {
        return editable;
    }

    /** @return current table as jtable */
    public JTable getStopTable() {
        return stopTable;
    }

    /** @return list of invalid arival times as Tupel<Integer,Integer>, first: current row, second: column */
    public List<Tupel<Integer, Integer>> getInvalidEstimatedTime() {
        // Returns the live list, which is replaced on the next rebuild.
        return invalidEstimatedTime;
    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    public Pausable getPausableDialog() {
        return pausableDialog;
    }

    public void setPausableDialog(Pausable pausableDialog) {
        this.pausableDialog = pausableDialog;
    }

    /**
     * Asks Swing to repaint the table within the given number of milliseconds.
     */
    public void repaint(long millis) {
        stopTable.repaint(millis);
    }

    /** @return list of the selected stops */
    public List<StopModel> getSelectedStops() {
        // Returns the live list, which updateStopTable clears, so callers holding it see it
        // emptied.
        return selectedStops;
    }
}
