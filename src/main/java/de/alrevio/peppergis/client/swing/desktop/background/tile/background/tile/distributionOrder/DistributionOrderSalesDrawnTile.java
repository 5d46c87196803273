/*
 * Chart tile showing a layer's distribution order sales for the latest occurrence of a chosen
 * weekday, compared with the same weekday one week earlier. refreshInternal fetches both day
 * totals from the distribution order caller and stores them in sales and oldSales. The painting
 * callbacks read these fields, round cents to whole euros for display only and append the euro
 * sign. The layer name is looked up once and cached for the subtitle.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnChartTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderSalesBackgroundTileParameter;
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

public class DistributionOrderSalesDrawnTile extends
		DrawnChartTile<DistributionOrderSalesBackgroundTileParameter> {

	private static final long serialVersionUID = 2761363826121080231L;

	/**
	 * Raw day totals as returned by getSalesForLayerAndDay, treated as cents by getRoundedMoney.
	 * They stay null until a refresh that has a layer id and a date; while they are null the
	 * values render empty and no chart type is chosen.
	 */
	private Integer sales;
	private Integer oldSales;

	private DistributionOrderSalesBackgroundTileParameter param;

	/**
	 * Lazy layer-name cache; an empty holder element records a failed lookup so it is not
	 * repeated.
	 */
	private Holder<String> layerName;

	public DistributionOrderSalesDrawnTile(
			DistributionOrderSalesBackgroundTileParameter param) {
		super(new PeppergisDesktopBackgroundTileKey<DistributionOrderSalesBackgroundTileParameter>(
				BackgroundTileType.DISTRIBUTION_ORDER_SALES, param), null,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.distributionOrders"),
				null
				);
		this.param = param;
	}

	@Override
	protected String getSubTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.salesVolume")
				+ " "
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.in") + " \u20ac";

	}

	@Override
	protected ChartType getChartType() {
		if (sales != null && oldSales != null) {
			// An unchanged total counts as UP_POSITIVE.
			return sales.intValue() >= oldSales.intValue() ? ChartType.UP_POSITIVE
					: ChartType.DOWN_NEGATIVE;
		} else {
			return null;
		}
	}

	@Override
	protected String getLowerValue() {
		if (oldSales != null && sales != null) {
			// The difference is taken on raw cents and rounded afterwards. Example: sales 150,000
			// and oldSales 162,560 give -12,560, whose absolute value rounds to 126, shown as
			// "-126 €" in red.
			int diff = sales.intValue() - oldSales.intValue();
			String sign = diff == 0 ? "" : (diff < 0 ? "-" : "+");
			return sign + FormUtil.intToString1000Dots(getRoundedMoney(Math.abs(diff))) + " \u20ac";
		}
		return "";
	}

	@Override
	protected String getUpperValue() {
		if (sales != null) {
			return FormUtil.intToString1000Dots(getRoundedMoney(sales.intValue())) + " \u20ac";
		}
		return "";
	}

	@Override
	protected String getSubSubTitle() {
		String layer = getLayerName();
		Date showDate = getShowDate();
		// There is no status part here, and the trim applies to the whole string.
		return (FormUtil.dateToString(showDate, FormUtil.DATEFORMAT, "") + ", "
				+ (layer == null ? "" : layer)).trim();
	}

	private String getLayerName() {
		if (layerName == null) {
			layerName = new Holder<>();
			if (param != null) {
				Long layerId = param.getLayerId();
				if (layerId != null) {
					AreaLayerModel layer = getModelEnviroment().getAllCaller()
							.getAreaCaller().getAreaLayer(layerId);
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
				// Steps back from today, today included, to the latest matching weekday; no week
				// offset is applied here.
				while (gc.get(Calendar.DAY_OF_WEEK) != weekDay
						.getCalendarValue()) {
					gc.add(Calendar.DAY_OF_YEAR, -1);
				}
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
		// With no parameter, the refresh is re-posted on the Swing event thread and the totals
		// keep their values.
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
				int sales = getModelEnviroment().getAllCaller()
						.getDistributionOrderCaller()
						.getSalesForLayerAndDay(layerId, showDate);
				// Same layer seven days earlier, which gives the week-over-week comparison used by
				// the chart type and the lower value.
				int oldSales = getModelEnviroment().getAllCaller()
						.getDistributionOrderCaller()
						.getSalesForLayerAndDay(layerId,
								TimeUtil.add(showDate, Calendar.DAY_OF_YEAR, -7));
				this.sales = sales;
				this.oldSales = oldSales;
			}
		}
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		// Ten minutes between refreshes.
		return 600;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.DISTRIBUTION_ORDER;
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

	@Override
	protected Color getLowerValueColor() {
		if (oldSales != null && sales != null) {
			int diff = sales.intValue() - oldSales.intValue();
			if (diff < 0) {
				return Color.RED;
			}
		}
		return super.getLowerValueColor();
	}
	
	// cents rounded to whole euros
	private int getRoundedMoney(int money) {
		// Half a euro and above rounds up: 123,449 gives 1234 and 123,450 gives 1235.
		return money/100 + (money%100 >= 50?1:0);
	}
	
}
