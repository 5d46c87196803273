/*
 * Holds an objection reaction's key, name, description, a types String, a DomainStatus and an
 * Integer sortOrder. Every slot starts null after either constructor and changes only through its
 * setter, with no checks.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.DomainStatus;

/**
 * Full form of an objection reaction: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class ObjectionReactionFullDto extends AbstractSpecificDto implements ObjectionReactionDto {

	/**
	 * Fixed serialization id; keep it unless older serialized forms should become unreadable.
	 */
	private static final long serialVersionUID = 7828383302331743718L;

	private String key;
	private String name;
	private String description;
	/**
	 * types is a single String, not a collection; any inner structure it has is not parsed here.
	 */
	private String types;
	private DomainStatus status;
	/**
	 * Boxed Integer, so null means no sort order was set, which is distinct from 0.
	 */
	private Integer sortOrder;

	public ObjectionReactionFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionReactionFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public DomainStatus getStatus() {
		return status;
	}

	public void setStatus(DomainStatus status) {
		this.status = status;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
