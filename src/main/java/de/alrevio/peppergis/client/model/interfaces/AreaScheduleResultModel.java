/*
 * Holds the two results of an area schedule query. Tour schedules and history tours are each kept
 * in a map of collections keyed by a pair of a Long and a LocalDay, and error messages sit
 * alongside them.
 */
package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.time.LocalDay;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class AreaScheduleResultModel {

	/**
	 * Both maps are created empty here and returned directly by their getters, so callers fill
	 * them in place. Neither map has a setter.
	 */
	private Map<Tupel<Long, LocalDay>, Collection<AreaTourScheduleModel>> scheduleMap = new HashMap<>();
	private Map<Tupel<Long, LocalDay>, Collection<HistoryAreaTourModel>> historyMap = new HashMap<>();
	private ErrorMessages errorMessages = new ErrorMessages();

	public AreaScheduleResultModel() {
		super();
	}

	public Map<Tupel<Long, LocalDay>, Collection<AreaTourScheduleModel>> getScheduleMap() {
		return scheduleMap;
	}

	public Map<Tupel<Long, LocalDay>, Collection<HistoryAreaTourModel>> getHistoryMap() {
		return historyMap;
	}

	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}

	/**
	 * Replacing the error holder leaves both maps and their contents unchanged.
	 */
	public void setErrorMessages(final ErrorMessages errorMessages) {
		this.errorMessages = errorMessages;
	}
}
