/*
 * Lists what statistics can count and groups the constants into fixed sets per subject, such as
 * distribution orders, staff, objections, customers, areas or stops. Each method returns a new
 * EnumSet.
 */
package de.alrevio.peppergis.type;

import java.util.EnumSet;
import java.util.Set;

public enum StatisticsCountingMethod {
    
    ORDINANCE, REVENUE, WEIGHT, QUANTITY,
    DRIVINGPERMIT, SICK, VACATION, DEPLOYABLE, COST,
    FINDING,
    NEW, CHANGED, DEACTIVATED, DISTRIBUTIONORDERS;
    
    public static Set<StatisticsCountingMethod> forDistributionOrders() {
        // A range follows declaration order, so this is ORDINANCE, REVENUE, WEIGHT and QUANTITY;
        // reordering constants changes both range sets.
        return EnumSet.range(ORDINANCE, QUANTITY);
    }
    
    public static Set<StatisticsCountingMethod> forStaff() {
        // Covers QUANTITY, DRIVINGPERMIT, SICK, VACATION, DEPLOYABLE and COST, so QUANTITY is in
        // both ranges.
        return EnumSet.range(QUANTITY, COST);
    }
    
    public static Set<StatisticsCountingMethod> forSingleStaffer() {
        return EnumSet.of(SICK, VACATION, COST);
    }
    
    public static Set<StatisticsCountingMethod> forObjections() {
        return EnumSet.of(QUANTITY, FINDING);
    }
    
    public static Set<StatisticsCountingMethod> forCustomers() {
        return EnumSet.of(QUANTITY, NEW, CHANGED, DISTRIBUTIONORDERS);
    }
    
    public static Set<StatisticsCountingMethod> forAreas() {
        return EnumSet.of(QUANTITY, NEW, CHANGED, DEACTIVATED, ORDINANCE, DISTRIBUTIONORDERS);
    }
    
    public static Set<StatisticsCountingMethod> forStops() {
        return EnumSet.of(QUANTITY, WEIGHT);
    }

}
