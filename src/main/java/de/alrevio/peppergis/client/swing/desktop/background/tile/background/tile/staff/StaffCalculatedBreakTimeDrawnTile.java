/*
 * Shows a desktop tile that counts the history area tours whose calculated break time is above a
 * minute limit, for one layer and one day, and opens the wage view on those tours when clicked.
 * refreshInternal loads the tour ids through the wage caller, and getNodes renders them as a
 * date-and-layer line followed by an icon and count line. getShowDate and getLayerName both read
 * the parameter; the layer name is fetched once and then cached. Without a parameter, a refresh
 * only queues another refresh on the event thread.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.event.OpenWageMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffCalculatedBreakTimeTileParameter;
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

public class StaffCalculatedBreakTimeDrawnTile extends DrawnLineValueTile<StaffCalculatedBreakTimeTileParameter> {
	private static final long serialVersionUID = 8571968389256479258L;

	/**
	 * Loaded once when the class initialises; a read failure is rethrown unchecked, so the class
	 * itself fails to initialise.
	 */
	private static final Image CALCULATED_BREAK_TIME;
	static {
		try {
			CALCULATED_BREAK_TIME = ImageIO.read(StaffCalculatedBreakTimeDrawnTile.class.getResourceAsStream("/images/desktopbackground/calculated_break_time.png"));

		} catch (final IOException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Kept beside the key given to super and may be null; every method that reads it checks for
	 * null first.
	 */
	private StaffCalculatedBreakTimeTileParameter param;
	/**
	 * A null holder means "not looked up yet", while a holder with a null element means "looked
	 * up, no name", so a failed lookup is not repeated.
	 */
	private Holder<String> layerName;

	/**
	 * Stays null until the first refresh with a parameter; while null, the count is blank and the
	 * tile is not clickable.
	 */
	private Collection<Long> historyAreaTourIds;

	public StaffCalculatedBreakTimeDrawnTile(final StaffCalculatedBreakTimeTileParameter param) {
		super(new PeppergisDesktopBackgroundTileKey<>(BackgroundTileType.STAFF_CALCULATED_BREAK_TIME, param), null,
				ModelEnviroment.getMessageResolver().getKeyForEnum(PeppergisModule.WAGE_DELTA), null);
		this.param = param;
	}

	@Override
	protected String getSubTitleValue() {
		// With a lower limit of 15, the text reads "<break time label> > 15 <short minutes
		// label>".
		final StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.gpsBreakTime"));
		if (param != null) {
			sb.append(" > ").append(param.getLowerMinuteLimit()).append(" ").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minutes.short"));
		}
		return sb.toString();
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {

		final List<Tupel<LineText, LineText>> result = new ArrayList<>(2);

		if (param != null) {
			final String layer = getLayerName();
			final Date date = getShowDate();

			// If the layer has no name, the text ends in ", " and trim drops only the trailing
			// space.
			final String desc = (FormUtil.dateToString(date, FormUtil.DATEFORMAT, "") + ", " + (layer == null ? "" : layer)).trim();
			result.add(new Tupel<>(new LineText(desc), new LineText()));
		} else {
			result.add(new Tupel<>(new LineText(), new LineText()));
		}

		String count = "";
		
		// Formats the size of the last loaded id collection, so the count shows what the latest
		// refresh returned.
		if (historyAreaTourIds != null) {
			count = FormUtil.intToString1000Dots(historyAreaTourIds.size());
		}
		result.add(new Tupel<>(new LineText(CALCULATED_BREAK_TIME), new LineText(count)));

		return result;
	}

	@Override
	protected void mouseClicked() {
		
		// Dispatches the message in a background worker behind a please-wait notice, passing the
		// ids from the last refresh.
		final AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), ModelEnviroment.getDesktopClientApplication()) {
			@Override
			protected Void doBackground() {
				ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(new OpenWageMessage(StaffCalculatedBreakTimeDrawnTile.this.historyAreaTourIds));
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
		// With no parameter there is nothing to query, so only a new refresh is scheduled on the
		// Swing event thread.
		if (param == null) {
			
			SwingUtilities.invokeLater(() -> refresh());
			
		} else {
			
			// Replaces the previous ids with the result of a query by layer, the computed show
			// date and the minute limit.
			this.historyAreaTourIds = getModelEnviroment().getAllCaller().getWageCaller().getHistoryAreaTourIdsWithCalculatedBreakTime(param.getLayerId(), getShowDate(), param.getLowerMinuteLimit());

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
		// Needs at least one loaded tour and the WAGE_DELTA module for the user.
		return this.historyAreaTourIds != null && this.historyAreaTourIds.size() > 0 && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, false);
	}

	/**
	 * Walks back one day at a time to the latest matching weekday, which may be today, then shifts
	 * by the week count; a null count means -1. For example, on a Wednesday with weekday Monday
	 * and no count, the result is the Monday nine days back, at the current time of day.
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

		// The area layer is requested only on the first call; later calls reuse the holder, even
		// if it is empty.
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
