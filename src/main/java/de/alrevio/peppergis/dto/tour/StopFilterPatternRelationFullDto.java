package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

/**
 * Full form of a relation that ties a pattern setup to a renderer type and its parameters.
 */
public class StopFilterPatternRelationFullDto
  extends AbstractSpecificDto
  implements StopFilterPatternRelationDto
{
  private static final long serialVersionUID = -7866221026317354059L;

  /**
   * This link to the setup is independent of the setup's relations array. Setting one never
   * updates the other.
   */
  private StopFilterPatternSetupDto patternSetup;
  private RendererType rendererType;
  /**
   * May be null. Ordering among relations is not enforced here.
   */
  private Integer sortOrder;
  /**
   * The array is stored by reference, so each parameter's own relation field must be kept
   * consistent by the caller.
   */
  private StopFilterPatternParameterDto[] parameters;

  public StopFilterPatternRelationFullDto(Long id, Long version) {
  	super(id, version);
  }

  public StopFilterPatternRelationFullDto(Long replaceId) {
  	super(replaceId);
  }

	/**
   * @return the patternSetup
   */
  public StopFilterPatternSetupDto getPatternSetup() {
  	return patternSetup;
  }

	/**
   * @param patternSetup the patternSetup to set
   */
  public void setPatternSetup(StopFilterPatternSetupDto patternSetup) {
  	this.patternSetup = patternSetup;
  }

	/**
   * @return the rendererType
   */
  public RendererType getRendererType() {
  	return rendererType;
  }

	/**
   * @param rendererType the rendererType to set
   */
  public void setRendererType(RendererType rendererType) {
  	this.rendererType = rendererType;
  }

	/**
   * @return the sortOrder
   */
  public Integer getSortOrder() {
  	return sortOrder;
  }

	/**
   * @param sortOrder the sortOrder to set
   */
  public void setSortOrder(Integer sortOrder) {
  	this.sortOrder = sortOrder;
  }

	/**
   * @return the parameters
   */
  public StopFilterPatternParameterDto[] getParameters() {
  	return parameters;
  }

	/**
   * @param parameters the parameters to set
   */
  public void setParameters(StopFilterPatternParameterDto[] parameters) {
  	this.parameters = parameters;
  }
}
