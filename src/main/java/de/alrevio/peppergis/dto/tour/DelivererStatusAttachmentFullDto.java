package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a deliverer status attachment: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class DelivererStatusAttachmentFullDto extends AbstractSpecificDto implements DelivererStatusAttachmentDto {

	private static final long serialVersionUID = 7154792192300533079L;

	private String name;
	private String data;
	private String type;
	private DelivererStatusTimeWindowDto status;

	public DelivererStatusAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererStatusAttachmentFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public DelivererStatusTimeWindowDto getStatus() {
		return status;
	}

	public void setStatus(DelivererStatusTimeWindowDto status) {
		this.status = status;
	}
}
