/*
 * Mutable holder for one relation inside a filter pattern setup: the owning setup, a renderer
 * type, a sort order and an array of parameter dtos, all handled by plain accessors with no
 * validation.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

/**
 * full dto of SubscriptionFilterPatternRelationDto.
 */
public class SubscriptionFilterPatternRelationFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternRelationDto {

    private static final long serialVersionUID = -857203897504035056L;

    private SubscriptionFilterPatternSetupDto patternSetup;
    private RendererType rendererType;
    private Integer sortOrder;
    /**
     * Array of interface references, so full and proxy parameter dtos can be mixed in it; it
     * starts null rather than empty.
     */
    private SubscriptionFilterPatternParameterDto[] parameters;
    
    public SubscriptionFilterPatternRelationFullDto(Long id, Long version) {
        super(id, version);
    }
    
    public SubscriptionFilterPatternRelationFullDto(Long replaceId) {
        super(replaceId);
    }

    
	public SubscriptionFilterPatternSetupDto getPatternSetup() {
		return this.patternSetup;
	}
	public void setPatternSetup(SubscriptionFilterPatternSetupDto patternSetup) {
		this.patternSetup = patternSetup;
	}
	public RendererType getRendererType() {
		return this.rendererType;
	}
	public void setRendererType(RendererType rendererType) {
		this.rendererType = rendererType;
	}
	public Integer getSortOrder() {
		return this.sortOrder;
	}
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	public SubscriptionFilterPatternParameterDto[] getParameters() {
		return this.parameters;
	}
	/**
	 * Keeps the caller's array itself, not a copy, so later writes to its elements change this
	 * dto's contents, and getParameters hands out that same array.
	 */
	public void setParameters(SubscriptionFilterPatternParameterDto[] parameters) {
		this.parameters = parameters;
	}
}
