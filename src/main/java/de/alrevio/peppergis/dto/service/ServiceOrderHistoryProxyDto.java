/*
 * A ServiceOrderHistoryDto with no fields of its own. Both constructors hand identity, as an id
 * and version or as a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceOrderHistoryProxyDto extends AbstractProxyDto implements ServiceOrderHistoryDto {

	private static final long serialVersionUID = -4762410587748497621L;

	public ServiceOrderHistoryProxyDto(Long id, Long version){
		super(id,version);
	}
    
    public ServiceOrderHistoryProxyDto(Long replaceId){
    	super(replaceId);
    }
}
