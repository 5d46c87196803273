/*
 * Adds six per-outcome counts of a letter import to DefaultCsvResultDto, each a plain field with a
 * getter and setter and no check that the counts add up to anything.
 */
package de.alrevio.peppergis.dto.importer;

/**
 * Result of a letter import: the counts per outcome, the report file and the errors.
 */
public class LetterImportReportDto extends DefaultCsvResultDto {

	private static final long serialVersionUID = 105771915654709411L;

	/**
	 * Integer rather than int, so a count never set reads as null instead of 0, and unboxing it
	 * into an int throws NullPointerException; ObjectionImportReportDto uses int counts that start
	 * at 0 instead.
	 */
	private Integer newCount;
	private Integer updatedCount;
	private Integer deletedCount;
	private Integer unchangedCount;
	private Integer rejectedCount;
	private Integer postWorkCount;

	public Integer getNewCount() {
		return newCount;
	}

	public void setNewCount(Integer newCount) {
		this.newCount = newCount;
	}

	public Integer getUpdatedCount() {
		return updatedCount;
	}

	public void setUpdatedCount(Integer updatedCount) {
		this.updatedCount = updatedCount;
	}

	public Integer getDeletedCount() {
		return deletedCount;
	}

	public void setDeletedCount(Integer deletedCount) {
		this.deletedCount = deletedCount;
	}

	public Integer getUnchangedCount() {
		return unchangedCount;
	}

	public void setUnchangedCount(Integer unchangedCount) {
		this.unchangedCount = unchangedCount;
	}

	public Integer getRejectedCount() {
		return rejectedCount;
	}

	public void setRejectedCount(Integer rejectedCount) {
		this.rejectedCount = rejectedCount;
	}

	public Integer getPostWorkCount() {
		return postWorkCount;
	}

	public void setPostWorkCount(Integer postWorkCount) {
		this.postWorkCount = postWorkCount;
	}
}
