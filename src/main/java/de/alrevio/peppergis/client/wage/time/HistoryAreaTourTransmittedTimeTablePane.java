/*
 * Builds a read-only Swing pane for one history area tour's transmitted working times. The top row
 * shows gross, break and net time taken from calcWorkTime. The middle table lists the tour's
 * working time entries, sorted and with seconds cut off. The bottom row shows the total extra
 * stand-break time, found in the tour's track watch data within WORK intervals only. The
 * constructor runs super(false, true) and then buildLayout, which adds the north panel, sets the
 * table entries and adds the south panel in that order. Every displayed time passes through
 * addTextInformation, which expects milliseconds.
 */
package de.alrevio.peppergis.client.wage.time;

import de.alrevio.peppergis.client.common.worktime.WorkTimePane;
import de.alrevio.peppergis.client.common.worktime.WorkTimeTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourWorkingTimeModel;
import de.alrevio.peppergis.client.model.wage.TrackWatchDataModel;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.type.WorkingTimeType;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.peppergis.util.tour.TrackDataUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaTourTransmittedTimeTablePane extends WorkTimePane {

	private static final long serialVersionUID = -6355799177437205102L;

	public HistoryAreaTourTransmittedTimeTablePane(HistoryAreaTourModelWageResult historyAreaTour,
			ModelEnviroment modelEnviroment) {
		super(false, true);
		buildLayout(historyAreaTour, modelEnviroment);
	}

	private void buildLayout(HistoryAreaTourModelWageResult historyAreaTour, ModelEnviroment modelEnviroment) {
		add(createUpperInformationPanel(historyAreaTour), BorderLayout.NORTH);
		// Entries are sorted by a TimeComparator over each model's start and end time, then
		// wrapped as TimeEntry objects whose getStart/getEnd recompute the truncated date on every
		// call rather than storing it.
		setTimeEntries(StreamSupport.stream(historyAreaTour.getModel().iterableHistoryAreaTourWorkingTimes().spliterator(), false)
				.sorted(new TimeComparator<HistoryAreaTourWorkingTimeModel>(true) {

					@Override
					protected List<Date> getTimes(HistoryAreaTourWorkingTimeModel o) {
						return CollectionUtil.buildArrayList(o.getStartTime(), o.getEndTime());
					}
				}).map(o -> {
					return new WorkTimeTableModel.TimeEntry() {
						@Override
						public WorkingTimeType getWorkingTimeType() {
							return o.getType();
						}

						@Override
						public Date getStart() {
							return getMinuteDate(o.getStartTime());
						}

						@Override
						public Date getEnd() {
							return getMinuteDate(o.getEndTime());
						}

					};
				}).collect(Collectors.toList()));
		add(createLowerInformationPanel(historyAreaTour, modelEnviroment), BorderLayout.SOUTH);
	}

	/**
	 * Only SECOND is zeroed, so milliseconds stay, for example 08:15:42.300 becomes 08:15:00.300;
	 * the Calendar uses the default time zone and locale.
	 */
	private Date getMinuteDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}

	private JPanel createUpperInformationPanel(HistoryAreaTourModelWageResult historyAreaTour) {
		// Element1 is shown as net work time and element2 as break time, so gross is their sum,
		// for example 27,000,000 + 1,800,000 ms gives 28,800,000 ms.
		Tupel<Long, Long> t = historyAreaTour.calcWorkTime();

		JPanel outerPanel = new JPanel(new BorderLayout());
		JPanel innerPanel = new JPanel(new SpringLayout());

		addTextInformation(innerPanel, t.getElement1() + t.getElement2(), "staff.workTime");
		addTextInformation(innerPanel, t.getElement2(), "messages.time.breakTime");
		addTextInformation(innerPanel, t.getElement1(), "staff.workTime.net");

		// Each addTextInformation call adds a label and a field, so three calls need 1 row by 6
		// columns; changing the number of calls requires changing the column count.
		SpringUtilities.makeCompactGrid(innerPanel, 1, 6, 5, 5, 5, 5);
		outerPanel.add(innerPanel, BorderLayout.WEST);
		return outerPanel;
	}

	private JPanel createLowerInformationPanel(HistoryAreaTourModelWageResult historyAreaTour,
			ModelEnviroment modelEnviroment) {
		JPanel outerPanel = new JPanel(new BorderLayout());
		JPanel innerPanel = new JPanel(new SpringLayout());

		// Only WORK intervals are passed on as time windows, so track data outside them does not
		// count toward stand breaks.
		List<Tupel<Date, Date>> workingTimes = CollectionUtil.createStream(historyAreaTour.getModel().iterableHistoryAreaTourWorkingTimes())
				.filter(wt -> wt.getType() == WorkingTimeType.WORK)
				.map(wt -> new Tupel<>(wt.getStartTime(), wt.getEndTime())).collect(Collectors.toList());

		// The minute and meter thresholds come from the server values; the two lambdas tell the
		// utility how to read a record's time and geometry.
		List<List<TrackWatchDataModel>> standBreaks = TrackDataUtil.calculateStandBreaks(
				CollectionUtil.iterableToList(historyAreaTour.getModel().iterableTrackWatchData()),
				modelEnviroment.getModelEnviromentServerValues().getStandBreakTrackMinutes(),
				modelEnviroment.getModelEnviromentServerValues().getStandBreakTrackMeters(), workingTimes,
				t -> t.getTrackTime(), t -> t.getGeoTrack());
		List<Integer> standBreakTimes = TrackDataUtil.calculateBreakTimesInMinutes(standBreaks, t -> t.getTrackTime());

		// The summed minutes are multiplied by long literals, so the product is computed as long,
		// for example 7 minutes becomes 420,000 ms before display.
		addTextInformation(innerPanel, standBreakTimes.stream().collect(Collectors.summingInt(i -> i)) * 1000l * 60l,
				"messages.trackwatch.extrapause.time");

		// One label and one field, hence 1 row by 2 columns.
		SpringUtilities.makeCompactGrid(innerPanel, 1, 2, 5, 5, 5, 5);
		outerPanel.add(innerPanel, BorderLayout.WEST);
		return outerPanel;
	}

	/**
	 * Adds a resolved message label and a non-editable field; the millisecond value is divided by
	 * 1000 as a double and rounded up, so 1,500 ms is shown as 2 seconds.
	 */
	private void addTextInformation(JPanel innerPanel, long timeValue, String messageKey) {
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey)));
		JTextField time = new JTextField();
		time.setEditable(false);
		time.setText(FormUtil.getMinuteTimeString((int) Math.ceil(timeValue / 1000d)));
		innerPanel.add(time);
	}

}
