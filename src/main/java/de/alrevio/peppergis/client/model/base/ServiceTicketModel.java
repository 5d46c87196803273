/*
 * Contract for a service ticket model: name, incoming time, service, customer and auto service
 * perimeter, plus a to-many relation to service-ticket stop relations with count, iteration, add,
 * remove, clear and membership queries.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.ServiceTicketStopRelationModel;

import java.util.Date;
import java.util.Iterator;

public interface ServiceTicketModel extends Model {

    String getName();

    void setName(String name);

    Date getIncomingTime();

    void setIncomingTime(Date incomingTime);

    ServiceModel getService();

    void setService(ServiceModel service);

    int countServiceTicketStopRelation();

    Iterator<ServiceTicketStopRelationModel> iterateServiceTicketStopRelation();

    Iterable<ServiceTicketStopRelationModel> iterableServiceTicketStopRelation();

    void addAServiceTicketStopRelation(ServiceTicketStopRelationModel serviceTicketStopRelation);

    void removeAServiceTicketStopRelation(ServiceTicketStopRelationModel serviceTicketStopRelation);

    void clearServiceTicketStopRelation();

    boolean isServiceTicketStopRelationEmpty();

    boolean containsAServiceTicketStopRelation(ServiceTicketStopRelationModel serviceTicketStopRelation);

    boolean isServiceTicketStopRelationInitialized();

    CustomerModel getCustomer();

    void setCustomer(CustomerModel customer);

    /**
     * Boxed Integer, so null is a possible value distinct from zero.
     */
    Integer getAutoServicePerimeter();

    void setAutoServicePerimeter(Integer autoServicePerimeter);

}
