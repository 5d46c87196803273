/*
 * Reference form of the shell-setting DTO, with no fields of its own. Each constructor forwards
 * the identifier, and optionally a version, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderShellSettingProxyDto extends AbstractProxyDto implements DistributionOrderShellSettingDto {

	private static final long serialVersionUID = 179533498730214884L;

	public DistributionOrderShellSettingProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderShellSettingProxyDto(Long id) {
		super(id);
	}
}
