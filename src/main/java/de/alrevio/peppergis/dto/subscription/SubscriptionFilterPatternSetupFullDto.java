package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full DTO of the entity SubscriptionFilterPatternSetup.
 *
 */
public class SubscriptionFilterPatternSetupFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternSetupDto {

    /**
     * Keep fixed so already serialized setups still deserialize.
     */
    private static final long serialVersionUID = 1175141761214584259L;
    // name
    private String name;
    // relations
    private SubscriptionFilterPatternRelationDto[] relations;
    // area-layer relations
    private SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations;
    // modifiable
    private Boolean modifiable;

    /**
     * Constructor with id and version.
     * @param id id of the entity
     * @param version version of the entity
     */
    public SubscriptionFilterPatternSetupFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor with a replaceId.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternSetupFullDto(Long replaceId) {
        super(replaceId);
    }

    /* ---------- Getter & Setter ---------- */

    /**
     * Returns the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the name to set
     */
    public void setName(String name) {
        // No check rejects a null or empty name.
        this.name = name;
    }

    /**
     * Returns the relations.
     *
     * @return the relations
     */
    public SubscriptionFilterPatternRelationDto[] getRelations() {
        // Both arrays are handed out themselves, not copies; writing into one changes this DTO.
        return relations;
    }

    /**
     * Sets the relations.
     *
     * @param relations the relations to set
     */
    public void setRelations(SubscriptionFilterPatternRelationDto[] relations) {
        // Elements may be full or proxy relation DTOs; a full relation pointing back to this setup
        // forms a reference cycle.
        this.relations = relations;
    }

    /**
     * Returns the subscriptionFilterPatternRelationAreaLayerRelations.
     *
     * @return the subscriptionFilterPatternRelationAreaLayerRelations
     */
    public SubscriptionFilterPatternRelationAreaLayerRelationDto[] getSubscriptionFilterPatternRelationAreaLayerRelations() {
        return subscriptionFilterPatternRelationAreaLayerRelations;
    }

    /**
     * Sets the subscriptionFilterPatternRelationAreaLayerRelations.
     *
     * @param subscriptionFilterPatternRelationAreaLayerRelations the subscriptionFilterPatternRelationAreaLayerRelations to set
     */
    public void setSubscriptionFilterPatternRelationAreaLayerRelations(SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations) {
        // Null and empty arrays are stored as given; nothing checks these entries against the
        // relations array.
        this.subscriptionFilterPatternRelationAreaLayerRelations = subscriptionFilterPatternRelationAreaLayerRelations;
    }

    /**
     * Returns the modifiable.
     *
     * @return the modifiable
     */
    public Boolean getModifiable() {
        // Boolean, so null until set; unboxing it into a boolean throws NullPointerException.
        return modifiable;
    }

    /**
     * Sets the modifiable.
     *
     * @param modifiable the modifiable to set
     */
    public void setModifiable(Boolean modifiable) {
        this.modifiable = modifiable;
    }
}
