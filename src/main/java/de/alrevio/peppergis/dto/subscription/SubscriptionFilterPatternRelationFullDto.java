package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

/**
 * Full DTO of the entity SubscriptionFilterPatternRelation.
 *
 */
public class SubscriptionFilterPatternRelationFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternRelationDto {

    /**
     * Keep fixed so already serialized relations still deserialize.
     */
    private static final long serialVersionUID = -2147107539975945596L;
    // pattern setup
    private SubscriptionFilterPatternSetupDto patternSetup;
    // renderer type
    private RendererType rendererType;
    // sort order
    private Integer sortOrder;
    // parameters
    private SubscriptionFilterPatternParameterDto[] parameters;

    /**
     * Constructor with id and version.
     * @param id id of the entity
     * @param version version of the entity
     */
    public SubscriptionFilterPatternRelationFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor with a replaceId.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternRelationFullDto(Long replaceId) {
        super(replaceId);
    }

    /* ---------- Getter & Setter ---------- */

    /**
     * Returns the patternSetup.
     *
     * @return the patternSetup
     */
    public SubscriptionFilterPatternSetupDto getPatternSetup() {
        // The setup's full DTO holds an array of relations, so storing a full setup here can form
        // a reference cycle.
        return patternSetup;
    }

    /**
     * Sets the patternSetup.
     *
     * @param patternSetup the patternSetup to set
     */
    public void setPatternSetup(SubscriptionFilterPatternSetupDto patternSetup) {
        this.patternSetup = patternSetup;
    }

    /**
     * Returns the rendererType.
     *
     * @return the rendererType
     */
    public RendererType getRendererType() {
        return rendererType;
    }

    /**
     * Sets the rendererType.
     *
     * @param rendererType the rendererType to set
     */
    public void setRendererType(RendererType rendererType) {
        this.rendererType = rendererType;
    }

    /**
     * Returns the sortOrder.
     *
     * @return the sortOrder
     */
    public Integer getSortOrder() {
        // Null until set; no ordering among relations is enforced here.
        return sortOrder;
    }

    /**
     * Sets the sortOrder.
     *
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns the parameters.
     *
     * @return the parameters
     */
    public SubscriptionFilterPatternParameterDto[] getParameters() {
        // The array is returned itself, not a copy; writes into it change this DTO.
        return parameters;
    }

    /**
     * Sets the parameters.
     *
     * @param parameters the parameters to set
     */
    public void setParameters(SubscriptionFilterPatternParameterDto[] parameters) {
        // Null and an empty array are both accepted and kept distinct; elements may be full or
        // proxy parameter DTOs.
        this.parameters = parameters;
    }
}
