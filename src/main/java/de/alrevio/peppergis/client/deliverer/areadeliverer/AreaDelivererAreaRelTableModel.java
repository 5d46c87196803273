/*
 * Adapts a list of regular delivery area relations to a 14-column table with sorting, weekday flag
 * editing and text filtering. The constructor fixes row order with a null-safe comparator;
 * getColumnName, getColumnClass and getValue share one column layout, with weekday columns mapped
 * by subtracting 5 from the column index. setValueAt writes back only the weekday flags after the
 * superclass call. Calling filter(String) stores the pattern text and fires a table change, and
 * the overriding filter(List) then turns that text into a wildcard regex over area shortcut and
 * display name.
 */
package de.alrevio.peppergis.client.deliverer.areadeliverer;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.util.StringUtil;

/**
 * Table of regular delivery area relations. Columns 0-4 hold area and validity data, 5-11 are
 * weekday flags, and 12 and 13 are parcel and information.
 */
public class AreaDelivererAreaRelTableModel extends AbstractModelTableModel<AreaDelivererRegularDeliveryAreaRelationModel>
{

	/**
	 * These two indices sit right after the weekday block, so getColumnCount() must stay 14 to
	 * match them.
	 */
	public static final int	PARCEL_COLUMN		= 12;
	public static final int	INFORMATION_COLUMN	= 13;

	private boolean			editable;
	private String			filterText;

	public AreaDelivererAreaRelTableModel(boolean editable)
	{
		// Rows are ordered by layer display name, then area shortcut, start time, end time and id.
		// A missing area or layer turns into null keys instead of a NullPointerException.
		super(new Comparator<AreaDelivererRegularDeliveryAreaRelationModel>()
		{
			@Override
			public int compare(AreaDelivererRegularDeliveryAreaRelationModel o1, AreaDelivererRegularDeliveryAreaRelationModel o2)
			{
				AreaObjectModel area1 = o1.getAreaObject();
				AreaObjectModel area2 = o2.getAreaObject();

				AreaLayerModel layer1 = area1 == null ? null : area1.getAreaLayer();
				AreaLayerModel layer2 = area2 == null ? null : area2.getAreaLayer();

				return new ComparatorBuilder()
						.append(layer1 == null ? null : layer1.getDisplayname(), layer2 == null ? null : layer2.getDisplayname())
						.append(area1 == null ? null : area1.getShortcut(), area2 == null ? null : area2.getShortcut())
						.append(o1.getStartTime(), o2.getStartTime())
						.append(o1.getEndTime(), o2.getEndTime())
						.append(o1.getId(), o2.getId())
						.compare();
			}
		}, true);
		this.editable = editable;
	}

	@Override
	public int getColumnCount()
	{
		// Columns 5 to 11 are the seven weekday columns.
		return 14;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		switch (columnIndex)
		{
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer");
		case 1:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut");
		case 2:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName");
		case 3:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
		case 4:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill");
		case PARCEL_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("address.address");
		case INFORMATION_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("gui.areaDeliverer.info");
		default:
			// Column 5 gives index 0 and column 11 gives index 6. The header relies on WeekdayName
			// listing its days in the same order as WeekDay in getValue and setValueAt.
			int wdIndex = columnIndex - 5;

			WeekdayName wd = WeekdayName.values()[wdIndex];
			return wd.getShortName();
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// Weekday columns fall to the default branch and report Boolean, so the table shows them
		// as check boxes.
		switch (columnIndex)
		{
		case 0:
		case 1:
		case 2:
		case PARCEL_COLUMN:
		case INFORMATION_COLUMN:
			return String.class;
		case 3:
		case 4:
			return Date.class;
		default:
			return Boolean.class;
		}
	}

	@Override
	protected Object getValue(AreaDelivererRegularDeliveryAreaRelationModel rel, int columnIndex)
	{
		AreaObjectModel area = rel.getAreaObject();
		switch (columnIndex)
		{
		case 0:
			// Columns 0 to 2 show an empty string when the relation has no area.
			return area == null ? "" : area.getAreaLayer().getDisplayname();
		case 1:
			return area == null ? "" : area.getShortcut();
		case 2:
			return area == null ? "" : area.getDisplayname();
		case 3:
			return rel.getStartTime();
		case 4:
			return rel.getEndTime();
		case PARCEL_COLUMN:
			ParcelModel parcel = rel.getParcel();
			return parcel == null ? "" : ParcelModelUtil.getAddress(parcel);
		case INFORMATION_COLUMN:
			return rel.getDelivererInformation();
		default:
			// Column 7 gives index 2, the third WeekDay constant, and in the usual order that is
			// WEDNESDAY.
			int wdIndex = columnIndex - 5;

			WeekDay wd = WeekDay.values()[wdIndex];
			switch (wd)
			{
			case MONDAY:
				// A null flag is shown as false, so the Boolean column never receives null.
				return PrimitiveUtil.nullToFalse(rel.getMonday());
			case TUESDAY:
				return PrimitiveUtil.nullToFalse(rel.getTuesday());
			case WEDNESDAY:
				return PrimitiveUtil.nullToFalse(rel.getWednesday());
			case THURSDAY:
				return PrimitiveUtil.nullToFalse(rel.getThursday());
			case FRIDAY:
				return PrimitiveUtil.nullToFalse(rel.getFriday());
			case SATURDAY:
				return PrimitiveUtil.nullToFalse(rel.getSaturday());
			case SUNDAY:
				return PrimitiveUtil.nullToFalse(rel.getSunday());
			}
		}
		// Reached only when the weekday constant matches none of the seven cases.
		return null;
	}

	/**
	 * @param editable
	 *            the editable to set
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;

		// Fires a change so that views redraw with the new editable state.
		fireTableChanged();
	}

	@Override
	protected void setValueAt(AreaDelivererRegularDeliveryAreaRelationModel rel, Object aValue, int columnIndex)
	{
		// The superclass call runs before any weekday flag is written, for every column.
		super.setValueAt(rel, aValue, columnIndex);

		// weekday columns
		if (columnIndex > 4 && !ArrayUtils.contains(new int[] { PARCEL_COLUMN, INFORMATION_COLUMN }, columnIndex))
		{
			int wdIndex = columnIndex - 5;

			WeekDay wd = WeekDay.values()[wdIndex];
			// A non-Boolean value would throw ClassCastException here. A null value is stored as
			// null and later shown as false by getValue.
			Boolean flag = (Boolean) aValue;
			switch (wd)
			{
			case MONDAY:
				rel.setMonday(flag);
				break;
			case TUESDAY:
				rel.setTuesday(flag);
				break;
			case WEDNESDAY:
				rel.setWednesday(flag);
				break;
			case THURSDAY:
				rel.setThursday(flag);
				break;
			case FRIDAY:
				rel.setFriday(flag);
				break;
			case SATURDAY:
				rel.setSaturday(flag);
				break;
			case SUNDAY:
				rel.setSunday(flag);
				break;
			}
		}
	}

	@Override
	protected List<Integer> filter(List<AreaDelivererRegularDeliveryAreaRelationModel> models)
	{
		// A blank text, or null, leaves filtering to the superclass.
		if (StringUtil.isBlank(filterText))
		{
			return super.filter(models);
		}
		else
		{
			// Each "*" becomes ".*" and every other part is quoted. A leading and a trailing ".*"
			// are added, so "ab*cd" gives ".*\Qab\E.*\Qcd\E.*" and matches() accepts text
			// containing "ab" followed by "cd".
			StringTokenizer st = new StringTokenizer(filterText.trim(), "*", true);
			StringBuilder sb = new StringBuilder(".*");
			while (st.hasMoreTokens())
			{
				String next = st.nextToken();
				if (next.equals("*"))
				{
					sb.append(".*");
				}
				else
				{
					sb.append(Pattern.quote(next));
				}
			}
			sb.append(".*");

			// The search is case-insensitive. Because matches() must cover the whole string, the
			// leading and trailing ".*" are what allow a match anywhere.
			Pattern pattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
			List<AreaDelivererRegularDeliveryAreaRelationModel> all = getAllModels();
			int i = 0;
			// The returned numbers are positions in getAllModels(). The counter i advances for
			// every model, whether it matches or not.
			List<Integer> result = new ArrayList<Integer>(all.size());
			for (AreaDelivererRegularDeliveryAreaRelationModel rel : all)
			{
				AreaObjectModel area = rel.getAreaObject();
				// A relation without an area, or a null shortcut or display name, does not match.
				if (area != null && ((area.getShortcut() != null && pattern.matcher(area.getShortcut()).matches())
						|| (area.getDisplayname() != null && pattern.matcher(area.getDisplayname()).matches())))
				{
					result.add(i);
				}
				i++;
			}
			return result;
		}
	}

	public void filter(String text)
	{
		// Stores the text that filter(List) reads on the next filtering pass.
		this.filterText = text;
		fireTableChanged();
	}
}
