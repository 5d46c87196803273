/*
 * Builds the table row for when a stop was created. The time and value come from the stop's
 * creation date. The source and user come from the stop's oldest history entry, which is found
 * once and then cached.
 */
package de.alrevio.peppergis.client.gui.stop.history.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopHistoryModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.util.Date;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.ralsarix.util.datatypes.Holder;

public class CreationStopHistoryTableRow extends AbstractDefaultStopHistoryTableRow {

	private StopModel stop;
	/**
	 * Stays null until first use. A Holder with a null element means the oldest history was looked
	 * up and none exists, so the stream is not scanned again.
	 */
	private Holder<StopHistoryModel> first;

	public CreationStopHistoryTableRow(StopModel stop) {
		this.stop = stop;
	}

	@Override
	public String getName() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.creationDate");
	}

	@Override
	public Date getChangeTime() {
		return stop.getCreationDate();
	}

	@Override
	public Object getValue() {
		// Returns a formatted string, while getChangeTime returns the raw Date for ordering.
		return ClientFormUtil.dateToString(this.stop.getCreationDate(), FormUtil.DATEFORMAT);
	}

	@Override
	public String getChangeSource() {
		StopHistoryModel history = getFirstHistory();
		return getHistoryChangeTypeString(history);
	}

	@Override
	public String getUserInformation() {
		StopHistoryModel history = getFirstHistory();
		return getUserInformation(history);
	}

	@Override
	public int compareTo(StopHistoryTableRow o) {
		int d = super.compareTo(o);

		if (d == 0) {
			// On a tie with any other kind of row this row sorts first; two creation rows stay
			// equal.
			if (!(o instanceof CreationStopHistoryTableRow)) {
				d = -1;
			}
		}

		return d;
	}
	
	private StopHistoryModel getFirstHistory() {
		if (first == null) {
			// Picks the history with the earliest creation date. With no histories the result is
			// null, so source and user become "". The cache is not refreshed if histories are
			// added later.
			first = new Holder<StopHistoryModel>(
					StreamSupport.stream(this.stop.iterableHistorys().spliterator(), false)
						.collect(Collectors.minBy((h1, h2) -> new ComparatorBuilder().append(h1.getCreationDate(), h2.getCreationDate()).compare()))
						.orElse(null)
					);
		}
		return first.getElement();
	}
}
