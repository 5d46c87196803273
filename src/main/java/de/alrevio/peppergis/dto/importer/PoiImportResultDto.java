package de.alrevio.peppergis.dto.importer;

import java.util.ArrayList;
import java.util.Collection;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Result of a POI import: per outcome the numbers of the POIs with their ids, the report file and
 * the errors. The lists are created with the object and filled in place.
 */
public class PoiImportResultDto extends DefaultCsvResultDto {

	private static final long serialVersionUID = -713225825601433712L;

	private Collection<Tupel<String, Long>> newPoiNumbers = new ArrayList<>();
	private Collection<Tupel<String, Long>> updatedPoiNumbers = new ArrayList<>();
	private Collection<Tupel<String, Long>> deletedPoiNumbers = new ArrayList<>();
	private Collection<Tupel<String, Long>> rejectedPoiNumbers = new ArrayList<>();
	private Collection<Tupel<String, Long>> postWorkPoiNumbers = new ArrayList<>();

	public Collection<Tupel<String, Long>> getNewPoiNumbers() {
		return newPoiNumbers;
	}

	public Collection<Tupel<String, Long>> getUpdatedPoiNumbers() {
		return updatedPoiNumbers;
	}

	public Collection<Tupel<String, Long>> getDeletedPoiNumbers() {
		return deletedPoiNumbers;
	}

	public Collection<Tupel<String, Long>> getRejectedPoiNumbers() {
		return rejectedPoiNumbers;
	}

	public Collection<Tupel<String, Long>> getPostWorkPoiNumbers() {
		return postWorkPoiNumbers;
	}
}
