package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a class of business, with the values and relations its client model reads and
 * writes.
 */
public class ClassOfBusinessFullDto extends AbstractSpecificDto implements ClassOfBusinessDto {
	private static final long serialVersionUID = 8139391931989719729L;

	private String key;
	private String name;
	private String information;

	public ClassOfBusinessFullDto(Long id, Long version) {
		super(id, version);
	}

	public ClassOfBusinessFullDto(Long replaceId) {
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

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}
}
