/*
 * Proxy form of ServiceVolumeTierDto with no state of its own; the constructors just forward id,
 * version or replacement id to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceVolumeTierProxyDto extends AbstractProxyDto implements ServiceVolumeTierDto {

	private static final long serialVersionUID = -3202803465916521959L;

	public ServiceVolumeTierProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceVolumeTierProxyDto(Long replaceId) {
        super(replaceId);
    }

}
