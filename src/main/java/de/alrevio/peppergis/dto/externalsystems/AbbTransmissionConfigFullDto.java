/*
 * Holds one transmission configuration: a name, the SFTP host, port, user, password and target
 * directory, and an array of configuration relations. Fields start null, and setters store values
 * without checks.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an abb transmission config, with the values and relations its client model reads
 * and writes.
 */
public class AbbTransmissionConfigFullDto extends AbstractSpecificDto implements AbbTransmissionConfigDto {
	private static final long serialVersionUID = -4001360078643231662L;

	private String name;
	private String sftpHost;
	/**
	 * Integer, so an unset port is null rather than 0. No check here keeps a set port within the
	 * TCP range of 1 to 65535.
	 */
	private Integer sftpPort;
	private String sftpUser;
	private String sftpPassword;
	private String sftpDirectory;
	/**
	 * Stored and returned as the same array instance. Each relation object has its own config
	 * field pointing at a configuration, and nothing here keeps that field in step with this
	 * array.
	 */
	private AbbTransmissionConfigRelationDto[] configRels;

	public AbbTransmissionConfigFullDto(Long id, Long version) {
		super(id, version);
	}

	public AbbTransmissionConfigFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSftpHost() {
		return sftpHost;
	}

	public void setSftpHost(String sftpHost) {
		this.sftpHost = sftpHost;
	}

	public Integer getSftpPort() {
		return sftpPort;
	}

	public void setSftpPort(Integer sftpPort) {
		this.sftpPort = sftpPort;
	}

	public String getSftpUser() {
		return sftpUser;
	}

	public void setSftpUser(String sftpUser) {
		this.sftpUser = sftpUser;
	}

	public String getSftpPassword() {
		return sftpPassword;
	}

	public void setSftpPassword(String sftpPassword) {
		this.sftpPassword = sftpPassword;
	}

	public String getSftpDirectory() {
		return sftpDirectory;
	}

	public void setSftpDirectory(String sftpDirectory) {
		this.sftpDirectory = sftpDirectory;
	}

	public AbbTransmissionConfigRelationDto[] getConfigRels() {
		return configRels;
	}

	public void setConfigRels(AbbTransmissionConfigRelationDto[] configRels) {
		this.configRels = configRels;
	}
}
