/*
 * Supplies the time-entry part of the add form for history area tour differences.
 * createDifferenceWorkTime provides the work-time table, which reads a difference's single entries
 * through iterableWageSingleTimeDifferences. createDifference turns the date, data source and
 * table entries handed to it into a new wage time difference whose process is ALLOWED.
 */
package de.alrevio.peppergis.client.wage.difference;

import de.alrevio.peppergis.client.common.worktime.WorkTimeTableModel;
import de.alrevio.peppergis.client.difference.AbstractAddTimeDifferencePane;
import de.alrevio.peppergis.client.difference.DifferenceWorkTimePane;
import de.alrevio.peppergis.client.model.wage.WageSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.wage.WageSingleTimeDifferenceModelImpl;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModelImpl;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Collection;
import java.util.Date;

public class HistoryAreaTourAddTimeDifferencePane
		extends
		AbstractAddTimeDifferencePane<WageTimeDifferenceModel, WageSingleTimeDifferenceModel> {

	private static final long serialVersionUID = -438717391260139993L;

	public HistoryAreaTourAddTimeDifferencePane() {
		super();
	}

	@Override
	protected DifferenceWorkTimePane<WageSingleTimeDifferenceModel, WageTimeDifferenceModel> createDifferenceWorkTime() {
		// This passes true, where HistoryAreaTourDifferencePane passes false; otherwise the two
		// tables are built the same way.
		return new DifferenceWorkTimePane<WageSingleTimeDifferenceModel, WageTimeDifferenceModel>(
				true) {

			private static final long serialVersionUID = 1093588897209981362L;

			@Override
			protected Iterable<WageSingleTimeDifferenceModel> getDifferenceSingleTimeEntries(
					WageTimeDifferenceModel s) {
				return s.iterableWageSingleTimeDifferences();
			}
		};
	}

	@Override
	protected WageTimeDifferenceModel createDifference(Date setDate,
			DataSourceType dataSourceType,
			Collection<WorkTimeTableModel.TimeEntry> entries) {
		// The variable is final so the lambda below can capture it. The parenthesised assignment
		// creates the instance and sets its date in one expression.
		final WageTimeDifferenceModel wageTimeDifferenceModel;
		(wageTimeDifferenceModel = new WageTimeDifferenceModelImpl())
				.setSetDate(setDate);
		wageTimeDifferenceModel.setDataSource(dataSourceType);
		wageTimeDifferenceModel.setProcess(EntryProcess.ALLOWED);
		// Each table entry becomes one single difference carrying its start, end and working-time
		// type. The new objects are not collected here; setWageTimeDifference on each is the only
		// link to the parent made by this method. An empty collection therefore links no single
		// entries.
		entries.forEach(w -> {
			WageSingleTimeDifferenceModel wageSingleTimeDifferenceModel = new WageSingleTimeDifferenceModelImpl();
			wageSingleTimeDifferenceModel.setStartTime(w.getStart());
			wageSingleTimeDifferenceModel.setEndTime(w.getEnd());
			wageSingleTimeDifferenceModel.setType(w.getWorkingTimeType());
			wageSingleTimeDifferenceModel
					.setWageTimeDifference(wageTimeDifferenceModel);
		});
		return wageTimeDifferenceModel;
	}
}
