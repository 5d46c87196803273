package de.alrevio.peppergis.dto.importer;

import java.io.Serializable;

/**
 * Base of the imports that send a whole file: its bytes, stored and returned without copying.
 */
public class ContentImportDto implements Serializable {

	private static final long serialVersionUID = 2738232744241422582L;

	private byte[] content;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
