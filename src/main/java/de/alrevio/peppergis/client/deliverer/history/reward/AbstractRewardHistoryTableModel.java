/*
 * Presents a reward history as a read-only Swing table with one row per merit block, followed by a
 * month-summary row and a grand-total row. setMerits stores the months, builds a sorted list of
 * (descriptor, block) pairs for each day and notifies listeners. getValueAt then walks months and
 * days, adding up block counts until the running count passes the requested row, and picks the
 * matching pair from that day's sorted list. Columns are the date, then the subclass's description
 * columns, then nine fixed reward columns, so every column method subtracts the description count
 * before it switches on the fixed index. Integer cells are shown as money through a renderer
 * installed in the constructor.
 */
package de.alrevio.peppergis.client.deliverer.history.reward;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritDayDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.MeritObjectDescriptor;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractRewardHistoryTableModel<T extends MeritObjectDescriptor> implements TableModel {

	/**
	 * Months as last passed to setMerits, or null before any call or after null was passed; the
	 * row count and every row lookup read their days and blocks from here.
	 */
	private List<MeritMonthDto<T>> merits;
	/**
	 * For each day key, that day's blocks as (descriptor, block) pairs in the order given by
	 * compare; offset i within a day's rows maps to index i of this list.
	 */
	private Map<Tripel<Integer, Integer, Integer>, List<Tupel<T, MeritBlockDto>>> blockMap;

	private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

	private ModelEnviroment modelEnviroment;

	/**
	 * The model binds itself to the table first. It then replaces the table's Integer renderer
	 * with one that turns the value into money text and hands that text to the previous renderer,
	 * which still draws the cell.
	 */
	public AbstractRewardHistoryTableModel(JTable table, ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
		table.setModel(this);

		final TableCellRenderer tableCellRenderer = table.getDefaultRenderer(Integer.class);
		final DefaultIntegerMoneyFormat moneyFormat = new DefaultIntegerMoneyFormat(modelEnviroment);
		table.setDefaultRenderer(Integer.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				// Null or any other type becomes empty text, so columns whose value is null show a
				// blank cell.
				String nValue = "";
				if (value instanceof Integer) {
					Integer i = (Integer) value;
					nValue = moneyFormat.format(i);
				} else if (value instanceof String) {
					nValue = (String) value;
				}
				return tableCellRenderer
						.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row, column);
			}
		});
	}

	@Override
	public int getRowCount() {
		// With no merits the table is empty. Otherwise it has the block count of every day plus
		// two rows for the month summary and the total. Example: days with 3 and 1 blocks give 6
		// rows, where rows 0-3 are blocks, row 4 is the month and row 5 is the total.
		if (merits != null) {
			int rowCount = 2;
			for (MeritMonthDto<T> meritMonthDto : merits) {
				for (MeritDayDto<T> meritDayDto : meritMonthDto.getDays()) {
					rowCount += meritDayDto.getBlocks().size();
				}
			}
			return rowCount;
		}
		return 0;
	}

	@Override
	public int getColumnCount() {
		// One date column, one column per description header, and the nine fixed columns handled
		// by the switches below; with three headers that makes 13.
		return 1 + getDescriptionHeaders().length + 9;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
		}
		// c2 is first an index into the description headers. After their count is subtracted it
		// becomes the index 0-8 of the fixed columns, and every other column method uses the same
		// mapping.
		int c2 = columnIndex - 1;
		String[] description = getDescriptionHeaders();
		if (c2 < description.length) {
			return description[c2];
		}
		c2 -= description.length;

		switch (c2) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.hourReward");
		case 1:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.time");
		case 2:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.timeReward");
		case 3:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge");
		case 4:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.kmReward");
		case 5:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.flatDayReward");
		case 6:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.specialFlatReward");
		case 7:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.wageContinuation");
		case 8:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(MeritContinuationType.class);
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			return String.class;
		}
		int c2 = columnIndex - 1;
		String[] description = getDescriptionHeaders();
		if (c2 < description.length) {
			return String.class;
		}
		c2 -= description.length;

		// The money columns report Integer so that the money renderer applies; the time column (1)
		// and the continuation type column (8) are text.
		switch (c2) {
		case 0:
			return Integer.class;
		case 1:
			return String.class;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			return Integer.class;
		case 8:
			return String.class;
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows below d are block rows, row d is the month row and row d+1 is the total.
		int d = getRowCount() - 2;
		if (rowIndex < d) {
			int i = 0;
			for (MeritMonthDto<T> meritMonthDto : merits) {
				for (MeritDayDto<T> meritDayDto : meritMonthDto.getDays()) {
					int size = meritDayDto.getBlocks().size();
					i += size;
					// Once the running count passes rowIndex, the row lies in this day, and taking
					// off the day's size gives the offset. Example: with day sizes 3 and 1 and row
					// 3, i becomes 3, then 4, which is greater than 3, so it goes back to 3 and
					// the offset is 0, the first block of the second day.
					if (i > rowIndex) {
						i -= size;
						i = rowIndex - i;
						// first is true only on a day's first block row, so the flat-day column
						// can show the day's flat once.
						return getBlockValue(meritDayDto, blockMap.get(meritDayDto.getDay()).get(i), columnIndex, i == 0);
					}
				}
			}
			throw new RuntimeException();
		} else if (rowIndex == d) {
			return getMonthValue(columnIndex);
		} else {
			return getTotalValue(columnIndex);
		}
	}

	/**
	 * Uses the same row walk as getValueAt but returns the day itself; the month row, the total
	 * row and anything beyond give null.
	 */
	public MeritDayDto<T> getMeritDayAt(int rowIndex) {
		int d = getRowCount() - 2;
		if (rowIndex < d) {
			int i = 0;
			for (MeritMonthDto<T> meritMonthDto : merits) {
				for (MeritDayDto<T> meritDayDto : meritMonthDto.getDays()) {
					int size = meritDayDto.getBlocks().size();
					i += size;
					if (i > rowIndex) {
						return meritDayDto;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same offset arithmetic as getValueAt and returns the sorted pair behind a block
	 * row, or null for the month and total rows.
	 */
	public Tupel<T, MeritBlockDto> getBlockValueAt(int rowIndex) {
		int d = getRowCount() - 2;
		if (rowIndex < d) {
			int i = 0;
			for (MeritMonthDto<T> meritMonthDto : merits) {
				for (MeritDayDto<T> meritDayDto : meritMonthDto.getDays()) {
					int size = meritDayDto.getBlocks().size();
					i += size;
					if (i > rowIndex) {
						i -= size;
						i = rowIndex - i;
						return blockMap.get(meritDayDto.getDay()).get(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * The date and the day-level values come from dayDto, the description columns from the
	 * subclass, and the rest from the block.
	 */
	private Object getBlockValue(MeritDayDto<T> dayDto, Tupel<T, MeritBlockDto> meritBlockDto, int columnIndex, boolean first) {
		if (columnIndex == 0) {
			return getDateString(dayDto.getDay());
		}
		int c2 = columnIndex - 1;

		String[] description = getDescriptionHeaders();
		MeritBlockDto block = meritBlockDto.getElement2();

		if (c2 < description.length) {
			T t = meritBlockDto.getElement1();
			return getDescriptionValue(t, block, c2, modelEnviroment);
		}
		c2 -= description.length;

		switch (c2) {
		case 0:
			return block.getHourReward();
		case 1:
			int minutesWorked = block.getMinutesWorked();
			int continuationMinutes = block.getWageContinuationMinutes();
			final int minutes;
			// Worked minutes are shown when there are any, otherwise the wage continuation
			// minutes; for example 0 worked and 480 continuation shows 480.
			if (minutesWorked > 0) {
				minutes = minutesWorked;
			} else {
				minutes = continuationMinutes;
			}
			return formatTime(minutes);
		case 2:
			return block.getHourWage();
		case 3:
			return block.getNightSurcharge();
		case 4:
			// Bike and car kilometre money share one column.
			return block.getTotalPerBikeKilometer() + block.getTotalPerCarKilometer();
		case 5:
			// The day's flat is shown on the first block row only and as 0 on the others, so the
			// column holds it once per day.
			return first ? dayDto.getFlatDay() : 0;
		case 6:
			return block.getSpecialFlat();
		case 7:
			return block.getWageContinuation();
		case 8:
			// The continuation type belongs to the day, so every block row of that day shows the
			// same text; a missing type gives empty text.
			MeritContinuationType continuationType = dayDto.getContinuationType();
			return continuationType == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(
					continuationType);
		}
		return null;
	}

	private String formatTime(int minutes) {
		// Joins TimeUtil's decimal-hours text with an hours:minutes part; 135 minutes ends in " h
		// (2:15)".
		return formatTime(TimeUtil.minutesToHourDecString(minutes, true), minutes);
	}

	private String formatTime(String decString, int minutes) {
		return decString + " h (" + formatMinutes(minutes) + ")";
	}

	/**
	 * The input is hundredths of an hour: 250 becomes "2,50 h" and 1205 becomes "12,05 h".
	 */
	private String formatDecTime(int decMinutes) {
		int dec = decMinutes % 100;
		int plainMinutes = decMinutes / 100;
		return plainMinutes + "," + StringUtils.leftPad(Integer.toString(dec), 2, '0') + " h";
	}

	/**
	 * 135 minutes gives "2:15", with the minutes left-padded to two digits.
	 */
	private String formatMinutes(int minutes) {
		int hours = minutes / 60;
		int m = minutes % 60;
		return hours + ":" + StringUtils.leftPad(Integer.toString(m), 2, '0');
	}

	/**
	 * Text for description column index, counted from 0 within the description columns, on one
	 * block row.
	 */
	protected abstract String getDescriptionValue(T t, MeritBlockDto block, int index, ModelEnviroment modelEnviroment);

	private String getDateString(Tripel<Integer, Integer, Integer> day) {
		// The three parts go straight into GregorianCalendar as year, month and day. Its month
		// argument is zero-based, so a second part of 0 is read as January.
		GregorianCalendar gc = new GregorianCalendar(day.getElement1(), day.getElement2(), day.getElement3());
		return FormUtil.dateToString(gc.getTime(), FormUtil.DATEFORMAT, "");
	}

	/**
	 * The month row is only reached when rows exist, so merits is non-null here. Only the month
	 * reward and month flat, summed over all loaded months, are filled in.
	 */
	private Object getMonthValue(int columnIndex) {
		if (columnIndex == 0) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.month");
		}
		int c2 = columnIndex - 1;
		String[] description = getDescriptionHeaders();
		if (c2 < description.length) {
			return "";
		}
		c2 -= description.length;

		int reward = 0;
		int flat = 0;
		for (MeritMonthDto<T> month : merits) {
			reward += month.getMonthReward();
			flat += month.getMonthFlat();
		}

		// Null cells render blank through the money renderer. The summed month reward appears in
		// both the hour reward column and the time reward column.
		switch (c2) {
		case 0:
			return reward;
		case 1:
			return "";
		case 2:
			return reward;
		case 3:
			return null;
		case 4:
			return null;
		case 5:
			return flat;
		case 6:
			return null;
		case 7:
			return null;
		case 8:
			return "";
		}
		return null;
	}

	/**
	 * The total row adds each month's reward and flat to amounts summed over every day and block
	 * of that month.
	 */
	private Object getTotalValue(int columnIndex) {
		if (columnIndex == 0) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total");
		}
		int c2 = columnIndex - 1;
		String[] description = getDescriptionHeaders();
		if (c2 < description.length) {
			return "";
		}
		c2 -= description.length;

		double reward = 0;
		int kmReward = 0;
		int flat = 0;
		int wageContinuation = 0;
		int nightSurcharge = 0;
		int specialFlat = 0;
		int rMinutes = 0;

		// Null merits count as no months, so every total comes out as zero.
		List<MeritMonthDto<T>> list = merits == null ? Collections.<MeritMonthDto<T>> emptyList() : merits;

		for (MeritMonthDto<T> month : list) {
			reward += month.getMonthReward();
			flat += month.getMonthFlat();
			for (MeritDayDto<T> day : month.getDays()) {
				for (MeritBlockDto block : day.getBlocks().values()) {
					int bMinutes = block.getMinutesWorked();

					// Worked minutes become hundredths of an hour, rounded. If TimeUtil gives 1.5
					// for 90 minutes, bDec is 150, so rMinutes sums hundredths and not minutes.
					int bDec = (int) Math.round(TimeUtil.minutesToHourDec(bMinutes, true) * 100);
					rMinutes += bDec;
					// Each block's worked time is priced at that block's own hour reward.
					reward += block.getHourReward() * bDec / 100.0;
				}
				// Kilometre money, flat day and wage continuation come from the day's own totals,
				// not from its blocks.
				kmReward += day.getTotalPerBikeKilometer() + day.getTotalPerCarKilometer();
				flat += day.getFlatDay();
				wageContinuation += day.getWageContinuation();
				Map<T, MeritBlockDto> blocks = day.getBlocks();
				if (blocks != null) {
					for (MeritBlockDto block : blocks.values()) {
						nightSurcharge += block.getNightSurcharge();
						specialFlat += block.getSpecialFlat();
					}
				}
			}
		}

		switch (c2) {
		case 0:
			return "";
		case 1:
			return formatDecTime(rMinutes);
		case 2:
			// reward is kept as a double so that fractional block amounts add up before a single
			// final rounding; for example 1200 per hour over a bDec of 150 adds 1800.0.
			return (int) Math.round(reward);
		case 3:
			return nightSurcharge;
		case 4:
			return kmReward;
		case 5:
			return flat;
		case 6:
			return specialFlat;
		case 7:
			return wageContinuation;
		case 8:
			return "";
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// not implemented
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Null clears both merits and blockMap. Otherwise prepareMerits runs first, so a subclass can
	 * adjust the months before they are copied and indexed. In both cases listeners get a
	 * whole-table change event.
	 */
	public void setMerits(Collection<MeritMonthDto<T>> merits) {
		if (merits == null) {
			this.merits = null;
			blockMap = null;
		} else {

			prepareMerits(merits, modelEnviroment);

			// The copy fixes the month order used by the row walks even if the caller's collection
			// changes later; the shallow ArrayList copy still shares the DTOs themselves.
			this.merits = new ArrayList<>(merits);
			blockMap = new HashMap<>();
			this.merits.forEach(m -> m.getDays().forEach(d -> {
				Map<T, MeritBlockDto> blocks = d.getBlocks();
				List<Tupel<T, MeritBlockDto>> list = new ArrayList<>(blocks.size());
				blocks.forEach((t, b) -> list.add(new Tupel<T, MeritBlockDto>(t, b)));
				// Sorting with the subclass compare gives the rows within a day a fixed order that
				// does not depend on the blocks map's iteration order.
				Collections.sort(list, new BlockComparator());
				blockMap.put(d.getDay(), list);
			}));
		}
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * Hook called with the incoming collection before it is copied; it does nothing here.
	 */
	protected void prepareMerits(Collection<MeritMonthDto<T>> merits, ModelEnviroment modelEnviroment) {

	}

	/**
	 * Every registered listener is called synchronously with the same event.
	 */
	protected void fireTableModelChanged(TableModelEvent e) {
		listeners.forEach(l -> l.tableChanged(e));
	}

	/**
	 * Orders pairs by descriptor alone, through the subclass compare and this model's environment.
	 */
	private class BlockComparator implements Comparator<Tupel<T, MeritBlockDto>> {

		@Override
		public int compare(Tupel<T, MeritBlockDto> o1, Tupel<T, MeritBlockDto> o2) {
			return AbstractRewardHistoryTableModel.this.compare(o1.getElement1(), o2.getElement1(), modelEnviroment);
		}

	}

	/**
	 * Header texts of the description columns. The array's length sets how many columns sit
	 * between the date and the fixed columns, and the method is called again on every column
	 * lookup.
	 */
	protected abstract String[] getDescriptionHeaders();

	protected abstract int compare(final T t1, final T t2, final ModelEnviroment modelEnviroment);
}
