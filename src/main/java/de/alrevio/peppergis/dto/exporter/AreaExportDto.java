package de.alrevio.peppergis.dto.exporter;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of an area export: one file per entry of data, and the errors met on the way. Both lists
 * are created with the object and filled in place.
 */
public class AreaExportDto implements Serializable {

	private static final long serialVersionUID = -5582784736769593450L;

	private ErrorMessages errorMessages = new ErrorMessages();

	private List<byte[]> data = new ArrayList<>();

	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}

	public List<byte[]> getData() {
		return data;
	}
}
