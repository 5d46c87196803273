package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a remain fetching request attachment: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class RemainFetchingRequestAttachmentFullDto extends AbstractSpecificDto implements RemainFetchingRequestAttachmentDto {

	private static final long serialVersionUID = -1089511837278680724L;

	private String name;
	private String data;
	private String type;
	private RemainFetchingRequestDto remainFetchingRequest;

	public RemainFetchingRequestAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public RemainFetchingRequestAttachmentFullDto(Long replaceId) {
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

	public RemainFetchingRequestDto getRemainFetchingRequest() {
		return remainFetchingRequest;
	}

	public void setRemainFetchingRequest(RemainFetchingRequestDto remainFetchingRequest) {
		this.remainFetchingRequest = remainFetchingRequest;
	}
}
