/*
 * Groups lists of time entries by source, where each source holds a list of entry lists.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WorkingTimeBlockDto implements Serializable {
	private static final long serialVersionUID = 3379958942418189039L;

	public enum Source {
		CALCULATED, TRANSMITTED, DIFFERENCE
	}

	private Map<Source, List<List<TimeEntryDto>>> entryMap = new EnumMap<>(
			Source.class);

	/**
	 * Returns null for a source that has not yet been given any entries.
	 */
	public List<List<TimeEntryDto>> getEntries(Source source) {
		return entryMap.get(source);
	}

	/**
	 * Creates the list for a source on first use, then appends the given list as one element
	 * without copying it.
	 */
	public void addEntry(Source source, List<TimeEntryDto> entries) {
		List<List<TimeEntryDto>> list = getEntries(source);
		if (list == null) {
			list = new LinkedList<>();
			entryMap.put(source, list);
		}
		list.add(entries);
	}
}
