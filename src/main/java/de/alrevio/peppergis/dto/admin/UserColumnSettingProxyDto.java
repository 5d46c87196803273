/*
 * Identity-only reference to a user column setting. It is built from an id and version or from a
 * replace id alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserColumnSettingProxyDto extends AbstractProxyDto implements
		UserColumnSettingDto {
	private static final long serialVersionUID = -5108046484983690792L;

	public UserColumnSettingProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserColumnSettingProxyDto(Long replaceId) {
		super(replaceId);
	}
}
