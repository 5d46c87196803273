/*
 * Carries a broadcast message: sender, sending and expiry times, subject, text and status entries,
 * held as plain fields with getters and setters. The id and version constructor is for a stored
 * message. The replaceId constructor leaves id and version null.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a broadcast message, with the values and relations its client model reads and
 * writes.
 */
public class BroadcastMessageFullDto extends AbstractSpecificDto implements BroadcastMessageDto {
	private static final long serialVersionUID = 5848744722595427101L;

	/**
	 * Typed by the UserDto interface, so a full or a proxy user can stand here.
	 */
	private UserDto sender;
	private Date time;
	private Date expireTime;
	private String subject;
	private String text;
	/**
	 * The array is stored and returned by reference, so changing its elements changes this DTO.
	 */
	private BroadcastMessageStatusDto[] status;

	public BroadcastMessageFullDto(Long id, Long version) {
		super(id, version);
	}

	public BroadcastMessageFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getSender() {
		return sender;
	}

	public void setSender(UserDto sender) {
		this.sender = sender;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public BroadcastMessageStatusDto[] getStatus() {
		return status;
	}

	public void setStatus(BroadcastMessageStatusDto[] status) {
		this.status = status;
	}
}
