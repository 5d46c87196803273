/*
 * Read-only Swing table model that splits each work-time interval into two rows, one for its start
 * and one for its end. setEntries turns TimeEntry objects into these row pairs, keeping their
 * order. getEntries rebuilds intervals by pairing each start row with the next end row of the same
 * type. addEntry and removeEntries rebuild or shrink the row list and then notify every registered
 * listener. typeWithStartEnd picks the layout: either two columns, where the type and the
 * start/end mark are merged, or three separate columns.
 */
package de.alrevio.peppergis.client.common.worktime;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WorkingTimeType;
import de.alrevio.util.format.FormUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class WorkTimeTableModel implements TableModel {

	private static enum StartEnd {
		START, END
	}
	

	/**
	 * One table row: a point in time, whether it starts or ends an interval, and the interval's
	 * type. equals and hashCode use the same three fields.
	 */
	protected static class TableEntry implements Comparable<TableEntry> {
		private Date time;
		private StartEnd startEnd;
		
		private WorkingTimeType workingTimeType;

		public TableEntry(Date time, StartEnd startEnd,
				WorkingTimeType workingTimeType) {
			super();
			this.time = time;
			this.startEnd = startEnd;
			this.workingTimeType = workingTimeType;
		}

		public Date getTime() {
			return time;
		}

		public StartEnd getStartEnd() {
			return startEnd;
		}

		public WorkingTimeType getWorkingTimeType() {
			return workingTimeType;
		}

		/**
		 * Orders by time first. At equal times an END comes before a START, and for the same
		 * start/end kind WORK comes before any other type. For example, a work end at 12:00 sorts
		 * before a pause start at 12:00.
		 */
		@Override
		public int compareTo(TableEntry o) {
			int d = time.compareTo(o.time);
			if(d == 0) {
				if(startEnd == o.startEnd) {
					if(workingTimeType == o.workingTimeType) {
						d = 0;
					}
					else if(workingTimeType == WorkingTimeType.WORK) {
						d = -1;
					}
					else {
						d = 1;
					}
				}
				else {
					if(startEnd == StartEnd.END) {
						d = -1;
					}
					else {
						d = 1;
					}
				}
			}
			return d;
			
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof TableEntry) {
				TableEntry other = (TableEntry) obj;
				return new EqualsBuilder()
						.append(time, other.time)
						.append(startEnd, other.startEnd)
						.append(workingTimeType, other.workingTimeType)
						.isEquals();
			}
			else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder()
					.append(time)
					.append(startEnd)
					.append(workingTimeType)
					.toHashCode();
		}

		
		
		
	}


	/**
	 * Null until setEntries is first called; getRowCount and getEntries treat null as an empty
	 * table.
	 */
	private List<TableEntry> tableEntries;
	private List<TableModelListener> listeners = new LinkedList<>();
	private boolean typeWithStartEnd = false;

	public WorkTimeTableModel(boolean typeWithStartEnd) {
		super();
		this.typeWithStartEnd = typeWithStartEnd;
	}

	@Override
	public int getRowCount() {
		return tableEntries == null ? 0 : tableEntries.size();
	}

	/**
	 * Two columns when the start/end mark is merged into the type column, otherwise three, with
	 * the start/end mark in column 2.
	 */
	@Override
	public int getColumnCount() {
		return typeWithStartEnd ? 2 : 3;
	}

	
	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.time");
		case 1:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type");
		case 2:
			return "";
		default:
			return null;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * In merged mode, column 1 reads for example the break message plus the start message for a
	 * pause start, while a work row shows only start or end. In three-column mode it shows the
	 * resolved name of the type.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		TableEntry tableEntry = tableEntries.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return FormUtil.dateToString(tableEntry.time, FormUtil.TIMEFORMAT, "");
		case 1:
			String s = "";
			if(typeWithStartEnd) {
				switch (tableEntry.workingTimeType) {
				case PAUSE:
					s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.break") + " ";
					break;
				default:
					break;
				}
				switch (tableEntry.startEnd) {
				case START:
					s += ModelEnviroment.getMessageResolver().resolveMessage("messages.default.start");
					break;
				case END:
					s += ModelEnviroment.getMessageResolver().resolveMessage("messages.default.end");
					break;
				default:
					break;
				}
			}
			else {
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(tableEntry.workingTimeType);
			}
			return s;
		case 2:
			switch (tableEntry.startEnd) {
			case START:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.start");
			case END:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.end");
			default:
				return null;
			}
		default:
			return null;
		}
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

	protected void fireTableModelChanged(TableModelEvent e) {
		listeners.forEach(l -> l.tableChanged(e));
	}

	/**
	 * Each interval becomes a START row followed by an END row with the same type. Only PAUSE and
	 * WORK are copied; any other type leaves the row type null. The event built from only the
	 * model tells listeners that all rows may have changed.
	 */
	public void setEntries(List<? extends TimeEntry> timeEntries) {
		tableEntries = timeEntries.stream()
				.map(o -> {
					List<TableEntry> l = new ArrayList<>();
					WorkingTimeType wt = null;
					switch (o.getWorkingTimeType()) {
					case PAUSE:
						wt = WorkingTimeType.PAUSE;
						break;
					case WORK:
						wt = WorkingTimeType.WORK;
						break;
					default:
						break;
					}
					l.add(new TableEntry(o.getStart(), StartEnd.START, wt));
					l.add(new TableEntry(o.getEnd(), StartEnd.END, wt));
					return l; 
				})
				.flatMap(o -> o.stream())
				.collect(Collectors.toList());
		fireTableModelChanged(new TableModelEvent(this));
	}
	
	
	/**
	 * For each START row, scans forward for the first END row of the same type and pairs the two
	 * into an interval. For example, rows work 08:00 start, work 12:00 end, pause 12:00 start,
	 * pause 12:30 end give two intervals. A START with no later match is dropped. The capacity
	 * assumes two rows per interval.
	 */
	public Collection<TimeEntry> getEntries() {
		if(tableEntries == null) {
			return Collections.emptyList();
		}
		List<TimeEntry> entries = new ArrayList<>(tableEntries.size() / 2);
		int index = 0;
	    Iterator<TableEntry> iter = tableEntries.iterator();
	    while (iter.hasNext()) {
	    	TableEntry next = iter.next();
	    	if(next.getStartEnd() == StartEnd.START) {
	    		Iterator<TableEntry> iter2 = tableEntries.listIterator(index + 1);
	    		while(iter2.hasNext()) {
	    			final TableEntry next2 = iter2.next();
	    			if(next2.getStartEnd() == StartEnd.END && next2.getWorkingTimeType() == next.getWorkingTimeType()) {
	    				entries.add(new TimeEntry() {
							
							@Override
							public WorkingTimeType getWorkingTimeType() {
								return next.getWorkingTimeType();
							}
							
							@Override
							public Date getStart() {
								return next.getTime();
							}
							
							@Override
							public Date getEnd() {
								return next2.getTime();
							}
						});
	    				break;
	    			}
	    		}
	    	}
	    	index++;
	    }
		return entries;
	}

	public TableEntry getEntryAt(int row) {
		return tableEntries.get(row);
	}

	/**
	 * For each selected row, walks forward from a START or backward from an END until it reaches a
	 * row of the same type, and marks both rows. The TreeSet drops duplicates, so selecting both
	 * rows of one interval marks each row once, and it sorts the indices in ascending order. For
	 * example, selecting row 0 in the four-row list above marks {0, 1}.
	 */
	public void removeEntries(int[] rows) {
		Collection<Integer> toRemove = new TreeSet<>();
		int i = 0;
		while(i < rows.length) {
			int index = rows[i];
			toRemove.add(index);
			TableEntry tableEntry = getEntryAt(index);
			Integer direction = null;
			switch (tableEntry.getStartEnd()) {
			case START:
				direction = 1;
				break;
			case END:
				direction = -1;
				break;
			default:
				break;
			}
			int j = index + direction;
			// walk towards the matching counterpart of the same working time type
			while(true) {
				TableEntry tableEntry2 = getEntryAt(j);
				if(tableEntry.getWorkingTimeType() == tableEntry2.getWorkingTimeType()) {
					toRemove.add(j);
					break;
				}
				j += direction;
			}
			i++;
		}
		List<Integer> toRemoveList = new ArrayList<>(toRemove);
		// remove from the highest index down so earlier indices stay valid
		Collections.reverse(toRemoveList);
		
		// The int unboxing selects List.remove(int) by position rather than remove(Object), which
		// would look for an equal Integer element.
		toRemoveList.forEach(ii -> {int index = ii;tableEntries.remove(index);});
		
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * Rebuilds the rows from the current intervals plus the new one, so the new start and end rows
	 * are appended after all existing rows and not sorted by time. The rebuild also drops any
	 * start row that has no matching end.
	 */
	public void addEntry(Date start, Date end, WorkingTimeType workingTimeType) {
		List<TimeEntry> timeEntries = new LinkedList<>(getEntries());
		timeEntries.add(new TimeEntry() {
			
			@Override
			public WorkingTimeType getWorkingTimeType() {
				return workingTimeType;
			}
			
			@Override
			public Date getStart() {
				return start;
			}
			
			@Override
			public Date getEnd() {
				return end;
			}
		});
		setEntries(timeEntries);
	}

	/**
	 * One interval with a start, an end and a type. It is the form in which data enters and leaves
	 * the model.
	 */
	public static interface TimeEntry {
		Date getStart();

		Date getEnd();

		WorkingTimeType getWorkingTimeType();

	}

}
