/*
 * Identity-only ServiceDto of this package. Both constructors forward an id and version, or a
 * replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceProxyDto extends AbstractProxyDto implements ServiceDto {

	private static final long serialVersionUID = 4770291919523222504L;

	public ServiceProxyDto(Long id, Long version){
		super(id,version);
	}
    
    public ServiceProxyDto(Long replaceId){
    	super(replaceId);
    }
}
