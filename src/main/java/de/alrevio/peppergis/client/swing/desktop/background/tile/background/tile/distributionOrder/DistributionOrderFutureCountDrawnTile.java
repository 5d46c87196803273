/*
 * Line-value tile that lists the distribution orders of a layer for an upcoming date and lets the
 * user open them. refreshInternal fetches the matching order ids for the date from getShowDate and
 * stores them in distributionOrderIds. getNodes renders a parameter summary line and a count line
 * from that collection, and isClickable and mouseClicked use the same collection to open the
 * orders. The layer display name is looked up once and cached. No earlier-week comparison is made
 * here.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder;

import de.alrevio.peppergis.client.event.OpenDistributionOrderMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderFutureCountBackgroundTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderFutureCountDrawnTile
		extends
		DrawnLineValueTile<DistributionOrderFutureCountBackgroundTileParameter> {

	private static final long serialVersionUID = 4805352509333920354L;

	/**
	 * Null until the first refresh with a parameter. After that it holds the ids returned for the
	 * layer, date and status, which are shown as the count and handed over on click.
	 */
	private Collection<Long> distributionOrderIds;

	private DistributionOrderFutureCountBackgroundTileParameter param;

	/**
	 * Lazy cache of the layer name; a holder with an empty element means the lookup found nothing
	 * and is not retried.
	 */
	private Holder<String> layerName;

	public DistributionOrderFutureCountDrawnTile(
			DistributionOrderFutureCountBackgroundTileParameter param) {
		super(new PeppergisDesktopBackgroundTileKey<DistributionOrderFutureCountBackgroundTileParameter>(
				BackgroundTileType.DISTRIBUTION_ORDER_COUNT_FUTURE, param),
				null, "messages.distributionOrders", null);
		this.param = param;
	}

	@Override
	protected String getSubTitleValue() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.count")
				+ " "
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.distributionOrders");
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
				// Walks forward from today, today included, to the next day matching weekDay, then
				// adds whole weeks, with a null week count counting as zero. Example: on a Friday
				// with weekDay Monday, three steps reach Monday, and a count of 1 moves it one
				// week further.
				while (gc.get(Calendar.DAY_OF_WEEK) != weekDay
						.getCalendarValue()) {
					gc.add(Calendar.DAY_OF_YEAR, 1);
				}
				int count = PrimitiveUtil
						.nullToZero(param.getCalendarWeekCount());
				gc.add(Calendar.DAY_OF_YEAR, count * 7);
				return gc.getTime();
			}
		}
		return null;
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		// Stays empty when param is null, so the first row's text is blank.
		StringBuilder paramString = new StringBuilder();
		if (param != null) {
			String layer = getLayerName();
			Date showDate = getShowDate();
			DistributionOrderStatus status = param.getStatus();

			String statusString = status == null ? ModelEnviroment
					.getMessageResolver().resolveMessage(
							"messages.default.all")
					: ModelEnviroment.getMessageResolver()
							.resolveMessageForEnum(status);
			paramString.append(
					FormUtil.dateToString(showDate, FormUtil.DATEFORMAT, ""))
					.append(", ").append(layer == null ? "" : layer).append(", ").append(statusString);
		}
		// Two rows: first the summary with an empty right side, then the count label with the
		// number of ids, or empty before the first refresh.
		List<Tupel<LineText, LineText>> result = new ArrayList<>(2);
		result.add(new Tupel<>(new LineText(paramString.toString()),
				new LineText()));
		result.add(new Tupel<>(new LineText(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.count")),
				new LineText(distributionOrderIds == null ? "" : FormUtil
						.intToString1000Dots(distributionOrderIds.size()))));
		return result;
	}

	@Override
	protected void mouseClicked() {
		// Re-checks module access and a non-empty id list, so a click does nothing in any other
		// state.
		if (isClickable()) {
			// The open message is dispatched from the worker's background step while the resolved
			// please-wait text is shown; doAfter has nothing to do.
			AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.pleaseWait"),
					ModelEnviroment.getDesktopClientApplication()) {
				@Override
				protected Void doBackground() {
					ModelEnviroment
							.getDesktopClientApplication()
							.dispatchApplicationMessage(
									new OpenDistributionOrderMessage(
											distributionOrderIds));

					return null;
				}

				@Override
				protected void doAfter(Void t) {
				}
			};
			sw.execute();
		}
	}

	@Override
	protected void refreshInternal() {
		if (param == null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		} else {
			DistributionOrderStatus status = param.getStatus();
			// A null status queries every DistributionOrderStatus value. The layer id and show
			// date are passed to the caller as they are, even when null.
			distributionOrderIds = getModelEnviroment()
					.getAllCaller()
					.getDistributionOrderCaller()
					.getDistributionOrderCountForLayerDateStatus(
							param.getLayerId(),
							getShowDate(),
							status == null ? EnumSet
									.allOf(DistributionOrderStatus.class)
									: Collections.singleton(status));
		}
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		// Five minutes between refreshes.
		return 300;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.DISTRIBUTION_ORDER;
	}

	@Override
	protected boolean isClickable() {
		// False before the first refresh and whenever no orders were found, so the tile is
		// clickable only when there is something to open.
		return ModelEnviroment.getUserInformation().hasModule(
				PeppergisModule.DISTRIBUTION_ORDER, false)
				&& distributionOrderIds != null
				&& !distributionOrderIds.isEmpty();
	}

}
