/*
 * Declares the client model of a filter pattern relation: a pattern setup, a renderer type, a sort
 * order and an indexed list of parameter models.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

public interface ServiceTicketStopRelationFilterPatternRelationModel
    extends
      Model
{
  ServiceTicketStopRelationFilterPatternSetupModel getPatternSetup();

  void setPatternSetup(ServiceTicketStopRelationFilterPatternSetupModel patternSetup);

  RendererType getRendererType();

  void setRendererType(RendererType rendererType);

  Integer getSortOrder();

  void setSortOrder(Integer sortOrder);

  /**
   * The parameter list methods support both object and index access. addParameter and
   * removeParameter are what a parameter's setRelation calls on its new and old relation.
   */
  int countParameters();

  Iterator<ServiceTicketStopRelationFilterPatternParameterModel> iterateParameters();

  Iterable<ServiceTicketStopRelationFilterPatternParameterModel> iterableParameters();

  void addParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter);

  void removeParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter);

  ServiceTicketStopRelationFilterPatternParameterModel getParameterAt(int index);

  void insertParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter, int index);

  void removeParameterAt(int index);

  void setParameterAt(ServiceTicketStopRelationFilterPatternParameterModel object, int index);

  void clearParameters();

  boolean isParametersEmpty();

  boolean containsParameter(ServiceTicketStopRelationFilterPatternParameterModel object);

  int indexOfParameter(ServiceTicketStopRelationFilterPatternParameterModel object);

  boolean isParametersInitialized();

}
