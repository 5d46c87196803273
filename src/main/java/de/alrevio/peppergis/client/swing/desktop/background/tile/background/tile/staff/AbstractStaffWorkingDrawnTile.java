/*
 * Base for staff tiles that compare a value on a chosen weekday with the value on the same weekday
 * one week earlier, showing the current value on top and the relative change below it.
 * refreshInternal works out the date from the parameter's weekday and week count. It then asks the
 * subclass's getValue for that date and for seven days before, and stores the two results as
 * upperValue and refValue, which the display getters format and compare. Subclasses supply the
 * value source, the rounding and formatting, and the subtitle. The area layer name shown beside
 * the date is looked up once and then cached.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnUpDownTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.AbstractStaffWorkingParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Holder;

public abstract class AbstractStaffWorkingDrawnTile<T extends AbstractStaffWorkingParameter>
		extends DrawnUpDownTile<T> {

	private static final long serialVersionUID = 8571968389256479258L;

	private T param;
	private Number upperValue;
	private Number refValue;
	/**
	 * Holds the result of the layer lookup; a non-null holder means the lookup has already run,
	 * even if it found no layer.
	 */
	private Holder<AreaLayerModel> layer;

	public AbstractStaffWorkingDrawnTile(T param, BackgroundTileType type) {
		super(new PeppergisDesktopBackgroundTileKey<T>(type, param), null,
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(
						PeppergisModule.STAFF));
		this.param = param;
	}

	@Override
	protected String getUpperValue() {
		if (upperValue == null) {
			return "";
		} else {
			return formatUpperValue(upperValue);
		}
	}

	protected abstract String formatUpperValue(Number value);
	
	protected abstract Number getRoundedValue(Number value);

	@Override
	protected String getLowerValue() {
		if (upperValue == null || refValue == null) {
			return "";
		}
		// A zero reference gives no ratio: the tile shows 0% when both values are zero, and -%
		// otherwise.
		if (refValue.doubleValue() == 0) {
			if (upperValue.doubleValue() == 0) {
				return "0%";
			} else {
				return "-%";
			}
		}
		// The percentage is taken from the rounded values, so it matches the numbers on screen.
		// For example, with rounding by 100, 1260 against 1200 becomes 13 against 12, a difference
		// of 1, and 1 / 0.12 is about 8.3, shown with a plus sign.
		double upperRound = getRoundedValue(upperValue).doubleValue();
		double refRound = getRoundedValue(refValue).doubleValue();
		double diff = upperRound - refRound;
		double diffAbs = Math.abs(diff);
		double percentage = diffAbs / (refRound / 100d);
		return (diff < 0 ? "-" : "+")
				+ FormUtil.formatFloat(percentage, 1) + "%";
	}

	@Override
	protected Type getType() {
		if (upperValue == null || refValue == null) {
			return null;
		}
		// Unlike the percentage, the direction uses the unrounded values: no change or a fall
		// counts as DOWN_POSITIVE, and a rise counts as UP_NEGATIVE.
		double diff = upperValue.doubleValue() - refValue.doubleValue();
		return diff <= 0 ? Type.DOWN_POSITIVE : Type.UP_NEGATIVE;
	}

	@Override
	protected void mouseClicked() {
		// not implemented
	}

	

	
	@Override
	protected void refreshInternal() {
		if (param == null) {
			// With no parameter nothing is fetched; a refresh() call is handed to the Swing event
			// queue instead.
			SwingUtilities.invokeLater(() -> refresh());
		} else {

			Long layerId = param.getLayerId();

			Date showDate = getShowDate();
			Number workingTime = getValue(layerId, showDate);
			// The reference value is for the same weekday exactly seven days earlier.
			Number oldWorkingTime = getValue(layerId, TimeUtil.add(showDate, Calendar.DAY_OF_YEAR, -7));

			upperValue = workingTime;
			refValue = oldWorkingTime;
		}
	}

	protected abstract Number getValue(Long layerId, Date date);

	
	/**
	 * Steps back one day at a time from today until the weekday matches, so today counts if it is
	 * that weekday, then moves (week count + 1) whole weeks. A null week count becomes -1 and
	 * leaves the date on that latest matching day. For example, a week count of 0 gives the
	 * matching day one week later, and -2 gives it one week earlier. Callers check param for null
	 * before calling.
	 */
	private Date getShowDate() {
		WeekDay weekDay = param.getWeekDay();
		GregorianCalendar gc = new GregorianCalendar();
		while (gc.get(Calendar.DAY_OF_WEEK) != weekDay.getCalendarValue()) {
			gc.add(Calendar.DAY_OF_YEAR, -1);
		}
		Integer move = param.getCalendarWeekCount();
		if (move == null) {
			move = -1;
		}
		move++;
		gc.add(Calendar.DAY_OF_YEAR, move * 7);
		return gc.getTime();
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		return 30 * 60;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.STAFF;
	}

	@Override
	protected boolean isClickable() {
		return false;
	}
	
	@Override
	protected abstract String getSubTitle();
	
	@Override
	protected Color getLowerValueColor() {
		if (upperValue == null || refValue == null) {
			 return super.getLowerValueColor();
		}
		double diff = upperValue.doubleValue() - refValue.doubleValue();
		// Only a rise colours the change red; no change or a fall keeps the base colour.
		if (diff>0){
			return Color.RED;
		}
		return super.getLowerValueColor();
	}

	@Override
	protected String getSubSubTitle() {
		if (param == null) {
			return "";
		}
		Date date = getShowDate();
		AreaLayerModel layer = getLayer();
		return (FormUtil.dateToString(date,
				FormUtil.DATEFORMAT, "") + ", " + (layer==null? "":layer.getDisplayname()))
				.trim();
	}
	private AreaLayerModel getLayer() {
		if (param == null) {
			return null;
		}
		if (layer== null) {
			// The area caller is queried once per tile; later calls return the cached result,
			// including a null one.
			layer=new Holder<AreaLayerModel>(getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(param.getLayerId()));
		}
		return layer.getElement();
	}

}
