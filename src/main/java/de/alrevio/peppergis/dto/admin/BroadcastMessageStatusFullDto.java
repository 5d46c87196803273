/*
 * Full broadcast message status DTO. Beyond the identity from AbstractSpecificDto, it links a
 * broadcast message and a recipient by their DTO interfaces, so proxy or full objects both fit. It
 * also records a reception time.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class BroadcastMessageStatusFullDto extends AbstractSpecificDto implements
		BroadcastMessageStatusDto {
	private static final long serialVersionUID = 1748650256037930566L;

	private BroadcastMessageDto broadcastMessage;
	private UserDto recipient;
	/**
	 * Stays null until set, and the Date is kept by reference, not copied.
	 */
	private Date receptionTime;

	public BroadcastMessageStatusFullDto(Long id, Long version) {
		super(id, version);
	}

	public BroadcastMessageStatusFullDto(Long replaceId) {
		super(replaceId);
	}

	public BroadcastMessageDto getBroadcastMessage() {
		return broadcastMessage;
	}

	public void setBroadcastMessage(BroadcastMessageDto broadcastMessage) {
		this.broadcastMessage = broadcastMessage;
	}

	public UserDto getRecipient() {
		return recipient;
	}

	public void setRecipient(UserDto recipient) {
		this.recipient = recipient;
	}

	public Date getReceptionTime() {
		return receptionTime;
	}

	public void setReceptionTime(Date receptionTime) {
		this.receptionTime = receptionTime;
	}
}
