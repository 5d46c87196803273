package de.alrevio.peppergis.dto.importer;

/**
 * CSV import of survey candidates. With clearBeforeImport, the candidates held so far are removed
 * first.
 */
public class SurveyCandidateImportDto extends GenericCsvDto {

	private static final long serialVersionUID = -7424519193866953872L;

	public enum Columns {
		SALUTATION, FIRST_NAME, LAST_NAME, NAME_ADDON, STREET, HOUSENUMBER, DISTRICT, COUNTRY,
		POSTCODE, CITY, PHONE_ADDON, PHONENUMBER, PRESELECTION, ROBINSON
	}

	private Boolean clearBeforeImport;

	public Boolean getClearBeforeImport() {
		return clearBeforeImport;
	}

	public void setClearBeforeImport(Boolean clearBeforeImport) {
		this.clearBeforeImport = clearBeforeImport;
	}
}
