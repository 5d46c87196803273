/*
 * Identity-only job schedule reference. It is built from an id and version or from a replace id
 * alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class JobScheduleProxyDto extends AbstractProxyDto implements
		JobScheduleDto {
	private static final long serialVersionUID = 7574707098011698201L;

	public JobScheduleProxyDto(Long id, Long version) {
		super(id, version);
	}

	public JobScheduleProxyDto(Long replaceId) {
		super(replaceId);
	}
}
