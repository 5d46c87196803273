/*
 * Reference-only FeragConfigDto, so it can fill the feragConfig field of a package size add-on
 * without carrying config values.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class FeragConfigProxyDto extends AbstractProxyDto implements FeragConfigDto {
	private static final long serialVersionUID = -7870023319913690358L;

	public FeragConfigProxyDto(Long id, Long version) {
		super(id, version);
	}

	public FeragConfigProxyDto(Long replaceId) {
		super(replaceId);
	}
}
