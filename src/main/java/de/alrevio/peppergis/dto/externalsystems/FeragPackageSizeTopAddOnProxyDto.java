/*
 * A FeragPackageSizeTopAddOnDto with no fields of its own. Both constructors only hand an id with
 * version, or a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class FeragPackageSizeTopAddOnProxyDto extends AbstractProxyDto implements FeragPackageSizeTopAddOnDto {

	private static final long serialVersionUID = 61501986617104120L;

	public FeragPackageSizeTopAddOnProxyDto(Long id, Long version){
		super(id,version);
	}
    
    public FeragPackageSizeTopAddOnProxyDto(Long replaceId){
    	super(replaceId);
    }
}
