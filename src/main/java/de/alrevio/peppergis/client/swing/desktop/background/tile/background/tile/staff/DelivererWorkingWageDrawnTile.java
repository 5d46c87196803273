/*
 * Deliverer wage tile that compares the staff caller's wage for a chosen weekday with the wage on
 * the same weekday one week earlier. refreshInternal computes the date from the parameter and
 * fetches both values for the parameter's deliverer type, storing them in upperValue and refValue.
 * The display getters then format the current value, the percentage change and its direction. The
 * deliverer type selects all deliverers, only non-partners or only partners, and it also decides
 * the note appended to the date line. Without a parameter, nothing is fetched.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnUpDownTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.DelivererWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.DelivererWorkingWageTileParameter.DelivererType;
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

public class DelivererWorkingWageDrawnTile
		extends DrawnUpDownTile<DelivererWorkingWageTileParameter> {

	private static final long serialVersionUID = -2118281706754069113L;

	private Integer upperValue;
	private Integer refValue;

	public DelivererWorkingWageDrawnTile(DelivererWorkingWageTileParameter param) {
		super(new PeppergisDesktopBackgroundTileKey<DelivererWorkingWageTileParameter>(BackgroundTileType
				.DELIVERER_WORKING_WAGE, param), null, ModelEnviroment.getMessageResolver().resolveMessageForEnum(
				PeppergisModule.STAFF));
	}

	@Override
	protected String getUpperValue() {
		if (upperValue == null) {
			return "";
		} else {
			int div=100;
			// Rounds half up by 100; for example, 12349 gives 123 and 12350 gives 124.
			int thousandEuros = upperValue  / div +(upperValue % div>=div/2?1:0);
			return FormUtil.intToString1000Dots(thousandEuros)+" €";
		}
	}

	@Override
	protected String getLowerValue() {
		if (upperValue == null || refValue == null) {
			return "";
		}
		// A zero reference gives no ratio: the tile shows 0% when both values are zero, and -%
		// otherwise.
		if (refValue == 0) {
			if (upperValue == 0) {
				return "0%";
			} else {
				return "-%";
			}
		}
		// Unlike the displayed value, the percentage uses the unrounded integers: 12600 against
		// 12000 gives 600 / 120, a rise of 5 percent.
		double diff = upperValue.doubleValue() - refValue.doubleValue();
		double diffAbs = Math.abs(diff);
		double percentage = diffAbs / (refValue / 100d);
		return (diff < 0 ? "-" : "+")
				+ FormUtil.formatFloat(percentage, 1) + "%";
	}

	@Override
	protected Type getType() {
		if (upperValue == null || refValue == null) {
			return null;
		}
		int diff = upperValue - refValue;
		// No change or a fall counts as DOWN_POSITIVE, and a rise counts as UP_NEGATIVE.
		return diff <= 0 ? Type.DOWN_POSITIVE : Type.UP_NEGATIVE;
	}

	@Override
	protected void mouseClicked() {
	}

	/**
	 * Steps back from today to the parameter's weekday, counting today if it matches, then adds
	 * (week count + 1) weeks. A null week count becomes -1, so the date stays on that day. This
	 * method reads the parameter without a null check, so both callers check it first.
	 */
	private Date getShowDate() {
		DelivererWorkingWageTileParameter param = getParam();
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
	
	/**
	 * Falls back to BOTH when there is no parameter or the parameter names no type.
	 */
	private DelivererType getDelivererType() {
		DelivererType type = DelivererType.BOTH;
		DelivererWorkingWageTileParameter param = getParam();
		if (param != null) {
			type = param.getDelivererType();
			if (type == null) {
				type = DelivererType.BOTH;
			}
		}
		return type;
	}

	@Override
	protected void refreshInternal() {
		DelivererWorkingWageTileParameter param = getParam();
		if (param == null) {
			SwingUtilities.invokeLater(() -> refresh());
		} else {
			Date showDate = getShowDate();
			DelivererWorkingWageTileParameter.DelivererType delivererType = getDelivererType();
			Integer workingTime = getValue(showDate, delivererType);
			// The reference date is exactly seven days before the shown date and uses the same
			// deliverer type.
			Integer oldWorkingTime = getValue(TimeUtil.add(showDate, Calendar.DAY_OF_YEAR, -7),delivererType);

			upperValue = workingTime;
			refValue = oldWorkingTime;
		}
	}

	@Override
	protected Color getLowerValueColor() {
		if (upperValue == null || refValue == null) {
			return super.getLowerValueColor();
		}
		double diff = upperValue.doubleValue() - refValue.doubleValue();
		// Only a rise is drawn in red.
		if (diff > 0) {
			return Color.RED;
		}
		return super.getLowerValueColor();
	}

	@Override
	protected String getSubSubTitle() {
		DelivererWorkingWageTileParameter param = getParam();
		if (param == null) {
			return "";
		}
		Date date = getShowDate();
		StringBuilder sb=new StringBuilder(FormUtil.dateToString(date,
				FormUtil.DATEFORMAT, ""));
		// Stays null for BOTH, so nothing is appended. DELIVERER puts the resolved "without"
		// message before the partner label, and PARTNER appends the label alone.
		String add = null;
		switch (getDelivererType()) {
		case BOTH:
			break;
		case DELIVERER:
			add = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.without") + " ";
			break;
		case PARTNER:
			add = "";
			break;
		default:
			break;
	
		}
		if (add != null) {
			sb.append("(").append(add).append(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.default.partner")).append(")");
		}
		return sb.toString();
	}

	private Integer getValue(Date date, DelivererType delivererType) {
		// Maps the type to the staff caller's partner flag: null for BOTH, false for DELIVERER and
		// true for PARTNER; the default branch keeps null.
		Boolean partner = null;
		switch (delivererType) {
		case BOTH:
			partner = null;
			break;
		case DELIVERER:
			partner = false;
			break;
		case PARTNER:
			partner = true;
			break;
		default:
			break;
	
		}
		return getModelEnviroment().getAllCaller().getStaffCaller()
				.getDelivererWorkingWage(date, partner);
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
	protected String getSubTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.wageCost") + " " 
		+  ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer") +" "
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.in")+" €";
	}

}
