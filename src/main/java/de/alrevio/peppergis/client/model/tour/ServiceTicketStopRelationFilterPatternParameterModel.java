/*
 * Declares a model holding a relation, a parameter key and a parameter value as strings, a
 * ServiceTicketStopRelationFilterModel used as the parcel filter, and an integer sort order, each
 * readable and writable through paired getters and setters.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.ServiceTicketStopRelationFilterModel;

public interface ServiceTicketStopRelationFilterPatternParameterModel extends Model {
    ServiceTicketStopRelationFilterPatternRelationModel getRelation();
    void setRelation(ServiceTicketStopRelationFilterPatternRelationModel relation);
    String getParameterKey();
    void setParameterKey(String parameterKey);
    ServiceTicketStopRelationFilterModel getParcelFilter();
    void setParcelFilter(ServiceTicketStopRelationFilterModel parcelFilter);
    Integer getSortOrder();
    void setSortOrder(Integer sortOrder);
    String getParameterValue();
    void setParameterValue(String parameterValue);
}
