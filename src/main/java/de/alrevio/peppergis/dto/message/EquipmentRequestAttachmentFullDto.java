package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an equipment request attachment: the fields its client model reads and writes, each
 * a plain nullable slot with a getter and a setter.
 */
public class EquipmentRequestAttachmentFullDto extends AbstractSpecificDto implements EquipmentRequestAttachmentDto {

	private static final long serialVersionUID = 6837040389859498122L;

	private String name;
	private String data;
	private String type;
	private EquipmentRequestDto equipmentRequest;

	public EquipmentRequestAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public EquipmentRequestAttachmentFullDto(Long replaceId) {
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

	public EquipmentRequestDto getEquipmentRequest() {
		return equipmentRequest;
	}

	public void setEquipmentRequest(EquipmentRequestDto equipmentRequest) {
		this.equipmentRequest = equipmentRequest;
	}
}
