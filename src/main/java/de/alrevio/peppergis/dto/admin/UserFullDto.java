/*
 * Carries a user with login data, contact fields, validity dates, an admin flag and relations to
 * roles, sessions, properties, broadcast messages, background tiles and column settings. Every
 * field is a plain value or an array of DTO interface types. Getters and setters read and write
 * them with no checks or copies. The id and version constructor is for a stored user. The
 * replaceId constructor leaves id and version null.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;

import java.util.Date;

/**
 * Full form of an user, with the values and relations its client model reads and writes.
 */
public class UserFullDto extends AbstractSpecificDto implements UserDto {
	private static final long serialVersionUID = 5040286456108860374L;

	private String login;
	private String name;
	/**
	 * The password value and the salt are kept as strings exactly as set; this class neither
	 * computes nor checks them.
	 */
	private String md5Password;
	private String salt;
	/**
	 * This and the other relation arrays below are stored and returned by reference, so changing
	 * an element changes this DTO. A null array stays null.
	 */
	private UserUserRoleRelationDto[] userRoles;
	/**
	 * Each session links back to its user through UserSessionFullDto.user.
	 */
	private UserSessionDto[] userSessions;
	private UserPropertyDto[] userProperties;
	private String profession;
	private String phone;
	private String email;
	/**
	 * One holiday set per user, typed by the wage package's interface.
	 */
	private WageHolidaySetDto wageHolidaySet;
	/**
	 * Messages the user sent, status entries for the user and templates the user owns are three
	 * separate arrays. BroadcastMessageFullDto points back by sender, and
	 * BroadcastMessageTemplateFullDto by owner.
	 */
	private BroadcastMessageDto[] sentBroadcastMessages;
	private BroadcastMessageStatusDto[] broadcastMessageStatus;
	private BroadcastMessageTemplateDto[] broadcastMessageTemplates;
	/**
	 * Either validity bound may be null, and nothing here checks that validFrom lies before
	 * validTill.
	 */
	private Date validFrom;
	private Date validTill;
	/**
	 * A Boolean that may be null. Unboxing it straight to boolean would throw a
	 * NullPointerException.
	 */
	private Boolean admin;
	/**
	 * Points to relation DTOs rather than to the tile sets themselves. Each relation carries its
	 * own sortOrder, so the user's sets can be ordered.
	 */
	private UserUserBackgroundTileRelationDto[] userBackgroundTiles;
	private UserColumnSettingDto[] userColumnSettings;

	public UserFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMd5Password() {
		return md5Password;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public UserUserRoleRelationDto[] getUserRoles() {
		return userRoles;
	}

	public void setUserRoles(UserUserRoleRelationDto[] userRoles) {
		this.userRoles = userRoles;
	}

	public UserSessionDto[] getUserSessions() {
		return userSessions;
	}

	public void setUserSessions(UserSessionDto[] userSessions) {
		this.userSessions = userSessions;
	}

	public UserPropertyDto[] getUserProperties() {
		return userProperties;
	}

	public void setUserProperties(UserPropertyDto[] userProperties) {
		this.userProperties = userProperties;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public WageHolidaySetDto getWageHolidaySet() {
		return wageHolidaySet;
	}

	public void setWageHolidaySet(WageHolidaySetDto wageHolidaySet) {
		this.wageHolidaySet = wageHolidaySet;
	}

	public BroadcastMessageDto[] getSentBroadcastMessages() {
		return sentBroadcastMessages;
	}

	public void setSentBroadcastMessages(BroadcastMessageDto[] sentBroadcastMessages) {
		this.sentBroadcastMessages = sentBroadcastMessages;
	}

	public BroadcastMessageStatusDto[] getBroadcastMessageStatus() {
		return broadcastMessageStatus;
	}

	public void setBroadcastMessageStatus(BroadcastMessageStatusDto[] broadcastMessageStatus) {
		this.broadcastMessageStatus = broadcastMessageStatus;
	}

	public BroadcastMessageTemplateDto[] getBroadcastMessageTemplates() {
		return broadcastMessageTemplates;
	}

	public void setBroadcastMessageTemplates(BroadcastMessageTemplateDto[] broadcastMessageTemplates) {
		this.broadcastMessageTemplates = broadcastMessageTemplates;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTill() {
		return validTill;
	}

	public void setValidTill(Date validTill) {
		this.validTill = validTill;
	}

	public Boolean getAdmin() {
		return admin;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}

	public UserUserBackgroundTileRelationDto[] getUserBackgroundTiles() {
		return userBackgroundTiles;
	}

	public void setUserBackgroundTiles(UserUserBackgroundTileRelationDto[] userBackgroundTiles) {
		this.userBackgroundTiles = userBackgroundTiles;
	}

	public UserColumnSettingDto[] getUserColumnSettings() {
		return userColumnSettings;
	}

	public void setUserColumnSettings(UserColumnSettingDto[] userColumnSettings) {
		this.userColumnSettings = userColumnSettings;
	}
}
