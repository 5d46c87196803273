/*
 * Serializable pair linking a service order to a stop, filled by the constructor and changeable
 * through its setters.
 */
package de.alrevio.peppergis.dto.serviceorder;

import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.tour.StopDto;

import java.io.Serializable;

/**
 * Serializing it succeeds only if the stop and service order objects stored in it are serializable
 * too.
 */
public class Market2ServiceOrderObjectDto implements Serializable {

    private static final long serialVersionUID = 4875695624817414466L;

    private StopDto stop;
    private ServiceOrderDto serviceOrder;

    /**
     * Arguments come service order first, then stop, the reverse of the field declarations; either
     * may be null.
     */
    public Market2ServiceOrderObjectDto(ServiceOrderDto serviceOrder, StopDto stop) {
        this.serviceOrder = serviceOrder;
        this.stop = stop;
    }

    public StopDto getStop() {
        return stop;
    }

    public void setStop(StopDto stop) {
        this.stop = stop;
    }

    public ServiceOrderDto getServiceOrder() {
        return serviceOrder;
    }

    public void setServiceOrder(ServiceOrderDto serviceOrder) {
        this.serviceOrder = serviceOrder;
    }

}
