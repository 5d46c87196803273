/*
 * Holds result counts of a tour import: a map from a string key to four integer counts, one more
 * four-count Quad and a count named for null geometries, all fixed by the constructor.
 */
package de.alrevio.peppergis.dto.importer;

import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;

public class TourImportReportDto extends DefaultCsvResultDto {

	private static final long serialVersionUID = -3168021970121613439L;

	private Map<String, Quad<Integer, Integer, Integer, Integer>> stopCountMap;

	private Quad<Integer, Integer, Integer, Integer> singleStopCountQuad;

	private Integer nullGeomCount;

	public TourImportReportDto(Map<String, Quad<Integer, Integer, Integer, Integer>> stopCountMap, Quad<Integer, Integer, Integer, Integer> singleStopCountQuad, Integer nullGeomCount) {
		this.stopCountMap = stopCountMap;
		this.singleStopCountQuad = singleStopCountQuad;
		this.nullGeomCount = nullGeomCount;
	}

	public Map<String, Quad<Integer, Integer, Integer, Integer>> getStopCountMap() {
		// A null map is lazily replaced by an empty HashMap, so callers can read and add without
		// null checks.
		if (stopCountMap == null) {
			stopCountMap = new HashMap<>();
		}
		return stopCountMap;
	}

	public Quad<Integer, Integer, Integer, Integer> getSingleStopCountQuad() {
		return singleStopCountQuad;
	}

	public Integer getNullGeomCount() {
		return nullGeomCount;
	}
}
