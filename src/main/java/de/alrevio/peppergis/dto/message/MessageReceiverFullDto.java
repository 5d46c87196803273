package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.type.MessageStatus;

import java.util.Date;

/**
 * Full form of a message receiver: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class MessageReceiverFullDto extends AbstractSpecificDto implements MessageReceiverDto {

	private static final long serialVersionUID = -7757435911886513043L;

	private AccountDto receiver;
	private MessageStatus status;
	private Date readTime;
	private MessageDto message;

	public MessageReceiverFullDto(Long id, Long version) {
		super(id, version);
	}

	public MessageReceiverFullDto(Long replaceId) {
		super(replaceId);
	}

	public AccountDto getReceiver() {
		return receiver;
	}

	public void setReceiver(AccountDto receiver) {
		this.receiver = receiver;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		this.status = status;
	}

	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	public MessageDto getMessage() {
		return message;
	}

	public void setMessage(MessageDto message) {
		this.message = message;
	}
}
