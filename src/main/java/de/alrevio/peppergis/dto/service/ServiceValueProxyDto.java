/*
 * Stateless proxy for ServiceValueDto: the two constructors only forward id and version, or a
 * replacement id, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceValueProxyDto extends AbstractProxyDto implements ServiceValueDto {

	private static final long serialVersionUID = 1199439340904129171L;

	public ServiceValueProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceValueProxyDto(Long replaceId) {
        super(replaceId);
    }

}
