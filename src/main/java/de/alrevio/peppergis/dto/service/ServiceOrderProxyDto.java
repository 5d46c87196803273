/*
 * Identity-only ServiceOrderDto with no fields of its own. Both constructors pass an id with
 * version, or a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceOrderProxyDto extends AbstractProxyDto implements ServiceOrderDto {

	private static final long serialVersionUID = -5833130877416134572L;

	public ServiceOrderProxyDto(Long id, Long version){
		super(id,version);
	}
    
    public ServiceOrderProxyDto(Long replaceId){
    	super(replaceId);
    }
}
