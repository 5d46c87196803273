/*
 * Mutable holder for a named customer filter pattern setup, its pattern relations, its area layer
 * links and a modifiable flag. It is the root the other pattern DTOs point back to, since
 * relations and area layer links each hold a reference to a setup. Accessors store and return
 * values unchanged, so both arrays and the flag may be null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full DTO for CustomerFilterPatternSetup transfer object
 */
public class CustomerFilterPatternSetupFullDto extends AbstractSpecificDto implements CustomerFilterPatternSetupDto {

	private static final long serialVersionUID = 6884252700556475463L;
	private String name;
	private CustomerFilterPatternRelationDto[] relations;
	private CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations;
	/**
	 * Boxed Boolean, so besides true and false it can be null when never set; unboxing that null
	 * into a boolean throws NullPointerException.
	 */
	private Boolean modifiable;
	
	public CustomerFilterPatternSetupFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternSetupFullDto(Long replaceId) {
		super(replaceId);
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public CustomerFilterPatternRelationDto[] getRelations() {
		return relations;
	}

	public void setRelations(CustomerFilterPatternRelationDto[] relations) {
		this.relations = relations;
	}
	
	public CustomerFilterPatternRelationAreaLayerRelationDto[] getCustomerFilterPatternRelationAreaLayerRelations() {
		return customerFilterPatternRelationAreaLayerRelations;
	}

	public void setCustomerFilterPatternRelationAreaLayerRelations(CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations) {
		this.customerFilterPatternRelationAreaLayerRelations = customerFilterPatternRelationAreaLayerRelations;
	}
	
	public Boolean getModifiable() {
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
	

}
