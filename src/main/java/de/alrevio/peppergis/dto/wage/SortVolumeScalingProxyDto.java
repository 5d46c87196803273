/*
 * The proxy form of SortVolumeScalingDto. It has no fields and only forwards either id and version
 * or a replace id to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SortVolumeScalingProxyDto extends AbstractProxyDto implements SortVolumeScalingDto {
	private static final long serialVersionUID = -6855246962525931982L;
	
	public SortVolumeScalingProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public SortVolumeScalingProxyDto(Long replaceId) {
		super(replaceId);
	}
}
