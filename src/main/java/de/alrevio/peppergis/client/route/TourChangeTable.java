/*
 * Shows a dialog table with one row per proposed tour change, sorted by tour name, and lets the
 * user tick which changes to take. The constructor builds tourChangeList with every flag false,
 * then createTable fills a DefaultTableModel from that list and the map's TourModel, and
 * addListeners copies checkbox edits back into the list by row index. Table rows and list entries
 * share the same order, so row i of the model always describes tourChangeList.get(i). Callers read
 * the chosen changes through getTourChangeList.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.gui.common.TableCellComponentEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.exporter.TourChange;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TourChangeTable extends JTable {

  private static final long serialVersionUID = 5962600471999516022L;
  
  /**
   * Each change maps to its current tour and that tour's stops per part; only the TourModel
   * element is read here.
   */
  private Map<TourChange, Tupel<TourModel,Map<TourPartModel, Collection<StopModel>>>> tourChangeMap;
  /**
   * The Boolean is the "take" flag, kept in the same order as the table rows.
   */
  private List<Tupel<TourChange, Boolean>> tourChangeList;
  
  /**
   * Shares index 0 with COL_TOUR: that cell holds the tour name and the added stops together.
   */
  private static final int COL_ADDED = 0;
  private static final int COL_TOUR = 0;
  private static final int COL_DATE = 1;
  private static final int COL_DELIVERER = 2;
  private static final int COL_DISTANCE = 3;
  private static final int COL_DURATION = 4;
  private static final int COL_WEIGHT = 5;
  private static final int COL_STOP_SIZE = 6;
  private static final int COL_TAKE = 7;
  
  public TourChangeTable(final Map<TourChange, Tupel<TourModel,Map<TourPartModel, Collection<StopModel>>>> tourChangeMap) {
    super(new DefaultTableModel());
    this.tourChangeMap = tourChangeMap;
    
    super.setRowMargin(5);
    super.setRowHeight(40);
    super.setRowSelectionAllowed(false);
    // Column moving is a no-op so view column indices stay equal to the COL_* constants used with
    // getSelectedColumn and getValueAt.
    super.setColumnModel(new DefaultTableColumnModel(){
      private static final long serialVersionUID = -1429889763752095595L;
      public void moveColumn(int columnIndex, int newIndex){
        //column moving is disabled
      }
    });
    
    this.tourChangeList = new ArrayList<Tupel<TourChange, Boolean>>();
    List<TourChange> tcs = new ArrayList<TourChange>(tourChangeMap.keySet());
    // Sorts by tour name, with a null name compared as an empty string, so the row order is fixed
    // before any content is built.
    Collections.sort(tcs, new StringComparator<TourChange>(true){
      protected String getString(TourChange o) {
        String name = tourChangeMap.get(o).getElement1().getName();
        return StringUtil.getNotNull(name);
      }
    });
    // Every change starts unticked.
    CollectionUtil.transform(tcs, tourChangeList, new Transformer<TourChange, Tupel<TourChange,Boolean>>(){
      public Tupel<TourChange, Boolean> transform(TourChange t) {
        return new Tupel<TourChange,Boolean>(t, false);
      }
    });
    
    // Must run after tourChangeList is filled, because createContent iterates it to build the
    // rows.
    createTable();
    addListeners();
  }

  
  @Override
  public Class<?> getColumnClass(int column) {
    switch(column){
    // Boolean makes JTable draw and edit this column as a checkbox.
    case COL_TAKE:
      return Boolean.class;
    default:
      return super.getColumnClass(column);
    }
   
  }
  
  @Override
  public boolean isCellEditable(int row, int column) {
    switch(column){
    // Only a change that adds at least one stop can be ticked; the added stops are read from the
    // tuple in column 0.
    case COL_TAKE:
      Tupel<String, Collection<LogisticStopDto<PointEntityId>>> tupel = (Tupel<String, Collection<LogisticStopDto<PointEntityId>>>) super.getValueAt(row, COL_ADDED);
      return !tupel.getElement2().isEmpty();
    default:
      return false;
    }
   
  }
  
  private void createTable(){
    DefaultTableModel tableModel = (DefaultTableModel)dataModel;
    // setDataVector rebuilds the table columns, so the renderers in setTableStyle must be set
    // afterwards or they would be lost.
    tableModel.setDataVector(createContent(), createColumnHeader());
    setTableStyle();
    super.repaint(10);
  }
  
  private Object[][] createContent(){
    Object[][] datas = new Object[tourChangeList.size()][8];
    int row=0;
    for(Tupel<TourChange, Boolean> tupel : tourChangeList){
      TourChange tc = tupel.getElement1();
      Collection<LogisticStopDto<PointEntityId>> added = tc.getAdded();
      TourModel tour = tourChangeMap.get(tc).getElement1();
      LogisticTourDto<PointEntityId> logisticTour = tc.getTour();
      
      datas[row][COL_ADDED] = new Tupel<String, Collection<LogisticStopDto<PointEntityId>>>(tour.getName(), added);
      datas[row][COL_DATE] = ClientFormUtil.dateToString(tour.getPlannedStartTime(), FormUtil.DATEFORMAT);
      datas[row][COL_DELIVERER] = DelivererModelUtil.getDisplayString(tour.getDeliverer());
      // Current street mileage in metres; with added stops the shown value becomes the change's
      // distance sum and diff is the gap, e.g. 12000 m now and 15500 m planned gives diff 3500,
      // shown in kilometres with three decimals and a "+" sign.
      Integer distance = NumericUtil.getIntegerValue(TourModelUtil.getStreetMileageMeters(tour));
      int diff = 0;
      if(!added.isEmpty()){
        //add diff to this value to see the difference
        diff = logisticTour.getDistanceSum() == null ? 0 : logisticTour.getDistanceSum()-distance;
        distance = distance+diff;
      }
      String text = ClientFormUtil.numberToString((double)distance/1000, 3);
      String diffText = ClientFormUtil.numberToString((double)diff/1000, 3);
      datas[row][COL_DISTANCE]  =  text+"("+(diff>=0 ? "+" : "")+diffText+")";
      Long duration = TourModelUtil.getDurationOfTour(tour);
      // Tour duration is converted from milliseconds to seconds; a null duration counts as zero.
      duration = duration == null ? 0 : duration/1000;
      diff = 0;
      if(!added.isEmpty()){
        // The change's final duration sum is compared in seconds, so 3600 s now and 4500 s planned
        // shows 4500 s with a diff of +900 s.
        diff = logisticTour.getFinalDurationSum().getElement1() - (int)(long)duration;
        duration = duration+diff;
      }
      text = ClientFormUtil.getSecondTimeString(duration.doubleValue());
      diffText = ClientFormUtil.getSecondTimeString(diff);
      datas[row][COL_DURATION] = text+"("+(diff>=0 ? "+" : "")+diffText+")";
      
      DelivererModel dm = tour.getDeliverer();
      // The deliverer's max-value set is looked up for the normalized planned start, and its
      // maximum weight is divided by 1000 before being compared with the weight peak.
      CommonDelivererMaxValueSetModel maxValueSet = DelivererModelUtil.getCurrentMaxValueSet(dm, TimeUtil.normalize(tour.getPlannedStartTime()));
      Double maxWeightTons = null;
      if(maxValueSet != null){
        Integer maximumWeight = maxValueSet.getMaximumWeight();
        if(maximumWeight != null){
          maxWeightTons = (double)maximumWeight/1000;
        }
      }
      Double weightPeak = TourModelUtil.getWeightPeak(tour);
      // Weight cell shows maximum, peak and remaining capacity; without a maximum the remaining
      // part is "0".
      datas[row][COL_WEIGHT]  =  ClientFormUtil.numberToString(maxWeightTons, 0)+" - "+ClientFormUtil.numberToString(weightPeak, 0)+" - ";
      datas[row][COL_WEIGHT] += (maxWeightTons == null ? "0" : ClientFormUtil.numberToString(maxWeightTons-weightPeak, 0));   
      
      List<StopModel> oldStops = TourModelUtil.getAllStops(tour, true);
      // Total stops after the change plus the added count, e.g. 10 existing and 3 added gives
      // "13(+3)".
      datas[row][COL_STOP_SIZE] = oldStops.size()+added.size()+"(+"+added.size()+")";
      datas[row][COL_TAKE] = tupel.getElement2();
      row++;
    }
    return datas;
  }
  
  private String[] createColumnHeader(){
     String[] columnHeader = new String[8];
      
     // Each header starts with a line break for the multi-line header renderer; the tour header
     // has extra trailing lines.
     columnHeader[COL_TOUR]       = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.name")+"\n \n \n";
     columnHeader[COL_DATE]       = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date");
     columnHeader[COL_DELIVERER]  = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer");
     columnHeader[COL_DISTANCE]   = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance")+"(KM)";
     columnHeader[COL_DURATION]   = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duration")+"(hh:mm:ss)";
     columnHeader[COL_STOP_SIZE]  = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.serviceSize");
     columnHeader[COL_WEIGHT]     = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan.weight");
     columnHeader[COL_TAKE]       = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.take");
     return columnHeader;
  }
  
  private void setTableStyle() {
    final MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
    
    Enumeration<TableColumn> enumeration = columnModel.getColumns();
    int col = 0;
    while(enumeration.hasMoreElements()) {
      TableColumn tableColumn = enumeration.nextElement();
      tableColumn.setHeaderRenderer(headerRenderer);
      // Column 0 stores a tuple of name and added stops, so this renderer shows only the name.
      if(col == COL_ADDED){
        tableColumn.setCellRenderer(new TableCellRenderer(){
          public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
            String s="";
            if(value instanceof Tupel){
              s = ((Tupel<String,Collection<LogisticStopDto<PointEntityId>>>)value).getElement1();
            }else if(value != null){
              s = value.toString();
            }
            JLabel l = new JLabel(s);
            l.setFont(table.getFont());
            return l;
          }
        });
      }else if(col == COL_ADDED){
        final int fCol = col;
        tableColumn.setCellRenderer(new TableCellRenderer(){

          public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
            return new JLabel();
          }
          
        });
        tableColumn.setCellEditor(new TableCellComponentEditor<JComboBox<LogisticStopDto<PointEntityId>>>(this){

          @Override
          public void selectEditor(MouseEvent e) {
            // Without a mouse event the row comes from the selection anchor, otherwise from the
            // clicked point.
            int row = 0;
            if (e == null) {
                row = TourChangeTable.this.getSelectionModel().getAnchorSelectionIndex();
            } else {
                row = TourChangeTable.this.rowAtPoint(e.getPoint());
            }
            comboBoxEditor = new DefaultCellEditor(createLogisticStopComboBox(row, fCol));
          }
          
        });
      }
      col++;
    }
  }
  
  /**
   * One combo entry per stop in the cell, each as "name - address".
   */
  private JComboBox<String> createLogisticStopComboBox(int row, int col){
    JComboBox<String> comboBox = new JComboBox<>();
    Collection<LogisticStopDto<PointEntityId>> ls = (Collection<LogisticStopDto<PointEntityId>>)getValueAt(row, col);
    for(LogisticStopDto<PointEntityId> s : ls){
      comboBox.addItem(getLogisticStopString(s));
    }
    return comboBox;
  }
  
  private String getLogisticStopString(LogisticStopDto<PointEntityId> stop){
    LogisticLocationDto<PointEntityId> location = stop.getLocation();
    return stop.getName()+" - "+LogisticTourDtoUtil.getAddress(location);
  }
  
  private void addListeners(){
    this.getModel().addTableModelListener(new TableModelListener(){
      @Override
      public void tableChanged(TableModelEvent e) {
        // Uses the selected cell to find which checkbox changed; the row index is valid in
        // tourChangeList because both share the same order.
        int col = getSelectedColumn();
        int row = TourChangeTable.this.getSelectedRow();
        if(row > -1 && col == TourChangeTable.COL_TAKE){
          Object o = getValueAt(row, col);
          Tupel<TourChange, Boolean> tupel = tourChangeList.get(row);
          tupel.setElement2((Boolean)o);
        }
      }
    });
  }
  
  /**
   * Returns the list itself, so the flags reflect the user's current ticks.
   */
  public List<Tupel<TourChange, Boolean>> getTourChangeList() {
    return tourChangeList;
  }
    
}
