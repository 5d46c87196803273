/*
 * Counts quality objections that match a configured filter and opens them on click. The filter
 * covers area layer, a weekday a number of weeks back, status, and the repeater and statement
 * flags. refreshInternal asks the quality caller for three id sets and keeps the one that matches
 * the flags. getNodes builds up to three text lines from the same parameter. getShowDate turns the
 * weekday and week offset into the date that both of them use.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.qm;

import de.alrevio.peppergis.client.event.OpenObjectionMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.qm.ObjectionTileParameter;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.CollectionUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ObjectionDrawnTile extends DrawnLineValueTile<ObjectionTileParameter> {

	private static final long serialVersionUID = 6828778113585852857L;

	private ObjectionTileParameter param;
	/**
	 * Caches the layer lookup. Once set, even to a holder around null, the layer is not fetched
	 * again, so a missing layer is looked up only once.
	 */
	private Holder<AreaLayerModel> layer;

	/**
	 * Null until the first refresh has run, which can be later than construction because of the
	 * deferral in refreshInternal.
	 */
	private Collection<Long> objectionIds;

	public ObjectionDrawnTile(final ObjectionTileParameter param) {
		super(new PeppergisDesktopBackgroundTileKey<ObjectionTileParameter>(
				BackgroundTileType.OBJECTION, param), null, "messages.default.objections", null);

		this.param = param;
	}

	@Override
	protected String getSubTitleValue() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count") + " "
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections");
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		final List<Tupel<LineText, LineText>> result = new ArrayList<Tupel<LineText, LineText>>(3);

		// Without a parameter only the count line is produced; with one, a line of date and layer
		// name and a line of status and flags come first.
		if (this.param != null) {
			final List<String> parts1 = new ArrayList<String>(2);

			final Date showDate = this.getShowDate();
			final String dateString = FormUtil.dateToString(showDate,
					FormUtil.DATEFORMAT, "");
			if (!StringUtil.isBlank(dateString)) {
				parts1.add(dateString);
			}

			AreaLayerModel layer = null;
			if (this.layer != null) {
				layer = this.layer.getElement();
			} else if (this.param != null) {
				final Long layerId = this.param.getLayerId();
				if (layerId != null) {
					layer = this.getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(layerId);
				}
				this.layer = new Holder<AreaLayerModel>(layer);
			}

			if (layer != null) {
				parts1.add(layer.getDisplayname());
			}

			final List<String> parts2 = new ArrayList<String>(3);

			final ObjectionStatus status = this.param.getStatus();
			// A null status means no status filter and is shown with the "all" text.
			parts2.add(status == null ? ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.all") : ModelEnviroment
					.getMessageResolver()
					.resolveMessageForEnum(status));

			final boolean repeater = PrimitiveUtil.nullToFalse(this.param
					.getRepeater());
			if (repeater) {
				parts2.add(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.objection.repeater.short"));
			}

			final boolean statement = PrimitiveUtil.nullToFalse(this.param
					.getStatement());
			if (statement) {
				parts2.add(ModelEnviroment.getMessageResolver()
						.resolveMessage("objection.causeComment.short"));
			}

			result.add(new Tupel<LineText, LineText>(new LineText(StringUtil
					.implode(parts1, ", ")), new LineText()));
			result.add(new Tupel<LineText, LineText>(new LineText(StringUtil
					.implode(parts2, ", ")), new LineText()));
		}

		result.add(new Tupel<LineText, LineText>(
				new LineText(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.count")),
				new LineText(
						this.objectionIds == null ? ""
								: FormUtil
										.intToString1000Dots(this.objectionIds
												.size()))));

		return result;
	}

	@Override
	protected void mouseClicked() {
		if (this.isClickable()) {
			final AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
					ModelEnviroment.getDesktopClientApplication()) {

				@Override
				protected Void doBackground() {
					ModelEnviroment.getDesktopClientApplication()
							.dispatchApplicationMessage(new OpenObjectionMessage(ObjectionDrawnTile.this.objectionIds));
					return null;
				}

				@Override
				protected void doAfter(final Void t) {
				}
			};
			sw.execute();
		}
	}

	
	@Override
	protected void refreshInternal() {
		// param is not yet set when this is called from the super constructor
		if (this.param == null) {
			// Deferring with invokeLater retries once construction has finished and param is
			// assigned; returning immediately keeps objectionIds null until then.
			SwingUtilities.invokeLater(() -> this.refreshInternal());
			return;
		}

		final Tripel<Collection<Long>, Collection<Long>, Collection<Long>> values = this
				.getModelEnviroment().getAllCaller().getQualityCaller()
				.getDashboardCounts(this.param.getLayerId(),
						this.getShowDate(), this.param.getRepeater(),
						this.param.getStatement(), this.param.getStatus());
		final Collection<Long> totalIds = values.getElement1();
		final Collection<Long> repeaterIds = values.getElement2();
		final Collection<Long> statementIds = values.getElement3();
		
		final boolean repeater = PrimitiveUtil.nullToFalse(this.param.getRepeater());
		final boolean statement = PrimitiveUtil.nullToFalse(this.param.getStatement());
		// Both flags keep only objections that are in both sets, e.g. repeater ids {1,2,3} and
		// statement ids {2,3,4} give {2,3}; with neither flag the total set is used.
		if (repeater && statement) {
			this.objectionIds = CollectionUtils.intersection(repeaterIds, statementIds);
		} else if (repeater) {
			this.objectionIds = repeaterIds;
		} else if (statement) {
			this.objectionIds = statementIds;
		} else {
			this.objectionIds = totalIds;
		}
	}
	
	/**
	 * @return 5 minutes
	 */
	@Override
	protected int getRefreshIntervalInSeconds() {
		return 5*60;
	}
	
	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.OBJECTIONS;
	}

	@Override
	protected boolean isClickable() {
		// Requires a loaded, non-empty id set and the OBJECTIONS module.
		return this.objectionIds != null
				&& !this.objectionIds.isEmpty()
				&& ModelEnviroment.getUserInformation()
						.hasModule(PeppergisModule.OBJECTIONS, false);
	}

	/**
	 * Starts from now and steps back one day at a time until the configured weekday is reached,
	 * with today used if it already matches. It then goes back seven days for each week of the
	 * negated week count. For example, on a Wednesday with Monday and a count of -1, it steps back
	 * 2 days to Monday and then 7 more, giving the previous week's Monday with the current time of
	 * day.
	 */
	private Date getShowDate() {
		if (this.param == null) {
			return null;
		}

		final WeekDay weekDay = this.param.getWeekDay();
		final GregorianCalendar gc = new GregorianCalendar();
		while (gc.get(Calendar.DAY_OF_WEEK) != weekDay.getCalendarValue()) {
			gc.add(Calendar.DAY_OF_YEAR, -1);
		}

		// The stored week count is negated, so it is expected to be zero or negative; a positive
		// value leads to no extra weeks being subtracted.
		final int calendarWeekCount = -1 * this.param.getCalendarWeekCount();
		for (int i = 0; i < calendarWeekCount; i++) {
			gc.add(Calendar.DAY_OF_YEAR, -7);
		}
		return gc.getTime();
	}

}
