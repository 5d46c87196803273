package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

/**
 * Full DTO of the entity SubscriptionFilterPatternRelationAreaLayerRelation.
 *
 */
public class SubscriptionFilterPatternRelationAreaLayerRelationFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternRelationAreaLayerRelationDto {

    /**
     * Keep fixed so already serialized relations still deserialize.
     */
    private static final long serialVersionUID = -1186036709607472583L;
    // area layer
    private AreaLayerDto areaLayer;
    // subscription filter pattern setup
    private SubscriptionFilterPatternSetupDto subscriptionFilterPatternSetup;

    /**
     * Constructor with id and version.
     * @param id id of the entity
     * @param version version of the entity
     */
    public SubscriptionFilterPatternRelationAreaLayerRelationFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor with a replaceId.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternRelationAreaLayerRelationFullDto(Long replaceId) {
        super(replaceId);
    }

    /* ---------- Getter & Setter ---------- */

    /**
     * Returns the areaLayer.
     *
     * @return the areaLayer
     */
    public AreaLayerDto getAreaLayer() {
        return areaLayer;
    }

    /**
     * Sets the areaLayer.
     *
     * @param areaLayer the areaLayer to set
     */
    public void setAreaLayer(AreaLayerDto areaLayer) {
        // Stored as given; null is accepted and no link to the setup is checked.
        this.areaLayer = areaLayer;
    }

    /**
     * Returns the subscriptionFilterPatternSetup.
     *
     * @return the subscriptionFilterPatternSetup
     */
    public SubscriptionFilterPatternSetupDto getSubscriptionFilterPatternSetup() {
        // The setup's full DTO holds an array of these relations, so a full setup here can close a
        // reference cycle.
        return subscriptionFilterPatternSetup;
    }

    /**
     * Sets the subscriptionFilterPatternSetup.
     *
     * @param subscriptionFilterPatternSetup the subscriptionFilterPatternSetup to set
     */
    public void setSubscriptionFilterPatternSetup(SubscriptionFilterPatternSetupDto subscriptionFilterPatternSetup) {
        // Full or proxy setup DTOs both implement the field's interface, so either may be stored.
        this.subscriptionFilterPatternSetup = subscriptionFilterPatternSetup;
    }
}
