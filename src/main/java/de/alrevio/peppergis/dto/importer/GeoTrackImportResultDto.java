package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;

/**
 * Result of a geo track import: how many tracks came in, and the errors if it failed.
 */
public class GeoTrackImportResultDto implements Serializable {

	private static final long serialVersionUID = -3857985880450232075L;

	private Integer count;
	private ErrorMessages errorMessages;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}

	public void setErrorMessages(ErrorMessages errorMessages) {
		this.errorMessages = errorMessages;
	}
}
