package de.alrevio.peppergis.dto;

import java.util.Date;

/**
 * Base of the full DTOs: besides id, replaceId and version it carries the creation and last
 * modification dates that the models take over when they are updated from it. Its proxy
 * counterpart is AbstractProxyDto.
 */
public abstract class AbstractSpecificDto extends AbstractDto {
	private static final long serialVersionUID = -6244427101658862432L;

	private Date creationDate;
	private Date lastModifiedDate;

	public AbstractSpecificDto() {
	}

	/**
	 * Only replaceId is set, so id and version stay null.
	 */
	public AbstractSpecificDto(Long replaceId) {
		super(null, replaceId, null);
	}

	/**
	 * Id and version are set, and replaceId stays null.
	 */
	public AbstractSpecificDto(Long id, Long version) {
		super(id, null, version);
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
}
