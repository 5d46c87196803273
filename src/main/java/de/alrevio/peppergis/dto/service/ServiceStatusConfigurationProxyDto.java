/*
 * A ServiceStatusConfigurationDto with no fields of its own. Its constructors only forward an id
 * and version, or a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceStatusConfigurationProxyDto extends AbstractProxyDto implements ServiceStatusConfigurationDto {

	private static final long serialVersionUID = -7433619512284797185L;

	public ServiceStatusConfigurationProxyDto(Long id, Long version){
		super(id,version);
	}
    
    public ServiceStatusConfigurationProxyDto(Long replaceId){
    	super(replaceId);
    }
}
