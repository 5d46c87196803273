/*
 * Full form of a service ticket. On top of the id and version handled by AbstractSpecificDto, it
 * holds a name, an incoming time, a ServiceDto, a CustomerDto, an Integer autoServicePerimeter and
 * an array of ServiceTicketStopRelationDto entries. Every field starts null after either
 * constructor, and getters and setters pass references through unchanged.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationDto;

import java.util.Date;

// GENERATOR: DtoClass
public class ServiceTicketFullDto extends AbstractSpecificDto implements ServiceTicketDto {


    private static final long serialVersionUID = -8337508269648715801L;

    // GENERATOR: DefinitionAttribute
    private String name;

    // GENERATOR: DefinitionAttribute
    private Date incomingTime;

    // GENERATOR: DefinitionAttribute
    private ServiceDto service;

    // GENERATOR: DefinitionAttribute
    private ServiceTicketStopRelationDto[] serviceTicketStopRelation;

    // GENERATOR: DefinitionAttribute
    private CustomerDto customer;

    // GENERATOR: DefinitionAttribute
    private Integer autoServicePerimeter;

    /**
     * Only forwards id and version to the superclass; every ticket field stays null here.
     */
    public ServiceTicketFullDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceTicketFullDto(Long replaceId) {
        super(replaceId);
    }

    // GENERATOR: DefinitionGetSet
    public String getName() {
        return name;
    }

    // GENERATOR: DefinitionGetSet
    public void setName(String name) {
        this.name = name;
    }

    // GENERATOR: DefinitionGetSet
    public Date getIncomingTime() {
        // Returns the stored mutable Date itself rather than a copy, so changing it changes this
        // DTO.
        return incomingTime;
    }

    // GENERATOR: DefinitionGetSet
    public void setIncomingTime(Date incomingTime) {
        this.incomingTime = incomingTime;
    }

    // GENERATOR: DefinitionGetSet
    public ServiceDto getService() {
        return service;
    }

    // GENERATOR: DefinitionGetSet
    public void setService(ServiceDto service) {
        this.service = service;
    }

    // GENERATOR: DefinitionGetSet
    public ServiceTicketStopRelationDto[] getServiceTicketStopRelation() {
        // Returns the array itself and is null until set, so callers must handle both a null and
        // an empty array.
        return serviceTicketStopRelation;
    }

    // GENERATOR: DefinitionGetSet
    public void setServiceTicketStopRelation(ServiceTicketStopRelationDto[] serviceTicketStopRelation) {
        this.serviceTicketStopRelation = serviceTicketStopRelation;
    }

    // GENERATOR: DefinitionGetSet
    public CustomerDto getCustomer() {
        return customer;
    }

    // GENERATOR: DefinitionGetSet
    public void setCustomer(CustomerDto customer) {
        this.customer = customer;
    }

    // GENERATOR: DefinitionGetSet
    public Integer getAutoServicePerimeter() {
        // Boxed Integer, so null stays distinct from a perimeter of 0.
        return autoServicePerimeter;
    }

    // GENERATOR: DefinitionGetSet
    public void setAutoServicePerimeter(Integer autoServicePerimeter) {
        this.autoServicePerimeter = autoServicePerimeter;
    }
}
