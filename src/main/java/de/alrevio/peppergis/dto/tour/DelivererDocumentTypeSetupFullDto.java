/*
 * Pairs a DelivererDocumentType with a Boolean canWork flag that can be null, true or false, and
 * with a form document held as raw bytes. Each field is reached by a plain getter and setter, and
 * the constructors only forward to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.DelivererDocumentType;

public class DelivererDocumentTypeSetupFullDto extends AbstractSpecificDto implements
		DelivererDocumentTypeSetupDto {

	private static final long serialVersionUID = 8815821669843021127L;

	private DelivererDocumentType type;

	private Boolean canWork;

	/**
	 * Stored and returned as the same array, so an edit by any holder shows everywhere.
	 */
	private byte[] formDocument;

	public DelivererDocumentTypeSetupFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererDocumentTypeSetupFullDto(Long replaceId) {
		super(replaceId);
	}

	public DelivererDocumentType getType() {
		return type;
	}

	public void setType(DelivererDocumentType type) {
		this.type = type;
	}

	public Boolean getCanWork() {
		return canWork;
	}

	public void setCanWork(Boolean canWork) {
		this.canWork = canWork;
	}

	public byte[] getFormDocument() {
		return formDocument;
	}

	public void setFormDocument(byte[] formDocument) {
		this.formDocument = formDocument;
	}
}
