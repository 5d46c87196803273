/*
 * Holds one subscription delivery period as a mutable bean: start and end dates plus the parcel,
 * contact, delivery type, a delivered flag, free-text info and an active flag. Dates are stored as
 * given and adjusted through TimeUtil only when read.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.timedata;

import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.util.time.TimeUtil;

import java.util.Date;

public class SubscriptionTimeDataObject {
    private Date start;
    private Date end;
    private CustomerLocationRelationModel parcel;
    private CustomerContactModel contact;
    private SubscriptionDeliveryType deliveryType;
    private boolean delivererd;
    private String info;
    /**
     * New objects start out active, because the two-date constructor leaves this at true.
     */
    private boolean active = true;

    public SubscriptionTimeDataObject(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the stored start passed through TimeUtil.normalize, so the value read back can
     * differ from the one given to the constructor or to setStart.
     */
    public Date getStart() {
        return TimeUtil.normalize(start);
    }

    public void setStart(Date start) {
        this.start = start;
    }

    /**
     * Returns the stored end passed through TimeUtil.getEndOfDay rather than the raw value; this
     * mirrors the read-time adjustment in getStart.
     */
    public Date getEnd() {
        return TimeUtil.getEndOfDay(end);
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public CustomerLocationRelationModel getParcel() {
        return parcel;
    }

    public void setParcel(CustomerLocationRelationModel parcel) {
        this.parcel = parcel;
    }

    public CustomerContactModel getContact() {
        return contact;
    }

    public void setContact(CustomerContactModel contact) {
        this.contact = contact;
    }

    public SubscriptionDeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public boolean isDelivererd() {
        return delivererd;
    }

    public void setDelivererd(boolean delivererd) {
        this.delivererd = delivererd;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
