/*
 * Ties one transmission configuration to an area layer and a delivery POI, and carries three
 * strings: a source supplier, a source application and an account name. The config field points to
 * a configuration whose configRels array lists its relations. The two sides are set separately, so
 * setting one does not update the other.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.PoiDto;

/**
 * Full form of an abb transmission config relation, with the values and relations its client model
 * reads and writes.
 */
public class AbbTransmissionConfigRelationFullDto extends AbstractSpecificDto implements AbbTransmissionConfigRelationDto {
	private static final long serialVersionUID = -7251252745724453011L;

	/**
	 * Typed by the interface, so it accepts either AbbTransmissionConfigFullDto or
	 * AbbTransmissionConfigProxyDto; the proxy declares no fields of its own.
	 */
	private AbbTransmissionConfigDto config;
	private AreaLayerDto layer;
	private PoiDto distributionOrderDeliveryPoi;
	/**
	 * The three strings are stored as given; both null and empty values are kept.
	 */
	private String sourceSupplier;
	private String sourceApplication;
	private String accountName;

	public AbbTransmissionConfigRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AbbTransmissionConfigRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AbbTransmissionConfigDto getConfig() {
		return config;
	}

	public void setConfig(AbbTransmissionConfigDto config) {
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

	public String getSourceSupplier() {
		return sourceSupplier;
	}

	public void setSourceSupplier(String sourceSupplier) {
		this.sourceSupplier = sourceSupplier;
	}

	public String getSourceApplication() {
		return sourceApplication;
	}

	public void setSourceApplication(String sourceApplication) {
		this.sourceApplication = sourceApplication;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
