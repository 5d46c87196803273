package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an area deliverer status attachment: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererStatusAttachmentFullDto extends AbstractSpecificDto implements AreaDelivererStatusAttachmentDto {

	private static final long serialVersionUID = -6294917633680000053L;

	private String name;
	private String data;
	private String type;
	private AreaDelivererStatusTimeWindowDto status;

	public AreaDelivererStatusAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStatusAttachmentFullDto(Long replaceId) {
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

	public AreaDelivererStatusTimeWindowDto getStatus() {
		return status;
	}

	public void setStatus(AreaDelivererStatusTimeWindowDto status) {
		this.status = status;
	}
}
