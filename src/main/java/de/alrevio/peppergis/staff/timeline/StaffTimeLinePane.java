/*
 * Lays out a staff planning view with a header row (calendar week picker, today button, week-count
 * box and color legend), a one-column table of chosen deliverers and a horizontally scrolling
 * chart with one bar per deliverer and day. The table model's list is the same list that
 * loadTimeLine hands to the chart, so each edit to it must be followed by loadTimeLine. Picker,
 * search, clear and bar double clicks all end in loadTimeLine or repaintTimeLinePane. initialize
 * builds the header first because the axis reads both the picker and the week-count box.
 */
package de.alrevio.peppergis.staff.timeline;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.common.CalendarWeekPicker;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.gui.staff.StaffSearchDialog;
import de.alrevio.peppergis.client.gui.timeline.ScrollableTimeAxis;
import de.alrevio.peppergis.client.gui.timeline.TimeAxis;
import de.alrevio.peppergis.client.gui.timeline.TimeBarChartPane;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.staff.main.StaffResourceWrapperBucket;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.datatypes.Tupel;

public class StaffTimeLinePane extends EmptyAWTEventListernerPane {

    private static final long serialVersionUID = 1466207341083522771L;

    private static final int COL_DELIVERER = 0;
    /**
     * Shared marker icon for bars that fall on a deliverer's full-age day.
     */
    private static Image FULL_AGE_ICON;
    static {
        Image im = null;
        try{
            // Any failure while reading the image is swallowed, so FULL_AGE_ICON stays null and
            // bars are then drawn without an icon.
            im = ImageIO.read(PeppergisConstants.class.getResourceAsStream("/images/icons/pin-red.png"));
        }catch(Exception e){}finally{
            FULL_AGE_ICON = im;
        }
    }

    /**
     * Week counts offered in the header box. The default selection is 8.
     */
    private static List<Integer> BLOCK_AMOUNTS = CollectionUtil.buildArrayList(new Integer[] {1, 4, 8, 12});

    private JTable staffTable;
    private StaffTimeBarPane timeLinePane;
    private CalendarWeekPicker weekPicker;
    private JComboBox<Integer> blockAmounts;

    private StaffResourceWrapperBucket bucket;
    private TimeAxis timeAxis;

    public StaffTimeLinePane(StaffResourceWrapperBucket bucket) {
        super(new BorderLayout());
        this.bucket = bucket;
        initialize();
        loadTimeLine(true);
    }

    private void initialize() {
        super.add(createNorthPane(), BorderLayout.NORTH);

        JPanel centerPane = new JPanel(new BorderLayout());
        centerPane.add(createStaffPane(), BorderLayout.WEST);
        centerPane.add(createTimeLinePane(), BorderLayout.CENTER);
        super.add(centerPane, BorderLayout.CENTER);
    }

    /**
     * Compares the full-age date for this deliverer with the bar's day. Time of day is ignored.
     */
    private boolean isFullAgeBirthday(CommonDelivererModel o, Date date) {
        Date fa = DelivererModelUtil.getFullAge(o, bucket.getModelEnviroment().getAllCaller().getCommonCaller());
        // a deliverer without a date of birth has no such day
        return fa != null && TimeUtil.isSameDay(fa, date);
    }

    private String getTimeBarText(CommonDelivererModel o, Date date) {
        String text = null;
        // Days for which isVacant is false get no text at all.
        if( !DelivererModelUtil.isVacant(o, date) ) return text;
        CommonDelivererStatusObjectModel dso = DelivererModelUtil.getCurrentStatusObject(o, date);
        if(dso != null && dso.getDelivererWorkingType() == DelivererWorkingType.TEMPORARY) {
            int days = NumericUtil.getIntegerValue(dso.getMaxWorkingDays());
            Date d = dso.getStartTime();
            // Counts down the temporary contract's allowed days, one for each earlier day with
            // isVacant true, from the status start up to the day before the bar. Example: 5
            // allowed days, start Monday, bar on Thursday and isVacant true on Monday to Wednesday
            // gives 2.
            while(days > 0 && d.before(date) && !TimeUtil.isSameDay(d, date)) {
                if(DelivererModelUtil.isVacant(o, d)) days--;
                d = TimeUtil.add(d, Calendar.DAY_OF_MONTH, 1);
            }
            // Once the allowance is used up the bar shows no number rather than 0.
            if(days > 0) {
                text = String.valueOf(days);
            }
        }
        return text;
    }

    private Component createNorthPane() {
        JPanel northPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        weekPicker = new CalendarWeekPicker();
        weekPicker.setFont(UIManager.getFont("Label.font"));
        weekPicker.setBorder(new EmptyBorder(0, 0, 0, 0));
        weekPicker.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Passes false so the picked week is kept rather than reset to today.
                loadTimeLine(false);
            }
        });
        northPane.add(weekPicker);
        northPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.today")) {
            private static final long serialVersionUID = -154255287526181547L;

            @Override
            public void actionPerformed(ActionEvent e) {
                weekPicker.setDate(new Date());
                loadTimeLine(false);
            }
        }));

        northPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("timeline.week.count")));
        blockAmounts = new JComboBox<>(BLOCK_AMOUNTS.toArray(new Integer[0]));
        // This is set before the item listener is attached in createTimeLinePane, so it does not
        // resize the chart here. The axis instead takes this value through its constructor.
        blockAmounts.setSelectedItem(8);
        northPane.add(blockAmounts);

        northPane.add(createSymbolPane());

        return northPane;
    }

    private Component createSymbolPane() {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // One black-bordered color swatch and its localized name for each filter option, matching
        // the bar colors chosen in createTimeBar.
        for (StaffFilterOption o : StaffFilterOption.values()) {
            JLabel l = new JLabel("  ");
            l.setOpaque(true);
            l.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            l.setBackground(o.getColor());
            result.add(l);
            result.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(o)));
        }

        return result;
    }

    private Component createStaffPane() {
        // The table is not inside a scroll pane, so its header is added to the panel by hand
        // below.
        staffTable = new JTable(new PrivateTableModel());
        staffTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        staffTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        staffTable.addMouseListener(new TableListener());
        setTableStyle();

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(staffTable.getTableHeader(), BorderLayout.NORTH);
        pane.add(staffTable, BorderLayout.CENTER);

        JPanel south = new JPanel(new GridLayout(1, 2));
        south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {
            private static final long serialVersionUID = 7541026261117350081L;

            @Override
            public void actionPerformed(ActionEvent e) {
                addResource();
            }
        }));
        south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
            private static final long serialVersionUID = -3403496190741230670L;

            @Override
            public void actionPerformed(ActionEvent e) {
                PrivateTableModel dm = (PrivateTableModel) staffTable.getModel();
                // Clears the list the chart shares, then resets the week count. If the count was
                // not 8, the resize happens through the item listener. loadTimeLine(true) then
                // moves the picker back to today.
                dm.os.clear();
                dm.fireTableDataChanged();
                blockAmounts.setSelectedItem(8);
                loadTimeLine(true);
            }
        }));
        pane.add(south, BorderLayout.SOUTH);

        pane.setBorder(BorderFactory.createTitledBorder(""));

        return pane;
    }

    private JScrollPane createTimeLinePane() {
        // Each block spans one week, split into SUBBLOCK day units, and the starting count comes
        // from the week-count box. That box must already exist at this point.
        timeAxis = new ScrollableTimeAxis(getAxisStartTime(), StaffTimeBarPane.BLOCK_SIZE, 54, StaffTimeBarPane.SUBBLOCK,
                (Integer) blockAmounts.getSelectedItem()) {

            @Override
            protected Component getParent() {
                // Reads the timeLinePane field, which is only assigned in the JScrollPane
                // constructor call below, so this lookup works only after that assignment.
                return SwingUtils.findParentWithClass(timeLinePane, JScrollPane.class);
            }

            @Override
            protected Tupel<String, Integer> getTimeLabel(Date date) {
                Tupel<Integer, Integer> t = getWeek(date);
                // Labels a block with the calendar week, a dot and the year. For example, week 5
                // gives "KW5." followed by the year.
                return new Tupel<String, Integer>("KW" + t.getElement2() + "." + t.getElement1(), 0);
            }

            private Tupel<Integer, Integer> getWeek(Date date) {
                Tupel<Integer, Integer> result = new Tupel<>(0, 0);
                // A null date yields week 0 and year 0, so the label becomes "KW0.0".
                if (date != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    result.setElement1(c.get(Calendar.YEAR));
                    result.setElement2(TimeUtil.getCalendarWeek(c));
                }
                return result;
            }
        };

        // The field is assigned inside the constructor argument so the axis's getParent and the
        // listeners below can reach the chart.
        JScrollPane scrollPane = new JScrollPane(timeLinePane = new StaffTimeBarPane(timeAxis) {

            private static final long serialVersionUID = -4438942512948549889L;

            @SuppressWarnings("unchecked")
            @Override
            protected TimeBar createTimeBar(CommonDelivererModel o, Date date, int duration) {
				// Bars take half a table row, so with the row height of 40 set in setTableStyle a
				// bar is 20 pixels tall.
				int barHeight = staffTable.getRowHeight() / 2;
				StaffFilterOption sfo = StaffFilterOption.getHighestMatchingOption(o, date, bucket.getModelEnviroment().getCostCalculator().getDelivererMaxSalaryBiFunction());
				// Days that match no filter option are colored as NEW.
				sfo = sfo == null ? StaffFilterOption.NEW : sfo;

                TimeBar tb = new TimeBar(o, date, duration, sfo.getColor(), barHeight);
                // The LISTENER type is set on every bar this pane creates.
                tb.setType(TimeBarType.LISTENER);

                if(isFullAgeBirthday(o, date)) {
                    tb.setIcon(FULL_AGE_ICON);
                }

                tb.setText(getTimeBarText(o, date));
                return tb;
            }

            @Override
            protected void handleDoubleClicked(Collection<TimeBar> os) {
                if(os.isEmpty()) return;
                // Selecting 1 fires the item listener below, which shows two weeks. The picker
                // then jumps to the week of the first clicked bar.
                blockAmounts.setSelectedItem(1);
                weekPicker.setDate(os.iterator().next().getBarStart());
            }

        }, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // repaint the time bar chart after scrolling with the mouse
        MouseAdapter sbMa = new MouseAdapter(){
            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                timeLinePane.repaint(1);
            }
        };
        JScrollBar hsb = scrollPane.getHorizontalScrollBar();
        hsb.addMouseListener(sbMa);
        // Clicks on the scroll bar's arrow buttons reach those child components rather than the
        // bar itself, so the listener is added to each child too.
        Stream.of(hsb.getComponents()).forEach(o -> o.addMouseListener(sbMa));

        blockAmounts.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // JComboBox fires a DESELECTED event for the old item as well, so only the
                // SELECTED event resizes the chart.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int i = (Integer) blockAmounts.getSelectedItem();
                    // A choice of 1 week is shown as 2 blocks. The choices 4, 8 and 12 are used as
                    // they are.
                    timeLinePane.setBlockAmount(i == 1 ? (i * 2) : i);
                    repaintTimeLinePane();
                }
            }
        });
        return scrollPane;
    }

    private void repaintTimeLinePane() {
        int w = timeAxis.getGraphicWidth();
        // Only the width follows the axis. The chart's current height is kept.
        timeLinePane.setPreferredSize(new Dimension(w, timeLinePane.getHeight()));
        JScrollPane scrollPane = SwingUtils.findParentWithClass(timeLinePane, JScrollPane.class);
        // Setting the viewport view again and revalidating makes the scroll pane take up the new
        // preferred width before the scroll position is set.
        scrollPane.setViewportView(timeLinePane);
        scrollPane.revalidate();
        scrollPane.repaint(1);
        Tupel<Integer, Integer> t = weekPicker.getValue();
        // Each block is w / blockAmount pixels wide, and the axis starts one week before week 1,
        // so this offset lands on the picked week. Example: w 1600, 8 blocks and week 3 give 1600
        // * 3 / 8 = 600, three 200-pixel blocks in. Multiplying first avoids losing the fraction.
        scrollPane.getHorizontalScrollBar().setValue(w * t.getElement2() / timeAxis.getBlockAmount());
        timeLinePane.repaint(1);
    }

    private void loadTimeLine(boolean init) {
        PrivateTableModel dm = (PrivateTableModel) staffTable.getModel();
        if(init)
            weekPicker.setDate(new Date());
        // Passes the table model's own list, not a copy, so the chart and the table show the same
        // deliverers.
        timeLinePane.setObjects(dm.os, getAxisStartTime());
        repaintTimeLinePane();
    }

    private void addResource() {
        StaffSearchDialog d = new StaffSearchDialog(StaffTimeLinePane.this, bucket.getModelEnviroment()) {
            private static final long serialVersionUID = 6233044379568138033L;

            @Override
            protected void fireSelection(Set<CommonDelivererModel> staffs) {
                PrivateTableModel dm = (PrivateTableModel)staffTable.getModel();
                staffs.forEach((d) -> {
                    // Deliverers already in the table are skipped, so duplicates are never added.
                    // The chart is reloaded after each new one.
                    if (!dm.os.contains(d)) {
                        dm.os.add(d);
                        dm.fireTableDataChanged();
                        loadTimeLine(false);
                    };
                });
            }

            @Override
            protected Map<DelivererType, Collection<CommonDelivererModel>> filterAndSortStaffs(Map<DelivererType, Collection<CommonDelivererModel>> staffs,
                    StaffSearchDto dto) {
                // Keeps every deliverer type as a key. A type whose collection is null maps to an
                // empty list, so no value handed to toMap is null.
                return staffs.keySet().stream().collect(Collectors.toMap(k -> k, k -> {
                    Collection<CommonDelivererModel> ds = staffs.get(k);
                    return ds == null ? Collections.emptyList()
                            : ds.stream().filter(o -> {
                                boolean b = true;
                                // With a branch id in the search, only deliverers whose branch on
                                // the current date has that id stay in the list. Deliverers with
                                // no branch are dropped.
                                if(dto.getBranchId() != null) {
                                    BranchModel bm = DelivererModelUtil.getBranch(o, new Date());
                                    b = bm != null && dto.getBranchId().equals(bm.getId());
                                }
                                return b;
                            })
                            .sorted(new StringComparator<CommonDelivererModel>(true) {protected String getString(CommonDelivererModel o) {return o.getDelivererNumber();}})
                            .collect(Collectors.toList());
                }));
            }
        };
        d.setVisible(true);
    }

    private void setTableStyle() {
        // The header height of 40 below matches this row height, and the bar height is derived
        // from it.
        staffTable.setRowHeight(40);
        staffTable.setRowMargin(5);
        staffTable.getColumnModel().getColumn(COL_DELIVERER).setPreferredWidth(200);
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer() {
            @Override
            protected int getCellHeight() {
                return 40;
            }
        };
        Enumeration<TableColumn> enumeration = staffTable.getColumnModel().getColumns();
        while(enumeration.hasMoreElements()) {
            TableColumn tableColumn = enumeration.nextElement();
            tableColumn.setHeaderRenderer(headerRenderer);
            // Each cell is drawn as a new centered label whose text comes from objectToString.
            tableColumn.setCellRenderer(new TableCellRenderer () {

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    JLabel label = new JLabel(objectToString(value));
                    label.setOpaque(true);
                    label.setFont(table.getFont());
                    label.setBorder(BorderFactory.createEmptyBorder());
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                    return label;
                }
            });
        }
    }

    private String objectToString(Object o) {
        // An empty cell shows "+". Deliverers show their display string, dates show clock time,
        // and anything else shows its toString.
        String s = o == null ? "+" : o.toString();
        if (o instanceof CommonDelivererModel) {
            s = DelivererModelUtil.getDisplayString((CommonDelivererModel) o);
        } else if (o instanceof Date) {
            s = TimeUtil.formatDate((Date) o, FormUtil.CLOCKFORMAT);
        }
        return s;
    }

    private Date getAxisStartTime() {
        Tupel<Integer, Integer> t = weekPicker.getValue();
        return TimeUtil.add(TimeUtil.getStartDayOfCalendarWeek(t.getElement1(),
                1).getTime(), Calendar.WEEK_OF_MONTH, -1);
    }

    private class TableListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            int selectedRow = staffTable.rowAtPoint(e.getPoint());
            int selectedColumn = staffTable.columnAtPoint(e.getPoint());

            // rowAtPoint and columnAtPoint return -1 for points outside the table's cells, so such
            // clicks are ignored.
            if (selectedRow < 0 || selectedColumn < 0) return;

            Object value = staffTable.getValueAt(selectedRow, selectedColumn);
            if (e.getButton() == MouseEvent.BUTTON1) {
                if(value == null) {
                } else {
                    if (e.getClickCount() == 1) {
                    } else if (e.getClickCount() == 2) {
                    }
                }
            } else if (e.getButton() == MouseEvent.BUTTON3) {
                if (selectedRow == 0) {
                } else {
                }
            }
        }
    }

    private class PrivateTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 699872359557733818L;

        /**
         * The same list object is handed to the chart in loadTimeLine.
         */
        private List<CommonDelivererModel> os = new ArrayList<>();

        @Override
        public int getRowCount() {
            // Field initializers run only after the DefaultTableModel constructor, so os is still
            // null for any call made during that constructor. The check then reports zero rows.
            return os == null ? 0 : os.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int columnIndex) {
            String header = "";
            switch (columnIndex) {
                case COL_DELIVERER:
                    header = ModelEnviroment.getMessageResolver().resolveMessage("messages.personal");
                    break;
                default:
                    break;
            }
            return header;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            switch (columnIndex) {
                case COL_DELIVERER:
                    // The cell value is the deliverer itself. The renderer turns it into text.
                    value = os.get(rowIndex);
                    break;

                default:
                    break;
            }
            return value;
        }

    }
}
