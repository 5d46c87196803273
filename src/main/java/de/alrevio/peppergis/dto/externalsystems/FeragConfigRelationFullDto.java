/*
 * Links one ferag config to an area layer and a delivery poi through three reference fields with
 * plain accessors and no checks. The config may be either the proxy or the full config form, and a
 * FeragConfigFullDto may list this relation in configRels, so the pair can form a cycle.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.PoiDto;

/**
 * Full form of a ferag config relation, with the values and relations its client model reads and
 * writes.
 */
public class FeragConfigRelationFullDto extends AbstractSpecificDto implements FeragConfigRelationDto {
	private static final long serialVersionUID = -3461991535702153159L;

	private FeragConfigDto config;
	private AreaLayerDto layer;
	private PoiDto distributionOrderDeliveryPoi;

	public FeragConfigRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public FeragConfigRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public FeragConfigDto getConfig() {
		return config;
	}

	/**
	 * Setting config does not add this relation to that config's configRels array.
	 */
	public void setConfig(FeragConfigDto config) {
		this.config = config;
	}

	public AreaLayerDto getLayer() {
		return layer;
	}

	public void setLayer(AreaLayerDto layer) {
		this.layer = layer;
	}

	public PoiDto getDistributionOrderDeliveryPoi() {
		return distributionOrderDeliveryPoi;
	}

	public void setDistributionOrderDeliveryPoi(PoiDto distributionOrderDeliveryPoi) {
		this.distributionOrderDeliveryPoi = distributionOrderDeliveryPoi;
	}
}
