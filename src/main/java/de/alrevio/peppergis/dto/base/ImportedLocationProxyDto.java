/*
 * Proxy form of an imported location with no fields of its own. Both constructors pass their
 * arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class ImportedLocationProxyDto extends AbstractProxyDto implements ImportedLocationDto {


    private static final long serialVersionUID = 6409951450956023435L;


    public ImportedLocationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ImportedLocationProxyDto(Long replaceId) {
        super(replaceId);
    }

}
