/*
 * Full form of the relation DTO, linking one customer DTO to one area layer DTO. Both references
 * are stored and returned as given, and either may be null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

public class CustomerAreaLayerRelationFullDto
	extends AbstractSpecificDto
	implements CustomerAreaLayerRelationDto {

	private static final long serialVersionUID = -3078881533899422930L;

	private CustomerDto customer;
	
	private AreaLayerDto layer;
	
	/**
	 * The id/version constructor and the replaceId constructor both hand their arguments straight
	 * to AbstractSpecificDto.
	 */
	public CustomerAreaLayerRelationFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public CustomerAreaLayerRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public AreaLayerDto getLayer() {
		return layer;
	}

	public void setLayer(AreaLayerDto layer) {
		this.layer = layer;
	}
	
}
