package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.DomainStatus;

/**
 * Full form of an objection data source: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class ObjectionDataSourceFullDto extends AbstractSpecificDto implements ObjectionDataSourceDto {

	private static final long serialVersionUID = 8961172105981901613L;

	private String name;
	private String description;
	private DomainStatus status;
	private Integer sortOrder;

	public ObjectionDataSourceFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionDataSourceFullDto(Long replaceId) {
		super(replaceId);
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
