package de.alrevio.peppergis.dto.importer;

/**
 * Result of a survey candidate import: how many candidates came in and how many were rejected, the
 * report file and the errors.
 */
public class SurveyCandidateImportReportDto extends DefaultCsvResultDto {

	private static final long serialVersionUID = 7392034292729588193L;

	private Integer newCount;
	private Integer rejectCount;

	public Integer getNewCount() {
		return newCount;
	}

	public void setNewCount(Integer newCount) {
		this.newCount = newCount;
	}

	public Integer getRejectCount() {
		return rejectCount;
	}

	public void setRejectCount(Integer rejectCount) {
		this.rejectCount = rejectCount;
	}
}
