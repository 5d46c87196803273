package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a message attachment: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class MessageAttachmentFullDto extends AbstractSpecificDto implements MessageAttachmentDto {

	private static final long serialVersionUID = -6090734015847606645L;

	private String name;
	private String data;
	private String type;
	private MessageDto message;

	public MessageAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public MessageAttachmentFullDto(Long replaceId) {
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

	public MessageDto getMessage() {
		return message;
	}

	public void setMessage(MessageDto message) {
		this.message = message;
	}
}
