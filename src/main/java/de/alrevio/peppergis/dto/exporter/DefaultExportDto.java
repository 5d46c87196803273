package de.alrevio.peppergis.dto.exporter;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;

/**
 * Result of an export run on the server: the exported file and the errors met on the way. The
 * error list is created with the object, so errors are added to it in place.
 */
public class DefaultExportDto implements Serializable {

	private static final long serialVersionUID = 1039495029911421740L;

	private ErrorMessages errorMessages = new ErrorMessages();

	private byte[] content;

	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
