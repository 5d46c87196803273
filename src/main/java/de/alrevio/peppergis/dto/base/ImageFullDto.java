package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an image, with the values and relations its client model reads and writes.
 */
public class ImageFullDto extends AbstractSpecificDto implements ImageDto {
	private static final long serialVersionUID = -1905721260332568986L;

	private String name;
	private byte[] data;

	public ImageFullDto(Long id, Long version) {
		super(id, version);
	}

	public ImageFullDto(Long replaceId) {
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
