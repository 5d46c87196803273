package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a history area tour pdf: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class HistoryAreaTourPdfFullDto extends AbstractSpecificDto implements HistoryAreaTourPdfDto {

	private static final long serialVersionUID = -2791062758155638853L;

	private String name;
	private byte[] data;

	public HistoryAreaTourPdfFullDto(Long id, Long version) {
		super(id, version);
	}

	public HistoryAreaTourPdfFullDto(Long replaceId) {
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
