/*
 * Full form of a spoilage entry tied to an area layer, with a threshold value and a percentage. It
 * is a mutable bean: the constructors set only identity through AbstractSpecificDto, and the
 * setters store their values without checks.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

public class DistributionOrderSpoilageFullDto extends AbstractSpecificDto implements DistributionOrderSpoilageDto {

	private static final long serialVersionUID = -5331520438903429452L;

	private AreaLayerDto layer;
	
	/**
	 * Boxed Integer, so null means no threshold was set; nothing keeps it non-negative.
	 */
	private Integer fromValue;
	
	/**
	 * Stored exactly as given, so this class does not fix whether 5 or 0.05 stands for five
	 * percent.
	 */
	private Double percentage;
	
	public DistributionOrderSpoilageFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderSpoilageFullDto(Long id) {
		super(id);
	}

	public AreaLayerDto getLayer() {
		return layer;
	}

	public void setLayer(AreaLayerDto layer) {
		this.layer = layer;
	}

	public Integer getFromValue() {
		return fromValue;
	}

	public void setFromValue(Integer fromValue) {
		this.fromValue = fromValue;
	}

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}
}
