package de.alrevio.peppergis.dto.importer;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an objection import: the counts per outcome, the report file with one row per imported
 * row, the errors, and the indexes of the rows whose address has no parcel, so that they can be
 * imported again with parcels.
 */
public class ObjectionImportReportDto extends DefaultCsvResultDto {

	private static final long serialVersionUID = -896032206889194234L;

	private int newCount;
	private int unchangedCount;
	private int rejectedCount;
	private List<Integer> noPacels = new ArrayList<>();

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public int getUnchangedCount() {
		return unchangedCount;
	}

	public void setUnchangedCount(int unchangedCount) {
		this.unchangedCount = unchangedCount;
	}

	public int getRejectedCount() {
		return rejectedCount;
	}

	public void setRejectedCount(int rejectedCount) {
		this.rejectedCount = rejectedCount;
	}

	/**
	 * Row indexes, counted from 0 after the header, in ascending order. Filled in place.
	 */
	public List<Integer> getNoPacels() {
		return noPacels;
	}
}
