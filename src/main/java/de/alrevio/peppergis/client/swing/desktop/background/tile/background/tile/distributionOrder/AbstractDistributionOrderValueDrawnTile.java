/*
 * Base for desktop chart tiles that show one integer figure for a layer, a weekday-derived date
 * and an optional order status, together with its change against the week before. refreshInternal
 * resolves the date with getShowDate, calls the subclass's getValue for that date and for seven
 * days earlier, and stores the results in value and oldValue. The painting callbacks
 * getUpperValue, getLowerValue, getLowerValueColor and getChartType read those two fields. The
 * layer's display name is looked up once and cached for the subtitle. Subclasses supply getValue
 * and getSubTitle.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnChartTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.AbstractDistributionOrderValueBackgroundTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public abstract class AbstractDistributionOrderValueDrawnTile<T extends AbstractDistributionOrderValueBackgroundTileParameter>
		extends DrawnChartTile<T> {

	private static final long serialVersionUID = 8649465522843522623L;

	/**
	 * Latest figure and the figure from seven days earlier. Both stay null until the first refresh
	 * that has a layer id and a show date; while they are null the value getters return empty
	 * strings and getChartType returns null.
	 */
	private Integer value;
	private Integer oldValue;

	/**
	 * Kept so that each refresh can read the date, layer and status. It may be null, and
	 * refreshInternal handles that by rescheduling.
	 */
	private T param;

	/**
	 * Null until the first getLayerName call. After that it is a holder whose empty element
	 * records that no layer name was found, so the lookup is not repeated.
	 */
	private Holder<String> layerName;

	public AbstractDistributionOrderValueDrawnTile(BackgroundTileType type,
			T param) {
		super(new PeppergisDesktopBackgroundTileKey<T>(type, param),

				null,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.distributionOrders"), null

		);
		this.param = param;
	}

	@Override
	protected ChartType getChartType() {
		if (value != null && oldValue != null) {
			// Because the test is >=, an unchanged figure is drawn as UP_POSITIVE.
			return value.intValue() >= oldValue.intValue() ? ChartType.UP_POSITIVE
					: ChartType.DOWN_NEGATIVE;
		} else {
			return null;
		}
	}

	@Override
	protected String getLowerValue() {
		if (oldValue != null && value != null) {
			// Example: value 1200 and oldValue 1500 give diff -300, shown as "-300" and coloured
			// red by getLowerValueColor; a zero diff gets no sign.
			int diff = value.intValue() - oldValue.intValue();
			String sign = diff == 0 ? "" : (diff < 0 ? "-" : "+");
			return sign + FormUtil.intToString1000Dots(Math.abs(diff));
		}
		return "";
	}

	@Override
	protected Color getLowerValueColor() {
		if (oldValue != null && value != null) {
			int diff = value.intValue() - oldValue.intValue();
			if (diff < 0) {
				return Color.RED;
			}
		}
		return super.getLowerValueColor();
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

	@Override
	protected String getUpperValue() {
		if (value != null) {
			return FormUtil.intToString1000Dots(value.intValue());
		}
		return "";
	}

	@Override
	protected String getSubSubTitle() {
		String layer = getLayerName();
		Date showDate = getShowDate();
		String statusString = null;
		if (param != null) {
			DistributionOrderStatus status = param.getStatus();

			statusString = status == null ? ModelEnviroment
					.getMessageResolver().resolveMessage(
							"messages.default.all")
					: ModelEnviroment.getMessageResolver()
							.resolveMessageForEnum(status);
		}
		// The trim covers only the layer and status part, not the date prefix.
		return FormUtil.dateToString(showDate, FormUtil.DATEFORMAT, "") + ", "
				+ ((layer == null ? "" : layer) + ", " + StringUtil
					.nullToEmpty(statusString)).trim();
	}

	private String getLayerName() {
		if (layerName == null) {
			layerName = new Holder<>();
			if (param != null) {
				Long layerId = param.getLayerId();
				if (layerId != null) {
					AreaLayerModel layer = getModelEnviroment()
							.getAllCaller().getAreaCaller()
							.getAreaLayer(layerId);
					if (layer != null) {
						layerName.setElement(layer.getDisplayname());
					}
				}
			}
		}
		return layerName.getElement();
	}

	private Date getShowDate() {
		if (param != null) {
			WeekDay weekDay = param.getWeekDay();
			if (weekDay != null) {
				GregorianCalendar gc = new GregorianCalendar();
				// Walks back from today, today included, to the most recent day matching weekDay,
				// then shifts by whole weeks, with a missing week count defaulting to -1. Example:
				// on a Wednesday with weekDay Monday, two steps back reach Monday, and -7 days
				// then gives the Monday before.
				while (gc.get(Calendar.DAY_OF_WEEK) != weekDay
						.getCalendarValue()) {
					gc.add(Calendar.DAY_OF_YEAR, -1);
				}
				Integer weekCount = param.getCalendarWeekCount();
				if (weekCount == null) {
					weekCount = -1;
				}
				gc.add(Calendar.DAY_OF_YEAR, weekCount * 7);
				return gc.getTime();
			}
		}
		return null;
	}

	@Override
	protected void mouseClicked() {
	}

	@Override
	protected void refreshInternal() {
		// Without a parameter nothing is queried; refresh() is posted to the Swing event thread
		// instead and the fields keep their values.
		if (param == null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		} else {
			Long layerId = param.getLayerId();
			Date showDate = getShowDate();
			if (layerId != null && showDate != null) {

				DistributionOrderStatus status = param.getStatus();
				// Both figures use the same status filter, the second one seven days before
				// showDate, so the lower value is a week-over-week change. The fields are assigned
				// only after both calls return.
				int value = getValue(layerId, showDate, status);
				int oldValue = getValue(layerId,
						TimeUtil.add(showDate, Calendar.DAY_OF_YEAR, -7),
						status);
				this.value = value;
				this.oldValue = oldValue;
			}
		}
	}

	protected abstract int getValue(long layerId, Date date,
			DistributionOrderStatus status);

	@Override
	protected int getRefreshIntervalInSeconds() {
		// Ten minutes between automatic refreshes.
		return 600;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.DISTRIBUTION_ORDER;
	}

}
