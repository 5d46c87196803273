/*
 * Groups the time-data records of one subscription that share a valid-from date into a per-weekday
 * view. addTimeData accepts records, fixes the wrapper's subscription and date from the first
 * accepted one, and files each record under every weekday it flags. Day lookups read that map
 * first. If the map has nothing for a day, they ask SubscriptionModelUtil for the latest record of
 * that weekday for the same subscription and date, so the per-day accessors, getUsersCreate and
 * payloadEquals all see the merged result. Wrappers order by valid-from date.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.timedata;

import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WeekDay;

import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;

public class SubscriptionTimeDataWrapper implements Comparable<SubscriptionTimeDataWrapper> {
    private Date validFrom;
    private SubscriptionModel subscription;
    /**
     * Maps each weekday to a record; a record flagged for several days appears under each of them.
     * Entries set through the day setters or setWeekMap bypass the checks in addTimeData.
     */
    private EnumMap<WeekDay, SubscriptionTimeDataModel> weekMap = new EnumMap<>(
            WeekDay.class);
    private boolean active;

    public boolean addTimeData(SubscriptionTimeDataModel timeData) {
        // A record is taken only if it is non-null and matches the wrapper's valid-from date and
        // subscription. An unset field matches anything, so the first accepted record fixes both
        // for all later calls.
        if (timeData != null
                && (validFrom == null || validFrom.equals(timeData
                        .getValidFrom()))
                && (subscription == null || subscription.equals(timeData
                        .getSubscription()))) {
            if (this.validFrom == null) {
                this.validFrom = timeData.getValidFrom();
            }
            if (this.subscription == null) {
                this.subscription = timeData.getSubscription();
            }

            // Overwritten on every accepted record, so isActive reports the last accepted one,
            // even when that record flags no weekday.
            this.active = BooleanUtils.isTrue(timeData.getActive());

            boolean added = false;
            // The assignment inside the condition runs only when the day flag is true, so added
            // ends up true exactly when at least one weekday was filed. A record with no day flags
            // returns false but has still set validFrom, subscription and active.
            if (BooleanUtils.isTrue(timeData.getMonday()) && (added = true)) {
                // A later record flagged for the same day replaces the earlier one.
                weekMap.put(WeekDay.MONDAY, timeData);
            }
            if (BooleanUtils.isTrue(timeData.getTuesday()) && (added = true)) {
                weekMap.put(WeekDay.TUESDAY, timeData);
            }
            if (BooleanUtils.isTrue(timeData.getWednesday()) && (added = true)) {
                weekMap.put(WeekDay.WEDNESDAY, timeData);
            }
            if (BooleanUtils.isTrue(timeData.getThursday()) && (added = true)) {
                weekMap.put(WeekDay.THURSDAY, timeData);
            }
            if (BooleanUtils.isTrue(timeData.getFriday()) && (added = true)) {
                weekMap.put(WeekDay.FRIDAY, timeData);
            }
            if (BooleanUtils.isTrue(timeData.getSaturday()) && (added = true)) {
                weekMap.put(WeekDay.SATURDAY, timeData);
            }
            if (BooleanUtils.isTrue(timeData.getSunday()) && (added = true)) {
                weekMap.put(WeekDay.SUNDAY, timeData);
            }

            return added;

        }

        return false;
    }

    public SubscriptionModel getSubscription() {
        return subscription;
    }

    public void setSubscription(SubscriptionModel subscription) {
        this.subscription = subscription;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * The map wins. A missing or null entry falls back to SubscriptionModelUtil with this
     * wrapper's subscription and valid-from date; without both of those the result is null.
     */
    private SubscriptionTimeDataModel get(WeekDay weekDay) {
        SubscriptionTimeDataModel storedTimeData = weekMap.get(weekDay);
        if (storedTimeData != null) {
            return storedTimeData;
        }

        if (getSubscription() != null && getValidFrom() != null) {
            return SubscriptionModelUtil.getLatestTimeDataForWeekDay(
                    getSubscription(), getValidFrom(), weekDay, false, false);
        }

        return null;
    }

    public SubscriptionTimeDataModel getMonday() {
        return get(WeekDay.MONDAY);
    }

    public void setMonday(SubscriptionTimeDataModel monday) {
        weekMap.put(WeekDay.MONDAY, monday);
    }

    public SubscriptionTimeDataModel getTuesday() {
        return get(WeekDay.TUESDAY);
    }

    public void setTuesday(SubscriptionTimeDataModel tuesday) {
        weekMap.put(WeekDay.TUESDAY, tuesday);
    }

    public SubscriptionTimeDataModel getWednesday() {
        return get(WeekDay.WEDNESDAY);
    }

    public void setWednesday(SubscriptionTimeDataModel wednesday) {
        weekMap.put(WeekDay.WEDNESDAY, wednesday);
    }

    public SubscriptionTimeDataModel getThursday() {
        return get(WeekDay.THURSDAY);
    }

    public void setThursday(SubscriptionTimeDataModel thursday) {
        weekMap.put(WeekDay.THURSDAY, thursday);
    }

    public SubscriptionTimeDataModel getFriday() {
        return get(WeekDay.FRIDAY);
    }

    public void setFriday(SubscriptionTimeDataModel friday) {
        weekMap.put(WeekDay.FRIDAY, friday);
    }

    public SubscriptionTimeDataModel getSaturday() {
        return get(WeekDay.SATURDAY);
    }

    public void setSaturday(SubscriptionTimeDataModel saturday) {
        weekMap.put(WeekDay.SATURDAY, saturday);
    }

    public SubscriptionTimeDataModel getSunday() {
        return get(WeekDay.SUNDAY);
    }

    public void setSunday(SubscriptionTimeDataModel sunday) {
        weekMap.put(WeekDay.SUNDAY, sunday);
    }

    /**
     * Returns null when neither the map nor the fallback gives a record for the day; the three
     * accessors below follow the same pattern.
     */
    public SubscriptionDeliveryType getDeliveryType(WeekDay weekday) {
        return get(weekday) == null ? null
                : get(weekday).getDeliveryType();
    }

    public CustomerLocationRelationModel getCustomerLocation(WeekDay weekday) {
        return get(weekday) == null ? null
                : get(weekday).getCustomerLocation();
    }

    public CustomerContactModel getCustomerContact(WeekDay weekday) {
        return get(weekday) == null ? null
                : get(weekday).getCustomerContact();
    }

    public UserModel getUserCreate(WeekDay weekday) {
        return get(weekday) == null ? null
                : get(weekday).getUserCreate();
    }

    /**
     * Collects the creating user of each weekday's record, fallback included. The set drops
     * duplicates, so one user behind all seven days yields a single entry.
     */
    public Set<UserModel> getUsersCreate() {
        HashSet<UserModel> users = new HashSet<UserModel>();
        for (WeekDay day : WeekDay.values()) {
            UserModel user = getUserCreate(day);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Returns the live map, so changes the caller makes alter what the day getters return.
     */
    public EnumMap<WeekDay, SubscriptionTimeDataModel> getWeekMap() {
        return weekMap;
    }

    public void setWeekMap(
            EnumMap<WeekDay, SubscriptionTimeDataModel> weekMap) {
        this.weekMap = weekMap;
    }

    public boolean isActive() {
        return active;
    }

    public ParcelModel getParcel(WeekDay weekday) {
        CustomerLocationRelationModel customerLocation = getCustomerLocation(weekday);
        if (customerLocation != null) {
            return customerLocation.getParcel();
        } else {
            return null;
        }
    }

    /**
     * A null valid-from sorts before any date, and two nulls compare equal. For example, a wrapper
     * without a date comes first, then one with an earlier date, then a later one.
     */
    @Override
    public int compareTo(SubscriptionTimeDataWrapper o) {
        if (this.validFrom == null && o.getValidFrom() == null) {
            return 0;
        } else if (this.validFrom == null) {
            return -1;
        } else if (o.getValidFrom() == null) {
            return 1;
        } else {
            return this.getValidFrom().compareTo(o.getValidFrom());
        }
    }


    /**
     * Compares, per weekday, the delivery type, customer contact and customer location as resolved
     * by get, fallback included. It uses equals, with null equal only to null; valid-from,
     * subscription, active state and users are not compared.
     */
    public boolean payloadEquals(SubscriptionTimeDataWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }

        boolean equal = true;

        // Every day is checked even after a mismatch; &= accumulates the results, so one differing
        // field on any day makes the result false.
        for (WeekDay day : WeekDay.values()) {
            SubscriptionDeliveryType deliveryType = getDeliveryType(day);
            SubscriptionDeliveryType otherDeliveryType = wrapper.getDeliveryType(day);
            equal &= deliveryType == null ? otherDeliveryType == null : deliveryType
                    .equals(otherDeliveryType);

            CustomerContactModel customerContact = getCustomerContact(day);
            CustomerContactModel otherCustomerContact = wrapper.getCustomerContact(day);
            equal &= customerContact == null ? otherCustomerContact == null : customerContact
                    .equals(otherCustomerContact);

            CustomerLocationRelationModel customerLocation = getCustomerLocation(day);
            CustomerLocationRelationModel otherCustomerLocation = wrapper.getCustomerLocation(day);
            equal &= customerLocation == null ? otherCustomerLocation == null : customerLocation
                    .equals(otherCustomerLocation);
        }

        return equal;
    }
}
