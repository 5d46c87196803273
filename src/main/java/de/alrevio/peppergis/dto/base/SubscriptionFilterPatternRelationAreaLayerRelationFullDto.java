/*
 * Mutable link object pairing one area layer with one subscription filter pattern setup, each held
 * as an interface-typed reference and exposed through getters and setters that store whatever they
 * are given, including null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

/**
 * full dto of SubscriptionFilterPatternRelationAreaLayerRelationDto.
 */
public class SubscriptionFilterPatternRelationAreaLayerRelationFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternRelationAreaLayerRelationDto {

    private static final long serialVersionUID = -867853295260238438L;

    private AreaLayerDto areaLayer;
    /**
     * Accepts a SubscriptionFilterPatternSetupFullDto or a SubscriptionFilterPatternSetupProxyDto,
     * both of which implement this interface.
     */
    private SubscriptionFilterPatternSetupDto subscriptionFilterPatternSetup;
    
    public SubscriptionFilterPatternRelationAreaLayerRelationFullDto(Long id, Long version) {
        super(id, version);
    }
    
    public SubscriptionFilterPatternRelationAreaLayerRelationFullDto(Long replaceId) {
        super(replaceId);
    }

    
	public AreaLayerDto getAreaLayer() {
		return this.areaLayer;
	}
	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}
	public SubscriptionFilterPatternSetupDto getSubscriptionFilterPatternSetup() {
		return this.subscriptionFilterPatternSetup;
	}
	/**
	 * Does not add this object to the setup's subscriptionFilterPatternRelationAreaLayerRelations
	 * array; that array has to be updated separately when both sides are used.
	 */
	public void setSubscriptionFilterPatternSetup(SubscriptionFilterPatternSetupDto subscriptionFilterPatternSetup) {
		this.subscriptionFilterPatternSetup = subscriptionFilterPatternSetup;
	}
}
