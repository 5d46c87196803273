package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a pdf, with the values and relations its client model reads and writes.
 */
public class PdfFullDto extends AbstractSpecificDto implements PdfDto {
	private static final long serialVersionUID = 388844916751341844L;

	private String name;
	private byte[] data;

	public PdfFullDto(Long id, Long version) {
		super(id, version);
	}

	public PdfFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
