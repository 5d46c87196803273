/*
 * Serves one deliverer's month of merit data as a read-only Swing table with one row per calendar
 * day, followed by a single totals row. setMeritMonthDto must be called before any rows appear. It
 * indexes the days by a (year, month, day) key, adds empty entries for days without data,
 * precomputes the month sums into a separate total day object and notifies the listeners.
 * getRowCount and getValueAt then derive every cell from that map and the total object. They
 * compute the hour wage and special flat columns from each day's blocks on demand.
 */
package de.alrevio.peppergis.client.deliverer.monthoverview;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritDayDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.stream.Collectors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DelivererMonthOverviewTableModel<T extends Serializable> implements TableModel {
    private MeritMonthDto<T> meritMonthDto;
    /**
     * Day entries keyed by the (year, month, day) triple. After setMeritMonthDto it holds an entry
     * for every day of the month, so lookups in getValueAt find an object even for days without
     * merits.
     */
    private Map<Tripel<Integer, Integer, Integer>, MeritDayDto<T>> meritMap;
    /**
     * Totals row object, rebuilt on every setMeritMonthDto call. It is the only day entry created
     * without setDay.
     */
    private MeritDayDto<T> total;
    /**
     * Receives the event fired at the end of setMeritMonthDto.
     */
    private List<TableModelListener> listeners;

    public DelivererMonthOverviewTableModel() {
        listeners = new LinkedList<TableModelListener>();
    }

    @Override
    public int getRowCount() {
        // Until a month has been set there are no rows, not even the totals row.
        if (meritMonthDto == null) {
            return 0;
        }
        Tupel<Integer, Integer> month = meritMonthDto.getMonth();
        @SuppressWarnings("deprecation")
        GregorianCalendar gc = new GregorianCalendar(month.getElement1().intValue(), month.getElement2().intValue(), 1);
        // One row per day of the month plus one for the totals, e.g. a 30-day month gives 31 rows
        // with the totals at index 30.
        return gc.getActualMaximum(Calendar.DATE) + 1;
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
        case 1:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.dayReward");
        case 2:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge");
        case 3:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.flatDayReward");
        case 4:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.specialFlatReward");
        case 5:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.kilometerRewardMotor");
        case 6:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.kilometerRewardBike");
        }
        // Indices outside 0..6 have no name.
        return null;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return String.class;
        default:
            return Integer.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        MeritDayDto<T> meritDayDto;
        // The last row is the totals row. Every other index maps to day rowIndex + 1, so row 0 is
        // the first of the month.
        if (rowIndex == getRowCount() - 1) {
            meritDayDto = total;
        } else {
            Tupel<Integer, Integer> month = meritMonthDto.getMonth();
            Tripel<Integer, Integer, Integer> day = new Tripel<Integer, Integer, Integer>(month.getElement1(),
                    month.getElement2(), rowIndex + 1);

            meritDayDto = meritMap.get(day);
        }
        switch (columnIndex) {
        case 0:
            Tripel<Integer, Integer, Integer> day = meritDayDto.getDay();
            // Only the total object has no day set, so a missing day marks the totals row.
            if (day == null) {
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total");
            } else {
                @SuppressWarnings("deprecation")
                GregorianCalendar gc = new GregorianCalendar(day.getElement1(), day.getElement2(), day.getElement3());
                return FormUtil.dateToString(gc.getTime(), FormUtil.DATEFORMAT, "");
            }
        case 1:
            if (meritDayDto == total) {
                // The total row's hour wage sum is kept in its synthetic block.
                return (long) meritDayDto.getTotalHourWageBySum();
            }
            // For a day row, each block adds its TimeUtil.minutesToHourDec value times its hour
            // reward, and the sum is then rounded to a whole number. For example, a block
            // converting to 1.5 with a reward of 12 adds 18.
            double hourWage = 0;
            for (MeritBlockDto block : meritDayDto.getBlocks().values()) {
                double minutes = TimeUtil.minutesToHourDec(block.getMinutesWorked(), true);
                hourWage += minutes * block.getHourReward();
            }
            return Math.round(hourWage);
        case 2:
            return meritDayDto.getTotalNightSurcharge();
        case 3:
            return meritDayDto.getFlatDay();
        case 4:
            // Sums the special flat of all blocks, and a missing block map yields 0. For the
            // totals row this reads the one synthetic block that carries the month sum.
            int specialFlat = 0;
            Map<T, MeritBlockDto> blockMap = meritDayDto.getBlocks();
            if (blockMap != null) {
                specialFlat = blockMap.values().stream()
                        .collect(Collectors.summingInt(b -> b.getSpecialFlat()));
            }
            return specialFlat;
        case 5:
            return meritDayDto.getTotalPerCarKilometer();
        case 6:
            return meritDayDto.getPerBikeKilometer();

        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    protected void fireTableModelEvent(final TableModelEvent e) {
        // Delivers the event synchronously to each registered listener in the order they were
        // added.
        listeners.forEach(l -> l.tableChanged(e));
    }

    /**
     * Replaces the shown month and rebuilds the map and the totals. Passing null empties the table
     * but still fires the change event.
     */
    public void setMeritMonthDto(MeritMonthDto<T> meritMonthDto) {
        this.meritMonthDto = meritMonthDto;
        meritMap = new HashMap<>();
        // The holders let the anonymous total object return kilometer sums that are only known
        // after the loop below. They start at 0, which is what the totals row reports when the
        // month is null.
        final Holder<Integer> bikeRewardPerkilometerHolder = new Holder<Integer>(0);
        final Holder<Integer> carRewardPerkilometerHolder = new Holder<Integer>(0);

        // total row; the kilometer sums are read from the holders, which are filled after summing up the days
        total = new MeritDayDto<T>() {
            private static final long serialVersionUID = 8897882347718780813L;

            @Override
            public int getPerBikeKilometer() {
                return bikeRewardPerkilometerHolder.getElement();
            }

            public int getTotalPerCarKilometer() {
                return carRewardPerkilometerHolder.getElement();
            }
        };
        if (meritMonthDto != null) {
            SortedSet<MeritDayDto<T>> days = this.meritMonthDto.getDays();
            double totalHourWage = 0;
            int totalNightSurcharge = 0;
            int totalFlatDay = 0;
            int totalPerCarKilometer = 0;
            int totalPerBikeKilometer = 0;
            int totalSpecialFlat = 0;
            // Each day is indexed and added into the running month sums. The hour wage uses the
            // same formula as the day rows in getValueAt and stays unrounded until the end.
            for (MeritDayDto<T> day : days) {
                meritMap.put(day.getDay(), day);
                for (MeritBlockDto block : day.getBlocks().values()) {
                    totalHourWage += TimeUtil.minutesToHourDec(block.getMinutesWorked(), true) * block.getHourReward();
                }
                totalNightSurcharge += day.getTotalNightSurcharge();
                totalFlatDay += day.getFlatDay();
                totalPerCarKilometer += day.getTotalPerCarKilometer();
                totalPerBikeKilometer += day.getPerBikeKilometer();
                Map<T, MeritBlockDto> blocks = day.getBlocks();
                totalSpecialFlat += blocks.values().stream().collect(Collectors.summingInt(b -> b.getSpecialFlat()));
            }
            Tupel<Integer, Integer> monthTupel = meritMonthDto.getMonth();
            Integer year = monthTupel.getElement1();
            Integer month = monthTupel.getElement2();

            @SuppressWarnings("deprecation")
            GregorianCalendar gc = new GregorianCalendar(year, month, 1);
            int max = gc.getActualMaximum(Calendar.DATE);
            // Days with no merit data get an empty entry with only the day set, so getValueAt
            // finds a row object for each day of the month.
            for (int i = 1; i <= max; i++) {
                Tripel<Integer, Integer, Integer> key = new Tripel<Integer, Integer, Integer>(year, month, i);
                if (!meritMap.containsKey(key)) {
                    MeritDayDto<T> meritDayDto = new MeritDayDto<T>();
                    meritDayDto.setDay(key);
                    meritMap.put(key, meritDayDto);
                }
            }
            total.setFlatDay(totalFlatDay);
            // The hour wage, night surcharge and special flat sums go into one synthetic block
            // stored under the key cast from an empty string, so the block-based getters of the
            // totals row see them.
            MeritBlockDto meritBlockDto = new MeritBlockDto();
            meritBlockDto.setHourWage((int) Math.round(totalHourWage));
            meritBlockDto.setNightSurcharge(totalNightSurcharge);
            meritBlockDto.setSpecialFlat(totalSpecialFlat);
            total.getBlocks().put((T) "", meritBlockDto);
            bikeRewardPerkilometerHolder.setElement(totalPerBikeKilometer);
            carRewardPerkilometerHolder.setElement(totalPerCarKilometer);

        }
        // A TableModelEvent built from the source alone tells listeners that all rows may have
        // changed, so tables re-read the row count and the cells.
        fireTableModelEvent(new TableModelEvent(this));
    }
}
