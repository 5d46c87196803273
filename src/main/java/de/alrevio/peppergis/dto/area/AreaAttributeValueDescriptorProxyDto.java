/*
 * Descriptor reference with no data of its own. Both constructors just delegate their arguments to
 * AbstractProxyDto, so everything it knows comes from that superclass.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaAttributeValueDescriptorProxyDto extends AbstractProxyDto implements AreaAttributeValueDescriptorDto {

	private static final long serialVersionUID = -5898025948593734055L;

	public AreaAttributeValueDescriptorProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaAttributeValueDescriptorProxyDto(Long replaceId) {
		super(replaceId);
	}

}
