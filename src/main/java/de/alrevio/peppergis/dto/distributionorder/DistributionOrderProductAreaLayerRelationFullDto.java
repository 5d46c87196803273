package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

/**
 * Full form of a distribution order product area layer relation, with the values and relations its
 * client model reads and writes.
 */
public class DistributionOrderProductAreaLayerRelationFullDto extends AbstractSpecificDto implements DistributionOrderProductAreaLayerRelationDto {
	private static final long serialVersionUID = 4622721032030782959L;

	private DistributionOrderProductDto product;
	private AreaLayerDto areaLayer;

	public DistributionOrderProductAreaLayerRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProductAreaLayerRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderProductDto getProduct() {
		return product;
	}

	public void setProduct(DistributionOrderProductDto product) {
		this.product = product;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}
}
