package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a delivery type1: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class DeliveryType1FullDto extends AbstractSpecificDto implements DeliveryType1Dto {

	private static final long serialVersionUID = 2983061382266171756L;

	private String key;
	private String name;

	public DeliveryType1FullDto(Long id, Long version) {
		super(id, version);
	}

	public DeliveryType1FullDto(Long replaceId) {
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
}
