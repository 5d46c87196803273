/*
 * Shows a desktop tile that counts the history area tours whose worked-time difference is above a
 * minute limit, for one layer and one day, and opens the wage view on them when clicked.
 * refreshInternal fetches the tour ids through the wage caller. getNodes then builds a
 * date-and-layer line and an icon line with the count. The show date is derived from the
 * parameter's weekday and week offset, and the layer name is resolved once and cached. Without a
 * parameter, a refresh only queues another refresh on the event thread.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.event.OpenWageMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffDifferenceWorkingTimeTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class StaffWorkingDifferenceDrawnTile extends DrawnLineValueTile<StaffDifferenceWorkingTimeTileParameter> {
	private static final long serialVersionUID = 8571968389256479258L;

	/**
	 * Read once at class initialisation; an IOException is wrapped unchecked, so loading the class
	 * fails.
	 */
	private static final Image DIFFERENCE;
	static {
		try {
			DIFFERENCE = ImageIO.read(StaffWorkingDifferenceDrawnTile.class.getResourceAsStream("/images/desktopbackground/difference.png"));

		} catch (final IOException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * May be null; each method that reads it checks for null before use.
	 */
	private StaffDifferenceWorkingTimeTileParameter param;
	/**
	 * A null holder means the lookup has not run; a holder with a null element means it ran and
	 * found no name, so it is not repeated.
	 */
	private Holder<String> layerName;

	/**
	 * Null until a refresh with a parameter has run; while null, the count text is empty and
	 * clicks are disabled.
	 */
	private Collection<Long> historyAreaTourIds;

	public StaffWorkingDifferenceDrawnTile(final StaffDifferenceWorkingTimeTileParameter param) {
		super(new PeppergisDesktopBackgroundTileKey<>(BackgroundTileType.STAFF_WORKING_DIFFERENCE, param), null,
				ModelEnviroment.getMessageResolver().getKeyForEnum(PeppergisModule.WAGE_DELTA), null);
		this.param = param;
	}

	@Override
	protected String getSubTitleValue() {
		final StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.differences"));
		if (param != null) {
			// With a limit of 30, the subtitle reads "<differences label> > 30 <minutes label>".
			sb.append(" > ").append(param.getLowerMinuteLimit()).append(" ").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minutes"));
		}
		return sb.toString();
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {

		final List<Tupel<LineText, LineText>> result = new ArrayList<>(2);

		if (param != null) {
			final String layer = getLayerName();
			final Date date = getShowDate();

			// When no layer name is known, trim removes the space after the comma.
			final String desc = (FormUtil.dateToString(date, FormUtil.DATEFORMAT, "") + ", " + (layer == null ? "" : layer)).trim();
			result.add(new Tupel<>(new LineText(desc), new LineText()));
		} else {
			result.add(new Tupel<>(new LineText(), new LineText()));
		}

		String count = "";

		// The count reflects the ids from the most recent refresh.
		if (historyAreaTourIds != null) {
			count = FormUtil.intToString1000Dots(historyAreaTourIds.size());
		}

		result.add(new Tupel<>(new LineText(DIFFERENCE), new LineText(count)));

		return result;
	}

	@Override
	protected void mouseClicked() {

		// The message dispatch runs off the event thread behind a please-wait notice and carries
		// the ids from the last refresh.
		final AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), ModelEnviroment.getDesktopClientApplication()) {
			@Override
			protected Void doBackground() {
				ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(new OpenWageMessage(StaffWorkingDifferenceDrawnTile.this.historyAreaTourIds));
				return null;
			}

			@Override
			protected void doAfter(Void t) {
				//dont need
			}
		};
		sw.execute();
	}

	@Override
	protected void refreshInternal() {
		// Nothing can be queried without a parameter, so the tile only schedules another refresh
		// on the Swing event thread.
		if (param == null) {

			SwingUtilities.invokeLater(() -> refresh());

		} else {

			// The query uses the layer id, the computed show date and the minute limit, and its
			// result overwrites the earlier ids.
			this.historyAreaTourIds = getModelEnviroment().getAllCaller().getWageCaller().getHistoryAreaTourIdsWithDifferences(param.getLayerId(), getShowDate(), param.getLowerMinuteLimit());

		}
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		// Five minutes.
		return 60 * 5;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.WAGE_DELTA;
	}

	@Override
	protected boolean isClickable() {
		// Clickable only with at least one loaded tour and the WAGE_DELTA module.
		return this.historyAreaTourIds != null && this.historyAreaTourIds.size() > 0 && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, false);
	}

	/**
	 * Steps back from now to the latest date on the configured weekday, then adds seven days times
	 * the week count, which defaults to -1. For example, on a Friday with weekday Friday and count
	 * -2, the result is fourteen days back. It returns null without a parameter or weekday.
	 */
	private Date getShowDate() {

		if (param != null) {
			final WeekDay weekDay = param.getWeekDay();
			if (weekDay != null) {

				final GregorianCalendar gc = new GregorianCalendar();

				while (gc.get(Calendar.DAY_OF_WEEK) != weekDay.getCalendarValue()) {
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

	private String getLayerName() {

		// The layer is fetched on the first call only.
		if (this.layerName == null) {

			this.layerName = new Holder<>();

			if (param != null) {
				final Long layerId = param.getLayerId();
				if (layerId != null) {

					final AreaLayerModel layer = getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(layerId);

					if (layer != null) {
						this.layerName.setElement(layer.getDisplayname());
					}
				}
			}

		}

		return this.layerName.getElement();
	}
}
