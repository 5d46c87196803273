package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of an area layer activity period, with the values and relations its client model reads
 * and writes.
 */
public class AreaLayerActivityPeriodFullDto extends AbstractSpecificDto implements AreaLayerActivityPeriodDto {
	private static final long serialVersionUID = -6494767828828616193L;

	private Date startDate;
	private Date endDate;
	private AreaLayerDto layer;

	public AreaLayerActivityPeriodFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaLayerActivityPeriodFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public AreaLayerDto getLayer() {
		return layer;
	}

	public void setLayer(AreaLayerDto layer) {
		this.layer = layer;
	}
}
