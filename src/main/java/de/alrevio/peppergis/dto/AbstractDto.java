/*
 * Base for DTOs that carry an id, a replace id and a version. Equality and hashing use those three
 * plus the runtime class, built with Commons Lang builders. Subclasses can extend that identity by
 * starting from getBaseEqualsBuilder and getBaseHashCodeBuilder.
 */
package de.alrevio.peppergis.dto;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class AbstractDto implements Dto, Serializable {
	private static final long serialVersionUID = 5695419788941107853L;

	private Long version;
	private Long id;
	private Long replaceId;

	/**
	 * All three identity values start null.
	 */
	public AbstractDto() {
		this(null, null, null);
	}

	public AbstractDto(Long id, Long replaceId, Long version) {
		super();
		this.id = id;
		this.replaceId = replaceId;
		this.version = version;
	}		

	@Override
	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	/**
	 * Liefert die ID des Models
	 */
	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getReplaceId() {
		return replaceId;
	}

	public void setReplaceId(Long replaceId) {
		this.replaceId = replaceId;
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof rejects null. The builder also compares getClass, so two different subclasses
		// with the same id, replace id and version are unequal.
		if (obj instanceof AbstractDto) {
			return getBaseEqualsBuilder((AbstractDto) obj).isEquals();
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Appends the same four values in the same order as getBaseEqualsBuilder, so equal objects
		// get equal hashes. Two new objects of one class with all values null are equal and hash
		// alike.
		return new HashCodeBuilder().append(getId()).append(getClass())
		.append(getReplaceId()).append(getVersion()).toHashCode();
	}	
	
	protected EqualsBuilder getBaseEqualsBuilder(AbstractDto other) {
		return new EqualsBuilder().append(getId(), other.getId())
				.append(getClass(), other.getClass())
				.append(getReplaceId(), other.getReplaceId())
				.append(getVersion(), other.getVersion());
	}	
	
	protected HashCodeBuilder getBaseHashCodeBuilder() {
		return new HashCodeBuilder().append(getId()).append(getClass())
				.append(getReplaceId()).append(getVersion());
	}	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// getClass appends "class " plus the full name, and the id follows with no separator. With
		// id 42, no replace id and version 3 this gives " - class <name>42/null v3".
		sb.append(" - ")
		.append(getClass()).append(getId())
		.append("/").append(getReplaceId()).append(" v").append(getVersion());
		
		return sb.toString();
	}	
}
