/*
 * A ServiceOrderTimeWindowDto without fields of its own. Each constructor forwards an id and
 * version, or a replaceId, to AbstractProxyDto unchanged.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceOrderTimeWindowProxyDto extends AbstractProxyDto implements ServiceOrderTimeWindowDto {

	private static final long serialVersionUID = 1421687472843590936L;

	public ServiceOrderTimeWindowProxyDto(Long id, Long version){
		super(id,version);
	}
    
    public ServiceOrderTimeWindowProxyDto(Long replaceId){
    	super(replaceId);
    }
}
