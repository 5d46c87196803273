/*
 * Pairs one of a fixed set of message kinds with an optional payload of generic type T. The kind
 * is fixed when the object is built, while the payload can be given then or set later.
 */
package de.alrevio.peppergis.client.event;

public class ApplicationMessage<T> {

    public enum Message {
        REFRESH_AREA_PATTERNS,
        REFRESH_SUBSCRIPTION_PATTERNS,
        REFRESH_POI_PATTERNS,
        REFRESH_PARCEL_PATTERNS,
        REFRESH_MODELS,
        REFRESH_AREA_DISJUNCT_CLASS_PATTERNS,
        MARKET_2_LOAD_STOPS,
        TOURS_CREATED,
        STOPS_TO_CART,
        STOPS_TO_CORRIDOR_PLANNING,
        STOPS_TO_MULTITOUR_PLANNING,
        MARKET_LOAD_AREAS,
        OPEN_IN_AREAADMINISTRATION,
        OPEN_OBJECTIONS,
        CREATE_NEW_OBJECTION,
        UNSORTED_STOPS_TO_TOUR_MAP,
        OPEN_CUSTOMER,
        RELOAD_MODULE,
        STOPS_TO_TOUR_PLANNING,
        AREA_POI_PLAN,
        AREA_SCHEDULE,
        OPEN_IN_DISTRIBUTION_ORDER,
        DISTRIBUTION_ORDER_NEW,
        OPEN_IN_WAGE,
        OPEN_IN_LETTERMANAGER,
        OPEN_IN_SUBSCRIPTIONMANAGER;
    }

    /**
     * No setter exists for the kind, so it cannot change after construction, and the constructors
     * do not reject null.
     */
    private Message message;
    private T payload;

    /**
     * The payload stays null until setPayload is called.
     */
    public ApplicationMessage(Message message) {
        this.message = message;
    }

    public ApplicationMessage(Message message, T payload) {
        this.message = message;
        this.payload = payload;
    }

    public Message getMessage() {
        return message;
    }

    public T getPayload() {
        return payload;
    }

    /**
     * Changes this instance in place, so every holder of the same message object sees the new
     * payload.
     */
    public void setPayload(T payload) {
        this.payload = payload;
    }
}
