/*
 * Adapts a WageParameterModel to a nine-column Swing table: column 0 names the boolean parcel
 * attributes, column 1 labels each row, and columns 2 to 8 hold Monday to Sunday. Row 0 carries
 * each day's prefer-exclusion flag, and every descriptor then gets two rows, inclusion first and
 * exclusion second. Reads and writes both find the inclusion/exclusion set for the column's day
 * and, inside it, the rule matching the row's descriptor key and type. Until
 * setWageParameterInclusionExclusionSets supplies a parameter, day cells show inactive defaults
 * and writes are ignored. The pane calls the row and column helpers to label its edit dialog.
 */
package de.alrevio.peppergis.client.wage.parameter.inclusionexclusion;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionModel;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionSetModel;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionSetModelImpl;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ParcelBlockType;
import de.alrevio.peppergis.type.WeekDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * 
 * Table model of the {@link WageParameterInclusionExclusionPane}.
 * Column 0 with the names of the boolean descriptors (attributes). 
 * Column 1 with the label of the row (prefer exclusion, inclusion, exclusion).
 * Column 2-8 one for each week day.
 * The first row is always prefer-exclusion, the following rows are treated in pairs per descriptor.
 *  
 *
 */
public class WageParameterInclusionExclusionTableModel implements TableModel {

	/**
	 * Holds only descriptors of type BOOLEAN, in the order fetched; each one's position fixes the
	 * row pair it occupies.
	 */
	private List<ParcelAttributeValueDescriptorModel> descriptors;

	private Map<String, ParcelAttributeValueDescriptorModel> descriptorMap;

	private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

	private WageParameterModel wageParameterModel;

	/**
	 * Defaults to true and is read only by the pane's mouse listener, not by isCellEditable.
	 */
	private boolean editable = true;

	public WageParameterInclusionExclusionTableModel(ModelEnviroment modelEnviroment) {
		Collection<ParcelAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller()
				.getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
		this.descriptors = new ArrayList<ParcelAttributeValueDescriptorModel>();
		descriptorMap = new HashMap<String, ParcelAttributeValueDescriptorModel>();
		// Descriptors of other value types are dropped, so they get no rows at all.
		for (ParcelAttributeValueDescriptorModel attr : descriptors) {
			if (attr.getAttributeValueType() == AttributeValueType.BOOLEAN) {
				this.descriptors.add(attr);
				descriptorMap.put(attr.getKey(), attr);
			}
		}
	}

	@Override
	public int getRowCount() {
		// One prefer-exclusion row plus two rows per descriptor: with 3 descriptors this gives 7
		// rows, and with none only row 0 remains.
		return 1 + descriptors.size() * 2;
	}

	@Override
	public int getColumnCount() {
		// Two label columns plus seven week days.
		return 9;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attributes");
		case 1:
			return "";
		case 2:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(WeekDay.MONDAY);
		case 3:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(WeekDay.TUESDAY);
		case 4:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(WeekDay.WEDNESDAY);
		case 5:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(WeekDay.THURSDAY);
		case 6:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(WeekDay.FRIDAY);
		case 7:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(WeekDay.SATURDAY);
		case 8:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(WeekDay.SUNDAY);
		default:
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Day columns report the prefer-entry class even for rows that hold
		// WageParameterInclusionExclusionTableEntry values, so the pane's renderer is looked up by
		// that one class.
		if (columnIndex <= 1) {
			return String.class;
		}
		return PreferWageParameterInclusionExclusionTableEntry.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		/* All entries are edited through a mouse listener on the
		 * WageParameterInclusionExclusionPane: the WageParameterInclusionExclusionTableEntry
		 * using a dialog, the PreferWageParameterInclusionExclusionTableEntry in the first row
		 * by toggling it on click.
		 */	
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Row r >= 1 belongs to descriptor (r - 1) / 2 and is an inclusion row when r - 1 is even,
		// so row 4 gives descriptor 1, exclusion. For row 0 the remainder is -1 and isInclusion is
		// false, but row 0 is handled on its own below.
		boolean isInclusion = (rowIndex - 1) % 2 == 0;
		if (columnIndex == 0) {
			if (rowIndex == 0) {
				return "";
			}
			// The descriptor's name appears only on its inclusion row, leaving the exclusion row's
			// first cell blank so the pair reads as one group.
			if (isInclusion) {
				ParcelAttributeValueDescriptorModel desc = descriptors.get((rowIndex - 1) / 2);
				return desc.getName();
			}
			return "";
		}

		if (columnIndex == 1) {
			if (rowIndex == 0) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.preferExclusion");
			}
			if (isInclusion) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.inclusion");
			} else {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.block");
			}
		}

		// Without a parameter, every day cell shows an unset prefer flag or the inactive entry.
		if (wageParameterModel == null) {
			if (rowIndex == 0) {
				return new PreferWageParameterInclusionExclusionTableEntry(false);
			}
			return WageParameterInclusionExclusionTableEntry.INACTIVE;
		}

		int cIndex = columnIndex - 2;
		WeekDay weekDay = getWeekDayFromIndex(cIndex);
		WageParcelInclusionExclusionSetModel foundSet = null;
		// The first set whose week day matches the column is used; a day with no set shows the
		// same defaults as a missing parameter.
		for (WageParcelInclusionExclusionSetModel set : wageParameterModel.iterableWageParcelInclusionExclusionSet()) {
			if (set.getWeekDay() == weekDay) {
				foundSet = set;
				break;
			}
		}

		if (foundSet == null) {
			if (rowIndex == 0) {
				return new PreferWageParameterInclusionExclusionTableEntry(false);
			}
			return WageParameterInclusionExclusionTableEntry.INACTIVE;
		}
		if (rowIndex == 0) {
			return new PreferWageParameterInclusionExclusionTableEntry(foundSet.getPreferExclusion());
		}

		ParcelAttributeValueDescriptorModel desc = descriptors.get((rowIndex - 1) / 2);
		WageParcelInclusionExclusionModel found = findWageInclusionExclusion(foundSet, desc, isInclusion);
		if (found == null) {
			return WageParameterInclusionExclusionTableEntry.INACTIVE;
		}
		// A stored rule becomes a fresh active entry carrying its value; no stored rule means
		// INACTIVE.
		return new WageParameterInclusionExclusionTableEntry(found.getValue());
	}

	/**
	 * Returns the first rule in the set whose descriptor key equals the descriptor's and whose
	 * type is INCLUSION for inclusion rows or EXCLUSION otherwise, or null if none matches.
	 */
	private WageParcelInclusionExclusionModel findWageInclusionExclusion(WageParcelInclusionExclusionSetModel foundSet,
			ParcelAttributeValueDescriptorModel desc, boolean isInclusion) {
		WageParcelInclusionExclusionModel found = null;
		for (WageParcelInclusionExclusionModel inEx : foundSet.iterableWageParcelInclusionExclusions()) {
			if (inEx.getDescriptorKey().equals(desc.getKey())
					&& ((isInclusion && inEx.getType() == ParcelBlockType.INCLUSION) || (!isInclusion && inEx
							.getType() == ParcelBlockType.EXCLUSION))) {
				found = inEx;
				break;
			}
		}
		return found;
	}

	/**
	 * Maps a zero-based day offset to Monday through Sunday, so column 4 gives offset 2,
	 * Wednesday; any value outside 0 to 6 yields null.
	 */
	private WeekDay getWeekDayFromIndex(int cIndex) {
		switch (cIndex) {
		case 0:
			return WeekDay.MONDAY;
		case 1:
			return WeekDay.TUESDAY;
		case 2:
			return WeekDay.WEDNESDAY;
		case 3:
			return WeekDay.THURSDAY;
		case 4:
			return WeekDay.FRIDAY;
		case 5:
			return WeekDay.SATURDAY;
		case 6:
			return WeekDay.SUNDAY;
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Label columns are read-only, and without a parameter there is nothing to write into.
		if (wageParameterModel == null || columnIndex <= 1) {
			// do nothing
			return;
		}
		int cIndex = columnIndex - 2;
		WeekDay weekDay = getWeekDayFromIndex(cIndex);
		WageParcelInclusionExclusionSetModel foundSet = null;
		for (WageParcelInclusionExclusionSetModel set : wageParameterModel.iterableWageParcelInclusionExclusionSet()) {
			if (set.getWeekDay() == weekDay) {
				foundSet = set;
				break;
			}
		}

		// A day with no set gets a new one tied to the parameter with prefer-exclusion off, so the
		// first edit on an empty day has somewhere to go.
		if (foundSet == null) {
			foundSet = new WageParcelInclusionExclusionSetModelImpl();
			foundSet.setWageParameter(wageParameterModel);
			foundSet.setWeekDay(weekDay);
			foundSet.setPreferExclusion(false);
		}

		// Row 0 expects a PreferWageParameterInclusionExclusionTableEntry and every other row a
		// WageParameterInclusionExclusionTableEntry; any other type throws a ClassCastException.
		if (rowIndex == 0) {
			foundSet.setPreferExclusion(((PreferWageParameterInclusionExclusionTableEntry) aValue).isActive());
		} else {
			WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry = (WageParameterInclusionExclusionTableEntry) aValue;
			boolean isInclusion = (rowIndex - 1) % 2 == 0;
			ParcelAttributeValueDescriptorModel desc = descriptors.get((rowIndex - 1) / 2);
			WageParcelInclusionExclusionModel found = findWageInclusionExclusion(foundSet, desc, isInclusion);

			// An active entry updates the matching rule, or creates one bound to the set and
			// descriptor key, then sets its type from the row parity and its value. For example,
			// row 2 in column 8 writes the first descriptor's exclusion for Sunday.
			if (wageParameterInclusionExclusionTableEntry.isActive()) {
				if (found == null) {
					found = new WageParcelInclusionExclusionModelImpl();
					found.setWageParcelInclusionExclusionSet(foundSet);
					found.setDescriptorKey(desc.getKey());
				}
				if (isInclusion) {
					found.setType(ParcelBlockType.INCLUSION);
				} else {
					found.setType(ParcelBlockType.EXCLUSION);
				}
				found.setValue(wageParameterInclusionExclusionTableEntry.getValue());
			} else {
				// An inactive entry removes the rule by detaching it from its set and deleting it;
				// if there is no rule, nothing happens.
				if (found != null) {
					found.setWageParcelInclusionExclusionSet(null);
					found.delete();
				}
			}

		}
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
	 * Calls each listener in registration order with the same event.
	 */
	protected void fireTableModelChanged(TableModelEvent e) {
		for (TableModelListener l : listeners) {
			l.tableChanged(e);
		}
	}

	public void setWageParameterInclusionExclusionSets(WageParameterModel wageParameterModel) {
		this.wageParameterModel = wageParameterModel;
		// An event built from the source alone tells listeners that all rows may have changed, so
		// the table reloads every cell.
		fireTableModelChanged(new TableModelEvent(this));
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Uses the same (row - 1) / 2 mapping as getValueAt; the pane calls it only for rows 1 and up.
	 */
	public ParcelAttributeValueDescriptorModel getDescriptorForRow(int row) {
		int index = (row - 1) / 2;
		if (index >= 0) {
			return descriptors.get(index);
		} else {
			return null;
		}
	}

	public WeekDay getWeekDayForCol(int col) {
		return getWeekDayFromIndex(col - 2);
	}

	public ParcelBlockType getParcelBlockTypeForRow(int row) {
		// Odd rows are inclusion and even rows from 2 on are exclusion, matching getValueAt; row 0
		// and negative rows give null.
		if (row > 0) {
			if ((row - 1) % 2 == 0) {
				return ParcelBlockType.INCLUSION;
			} else {
				return ParcelBlockType.EXCLUSION;
			}
		}
		return null;
	}
}
