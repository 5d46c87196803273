/*
 * Declares no fields, only constructors passing id and version or replaceId unchanged to
 * AbstractProxyDto, typed as DataKeeperDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DataKeeperProxyDto extends AbstractProxyDto implements DataKeeperDto {

    private static final long serialVersionUID = 6042416105798887720L;


    public DataKeeperProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DataKeeperProxyDto(Long replaceId) {
        super(replaceId);
    }
}
