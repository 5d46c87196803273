/*
 * Identity-only counterpart of the full group DTO. It adds no fields and only hands id with
 * version, or a single replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaAttributeValueDescriptorDistributionOrderGroupProxyDto extends AbstractProxyDto implements AreaAttributeValueDescriptorDistributionOrderGroupDto {

	private static final long serialVersionUID = 5684147882655159940L;

	public AreaAttributeValueDescriptorDistributionOrderGroupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaAttributeValueDescriptorDistributionOrderGroupProxyDto(Long replaceId) {
		super(replaceId);
	}

}
