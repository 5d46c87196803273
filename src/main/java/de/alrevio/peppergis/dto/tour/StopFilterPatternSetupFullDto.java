package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a named stop filter pattern setup holding its relations.
 */
public class StopFilterPatternSetupFullDto
  extends AbstractSpecificDto
  implements StopFilterPatternSetupDto
{
  private static final long serialVersionUID = 4923766671820291145L;
  
  private String name;
  private StopFilterPatternRelationDto[] relations;
  /**
   * The Boolean may be null as well as true or false. Unboxing null throws NullPointerException.
   */
  private Boolean modifiable;
  
  public StopFilterPatternSetupFullDto(Long id, Long version) {
  	super(id, version);
  }

  public StopFilterPatternSetupFullDto(Long replaceId) {
  	super(replaceId);
  }

	/**
   * @return the name
   */
  public String getName() {
  	return name;
  }

	/**
   * @param name the name to set
   */
  public void setName(String name) {
  	this.name = name;
  }

	/**
   * @return the relations
   */
  public StopFilterPatternRelationDto[] getRelations() {
  	return relations;
  }

	/**
   * @param relations the relations to set
   */
  public void setRelations(StopFilterPatternRelationDto[] relations) {
  	this.relations = relations;
  }

	/**
   * @return the modifiable
   */
  public Boolean getModifiable() {
  	return modifiable;
  }

	/**
   * @param modifiable the modifiable to set
   */
  public void setModifiable(Boolean modifiable) {
  	this.modifiable = modifiable;
  }
}
