/*
 * Declares no fields, only constructors passing id and version or replaceId unchanged to
 * AbstractProxyDto, typed as ImageDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ImageProxyDto extends AbstractProxyDto implements ImageDto {

    private static final long serialVersionUID = 7517709237076292641L;


    public ImageProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ImageProxyDto(Long replaceId) {
        super(replaceId);
    }
}
