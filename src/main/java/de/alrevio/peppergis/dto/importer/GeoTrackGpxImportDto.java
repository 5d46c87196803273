package de.alrevio.peppergis.dto.importer;

/**
 * GPX import of one geo track: the file, and the account and tour it belongs to.
 */
public class GeoTrackGpxImportDto extends ContentImportDto {

	private static final long serialVersionUID = -9128973695207440473L;

	private String account;
	private String tourName;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTourName() {
		return tourName;
	}

	public void setTourName(String tourName) {
		this.tourName = tourName;
	}
}
