/*
 * Reference-only form of a service status value configuration: it declares no fields and hands its
 * id and version, or a replacement id, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceStatusValueConfigurationProxyDto extends AbstractProxyDto implements ServiceStatusValueConfigurationDto {

	private static final long serialVersionUID = -7106130253499492275L;

	public ServiceStatusValueConfigurationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceStatusValueConfigurationProxyDto(Long replaceId) {
        super(replaceId);
    }

}
