/*
 * Carries a broadcast message template: owner, interval in minutes, subject, text, recipients and
 * an allUsers flag, as plain fields with getters and setters. The id and version constructor is
 * for a stored template. The replaceId constructor leaves id and version null.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a broadcast message template, with the values and relations its client model reads
 * and writes.
 */
public class BroadcastMessageTemplateFullDto extends AbstractSpecificDto implements BroadcastMessageTemplateDto {
	private static final long serialVersionUID = -4433606679357909522L;

	private UserDto owner;
	/**
	 * Spelled intevalInMinutes here and in its getter and setter. Null means no interval was set.
	 */
	private Integer intevalInMinutes;
	private String subject;
	private String text;
	private String recipients;
	/**
	 * A Boolean that can be true, false or null. Unboxing a null value straight to boolean throws
	 * a NullPointerException.
	 */
	private Boolean allUsers;

	public BroadcastMessageTemplateFullDto(Long id, Long version) {
		super(id, version);
	}

	public BroadcastMessageTemplateFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getOwner() {
		return owner;
	}

	public void setOwner(UserDto owner) {
		this.owner = owner;
	}

	public Integer getIntevalInMinutes() {
		return intevalInMinutes;
	}

	public void setIntevalInMinutes(Integer intevalInMinutes) {
		this.intevalInMinutes = intevalInMinutes;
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

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public Boolean getAllUsers() {
		return allUsers;
	}

	public void setAllUsers(Boolean allUsers) {
		this.allUsers = allUsers;
	}
}
