/*
 * Mutable holder for a named filter pattern setup that groups its relation dtos and its area layer
 * link dtos in two arrays and carries a modifiable flag; nothing here makes the elements of those
 * arrays point back to this setup.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * full dto of SubscriptionFilterPatternSetupDto.
 */
public class SubscriptionFilterPatternSetupFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternSetupDto {

    private static final long serialVersionUID = -451648819929593725L;

    private String name;
    /**
     * Both arrays start null, not empty, so readers have to check for null before iterating.
     */
    private SubscriptionFilterPatternRelationDto[] relations;
    private SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations;
    /**
     * Boxed Boolean with three states; a null value unboxed in a condition throws
     * NullPointerException.
     */
    private Boolean modifiable;
    
    public SubscriptionFilterPatternSetupFullDto(Long id, Long version) {
        super(id, version);
    }
    
    public SubscriptionFilterPatternSetupFullDto(Long replaceId) {
        super(replaceId);
    }

    
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public SubscriptionFilterPatternRelationDto[] getRelations() {
		return this.relations;
	}
	public void setRelations(SubscriptionFilterPatternRelationDto[] relations) {
		// Stores the given array reference without copying it, so the caller and this dto share
		// the same array.
		this.relations = relations;
	}
	public SubscriptionFilterPatternRelationAreaLayerRelationDto[] getSubscriptionFilterPatternRelationAreaLayerRelations() {
		return this.subscriptionFilterPatternRelationAreaLayerRelations;
	}
	public void setSubscriptionFilterPatternRelationAreaLayerRelations(SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations) {
		this.subscriptionFilterPatternRelationAreaLayerRelations = subscriptionFilterPatternRelationAreaLayerRelations;
	}
	public Boolean getModifiable() {
		return this.modifiable;
	}
	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
