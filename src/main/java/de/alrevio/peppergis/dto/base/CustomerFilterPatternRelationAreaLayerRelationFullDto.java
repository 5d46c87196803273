/*
 * Links one area layer to a customer filter pattern setup, holding both ends as plain references
 * that are set and read through accessors with no checks. Both fields are interface typed, so each
 * end can be a full or a proxy DTO, and a setup refers back to these links through its own array
 * of them.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full DTO for CustomerFilterPatternRelationAreaLayerRelation transfer object
 */
public class CustomerFilterPatternRelationAreaLayerRelationFullDto extends AbstractSpecificDto implements CustomerFilterPatternRelationAreaLayerRelationDto {

	private static final long serialVersionUID = -4749051247278033961L;
	private de.alrevio.peppergis.dto.area.AreaLayerDto areaLayer;
	private CustomerFilterPatternSetupDto customerFilterPatternSetup;
	
	public CustomerFilterPatternRelationAreaLayerRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternRelationAreaLayerRelationFullDto(Long replaceId) {
		super(replaceId);
	}
	
	
	public de.alrevio.peppergis.dto.area.AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(de.alrevio.peppergis.dto.area.AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}
	
	public CustomerFilterPatternSetupDto getCustomerFilterPatternSetup() {
		return customerFilterPatternSetup;
	}

	public void setCustomerFilterPatternSetup(CustomerFilterPatternSetupDto customerFilterPatternSetup) {
		this.customerFilterPatternSetup = customerFilterPatternSetup;
	}
	

}
