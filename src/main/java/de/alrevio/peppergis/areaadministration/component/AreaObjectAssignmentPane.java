/*
 * Shows one area object's delivery schedule for a selected month as a Monday-first calendar grid,
 * with filters for delivery round and deliverer and a cost total. setModel loads the planned
 * rounds for each weekday, then update fetches the month's schedule wrappers into assignmentMap,
 * refills both combo boxes and resets the table. Cells are built lazily in getValueAt through
 * getEntries, which merges scheduled wrappers with the weekday's planned rounds and records
 * scheduled entries in wageCalendarEntries. sumCost totals those entries, skipping any that the
 * combo box filters hide, and the month picker and both combo boxes trigger a refresh.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.areaadministration.gui.AreaAdministrationGui;
import de.alrevio.peppergis.areaadministration.util.AreaObjectScheduleWrapperBucket;
import de.alrevio.peppergis.client.gui.area.AbstractAreaSearchPane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.util.swing.MonthPicker;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaObjectAssignmentPane extends JPanel {

    private static final long serialVersionUID = -3798486216184082130L;
    /**
     * Label prefix resolved once when the class loads; sumCost appends the formatted currency
     * amount to it.
     */
    private static final String COSTSTRING = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sum") + " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cost") + ": ";
    private ModelEnviroment modelEnvironment;
    private MonthPicker monthPicker;
    private JTable table;
    private CalendarTableModel tableModel;
    private AbstractModelComboBox<DeliveryRoundModel> deliveryRoundComboBox;
    private AbstractModelComboBox<AreaDelivererModel> delivererComboBox;
    private AreaObjectModel areaObject;
    private JLabel cost;

    /**
     * Holds the selected month. The table model reads it for row count and day mapping, and update
     * reads it for the month range; the picker listener keeps it in step.
     */
    private Calendar cal;
    /**
     * Keys are Calendar.DAY_OF_WEEK values (Sunday = 1 to Saturday = 7), so getEntries can look a
     * cell up by its calendar's weekday; each set is ordered by round id.
     */
    private Map<Integer, Set<DeliveryRoundModel>> deliveryRoundMap;
    /**
     * Filled in update with one id-ordered set of wrappers per day of the selected month.
     */
    private Map<Date, Collection<AreaScheduleWrapper>> assignmentMap;

    /**
     * Scheduled entries created while cells are rendered; update clears it, and sumCost totals it,
     * so the total grows as cells are first painted.
     */
    private LinkedList<CalendarEntry> wageCalendarEntries;
    /**
     * Taken from the search pane and handed to every schedule bucket created in update.
     */
    private Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs;

    public AreaObjectAssignmentPane(AbstractAreaSearchPane gui) {
        super(null);

        this.modelEnvironment = gui.getModelEnvironment();

        alreadyFoundDocs = gui.getAlreadyFoundDocs();
        cal = Calendar.getInstance();

        wageCalendarEntries = new LinkedList<>();
        deliveryRoundMap = new HashMap<>();
        // Days compare by their start of day, so getEntries finds a day's wrappers using a cell
        // calendar that carries cal's time of day.
        assignmentMap = new TreeMap<Date, Collection<AreaScheduleWrapper>>(new Comparator<Date>() {
            public int compare(Date o1, Date o2) {
                return TimeUtil.getStartOfDay(o1).compareTo(TimeUtil.getStartOfDay(o2));
            }
        });

        monthPicker = new MonthPicker(cal.getTime(), null, cal.getTime());

        // Both combo boxes take constructor argument true and list items by a display string.
        deliveryRoundComboBox = new AbstractModelComboBox<DeliveryRoundModel>(true) {

            private static final long serialVersionUID = 9056195157510334381L;

            @Override
            protected String getStringRepresentation(DeliveryRoundModel t) {
                return t.getName();
            }
        };
        // A round filter change needs no refetch: CalendarEntry.isFiltered is evaluated at render
        // time, so repainting and re-summing is enough.
        deliveryRoundComboBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                tableModel.fireTableDataChanged();
                sumCost();
            }
        });
        delivererComboBox = new AbstractModelComboBox<AreaDelivererModel>(true) {

            private static final long serialVersionUID = 3758789572171811344L;

            @Override
            protected String getStringRepresentation(AreaDelivererModel t) {
                return DelivererModelUtil.getDisplayString(t);
            }
        };
        // Same as the round filter: repaint and re-sum only.
        delivererComboBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                tableModel.fireTableDataChanged();
                sumCost();
            }
        });
        // Starts at zero; the label is recomputed whenever entries or filters change.
        cost = new JLabel(COSTSTRING + AreaAdministrationGui.getCurrencyformat().format(0));
        cost.setFont(cost.getFont().deriveFont(24f));
        cost.setFont(cost.getFont().deriveFont(cost.getFont().getStyle() | Font.BOLD));
        // cal must match the picker before the table model exists, because getRowCount and reset
        // read it.
        cal.setTime(monthPicker.getSelectedItem());
        // tableModel is assigned here; the combo listeners registered above use it and rely on
        // this assignment before they fire.
        table = new JTable(tableModel = new CalendarTableModel());
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight(110);
        JScrollPane scrollPane = new JScrollPane(table);
        // Padding cells before the first or after the last day have a null value and render as a
        // blank panel; otherwise the panel from getValueAt is itself the renderer component.
        table.setDefaultRenderer(CalendarDayPanel.class, new TableCellRenderer() {

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return (value == null) ? new JPanel() : (CalendarDayPanel) value;
            }
        });

        // Allocates the per-cell entry cache that getValueAt dereferences.
        tableModel.reset();

        // A month change moves cal and runs a full update, which refetches the schedule.
        monthPicker.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                cal.setTime(monthPicker.getSelectedItem());
                update();
            }
        });

        // Picker and the two filters sit in one row with the table below and the cost label pushed
        // right by a flexible gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.CENTER).addGroup(layout.createSequentialGroup().addComponent(monthPicker).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(deliveryRoundComboBox).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(delivererComboBox)).addComponent(scrollPane)
                .addGroup(layout.createSequentialGroup().addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE).addComponent(cost)));
        layout.setVerticalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.CENTER).addComponent(monthPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(deliveryRoundComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(
                delivererComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(scrollPane).addComponent(cost));
    }

    /**
     * Rebuilds the weekday round sets for the given area object; null leaves them empty, which is
     * how clear() works.
     */
    public void setModel(AreaObjectModel areaObject) {
        this.areaObject = areaObject;
        // Covers all seven Calendar.DAY_OF_WEEK values so every key exists before setDeliveryRound
        // adds to it.
        Integer[] days = { 2, 3, 4, 5, 6, 7, 1 };
        for (Integer day : days) {
            if (deliveryRoundMap.get(day) == null) {
                Set<DeliveryRoundModel> newSet = new TreeSet<DeliveryRoundModel>(new Comparator<DeliveryRoundModel>() {

                    @Override
                    public int compare(DeliveryRoundModel o1, DeliveryRoundModel o2) {
                        return o1.getId().compareTo(o2.getId());
                    }
                });
                deliveryRoundMap.put(day, newSet);
            }
            // Existing sets are emptied rather than replaced, so a round from a previous object
            // never lingers.
            deliveryRoundMap.get(day).clear();
        }
        if (areaObject != null) {
            Collection<DeliveryRoundRelationModel> rounds = modelEnvironment.getAllCaller().getAreaCaller().fetchAreaDeliveryRoundsForAreaObject(areaObject);
            for (DeliveryRoundRelationModel round : rounds) {
                if (round != null) {
                    // The weekday is converted to its Calendar value to match the keys getEntries
                    // uses.
                    setDeliveryRound(round.getWeekDay().getCalendarValue(), round);
                }
            }
        }
        update();
    }

    /**
     * Null relations and relations without a round are skipped; day must be a key created in
     * setModel.
     */
    private void setDeliveryRound(int day, DeliveryRoundRelationModel relation) {
        if (relation != null) {
            DeliveryRoundModel deliveryRound = relation.getDeliveryRound();
            if (deliveryRound != null) {
                deliveryRoundMap.get(day).add(deliveryRound);
            }
        }
    }

    /**
     * Order matters: the cache reset and the cleared wage list make sumCost show zero, and
     * emptying the combo boxes drops any active filter before the new data arrives.
     */
    private void update() {
        tableModel.reset();
        wageCalendarEntries.clear();
        sumCost();
        delivererComboBox.removeAllItems();
        deliveryRoundComboBox.removeAllItems();
        // Collections are emptied but their keys stay, so days from earlier months map to empty
        // collections, which getEntries treats like a day with no schedule.
        assignmentMap.values().forEach(c -> c.clear());
        if (areaObject != null) {
            Tupel<Date, Date> monthTupel = TimeUtil.getMonthTupel(cal.getTime(), false);
            AreaObjectScheduleWrapperBucket scheduleBucket = new AreaObjectScheduleWrapperBucket(modelEnvironment, areaObject, alreadyFoundDocs);
            Map<AreaObjectModel, Map<Date, Collection<AreaScheduleWrapper>>> map = scheduleBucket.findObjects(monthTupel.getElement1(), monthTupel.getElement2(), false);
            for (Entry<AreaObjectModel, Map<Date, Collection<AreaScheduleWrapper>>> entry : map.entrySet()) {
                // Only the bucket entry whose id matches this area object is used.
                if (entry.getKey().getId().equals(areaObject.getId())) {
                    for (Map.Entry<Date, Collection<AreaScheduleWrapper>> subEntry : entry.getValue().entrySet()) {
                        // Wrappers are deduplicated per day by round id: two wrappers for the same
                        // round on one day collapse into the first one added.
                        TreeSet<AreaScheduleWrapper> set = new TreeSet<AreaScheduleWrapper>(new Comparator<AreaScheduleWrapper>() {

                            @Override
                            public int compare(AreaScheduleWrapper o1, AreaScheduleWrapper o2) {
                                return o1.getRound().getId().compareTo(o2.getRound().getId());
                            }
                        });
                        set.addAll(subEntry.getValue());
                        assignmentMap.put(subEntry.getKey(), set);
                    }
                }
            }
            // The deliverer filter lists each deliverer that appears in the month, deduplicated by
            // id.
            TreeSet<AreaDelivererModel> set = new TreeSet<AreaDelivererModel>(new Comparator<AreaDelivererModel>() {

                @Override
                public int compare(AreaDelivererModel o1, AreaDelivererModel o2) {
                    return o1.getId().compareTo(o2.getId());
                }
            });
            for (Collection<AreaScheduleWrapper> rounds : assignmentMap.values()) {
                rounds.forEach(r -> {
                    if (r.getDeliverer() != null) {
                        set.add(r.getDeliverer());
                    }
                });
            }
            delivererComboBox.setModels(set);
        }
        // The round filter lists the union of the planned weekday rounds; after setModel(null) it
        // ends up empty.
        TreeSet<DeliveryRoundModel> set = new TreeSet<DeliveryRoundModel>(new Comparator<DeliveryRoundModel>() {

            @Override
            public int compare(DeliveryRoundModel o1, DeliveryRoundModel o2) {
                return o1.getId().compareTo(o2.getId());
            }
        });
        deliveryRoundMap.values().forEach(d -> d.forEach(s -> set.add(s)));
        deliveryRoundComboBox.setModels(set);
        // Structure changes because the number of rows differs between months.
        tableModel.fireTableStructureChanged();
    }

    /**
     * Seven Monday-first columns with as many rows as the month needs; cell panels are rebuilt on
     * every call while their entry lists are cached.
     */
    private class CalendarTableModel extends AbstractTableModel {

        private static final long serialVersionUID = -354059824045869147L;

        /**
         * Per-cell entry lists, null until a cell is first rendered; reset replaces the whole
         * array.
         */
        private List<CalendarEntry>[][] entries;
        /**
         * Column headers use the default locale's weekday names.
         */
        private String[] weekdays = new String[] { DateFormatSymbols.getInstance().getWeekdays()[Calendar.MONDAY],//
                DateFormatSymbols.getInstance().getWeekdays()[Calendar.TUESDAY],//
                DateFormatSymbols.getInstance().getWeekdays()[Calendar.WEDNESDAY],//
                DateFormatSymbols.getInstance().getWeekdays()[Calendar.THURSDAY],//
                DateFormatSymbols.getInstance().getWeekdays()[Calendar.FRIDAY],//
                DateFormatSymbols.getInstance().getWeekdays()[Calendar.SATURDAY],//
                DateFormatSymbols.getInstance().getWeekdays()[Calendar.SUNDAY] };

        public int getRowCount() {
            // Treats cal's date as the first of the month. Example: a month starting on Wednesday
            // (3) with 31 days gives ceil(33 / 7) = 5 rows.
            return (int) Math.ceil((double) (getDayOfWeek() + cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1) / (double) weekdays.length);
        }

        // weekday of the calendar's current date, counted from Monday = 1
        private int getDayOfWeek() {
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    return 7;
                case Calendar.MONDAY:
                    return 1;
                case Calendar.TUESDAY:
                    return 2;
                case Calendar.WEDNESDAY:
                    return 3;
                case Calendar.THURSDAY:
                    return 4;
                case Calendar.FRIDAY:
                    return 5;
                case Calendar.SATURDAY:
                    return 6;
            }
            // Not reached for any value Calendar.DAY_OF_WEEK returns.
            return 0;
        }

        public int getColumnCount() {
            return weekdays.length;
        }

        @Override
        public String getColumnName(int column) {
            return weekdays[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return CalendarDayPanel.class;
        }

        /**
         * Example for a month starting on Wednesday (3): row 0 column 2 gives 2 - 3 + 2 = 1, and
         * row 1 column 0 gives 7 - 3 + 2 = 6. The row-0 branch is the general formula with
         * rowIndex 0.
         */
        private int getDayOfMonth(int rowIndex, int columnIndex) {
            if (rowIndex == 0) {
                return columnIndex - getDayOfWeek() + 2;
            } else {
                return columnIndex + rowIndex * weekdays.length - getDayOfWeek() + 2;
            }
        }

        private Calendar getCalendarForCell(int rowIndex, int columnIndex) {
            Calendar cellCal = Calendar.getInstance();
            cellCal.setTime(cal.getTime());
            // Only the day of month changes, so the cell calendar keeps cal's month, year and time
            // of day.
            cellCal.set(Calendar.DAY_OF_MONTH, getDayOfMonth(rowIndex, columnIndex));
            return cellCal;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // m counts the grid cells up to the last day, and mod is the number of filled cells in
            // the last row (0 means the row is full). Example: Wednesday start, 31 days gives m =
            // 33 and mod = 5, so Saturday and Sunday in row 4 stay blank.
            int m = getDayOfWeek() + cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
            int mod = m % weekdays.length;
            if ((rowIndex == 0 && columnIndex < (getDayOfWeek() - 1)) || (rowIndex == getRowCount() - 1 && mod > 0 && columnIndex >= mod)) {
                return null;
            } else {
                // The list is computed once per cell per reset. This also keeps each scheduled
                // entry from being added to wageCalendarEntries more than once by repaints.
                if (entries[rowIndex][columnIndex] == null) {
                    entries[rowIndex][columnIndex] = getEntries(getCalendarForCell(rowIndex, columnIndex));
                }
                CalendarDayPanel panel = new CalendarDayPanel();
                GroupLayout layout = new GroupLayout(panel);
                panel.setLayout(layout);
                // The bold white label shows the day number at the top of the cell.
                JLabel label = new JLabel(new Integer(getDayOfMonth(rowIndex, columnIndex)).toString());
                label.setFont(label.getFont().deriveFont(20f));
                label.setFont(label.getFont().deriveFont(label.getFont().getStyle() | Font.BOLD));
                label.setOpaque(true);
                label.setBackground(Color.white);
                int pref = GroupLayout.PREFERRED_SIZE;
                int max = Integer.MAX_VALUE;
                ParallelGroup horizontalGroup = layout.createParallelGroup(Alignment.CENTER);
                SequentialGroup verticalGroup = layout.createSequentialGroup();
                layout.setHorizontalGroup(horizontalGroup.addGroup(layout.createSequentialGroup().addPreferredGap(ComponentPlacement.RELATED, 2, 2).addComponent(label, max, max, max)));
                layout.setVerticalGroup(verticalGroup.addComponent(label, pref, pref, pref));
                // Filtered entries return null from getEntry, so they appear neither in the cell
                // nor in its tooltip.
                List<CalendarEntry> list = entries[rowIndex][columnIndex];
                for (CalendarEntry entry : list) {
                    JPanel entryEntry = entry.getEntry(columnIndex);
                    if (entryEntry != null) {
                        horizontalGroup.addComponent(entryEntry, max, max, max);
                        verticalGroup.addComponent(entryEntry, pref, pref, max);
                        panel.addToolTipLine(entry.getInfo());
                    }
                }
                // Grey marks a day with no rounds at all; a day whose entries are all filtered out
                // stays white.
                panel.setBackground(list.isEmpty() ? Color.LIGHT_GRAY : Color.WHITE);
                return panel;
            }
        }

        @SuppressWarnings("unchecked")
        public void reset() {
            // The raw generic array is sized for the current month in cal.
            entries = new List[getRowCount()][getColumnCount()];
        }
    }

    /**
     * Lists scheduled wrappers first, then planned weekday rounds that have no wrapper that day,
     * both matched by round id, and returns at most five.
     */
    private List<CalendarEntry> getEntries(Calendar cal) {
        TreeSet<DeliveryRoundModel> set = new TreeSet<DeliveryRoundModel>(new Comparator<DeliveryRoundModel>() {

            @Override
            public int compare(DeliveryRoundModel o1, DeliveryRoundModel o2) {
                return o1.getId().compareTo(o2.getId());
            }
        });
        // cal here is the cell's calendar, so its weekday selects the planned rounds.
        Set<DeliveryRoundModel> weeklyRounds = deliveryRoundMap.get(cal.get(Calendar.DAY_OF_WEEK));
        if (weeklyRounds != null) {
            set.addAll(weeklyRounds);
        }
        Collection<AreaScheduleWrapper> wrappers = assignmentMap.get(cal.getTime());
        ArrayList<CalendarEntry> list = new ArrayList<>(5);
        if (wrappers != null) {
            for (AreaScheduleWrapper wrapper : wrappers) {
                // Removing the scheduled round keeps it from being listed a second time as merely
                // planned.
                set.remove(wrapper.getRound());
                CalendarEntry e = new CalendarEntry(wrapper.getRound(), wrapper);
                list.add(e);
                // Only scheduled entries count toward the total, and the label is refreshed as
                // each one is added.
                wageCalendarEntries.add(e);
                sumCost();
            }
        }
        for (DeliveryRoundModel model : set) {
            list.add(new CalendarEntry(model, null));
        }

        // The returned view shows the first five entries only, but every scheduled entry has
        // already been added to wageCalendarEntries.
        return (list.size() > 5) ? list.subList(0, 5) : list;
    }

    /**
     * Re-evaluates each entry's filter state, so the combo box listeners can re-total without
     * rebuilding entries.
     */
    private void sumCost() {
        double cost = 0d;
        for (CalendarEntry entry : wageCalendarEntries) {
            if (!entry.isFiltered()) {
                cost += entry.getCost();
            }
        }
        this.cost.setText(COSTSTRING + AreaAdministrationGui.getCurrencyformat().format(cost));
    }

    public void clear() {
        setModel(null);
    }

    /**
     * One round on one day; a null wrapper means the round is planned for that weekday but not
     * scheduled. Display strings and color are cached after first use.
     */
    private class CalendarEntry {

        private DeliveryRoundModel deliveryRound;
        private AreaScheduleWrapper wrapper;
        private String rounds;
        private String name;
        private String number;
        private Color color;

        public CalendarEntry(DeliveryRoundModel deliveryRound, AreaScheduleWrapper wrapper) {
            this.wrapper = wrapper;
            this.deliveryRound = deliveryRound;
        }

        /**
         * Returns null when filtered; otherwise the product initials go on the left and the
         * deliverer number on the right.
         */
        public JPanel getEntry(int columnIndex) {
            JPanel panel = new JPanel(null);
            GroupLayout layout = new GroupLayout(panel);
            panel.setLayout(layout);
            if (isFiltered()) {
                return null;
            } else {
                JLabel rounds = new JLabel(getRounds());
                JLabel deliverer = new JLabel(getNumber());
                // Caps the gap so both labels fit the column. Example: width 150 with labels of 30
                // and 40 gives at most 150 - 30 - 40 - 8 = 72.
                int gapWidth = Math.max(0, table.getColumnModel().getColumn(columnIndex).getWidth() - rounds.getPreferredSize().width - deliverer.getPreferredSize().width - 8);
                layout.setHorizontalGroup(layout.createSequentialGroup().addPreferredGap(ComponentPlacement.RELATED, 4, 4).addComponent(rounds).addPreferredGap(ComponentPlacement.UNRELATED, 0, gapWidth).addComponent(deliverer));
                layout.setVerticalGroup(layout.createSequentialGroup().addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE).addGroup(layout.createParallelGroup(Alignment.CENTER, false).addComponent(rounds).addComponent(deliverer)).addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE));
                panel.setBackground(getColor());
                panel.setToolTipText(getName());
                return panel;
            }
        }

        /**
         * Tooltip line for the day cell: product initials and deliverer number.
         */
        public String getInfo() {
            return getRounds() + "   -   " + getNumber();
        }

        /**
         * Empty when the entry has no deliverer, as for planned-only rounds.
         */
        private String getNumber() {
            if (number == null) {
                if (getDeliverer() == null) {
                    number = "";
                } else {
                    number = getDeliverer().getDelivererNumber();
                }
            }
            return number;
        }

        /**
         * First-name words become initials ahead of the last name; first name "ab cd" with last
         * name "Ef" gives "A.C.Ef". Empty words from repeated spaces are skipped.
         */
        private String getName() {
            if (name == null) {
                if (getDeliverer() == null) {
                    name = "";
                } else {
                    String[] nameParts = StringUtil.nullToEmpty(getDeliverer().getFirstName()).split(" ");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < nameParts.length; i++) {
                        if (nameParts[i].isEmpty()) {
                            continue;
                        }
                        sb.append(nameParts[i].substring(0, 1).toUpperCase() + ".");
                    }
                    sb.append(StringUtil.nullToEmpty(getDeliverer().getLastName()));
                    name = sb.toString();
                }
            }
            return name;
        }

        /**
         * Hidden when a selected round differs by id from this entry's round, or when a selected
         * deliverer is missing here or differs by id. Planned-only entries are therefore hidden
         * whenever a deliverer is selected.
         */
        private boolean isFiltered() {
            return (deliveryRoundComboBox.getSelectedItem() != null && (deliveryRound == null || !deliveryRoundComboBox.getSelectedItem().getId().equals(deliveryRound.getId()))) || (delivererComboBox.getSelectedItem() != null && (getDeliverer() == null || !delivererComboBox.getSelectedItem().getId().equals(getDeliverer().getId())));
        }

        /**
         * Fetches all document type setups on each call and returns the history's reward sum only
         * when a wage result exists and the status includes ALL_DONE; otherwise 0.
         */
        private double getCost() {
            List<DelivererDocumentTypeSetupModel> dtss = modelEnvironment.getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
            if (getWageResult() != null && (wrapper == null || wrapper.getStatus(dtss).contains(AreaScheduleStatus.ALL_DONE))) {
                return wrapper.getHistory().calcRewardSum();
            } else {
                return 0d;
            }
        }

        /**
         * One uppercase initial per product of the round, in enum order, taken from the resolved
         * product name; the string is cached after the first call.
         */
        private String getRounds() {
            EnumSet<Product> set = EnumSet.noneOf(Product.class);
            deliveryRound.iterableDeliveryProducts().forEach(p -> set.add(p.getProduct()));
            if (rounds == null) {
                StringBuilder sb = new StringBuilder(Product.values().length);
                for (Product product : set) {
                    sb.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(product).substring(0, 1).toUpperCase());
                }
                rounds = sb.toString();
            }
            return rounds;
        }

        /**
         * Uses the first status in the wrapper's status list; planned-only entries use NOT_DONE.
         */
        private Color getColor() {
            if (color == null) {
                List<DelivererDocumentTypeSetupModel> dtss = modelEnvironment.getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
                AreaScheduleStatus ass = (wrapper == null) ? AreaScheduleStatus.NOT_DONE : wrapper.getStatus(dtss).get(0);
                color = ass.getColor(modelEnvironment.getAreaScheduleStatusColors());
            }
            return color;
        }

        /**
         * Null for planned-only entries, which have no wrapper.
         */
        private AreaDelivererModel getDeliverer() {
            return (wrapper == null) ? null : wrapper.getDeliverer();
        }

        /**
         * Null when there is no wrapper or no history.
         */
        private HistoryAreaTourModelWageResult getWageResult() {
            return (wrapper == null || wrapper.getHistory() == null) ? null : wrapper.getHistory().getWageResult();
        }
    }

    /**
     * A cell panel that collects one tooltip line per visible entry into an HTML string.
     */
    private class CalendarDayPanel extends JPanel {

        private static final long serialVersionUID = -5047343162740321778L;

        private StringBuilder sb;

        public CalendarDayPanel() {
            super(null);
            this.sb = new StringBuilder();
            sb.append("<html>");
        }

        public void addToolTipLine(String line) {
            sb.append(line + "<br>");
        }

        /**
         * Ignores the mouse position and returns the lines collected for the whole cell.
         */
        @Override
        public String getToolTipText(MouseEvent event) {
            sb.append("</html>");
            return sb.toString();
        }
    }
}
