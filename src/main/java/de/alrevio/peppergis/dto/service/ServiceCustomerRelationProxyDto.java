/*
 * A ServiceCustomerRelationDto with no fields of its own, so it holds only the state
 * AbstractProxyDto keeps from an id and version or from a replaceId.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceCustomerRelationProxyDto extends AbstractProxyDto implements ServiceCustomerRelationDto {

	private static final long serialVersionUID = -5129943227600849652L;

	public ServiceCustomerRelationProxyDto(Long id, Long version){
		super(id,version);
	}
    
    public ServiceCustomerRelationProxyDto(Long replaceId){
    	super(replaceId);
    }
}
