/*
 * JAXB registry that builds empty instances of the portal's XML-bound types, one method per type,
 * for the binding runtime to use while unmarshalling.
 */
package de.alrevio.peppergis.webportal.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Customer createCustomer() {
        return new Customer();
    }

    public Area createArea() {
        return new Area();
    }

    public Order createOrder() {
        return new Order();
    }

    public OrderList createOrderList() {
        return new OrderList();
    }

    public Location createLocation() {
        return new Location();
    }

}
